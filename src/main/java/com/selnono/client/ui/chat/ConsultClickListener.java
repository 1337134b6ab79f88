/*
 * Handles the consult button on the doctor chat's service bar. ChatActivity installs this listener
 * only when mdperson is set, so mdperson is never null here. For status 0 it sends a query whose
 * begin dates come from the two local answer tables. For any other status it opens
 * AddMoreOutClient with the doctor as JSON, the bar height and the status.
 */
package com.selnono.client.ui.chat;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selnono.client.AppConfig;
import com.selnono.client.db.ChatPTAnswer;
import com.selnono.client.db.ChatPTAnswerDetail;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.bean.pictxt.ChatDocReqBean;
import com.selnono.client.ui.chat.dialog.AddMoreOutClient;
import com.selnono.client.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

// 随访咨询
class ConsultClickListener implements View.OnClickListener {
    final ChatActivity activity;

    ConsultClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Status 0 asks the server for consultation records with command 52, handled by the
        // message handler. Other statuses open AddMoreOutClient with the status passed on.
        if (activity.mdperson.status == 0) {
            // The analytics event is logged only on the query path, not when AddMoreOutClient
            // opens.
            MobclickAgent.onEvent(activity, "suifangzixunchuangjian");
            // Both tables are recreated here because the reply handler for 52 writes into them.
            activity.dbPT = new ChatPTAnswer(activity);
            activity.dbPTDetail = new ChatPTAnswerDetail(activity);
            ChatDocReqBean picReq2 = new ChatDocReqBean();
            picReq2.setUser_id(AppConfig.userId);
            picReq2.setToken(AppConfig.token);
            // Begin dates are the last times recorded in the local tables.
            picReq2.setSummary_begin_date(activity.dbPT.getLastTime());
            picReq2.setDetail_begin_date(activity.dbPTDetail.getLastTime());
            picReq2.setTarget_id(AppUtils.parseId(activity.toChatUsername));
            activity.PostMsg(JSON.toJSONString(picReq2), AppJsonCmdTransfer.APP_XML_GETUSERABLEQUS);
        } else {
            // getMeasuredHeight returns 0 until the bar has been laid out, and the value goes
            // under HEIGHT as a string, not as an int.
            int height = activity.bar_bottom.getMeasuredHeight();
            intent = new Intent(activity, AddMoreOutClient.class);
            intent.putExtra("PERSON", JSON.toJSONString(activity.mdperson.docPerson));
            intent.putExtra("HEIGHT", String.valueOf(height));
            intent.putExtra("STATUS", activity.mdperson.status);
            activity.startActivity(intent);
        }
    }
}
