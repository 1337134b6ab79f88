package com.selnono.client.ui.chat;

import android.view.View;
import android.widget.AbsListView;

import com.easemob.chat.EMMessage;

import java.util.List;

class ChatActivity$ListScrollListener implements AbsListView.OnScrollListener  {
    final ChatActivity this$0;

    ChatActivity$ListScrollListener(ChatActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Older messages load only when the list is idle at the top, not already loading,
                // and more may exist.
                if (view.getFirstVisiblePosition() == 0 && !this$0.isloading && this$0.haveMoreData) {
                    this$0.loadmorePB.setVisibility(View.VISIBLE);
                    List<EMMessage> messages;
                    try {
                        // chatType 1 loads single-chat history, any other value loads group
                        // history. Both fetch up to 20 messages before the first shown item.
                        if (this$0.chatType == 1) {
                            // 获取更多聊天记录
                            messages = this$0.conversation
                                    .loadMoreMsgFromDB(this$0.adapter.getItem(0).getMsgId(), 20);
                        } else {
                            messages = this$0.conversation.loadMoreGroupMsgFromDB(this$0.adapter.getItem(0).getMsgId(), 20);
                        }
                    } catch (Exception e1) {
                        // On failure the progress bar hides and haveMoreData is unchanged, so the
                        // next idle stop at the top tries again.
                        this$0.loadmorePB.setVisibility(View.GONE);
                        return;
                    }
                    try {
                        // Blocks this thread for 300 ms while the progress bar is visible.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                    }
                    if (messages.size() != 0) {
                        // 刷新ui
                        this$0.adapter.notifyDataSetChanged();
                        // For example, 20 loaded messages select row 19, the last of the new
                        // batch.
                        this$0.listView.setSelection(messages.size() - 1);
                        // A page shorter than 20 means history is exhausted, and no further loads
                        // run.
                        if (messages.size() != 20)
                            this$0.haveMoreData = false;
                    } else {
                        this$0.haveMoreData = false;
                    }

                    this$0.loadmorePB.setVisibility(View.GONE);

                    this$0.isloading = false;

                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
