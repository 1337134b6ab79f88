/*
 * Pays an order by WeChat through a fixed order of network commands, all sharing one handler on
 * the creating thread. Tapping the WeChat button sends command 38. The handler treats reply 18 as
 * the order to hand to PayStandIn.pay. A returned number is reported with command 31, and reply 14
 * triggers onPaid and finishes the screen. Subclasses change only the protected hooks: product
 * name, title, extras, the paid-order bean and what happens when the order is paid or left unpaid.
 */
package com.selnono.client.ui.pictxt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.db.DocPTAnswer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.TelePaySuccess;
import com.selnono.client.net.bean.pay.WXPAY_GETORDER;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;
import com.selnono.standin.PayStandIn;

/**
 * 图文咨询支付: order ORDERID (ORDERPRICE 元) of chat CHATID. WeChat pay: cmd 38 makes the WeChat order and the
 * pay service is asked; a paid order is reported (cmd 31), its chat marked paid (free_care 2) and the
 * consultation list opens. An unpaid order stays as it is. SfChatPaystyle and TelIndentPaystyle pay the same way
 * and override the hooks below.
 */
public class PictxtPaystyle extends BaseActivity {
	protected String orderId;
	protected int orderPrice;
	protected int chatId;
	protected TextView tvStatus;
	ProgressDialog progDialog;
	AppJsonNetComThread netComThread;

	/**
	 * Created while the activity is being constructed, so myLooper() is the UI thread's looper and
	 * every reply is handled there.
	 */
	Handler handler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed for every reply, including failures and error codes, because every PostMsg
			// shows the dialog.
			progDialog.dismiss();
			// what 0 means the request never got an answer, so there is no reply string to parse.
			if (msg.what == 0) {
				AppUtils.showToast(PictxtPaystyle.this, "连接服务器失败 请检查网络连接");
				return;
			}
			BaseError error = JSON.parseObject(netComThread.getRetnString(), BaseError.class);
			// Any nonzero errcode stops the flow whatever the command, and the server's message is
			// shown.
			if (error.getErrcode() != 0) {
				AppUtils.showToast(PictxtPaystyle.this, error.getErrmsg());
			} else if (msg.what == 18) {
				// A null number means the payment did not complete; nothing is reported and the
				// order stays unpaid.
				String number = PayStandIn.pay(error.getResponse());
				if (number == null) {
					onUnpaid();
					AppUtils.showToast(PictxtPaystyle.this, "支付未完成，订单未支付");
				} else {
					PostMsg(31, JSON.toJSONString(paidOrder(number)));
				}
			} else if (msg.what == 14) {
				AppUtils.showToast(PictxtPaystyle.this, "支付成功");
				onPaid();
				finish();
			}
		}
	};

	/** The product paid for, as the WeChat order names it. */
	protected String productName() {
		return "图文咨询";
	}

	/** The text above the order number. */
	protected String payTitle() {
		return productName();
	}

	/** Reads the screen's own extras (besides ORDERID and ORDERPRICE). */
	protected void readExtras(Bundle extras) {
		chatId = extras.getInt("CHATID");
	}

	protected void onUnpaid() {
		tvStatus.setText("订单未支付");
	}

	/** The paid order reported by cmd 31. */
	protected TelePaySuccess paidOrder(String number) {
		TelePaySuccess paid = new TelePaySuccess();
		paid.setUser_id(AppConfig.userId);
		paid.setToken(AppConfig.token);
		paid.setOrder_sn(orderId);
		paid.setPrice(orderPrice);
		paid.setPay_type(1);
		paid.setRunning_number(number);
		// Seconds since the epoch, so a time of 1,700,000,000,123 ms becomes 1,700,000,000.
		paid.setCreate_time(System.currentTimeMillis() / 1000);
		return paid;
	}

	/** Once the payment is reported, before the screen finishes. */
	protected void onPaid() {
		new DocPTAnswer(this).UpdatePayStatus(2, chatId);
		startActivity(new Intent(this, PicTxtList.class));
		setResult(RESULT_OK);
	}

	/**
	 * Each call replaces netComThread. The handler reads the reply from the latest thread, so only
	 * one request should be in flight at a time.
	 */
	final void PostMsg(int cmdIndex, String json) {
		netComThread = new AppJsonNetComThread(handler);
		netComThread.setCmdIndex(cmdIndex);
		netComThread.SetJsonStr(json);
		netComThread.start();
		progDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_style);
		progDialog = new ProgressDialog(this);
		Bundle extras = getIntent().getExtras();
		orderId = extras.getString("ORDERID");
		orderPrice = extras.getInt("ORDERPRICE");
		// Runs before the title is set, because a subclass's payTitle may use the fields read
		// here.
		readExtras(extras);
		((TextView) findViewById(R.id.pay_style_info)).setText(payTitle());
		((TextView) findViewById(R.id.pay_style_order)).setText("订单号：" + orderId);
		((TextView) findViewById(R.id.pay_style_price)).setText("\uffe5" + orderPrice);
		tvStatus = (TextView) findViewById(R.id.pay_style_status);
		findViewById(R.id.pay_style_wx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The WeChat order carries the same order number and price shown on screen, named
				// by productName().
				WXPAY_GETORDER order = new WXPAY_GETORDER();
				order.setUser_id(AppConfig.userId);
				order.setToken(AppConfig.token);
				order.setOrder_no(orderId);
				order.setOrder_price(orderPrice);
				order.setProduct_name(productName());
				PostMsg(38, JSON.toJSONString(order));
			}
		});
	}
}
