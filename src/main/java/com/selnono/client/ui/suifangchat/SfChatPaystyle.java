/*
 * Follow-up payment screen. It reuses PictxtPaystyle's whole WeChat flow and changes only the
 * product name and what happens once the order is paid.
 */
package com.selnono.client.ui.suifangchat;

import android.content.Intent;

import com.selnono.client.db.ChatPTAnswer;
import com.selnono.client.ui.pictxt.PictxtPaystyle;

/**
 * 诊后随访支付: order ORDERID (ORDERPRICE 元, net of the coupon) of follow-up chat CHATID, paid as PictxtPaystyle
 * pays; once paid the chat is marked paid (free_care 2) and the first question is asked, as SfChatPay does for
 * a free order.
 */
public class SfChatPaystyle extends PictxtPaystyle {
	@Override
	protected String productName() {
		return "诊后随访";
	}

	@Override
	protected void onPaid() {
		// Marks the follow-up chat paid, then opens its detail screen with the chat id given as
		// both CHATID and MSGID, and TYPE 1.
		new ChatPTAnswer(this).UpdatePayStatus(2, chatId);
		Intent intent = new Intent(this, SfChatAskDetails.class);
		intent.putExtra("CHATID", chatId);
		intent.putExtra("MSGID", chatId);
		intent.putExtra("TYPE", 1);
		startActivity(intent);
		setResult(RESULT_OK);
	}
}
