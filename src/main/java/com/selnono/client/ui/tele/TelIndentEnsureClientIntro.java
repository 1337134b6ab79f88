/*
 * Collects the patient's details for a phone consultation order and submits it. onCreate reads the
 * doctor and a partly filled TeleOrderInfo from the DOC and ORDER extras, pre-fills name, phone,
 * age and sex from AppConfig.currentUser, and lets the sex be changed in a single-choice dialog.
 * The talk button validates the fields, copies them into orderInfo and sends it through PostMsg on
 * an AppJsonNetComThread. handler reads the reply from the same netComThread; on a successful
 * submit it opens TelIndentPaystyle with the order number, remaining time and doctor data, then
 * returns RESULT_OK and closes.
 */
package com.selnono.client.ui.tele;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.TeleOrderInfo;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;

import java.util.Date;

public class TelIndentEnsureClientIntro extends BaseActivity {
	ProgressDialog progDialog;
	AppJsonNetComThread netComThread;
	DocPerson docperson;
	EditText edage;
	TeleOrderInfo orderInfo;
	int mSingleChoiceID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.indent_client_intro);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			String doc = bundle.getString("DOC");
			String order = bundle.getString("ORDER");
			// Missing extras leave the screen with its layout but no listeners, since every later
			// step needs docperson and orderInfo.
			if (doc == null || order == null)
				return;
			docperson = JSON.parseObject(doc, DocPerson.class);// 解析医生信息
			orderInfo = JSON.parseObject(order, TeleOrderInfo.class);
		} else {
			return;
		}

		progDialog = new ProgressDialog(this);
		// The user cannot dismiss the dialog, so it stays up until handler dismisses it.
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.setCancelable(false);
		final EditText edTele = (EditText) findViewById(R.id.tv_indent_order_tele);
		final TextView sexView = (TextView) findViewById(R.id.tv_indent_order_sex);
		final EditText edName = (EditText) findViewById(R.id.tv_indent_order_name);
		edage = (EditText) findViewById(R.id.tv_indent_order_age);
		edage.setInputType(InputType.TYPE_CLASS_PHONE);
		final EditText edQuestion = (EditText) findViewById(R.id.tv_indent_order_question);
		Button btnTalk = (Button) findViewById(R.id.indent_client_intro_btntalk);
		edName.setText(AppConfig.currentUser.real_name);
		edTele.setText(AppConfig.currentUser.mobile);
		// birthday is held in seconds and scaled to milliseconds for Date; the 1000L literal makes
		// the multiplication happen in long.
		Date birthday = new Date(AppConfig.currentUser.birthday * 1000L);
		Date nowyear = new Date(System.currentTimeMillis());
		// Only calendar years are subtracted, so a birthday late in one year and a current time
		// early in the next give an age of 1.
		int age = nowyear.getYear() - birthday.getYear();
		edage.setText(age + "");
		sexView.setText(AppConfig.currentUser.sex == 1 ? "男" : "女");
		// In the dialog below index 0 is 女 and index 1 is 男, matching the sex value where 1 shows
		// 男.
		mSingleChoiceID = AppConfig.currentUser.sex;
		sexView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final String items[] = { "女", "男" };

				AlertDialog.Builder builder = new AlertDialog.Builder(
						TelIndentEnsureClientIntro.this);
				builder.setTitle("选择性别");

				/**
				 * 第一个参数为显示的内容数组 第二个参数为默认选项的下表 第三个为事件监听器
				 */
				builder.setSingleChoiceItems(items, mSingleChoiceID,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// mSingleChoiceID changes as soon as an item is tapped, whichever
								// button then closes the dialog, and this value is what gets
								// submitted.
								mSingleChoiceID = which;
							}
						});

				/**
				 * 第一个参数为按钮的显示文本，为String类型 第二个参数为事件监听器
				 */
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				// The button labelled 确认 is registered as the negative button; it only refreshes
				// the label from mSingleChoiceID.
				builder.setNegativeButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								if (mSingleChoiceID >= 0) {

									sexView.setText(mSingleChoiceID == 1 ? "男"
											: "女");
								}
							}
						});

				builder.create().show();

			}
		});
		btnTalk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = edName.getText().toString();
				if (AppUtils.isEmpty(name)) {
					AppUtils.showToast(TelIndentEnsureClientIntro.this, "请填写您的姓名");
					return;
				}
				String phone = edTele.getText().toString();
				if (AppUtils.isEmpty(phone)) {
					AppUtils.showToast(TelIndentEnsureClientIntro.this, "请填写您的联系电话");
					return;
				}
				String strAge = edage.getText().toString();
				if (AppUtils.isEmpty(strAge)) {
					AppUtils.showToast(TelIndentEnsureClientIntro.this, "请填写您的年龄");
					return;
				}
				int age = 0;
				try {
					// Text that is not an integer, such as "3a", is rejected with a toast here;
					// the check below caps accepted ages at 150.
					age = Integer.parseInt(strAge);

				} catch (NumberFormatException e) {
					AppUtils.showToast(TelIndentEnsureClientIntro.this, "年龄输入不合法，请重新输入");
					return;
				}
				if (age > 150) {
					AppUtils.showToast(TelIndentEnsureClientIntro.this, "年龄输入不合法，请重新输入");
					return;
				}

				String desc = edQuestion.getText().toString();
				if (AppUtils.isEmpty(desc)) {
					AppUtils.showToast(TelIndentEnsureClientIntro.this, "病情描述描述不能为空");
					return;
				}
				orderInfo.setName(name);
				orderInfo.setAge(age);
				orderInfo.setPhone(phone);
				orderInfo.setUser_desc(desc);
				// The sex sent is the dialog index, 0 or 1, not the label text.
				orderInfo.setSex(mSingleChoiceID);
				PostMsg(JSON.toJSONString(orderInfo), AppJsonCmdTransfer.APP_XML_ORDERSUBMIT);

			}
		});

	}

	/**
	 * Each call replaces netComThread, so handler reads the reply of the most recent request.
	 */
	final void PostMsg(String jonstr, int cmdIndex) {
		netComThread = new AppJsonNetComThread(handler);
		netComThread.setCmdIndex(cmdIndex);
		netComThread.SetJsonStr(jonstr);
		netComThread.start();
		progDialog.show();
	}

	Handler handler = new Handler(Looper.myLooper()) {

		@Override
		public void handleMessage(Message msg) {

			progDialog.dismiss();
			// A connection failure closes the screen as well as showing the toast.
			if (msg.what == 0)// 连接服务器失败
			{
				AppUtils.showToast(TelIndentEnsureClientIntro.this, "连接服务器失败 请检查网络连接");
				finish();

			} else if (msg.what == 12) {
				BaseError error = JSON.parseObject(
						netComThread.getRetnString(), BaseError.class);
				if (error.getErrcode() != 0) {
					AppUtils.showToast(TelIndentEnsureClientIntro.this,
							error.getErrmsg());
					finish();
				}
				if (error.getResponse() != null) {
					int length = error.getResponse().length();
					if (length < 3) {
					}
				}

			} else if (msg.what == 13)// 生成订单的返回结果
			{
				BaseError error = JSON.parseObject(
						netComThread.getRetnString(), BaseError.class);
				if (error.getErrcode() != 0) {
					AppUtils.showToast(TelIndentEnsureClientIntro.this,
							error.getErrmsg());
				} else {
					JSONObject json = JSON.parseObject(error
							.getResponse());
					String orderSN = json.getString("order_sn");
					// order_end_time is in seconds; subtracting the current time in seconds gives
					// the seconds left, so an end time 900 seconds from now passes ENDTIME 900.
					long order_end_time = json.getIntValue("order_end_time");
					Intent intent = new Intent(
							TelIndentEnsureClientIntro.this,
							TelIndentPaystyle.class);
					intent.putExtra("ORDERID", orderSN);
					intent.putExtra("ENDTIME",
							order_end_time - System.currentTimeMillis() / 1000);
					intent.putExtra("ORDERPRICE", docperson.price);
					// ORDERTIME comes from the TeleOrderInfo received in the ORDER extra, not from
					// the server reply.
					intent.putExtra("ORDERTIME", orderInfo.getTimestamp());
					intent.putExtra("ORDERDOC", docperson.real_name);
					intent.putExtra("DOCID", docperson.user_id);
					startActivity(intent);
					// RESULT_OK lets the calling screen react to the placed order.
					TelIndentEnsureClientIntro.this.setResult(RESULT_OK);
					finish();

				}
			}
		}
	};
}
