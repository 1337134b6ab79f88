/*
 * Lets a patient rate a doctor after a picture-text chat and sends that rating to the server.
 * onCreate reads the chat id and a JSON-encoded DocPerson from the intent extras, fills the header
 * views and wires the submit button. A click builds a UserEstimate, serializes it to JSON and
 * passes it to PostMsg, which runs it on an AppJsonNetComThread. The handler receives the outcome,
 * updates the local chat status on success and finishes. The handler and both back paths share
 * submitSuccess, so leaving after a successful submit reports RESULT_OK.
 */
package com.selnono.client.ui.pictxt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.db.DocPTAnswer;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.enums.ServiceEnum;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.user.UserEstimate;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;
import com.selnono.client.widget.RoundImageView;

/**
 * 图文评价界面
 * 
 */
public class PicTxteValuate extends BaseActivity {

	private BitmapUtils bitmapUtils;
	private RoundImageView roundImage;
	private TextView name;
	private TextView title;
	RatingBar rowrb;
	EditText edDetail;
	private TextView tvAdmit;
	int chatid;
	ProgressDialog progDialog;
	AppJsonNetComThread netComThread;
	boolean submitSuccess = false;
	/**
	 * Built on Looper.myLooper(), so messages are handled on the thread that created the activity.
	 * Every message dismisses the progress dialog first, whatever its what code.
	 */
	Handler handler = new Handler(Looper.myLooper()) {
		public void handleMessage(android.os.Message msg) {
			progDialog.dismiss();
			if (msg.what == 16) {
				// Reads the reply from the thread object that PostMsg stored, so netComThread is
				// assigned before that thread is started.
				String serverJson = netComThread.getRetnString();
				BaseError base = JSON.parseObject(serverJson, BaseError.class);
				// A nonzero errcode shows errmsg and leaves the screen open and submitSuccess
				// false, so the rating can be sent again.
				if (base.getErrcode() == 0) {
					submitSuccess = true;
					AppUtils.showToast(PicTxteValuate.this, "提交成功");
					DocPTAnswer docPTAnswer = new DocPTAnswer(PicTxteValuate.this);
					// Records the new status for this chat in the local store before the result is
					// set and the screen closes.
					docPTAnswer.UpdateChatStatus(3, chatid);
					setResult(Activity.RESULT_OK);
					PicTxteValuate.this.finish();
				} else {
					AppUtils.showToast(PicTxteValuate.this, base.getErrmsg());
				}

			} else if (msg.what == 0) {
				AppUtils.showToast(PicTxteValuate.this, "操作失败  请稍后重试");
			}

		};
	};

	/**
	 * With no network it returns before creating a thread or showing the dialog, so the handler
	 * never runs. Each call starts a new thread and replaces netComThread.
	 */
	final void PostMsg(String msg) {
		if (!AppUtils.isNetworkAvailable(this)) {
			AppUtils.showToast(this, "网络不可用，请检查网络连接");
			return;
		}
		this.netComThread = new AppJsonNetComThread(handler);
		netComThread.setCmdIndex(AppJsonCmdTransfer.APP_XML_MYESTIMATE);
		netComThread.SetJsonStr(msg);
		netComThread.start();
		progDialog.setMessage("提交中 请等待");
		progDialog.show();
	}

	/**
	 * Sets RESULT_OK only after a successful submit; otherwise the result is left unchanged before
	 * delegating.
	 */
	@Override
	public void TitleGoBack(View view) {
		if (submitSuccess) {
			setResult(Activity.RESULT_OK);
		}
		super.TitleGoBack(view);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pic_txt_evaluate);
		bitmapUtils = com.lidroid.xutils.util.c.g();
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		progDialog = new ProgressDialog(this);
		// Expects the extras CHATID as an int and DOCPER as a DocPerson JSON string; chatid later
		// becomes the estimate's order id.
		Bundle bundle = this.getIntent().getExtras();
		chatid = bundle.getInt("CHATID");
		final DocPerson docPerson = JSON.parseObject(bundle.getString("DOCPER"),
				DocPerson.class);

		roundImage = (RoundImageView) findViewById(R.id.pictxt_evaluate_logo);
		name = (TextView) findViewById(R.id.pictxt_evaluate_name);
		title = (TextView) findViewById(R.id.pictxt_evaluate_title);
		rowrb = (RatingBar) findViewById(R.id.pictxt_evaluate_rowrb);
		edDetail = (EditText) findViewById(R.id.pictxt_edcontent);
		tvAdmit = (TextView) findViewById(R.id.pictxt_evaluate_submit);

		bitmapUtils.display(roundImage, docPerson.logo);
		name.setText(docPerson.real_name);
		title.setText(docPerson.title);
		// Preselects a rating, so submitting without touching the bar passes the progress check
		// below.
		rowrb.setProgress(5);
		tvAdmit.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String content = edDetail.getText().toString() + "";
				int progress = rowrb.getProgress();
				if (progress <= 0) {
					AppUtils.showToast(PicTxteValuate.this, "请您选择满意度");
				} else {
					// The same AppConfig.userId fills both user_id and patient_id, with action id
					// 1 and the CHAT service index.
					UserEstimate estimate = new UserEstimate();
					estimate.setAction_id(1);
					estimate.setUser_id(AppConfig.userId);
					estimate.setToken(AppConfig.token);
					estimate.setService_id(ServiceEnum.CHAT.getIndex());
					estimate.setOrder_id(chatid);
					estimate.setOverall(progress);
					estimate.setContent(content);
					estimate.setDoctor_id(docPerson.user_id);
					estimate.setPatient_id(AppConfig.userId);
					PostMsg(JSON.toJSONString(estimate));
				}

			}
		});

	}

	/**
	 * Handles the hardware back key the same way as TitleGoBack. It returns the superclass result,
	 * so default back handling still runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (submitSuccess) {
				setResult(Activity.RESULT_OK);

			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
