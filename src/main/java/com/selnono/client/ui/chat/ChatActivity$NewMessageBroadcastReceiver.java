package com.selnono.client.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.selnono.client.AppConfig;
import com.selnono.client.net.bean.MyBonusCodePostBean;

/**
 * 接收广播的receiver
 *
 */
class ChatActivity$NewMessageBroadcastReceiver extends BroadcastReceiver {
    final ChatActivity this$0;

    ChatActivity$NewMessageBroadcastReceiver(ChatActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 消息id
        String msgId = intent.getStringExtra("msgid");

        String from = intent.getStringExtra("from");

        EMMessage message = EMChatManager.getInstance().getMessage(msgId);
        String username = null;
        // 群聊消息，显示groupid
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            username = message.getTo();
        } else {
            username = from;
        }

        // 如果消息不是和正在我与正在聊天的人的，return
        if (!username.equals(this$0.toChatUsername))
            return;

        // mddoc_type 为 6 时，切换为咨询状态并请求赏金码
        int mddoc_type = message.getIntAttribute("mddoc_type", 0);
        // mddoc_type 6 switches to status 0, relabels the bottom buttons and requests the bonus
        // code with command 49 and target 3. A missing attribute reads as 0.
        if (mddoc_type == 6) {
            this$0.mdperson.status = 0;
            if (this$0.mdperson.status == 0) {
                this$0.service_outclient_txt.setText("咨询问题");
                this$0.service_docservice_txt.setText("更多");
                this$0.threeLine.setVisibility(View.GONE);
                this$0.rl_bottom_service_no.setVisibility(View.GONE);
                if (this$0.ACTIONCHAT == 1)
                    this$0.rl_bottom_chat.setVisibility(View.VISIBLE);
                MyBonusCodePostBean postbonusBean = new MyBonusCodePostBean();
                postbonusBean.setUser_id(AppConfig.userId);
                postbonusBean.setDoctor_id(this$0.mdperson.docPerson.user_id);
                postbonusBean.setToken(AppConfig.token);

                postbonusBean.setTarget(3);
                this$0.PostMsg(JSON.toJSONString(postbonusBean), 49);
            }
        }

        // The refresh and the scroll to the last row run for every message in this chat, not only
        // type 6.
        this$0.adapter.refresh();
        this$0.listView.setSelection(this$0.listView.getCount() - 1);
    }
}
