/*
 * Refreshes the open chat when a broadcast reports a newly received message that belongs to it.
 * The message is looked up by id through EMChatManager. Its chat partner is the group id for a
 * group chat and the sender otherwise, and a message for any other chat is ignored. A message
 * whose mddoc_type is 6 also switches the doctor relationship into consultation mode and posts a
 * bonus request to the server.
 */
package com.selnono.client.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.selnono.client.AppConfig;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.bean.MyBonusCodePostBean;

/**
 * 接收广播的receiver
 *
 */
class NewMessageBroadcastReceiver extends BroadcastReceiver {
    final ChatActivity activity;

    NewMessageBroadcastReceiver(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 消息id
        String msgId = intent.getStringExtra("msgid");

        String from = intent.getStringExtra("from");

        // The broadcast carries only the message id and the sender; everything else comes from
        // this lookup.
        EMMessage message = EMChatManager.getInstance().getMessage(msgId);
        String username = null;
        // 群聊消息，显示groupid
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            username = message.getTo();
        } else {
            username = from;
        }

        // 如果消息不是和正在我与正在聊天的人的，return
        if (!username.equals(activity.toChatUsername))
            return;

        // mddoc_type 为 6 时，切换为咨询状态并请求赏金码
        int mddoc_type = message.getIntAttribute("mddoc_type", 0);
        // mddoc_type 6 switches to status 0, relabels the bottom buttons and requests the bonus
        // code with command 49 and target 3. A missing attribute reads as 0.
        if (mddoc_type == 6) {
            activity.mdperson.status = 0;
            if (activity.mdperson.status == 0) {
                activity.service_outclient_txt.setText("咨询问题");
                activity.service_docservice_txt.setText("更多");
                activity.threeLine.setVisibility(View.GONE);
                activity.rl_bottom_service_no.setVisibility(View.GONE);
                // The chat bar comes back only when ACTIONCHAT is 1, the chat side of the toggle.
                // With 2, the service bar stays visible.
                if (activity.ACTIONCHAT == 1)
                    activity.rl_bottom_chat.setVisibility(View.VISIBLE);
                MyBonusCodePostBean postbonusBean = new MyBonusCodePostBean();
                // The request names the user by AppConfig.userId and token, and the doctor by
                // docPerson.user_id.
                postbonusBean.setUser_id(AppConfig.userId);
                postbonusBean.setDoctor_id(activity.mdperson.docPerson.user_id);
                postbonusBean.setToken(AppConfig.token);

                postbonusBean.setTarget(3);
                activity.PostMsg(JSON.toJSONString(postbonusBean), AppJsonCmdTransfer.APP_XML_SFCHAT_COUPON_USABLE);
            }
        }

        // The refresh and the scroll to the last row run for every message in this chat, not only
        // type 6.
        activity.adapter.refresh();
        // getCount() - 1 is the last row; for example, 12 rows select row 11, bringing the new
        // message into view.
        activity.listView.setSelection(activity.listView.getCount() - 1);
    }
}
