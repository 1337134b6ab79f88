package com.selnono.client.ui.suifangchat;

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
import com.selnono.client.db.ChatPTAnswer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.TelePaySuccess;
import com.selnono.client.net.bean.pay.WXPAY_GETORDER;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;
import com.selnono.standin.PayStandIn;

/**
 * 诊后随访支付: order ORDERID (ORDERPRICE 元, net of the coupon) of follow-up chat CHATID, paid as PictxtPaystyle
 * pays; once paid the chat is marked paid (free_care 2) and the first question is asked, as SfChatPay does for
 * a free order.
 */
public class SfChatPaystyle extends BaseActivity {
	String orderId;
	int orderPrice;
	int chatId;
	TextView tvStatus;
	ProgressDialog progDialog;
	AppJsonNetComThread netComThread;

	Handler handler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			progDialog.dismiss();
			if (msg.what == 0) {
				AppUtils.showToast(SfChatPaystyle.this, "连接服务器失败 请检查网络连接");
				return;
			}
			BaseError error = JSON.parseObject(netComThread.getRetnString(), BaseError.class);
			if (error.getErrcode() != 0) {
				AppUtils.showToast(SfChatPaystyle.this, error.getErrmsg());
			} else if (msg.what == 18) {
				String number = PayStandIn.pay(error.getResponse());
				if (number == null) {
					tvStatus.setText("订单未支付");
					AppUtils.showToast(SfChatPaystyle.this, "支付未完成，订单未支付");
				} else {
					TelePaySuccess paid = new TelePaySuccess();
					paid.setUser_id(AppConfig.userId);
					paid.setToken(AppConfig.token);
					paid.setOrder_sn(orderId);
					paid.setPrice(orderPrice);
					paid.setPay_type(1);
					paid.setRunning_number(number);
					paid.setCreate_time(System.currentTimeMillis() / 1000);
					PostMsg(31, JSON.toJSONString(paid));
				}
			} else if (msg.what == 14) {
				new ChatPTAnswer(SfChatPaystyle.this).UpdatePayStatus(2, chatId);
				AppUtils.showToast(SfChatPaystyle.this, "支付成功");
				Intent intent = new Intent(SfChatPaystyle.this, SfChatAskDetails.class);
				intent.putExtra("CHATID", chatId);
				intent.putExtra("MSGID", chatId);
				intent.putExtra("TYPE", 1);
				startActivity(intent);
				setResult(RESULT_OK);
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
		chatId = extras.getInt("CHATID");
		((TextView) findViewById(R.id.pay_style_info)).setText("诊后随访");
		((TextView) findViewById(R.id.pay_style_order)).setText("订单号：" + orderId);
		((TextView) findViewById(R.id.pay_style_price)).setText("\uffe5" + orderPrice);
		tvStatus = (TextView) findViewById(R.id.pay_style_status);
		findViewById(R.id.pay_style_wx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WXPAY_GETORDER order = new WXPAY_GETORDER();
				order.setUser_id(AppConfig.userId);
				order.setToken(AppConfig.token);
				order.setOrder_no(orderId);
				order.setOrder_price(orderPrice);
				order.setProduct_name("诊后随访");
				PostMsg(38, JSON.toJSONString(order));
			}
		});
	}
}
