/*
 * Handles taps on the emoji grid, either inserting an emoji into the chat input or deleting
 * backwards from the cursor. A tapped name is looked up by reflection as a public static field of
 * SmileUtils, and that field's string becomes styled text through SmileUtils.getSmiledText. The
 * delete key removes a whole emoji key when the text from the last '[' to the cursor is a known
 * key, and otherwise one character. While buttonSetModeKeyboard is visible, taps change nothing.
 */
package com.selnono.client.ui.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.selnono.client.adapter.ExpressionAdapter;
import com.selnono.client.utils.SmileUtils;

import java.lang.reflect.Field;

// 点击emoji表情
class ExpressionClickListener implements AdapterView.OnItemClickListener {
    final ChatActivity activity;

    ExpressionClickListener(ChatActivity activity, ExpressionAdapter adapter) {
        this.activity = activity;
        this.expressionAdapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String emotionName = expressionAdapter.getItem(position);

        // 文字输入框可见时，才可输入表情
        // 按住说话可见，不让输入表情
        if (activity.buttonSetModeKeyboard.getVisibility() != View.VISIBLE) {

            if (emotionName != "delete_expression") { // 不是删除键，显示表情
                // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                try {
                    Class<SmileUtils> clazz = (Class<SmileUtils>) Class.forName("com.selnono.client.utils.SmileUtils");
                    // The item name must match a public static field of SmileUtils. An unknown
                    // name throws, and the exception is ignored, so nothing is added.
                    Field field = clazz.getField(emotionName);
                    // The field is read as a static String, and the resulting text is appended at
                    // the end, not at the cursor.
                    activity.mEditTextContent.append(SmileUtils.getSmiledText(activity,
                            (String) field.get(null)));
                } catch (Exception e) {
                }
            } else { // 删除文字或者表情
                // Empty text has nothing to delete, so the delete key does nothing then.
                if (!TextUtils.isEmpty(activity.mEditTextContent.getText())) {

                    int selectionStart = activity.mEditTextContent.getSelectionStart();// 获取光标的位置
                    // When the cursor is at 0 there is nothing before it, so nothing is deleted.
                    if (selectionStart > 0) {
                        // Only the text up to the cursor is searched, so a '[' after the cursor is
                        // ignored.
                        String body = activity.mEditTextContent.getText().toString();
                        String tempStr = body.substring(0, selectionStart);
                        // Only the last '[' before the cursor is tested. For example, with text
                        // "hi[ab]" and the cursor at 6, i is 2. If "[ab]" is a known key,
                        // delete(2,6) removes 4 chars; otherwise only one char goes.
                        int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                        if (i != -1) {
                            // cs runs from that '[' to the cursor, so a key counts only if it ends
                            // exactly at the cursor. For example, with the cursor inside "[ab]"
                            // after "a", cs is "[a", which is not a key, so one character goes.
                            CharSequence cs = tempStr.substring(i, selectionStart);
                            if (SmileUtils.containsKey(cs.toString()))
                                activity.mEditTextContent.getEditableText().delete(i, selectionStart);
                            else
                                activity.mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                        } else {
                            // With no '[' before the cursor, only the one character left of it is
                            // removed.
                            activity.mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                        }
                    }
                }

            }
        }

    }

    /**
     * Supplies the emoji name for each grid position; set once in the constructor.
     */
    private final ExpressionAdapter expressionAdapter;
}
