/*
 * Loads older chat history when the message list comes to rest at its top. On an idle stop it asks
 * the conversation for up to 20 messages older than the adapter's first item, then refreshes the
 * adapter and moves the selection to the newest of the loaded rows. It shares isloading,
 * haveMoreData and the progress bar with the activity. haveMoreData turns false once a page is
 * short or empty, which ends further loads. All the work runs inside the scroll callback itself.
 */
package com.selnono.client.ui.chat;

import android.view.View;
import android.widget.AbsListView;

import com.easemob.chat.EMMessage;

import java.util.List;

class ListScrollListener implements AbsListView.OnScrollListener  {
    final ChatActivity activity;

    ListScrollListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Older messages load only when the list is idle at the top, not already loading,
                // and more may exist.
                if (view.getFirstVisiblePosition() == 0 && !activity.isloading && activity.haveMoreData) {
                    activity.loadmorePB.setVisibility(View.VISIBLE);
                    List<EMMessage> messages;
                    try {
                        // chatType 1 loads single-chat history, any other value loads group
                        // history. Both fetch up to 20 messages before the first shown item.
                        if (activity.chatType == 1) {
                            // 获取更多聊天记录
                            messages = activity.conversation
                                    .loadMoreMsgFromDB(activity.adapter.getItem(0).getMsgId(), 20);
                        } else {
                            messages = activity.conversation.loadMoreGroupMsgFromDB(activity.adapter.getItem(0).getMsgId(), 20);
                        }
                    } catch (Exception e1) {
                        // On failure the progress bar hides and haveMoreData is unchanged, so the
                        // next idle stop at the top tries again.
                        activity.loadmorePB.setVisibility(View.GONE);
                        return;
                    }
                    try {
                        // Blocks this thread for 300 ms while the progress bar is visible.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                    }
                    // No messages are handed to the adapter here; notifyDataSetChanged only makes
                    // it re-read its data.
                    if (messages.size() != 0) {
                        // 刷新ui
                        activity.adapter.notifyDataSetChanged();
                        // For example, 20 loaded messages select row 19, the last of the new
                        // batch.
                        activity.listView.setSelection(messages.size() - 1);
                        // A page shorter than 20 means history is exhausted, and no further loads
                        // run.
                        if (messages.size() != 20)
                            activity.haveMoreData = false;
                    } else {
                        // An empty page also ends paging.
                        activity.haveMoreData = false;
                    }

                    activity.loadmorePB.setVisibility(View.GONE);

                    activity.isloading = false;

                }
                break;
            default:
                break;
        }

    }

    /**
     * Only the idle state is used; positions during motion are ignored.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
