/*
 * Collects a medical record choice, a contact phone and a contact name, then submits them to the
 * server. Phone and name start prefilled from AppConfig.currentUser. Tapping the record row opens
 * ClientHealthPerview, and onActivityResult stores the returned id in MID. Submit validates the
 * three fields, serializes a GreenDoctorBean and sends it through PostMsg on a network thread. The
 * outcome arrives in handler, which shows an error toast or opens AskDocShortCutFinish and closes
 * this screen.
 */
package com.selnono.client.ui.startpage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.pictxt.GreenDoctorBean;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.contact.ClientHealthPerview;
import com.selnono.client.utils.AppUtils;

public class AskDocShortCut extends BaseActivity implements OnClickListener {

	ProgressDialog progDialog;
	AppJsonNetComThread netComThread;
	private RelativeLayout rldepartment;
	private RelativeLayout rltelenum;
	private RelativeLayout rltelename;
	private EditText telenum;
	private EditText telename;
	private TextView department;
	private Button submit;
	/**
	 * Selected record id; it stays -1 until a positive HEALTHID comes back, and submit refuses any
	 * value not above 0.
	 */
	int MID = -1;

	/**
	 * One ProgressDialog is reused across calls, so flag sets cancelability only on the first
	 * call. Each call starts a fresh AppJsonNetComThread reporting to handler and replaces
	 * netComThread, which handler later reads for the reply.
	 */
	private void PostMsg(int index, String jsonString, boolean flag) {
		if (progDialog == null) {
			progDialog = new ProgressDialog(this);
			progDialog.setCancelable(flag);
		}
		netComThread = new AppJsonNetComThread(handler);
		netComThread.setCmdIndex(index);
		netComThread.SetJsonStr(jsonString);
		netComThread.start();
		progDialog.show();
	}

	/**
	 * Bound to the looper of the thread that creates the activity, so handleMessage runs there and
	 * can touch views and the dialog.
	 */
	Handler handler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed first for every outcome. what 0 means the request failed;
			// for what 19 the reply text is parsed as BaseError, where errcode 0 counts as
			// success.
			progDialog.dismiss();
			if (msg.what == 0) {
				AppUtils.showToast(AskDocShortCut.this, "请求服务器失败 请检查网络连接");
			} else {
				if (msg.what == 19) {
					BaseError baseError = JSON.parseObject(
							netComThread.getRetnString(), BaseError.class);
					if (baseError.getErrcode() != 0) {
						AppUtils.showToast(AskDocShortCut.this,
								baseError.getErrmsg());
					} else {
						Intent intent = new Intent(AskDocShortCut.this,
								AskDocShortCutFinish.class);
						startActivity(intent);
						finish();
					}
				}
			}
		}
	};

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (data != null) {
				switch (requestCode) {
				case 401:
					int MdHealth = data.getIntExtra("HEALTHID", -1);
					// Only a positive id replaces MID and the label, so an invalid id keeps any
					// earlier choice.
					if (MdHealth > 0) {
						MID = MdHealth;
						department.setText("已选择");
					}
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_short_cut);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		rldepartment = (RelativeLayout) findViewById(R.id.shortcut_ask_department);
		rltelenum = (RelativeLayout) findViewById(R.id.shortcut_telenum);
		rltelename = (RelativeLayout) findViewById(R.id.shortcut_telename);
		submit = (Button) findViewById(R.id.btn_shortcut_ask);
		department = (TextView) findViewById(R.id.shortcut_department_result);
		telenum = (EditText) findViewById(R.id.shortcut_telenum_result);
		telename = (EditText) findViewById(R.id.shortcut_telename_result);
		telenum.requestFocus();
		telenum.setText(AppConfig.currentUser.mobile);
		// Places the cursor after the prefilled text.
		telenum.setSelection(AppConfig.currentUser.mobile.length());
		telename.setText(AppConfig.currentUser.real_name);
		telename.setSelection(AppConfig.currentUser.real_name.length());
		rldepartment.setOnClickListener(this);
		rltelenum.setOnClickListener(this);
		rltelename.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shortcut_ask:
			// Checks run in order and stop at the first failure, showing one toast: record, then
			// phone, then name.
			if (MID <= 0) {
				AppUtils.showToast(this, "请选病例");
			} else if (AppUtils.isEmpty(telenum.getText().toString())) {
				AppUtils.showToast(this, "请填写联系电话");
			} else if (AppUtils.isEmpty(telename.getText().toString())) {
				AppUtils.showToast(this, "请填写联系人");
			} else {
				// The bean carries the single chosen record as a one-element array.
				int[] mdcls = { MID };
				GreenDoctorBean bean = new GreenDoctorBean();
				bean.setUser_id(AppConfig.userId);
				bean.setToken(AppConfig.token);
				bean.setMedical_record(mdcls);
				bean.setMobile(telenum.getText().toString());
				bean.setUser_name(telename.getText().toString());
				PostMsg(39, JSON.toJSONString(bean), true);
			}
			break;
		case R.id.shortcut_ask_department:
			Intent intent = new Intent(AskDocShortCut.this,
					ClientHealthPerview.class);
			intent.putExtra("TYPE", 3);
			AskDocShortCut.this.startActivityForResult(intent,
					401);
			break;
		}
	}
}
