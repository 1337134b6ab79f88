/*
 * Sends a thanks letter to the doctor whose id arrives in the "DOCID" extra. Tapping the submit
 * view checks the subject and body, packs them with the session's user id and token into a
 * UserLetters request, and passes its JSON to PostMsg. PostMsg starts a network thread bound to
 * the handler and shows the progress dialog. The handler reads that thread's reply, so
 * netComThread and progDialog must be set before any message arrives.
 */
package com.selnono.client.ui.my;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.user.UserLetters;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;

/**
 * 写感谢信的页面
 */
public class MyThanksLetter extends BaseActivity{
	int doctor_id;
	private TextView tvAdmit;
	EditText edTip;
	EditText edDetail;
	ProgressDialog progDialog;
	AppJsonNetComThread netComThread;
	Handler handler = new Handler(Looper.myLooper()) {
		public void handleMessage(Message msg) {
			// Dismissed for every message code, including codes other than 17 and 0, which
			// otherwise do nothing.
			progDialog.dismiss();
			if (msg.what == 17) {
				BaseError baseError = JSON.parseObject(
						netComThread.getRetnString(), BaseError.class);
				// A non-zero errcode shows the server's message and keeps the page open, so the
				// user can edit and resend.
				if (baseError.getErrcode() != 0) {
					AppUtils.showToast(MyThanksLetter.this, baseError.getErrmsg());
				} else {
					AppUtils.showToast(MyThanksLetter.this, "发送成功");
					MyThanksLetter.this.finish();
				}
			}else if (msg.what == 0) {
				AppUtils.showToast(MyThanksLetter.this, "操作失败  请稍后重试");
			}
		}
	};
	void PostMsg(String jsonString) {
		// Returning here skips creating the thread and showing the dialog, so the entered text
		// stays for a later try.
		if (!AppUtils.isNetworkAvailable(this)) {
			AppUtils.showToast(MyThanksLetter.this, "网络不可用，请检查网络连接");
			return;
		}
		netComThread = new AppJsonNetComThread(handler);
		netComThread.setCmdIndex(AppJsonCmdTransfer.APP_XML_MYLETTERS);
		netComThread.SetJsonStr(jsonString);
		netComThread.start();
		progDialog.setMessage("提交中 请等待");
		progDialog.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_thanks_letter);
        progDialog = new ProgressDialog(this);
        Bundle b = getIntent().getExtras();
        if(b != null){
        	// Without extras, or without the key, doctor_id stays 0 and is sent as is.
        	doctor_id = b.getInt("DOCID",0);
        }
        edTip = (EditText) findViewById(R.id.et_thanks_letter_tip);
        edDetail = (EditText) findViewById(R.id.ed_thanks_letter_detail);
        tvAdmit = (TextView) findViewById(R.id.thanks_letter_admit);
        tvAdmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String strTip = edTip.getText().toString();
				String strDetail = edDetail.getText().toString();
				if (AppUtils.isEmpty(strTip)) {
					AppUtils.showToast(MyThanksLetter.this, "请输入主题");
				} else if (AppUtils.isEmpty(strDetail)) {
					AppUtils.showToast(MyThanksLetter.this, "请输入正文");
				} else {
					UserLetters userLetters = new UserLetters();
					// Action id 1 and the doctor id tell the server which request this is and who
					// receives the letter.
					userLetters.setAction_id(1);
					userLetters.setUser_id(AppConfig.userId);
					userLetters.setToken(AppConfig.token);
					userLetters.setTitle(strTip);
					userLetters.setContent(strDetail);
					userLetters.setDoctor_id(doctor_id);
					// The sender is recorded as both user and patient, using the same id.
					userLetters.setPatient_id(AppConfig.userId);
					PostMsg(JSON.toJSONString(userLetters));
				}
			}
		});
	}
}
