/*
 * Phone-consultation payment screen on PictxtPaystyle's flow. It adds the doctor and appointment
 * time to the title and the doctor id to the paid report. A one-minute countdown shows the time
 * left to pay and closes the order when it runs out. A later button leaves the order unpaid.
 */
package com.selnono.client.ui.tele;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.selnono.client.R;
import com.selnono.client.net.bean.TelePaySuccess;
import com.selnono.client.ui.pictxt.PictxtPaystyle;
import com.selnono.client.utils.AppUtils;

/**
 * 电话咨询支付: order ORDERID (ORDERPRICE 元) with ORDERDOC (the doctor's name, DOCID) at ORDERTIME (s), to be paid
 * within ENDTIME seconds, after which it is closed. WeChat pay as PictxtPaystyle; a paid order opens
 * TelPayFinishdetails. "稍后支付" leaves it unpaid in my phone orders.
 */
public class TelIndentPaystyle extends PictxtPaystyle {
	long orderTime;
	String orderDoc;
	int docId;
	CountDownTimer countDownTimer;

	@Override
	protected String productName() {
		return orderDoc + "医师电话咨询服务";
	}

	@Override
	protected String payTitle() {
		// ORDERTIME is in seconds, so it is multiplied by 1000 before formatting as milliseconds.
		return productName() + "\n" + AppUtils.formatTime(orderTime * 1000, "yyyy年MM月dd日EEEE HH:mm");
	}

	@Override
	protected void readExtras(Bundle extras) {
		// Called from the parent's onCreate before payTitle(), so these fields are set before the
		// title is built. CHATID is not read here.
		orderTime = extras.getLong("ORDERTIME");
		orderDoc = extras.getString("ORDERDOC");
		docId = extras.getInt("DOCID");
	}

	@Override
	protected void onUnpaid() {
		// the countdown keeps the status
	}

	@Override
	protected TelePaySuccess paidOrder(String number) {
		// Reuses the parent's bean and adds only the doctor id.
		TelePaySuccess paid = super.paidOrder(number);
		paid.setDoctor_id(docId);
		return paid;
	}

	@Override
	protected void onPaid() {
		// Passes the order details on to the confirmation screen. This override does not set a
		// result.
		Intent intent = new Intent(this, TelPayFinishdetails.class);
		intent.putExtra("ORDERID", orderId);
		intent.putExtra("ORDERPRICE", orderPrice);
		intent.putExtra("ORDERTIME", orderTime);
		intent.putExtra("ORDERDOC", orderDoc);
		intent.putExtra("DOCID", docId);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This button is visible only on this screen; the shared layout keeps it hidden for the
		// other payment screens.
		View later = findViewById(R.id.pay_style_later);
		later.setVisibility(View.VISIBLE);
		later.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TelIndentPaystyle.this, TelMyIndentView.class));
				finish();
			}
		});
		// Counts the payment time down by the minute; an order past it is closed.
		countDownTimer = new CountDownTimer(getIntent().getExtras().getLong("ENDTIME") * 1000, 60 * 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds the remaining time up to whole minutes: 90,000 ms gives (90,000 + 59,999)
				// / 60,000 = 2, and exactly 60,000 ms gives 1.
				tvStatus.setText("待支付，请在" + ((millisUntilFinished + 59999) / 60000) + "分钟内完成支付");
			}

			@Override
			public void onFinish() {
				tvStatus.setText("订单已关闭");
				// Disabling the WeChat button stops a new order request once the payment time has
				// run out.
				findViewById(R.id.pay_style_wx).setEnabled(false);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelled so the timer does not keep ticking and writing to the views of a finished
		// screen.
		countDownTimer.cancel();
	}
}
