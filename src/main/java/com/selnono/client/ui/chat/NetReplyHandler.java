/*
 * Handles network replies on the looper passed in, dispatching on msg.what. Code 22 keeps any
 * usable bonus for this doctor in activity.myBonusBean and shows a tip about it. Code 52 saves any
 * returned answer summaries and details to local tables, then opens the existing chat or the pay
 * screen. The pay screen gets the bonus only if a code-22 reply has already set myBonusBean. Reply
 * bodies come from netComThread.getRetnString, not from the Message.
 */
package com.selnono.client.ui.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.client.domain.pictxt.PicAnswer;
import com.selnono.client.domain.pictxt.PicAnswerDetail;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.MyBonusBean;
import com.selnono.client.ui.suifangchat.SfChatPay;
import com.selnono.client.ui.suifangchat.SfChat_chat;
import com.selnono.client.utils.AppUtils;

import java.util.List;

// handle msg
class NetReplyHandler extends Handler {
    final ChatActivity activity;

    NetReplyHandler(ChatActivity activity, Looper looper) {
        // handleMessage changes views and starts activities, so the looper passed in has to belong
        // to the main thread.
        super(looper);
        this.activity = activity;
    }

    /**
     * Runs on the looper passed in. Codes 22 and 52 read the latest reply from netComThread, and 0
     * signals a failed request.
     */
    @Override
    public void handleMessage(Message msg) {
        //获取赏金码
        if (msg.what == 22) {
            String errResult = activity.netComThread.getRetnString();
            // Every reply is parsed as BaseError first. A non-zero errcode is a failure, and
            // errmsg is shown; otherwise the payload sits in response as a JSON string.
            BaseError baseB = JSON.parseObject(errResult, BaseError.class);
            if (baseB.getErrcode() != 0) {
                AppUtils.showToast(activity, baseB.getErrmsg());
            } else {
                // A response of 3 characters or fewer, e.g. "{}", counts as empty, so no bonus is
                // kept.
                if (baseB.getResponse() != null && baseB.getResponse().length() > 3) {
                    // The bonus stays on the activity, where the code-52 branch reads it later.
                    activity.myBonusBean = JSON.parseObject(baseB.getResponse(), MyBonusBean.class);
                } else {
                    activity.myBonusBean = null;
                }
                // The tip is shown in both cases; only its text depends on whether a bonus was
                // found.
                activity.my_bonus_tip.setVisibility(View.VISIBLE);
                if (activity.myBonusBean != null) {
                    // The tip puts money and name into a fixed sentence. For example, money 20 and
                    // name X read as a coupon of up to 20 yuan named X.
                    activity.my_bonus_tip.setText("您有一张" + "最高"
                            + activity.myBonusBean.getMoney() + "元的"
                            + activity.myBonusBean.getName() + "，可以向医生咨询问题。");
                } else {
                    activity.my_bonus_tip.setText("有问题需要咨询医生？马上点击“咨询问题”");
                }
            }
        } else if (msg.what == 52) {//检查用户是否有咨询记录回调
            String errResult = activity.netComThread.getRetnString();
            BaseError baseB = JSON.parseObject(errResult, BaseError.class);
            if (baseB.getErrcode() != 0) {
                AppUtils.showToast(activity, baseB.getErrmsg());
            } else {
                // Same rule: no response, or 3 characters or fewer, means no record, and the pay
                // screen opens below.
                if (baseB.getResponse() != null && baseB.getResponse().length() > 3) {
                    JSONObject json = JSON.parseObject(baseB.getResponse());
                    List<PicAnswer> PTList = null;
                    List<PicAnswerDetail> PTDetailList = null;
                    // summary_list and detail_list are read as raw JSON strings. As with response,
                    // a string of 3 characters or fewer, such as "[]", is treated as empty and
                    // left unparsed.
                    String answerString = json.getString("summary_list");
                    String answerdetString = json.getString("detail_list");
                    if (answerString.length() > 3) {
                        PTList = JSON.parseArray(answerString, PicAnswer.class);
                    }
                    if (answerdetString.length() > 3) {
                        PTDetailList = JSON.parseArray(answerdetString, PicAnswerDetail.class);
                    }
                    // Both lists are stored locally before navigating. Later requests take their
                    // begin dates from these tables.
                    if (PTList != null && PTList.size() > 0) {
                        for (PicAnswer ptb : PTList) {
                            activity.dbPT.InsertPTAnswer(ptb);
                        }
                    }
                    if (PTDetailList != null && PTDetailList.size() > 0) {
                        for (PicAnswerDetail ptb_det : PTDetailList) {
                            activity.dbPTDetail.InsertPTDetail(ptb_det);
                        }
                    }
                    // With a chat_id the existing chat opens, and the return skips the pay screen.
                    if (json.containsKey("chat_id")) {// 有图文咨询记录
                        // The local tables are already filled at this point, whichever screen
                        // opens next.
                        Intent intent2 = new Intent(activity,
                                SfChat_chat.class);
                        intent2.putExtra("CHATID", json.getIntValue("chat_id"));
                        intent2.putExtra("DOCINFO", JSON.toJSONString(activity.mdperson.docPerson));
                        activity.startActivity(intent2);
                        return;
                    }
                }
                // Reached when there is no record or no chat_id. The bonus goes along only if one
                // was loaded.
                Intent intent2 = new Intent(activity,
                        SfChatPay.class);
                // PERSON carries the same doctor JSON the other screens get. BONUS is added only
                // when a code-22 reply stored a bonus, so otherwise the pay screen gets no coupon.
                intent2.putExtra("PERSON", JSON.toJSONString(activity.mdperson.docPerson));
                if (activity.myBonusBean != null) {
                    intent2.putExtra("BONUS", JSON.toJSONString(activity.myBonusBean));
                }
                activity.startActivity(intent2);
            }
        } else if (msg.what == 0) {//失败
            // The failure toast is shown only for the record check (command 52); other failed
            // commands stay silent here.
            if (activity.netComThread.getCmdIndex() == 52) {
                AppUtils.showToast(activity, "操作失败 请检查网络连接");
            }
        }
    }
}
