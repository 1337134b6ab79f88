package com.selnono.client.ui.tele;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.TelePaySuccess;
import com.selnono.client.net.bean.pay.WXPAY_GETORDER;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;
import com.selnono.standin.PayStandIn;

/**
 * 电话咨询支付: order ORDERID (ORDERPRICE 元) with ORDERDOC (the doctor's name, DOCID) at ORDERTIME (s), to be paid
 * within ENDTIME seconds, after which it is closed. WeChat pay as PictxtPaystyle; a paid order opens
 * TelPayFinishdetails. "稍后支付" leaves it unpaid in my phone orders.
 */
public class TelIndentPaystyle extends BaseActivity {
	String orderId;
	int orderPrice;
	long orderTime;
	String orderDoc;
	int docId;
	TextView tvStatus;
	View btPay;
	CountDownTimer countDownTimer;
	ProgressDialog progDialog;
	AppJsonNetComThread netComThread;

	Handler handler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			progDialog.dismiss();
			if (msg.what == 0) {
				AppUtils.showToast(TelIndentPaystyle.this, "连接服务器失败 请检查网络连接");
				return;
			}
			BaseError error = JSON.parseObject(netComThread.getRetnString(), BaseError.class);
			if (error.getErrcode() != 0) {
				AppUtils.showToast(TelIndentPaystyle.this, error.getErrmsg());
			} else if (msg.what == 18) {
				String number = PayStandIn.pay(error.getResponse());
				if (number == null) {
					AppUtils.showToast(TelIndentPaystyle.this, "支付未完成，订单未支付");
				} else {
					TelePaySuccess paid = new TelePaySuccess();
					paid.setUser_id(AppConfig.userId);
					paid.setToken(AppConfig.token);
					paid.setOrder_sn(orderId);
					paid.setDoctor_id(docId);
					paid.setPrice(orderPrice);
					paid.setPay_type(1);
					paid.setRunning_number(number);
					paid.setCreate_time(System.currentTimeMillis() / 1000);
					PostMsg(31, JSON.toJSONString(paid));
				}
			} else if (msg.what == 14) {
				AppUtils.showToast(TelIndentPaystyle.this, "支付成功");
				Intent intent = new Intent(TelIndentPaystyle.this, TelPayFinishdetails.class);
				intent.putExtra("ORDERID", orderId);
				intent.putExtra("ORDERPRICE", orderPrice);
				intent.putExtra("ORDERTIME", orderTime);
				intent.putExtra("ORDERDOC", orderDoc);
				intent.putExtra("DOCID", docId);
				startActivity(intent);
				finish();
			}
		}
	};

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
		orderTime = extras.getLong("ORDERTIME");
		orderDoc = extras.getString("ORDERDOC");
		docId = extras.getInt("DOCID");
		((TextView) findViewById(R.id.pay_style_info)).setText(orderDoc + "医师电话咨询服务\n"
				+ AppUtils.formatTime(orderTime * 1000, "yyyy年MM月dd日EEEE HH:mm"));
		((TextView) findViewById(R.id.pay_style_order)).setText("订单号：" + orderId);
		((TextView) findViewById(R.id.pay_style_price)).setText("\uffe5" + orderPrice);
		tvStatus = (TextView) findViewById(R.id.pay_style_status);
		btPay = findViewById(R.id.pay_style_wx);
		btPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WXPAY_GETORDER order = new WXPAY_GETORDER();
				order.setUser_id(AppConfig.userId);
				order.setToken(AppConfig.token);
				order.setOrder_no(orderId);
				order.setOrder_price(orderPrice);
				order.setProduct_name(orderDoc + "医师电话咨询服务");
				PostMsg(38, JSON.toJSONString(order));
			}
		});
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
		countDownTimer = new CountDownTimer(extras.getLong("ENDTIME") * 1000, 60 * 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tvStatus.setText("待支付，请在" + ((millisUntilFinished + 59999) / 60000) + "分钟内完成支付");
			}

			@Override
			public void onFinish() {
				tvStatus.setText("订单已关闭");
				btPay.setEnabled(false);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		countDownTimer.cancel();
	}
}
