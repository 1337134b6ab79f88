package com.selnono.client.ui.chat;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selnono.client.AppConfig;
import com.selnono.client.db.ChatPTAnswer;
import com.selnono.client.db.ChatPTAnswerDetail;
import com.selnono.client.net.bean.pictxt.ChatDocReqBean;
import com.selnono.client.ui.chat.dialog.AddMoreOutClient;
import com.selnono.client.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

// 随访咨询
class ChatActivity$9 implements View.OnClickListener {
    final ChatActivity this$0;

    ChatActivity$9(ChatActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Status 0 asks the server for consultation records with command 52, handled by the
        // message handler. Other statuses open AddMoreOutClient with the status passed on.
        if (this$0.mdperson.status == 0) {
            MobclickAgent.onEvent(this$0, "suifangzixunchuangjian");
            // Both tables are recreated here because the reply handler for 52 writes into them.
            this$0.dbPT = new ChatPTAnswer(this$0);
            this$0.dbPTDetail = new ChatPTAnswerDetail(this$0);
            ChatDocReqBean picReq2 = new ChatDocReqBean();
            picReq2.setUser_id(AppConfig.userId);
            picReq2.setToken(AppConfig.token);
            // Begin dates are the last times recorded in the local tables.
            picReq2.setSummary_begin_date(this$0.dbPT.getLastTime());
            picReq2.setDetail_begin_date(this$0.dbPTDetail.getLastTime());
            picReq2.setTarget_id(AppUtils.parseId(this$0.toChatUsername));
            this$0.PostMsg(JSON.toJSONString(picReq2), 52);
        } else {
            int height = this$0.bar_bottom.getMeasuredHeight();
            intent = new Intent(this$0, AddMoreOutClient.class);
            intent.putExtra("PERSON", JSON.toJSONString(this$0.mdperson.docPerson));
            intent.putExtra("HEIGHT", new StringBuilder(String.valueOf(height)).toString());
            intent.putExtra("STATUS", this$0.mdperson.status);
            this$0.startActivity(intent);
        }
    }
}
