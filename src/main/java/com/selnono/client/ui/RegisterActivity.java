/*
 * Runs phone-number registration: the user asks for a verification code by SMS or by voice call,
 * types or receives it, then submits phone, code, password and a device-derived id. Each request
 * runs on a new AppJsonNetComThread that reports to one Handler. That handler reads the reply from
 * the latest thread, shows errors and drives the 60-second resend countdown. On a successful
 * registration it stores the token and user in AppConfig, logs into chat and opens StepComplete.
 * An SMS receiver, registered in onResume and removed in onPause, copies an incoming code into the
 * code field.
 */
package com.selnono.client.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.util.HanziToPinyin;
import com.selnono.client.AppConfig;
import com.selnono.client.MDApplication;
import com.selnono.client.R;
import com.selnono.client.domain.ClientPerson;
import com.selnono.client.domain.User;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.user.UserLoginBack;
import com.selnono.client.ui.blog.BlogWebView;
import com.selnono.client.ui.chat.AlertDialog;
import com.selnono.client.ui.userinfo.StepComplete;
import com.selnono.client.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.UUID;

public class RegisterActivity extends Activity {

	ProgressDialog progDialog = null;
	EditText edvifycode;
	EditText edpassword;
	EditText edphone;
	/**
	 * Seconds left before the code button is enabled again; the countdown thread lowers it and
	 * resets it to 60 when done, and error replies force it to 0.
	 */
	int waittime = 60;
	AppJsonNetComThread netComThread;
	Button btngetrc;
	/**
	 * Stays true in the shown code, so the countdown loop ends only through its break.
	 */
	boolean waitflag = true;
	/**
	 * Filled by the register click and copied into AppConfig.currentUser once registration
	 * succeeds; password holds the encryptPassword output, not the typed text.
	 */
	String phone;
	String password;
	ScrollView scrollView;
	/**
	 * Bound to the looper of the thread that builds the activity and used only to post the delayed
	 * scroll.
	 */
	Handler scrollHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Scrolls after a 300 ms delay rather than at once; the touch listeners on all three input
	 * fields call it.
	 */
	final void changeScrollView() {
		scrollHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, scrollView.getHeight());
			}
		}, 300);
	}

	/**
	 * Logs into chat as "pat_" plus the new user id, so AppConfig.userId and currentUser must be
	 * set before this call. Both outcomes close the dialog and open StepComplete. Only success
	 * stores mobile and password in MDApplication, and only the error path sets RESULT_OK.
	 */
	void LoginEMG() {
		EMChatManager.getInstance().login("pat_" + AppConfig.userId,
				AppUtils.encryptPassword(AppConfig.currentUser.passwd), new EMCallBack() {

					@Override
					public void onError(int arg0, String arg1) {
						runOnUiThread(new Runnable() {
							public void run() {
								progDialog.dismiss();
								setResult(RESULT_OK);
								Intent it = new Intent(RegisterActivity.this,
										StepComplete.class);
								startActivity(it);
								finish();
							}
						});
					}

					@Override
					public void onProgress(int arg0, String arg1) {

					}

					@Override
					public void onSuccess() {
						MDApplication.getInstance().setUsername(
								AppConfig.currentUser.mobile);
						MDApplication.getInstance().setPassword(
								AppConfig.currentUser.passwd);
						progDialog.dismiss();
						Intent it = new Intent(RegisterActivity.this,
								StepComplete.class);
						startActivity(it);
						finish();

					}
				});
	}

	/**
	 * Every branch reads getRetnString from netComThread, which points to the most recently
	 * started request, so a reply is read from the last call made.
	 */
	Handler handler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			String data = netComThread.getRetnString();

			// For what 2, a nonzero errcode cancels the countdown by setting waittime to 0 and
			// posting 110, which enables the code button. Code 40101 also opens a dialog whose OK
			// result, request 123, goes to LoginActivity.
			if (msg.what == 2) {
				BaseError berror = JSON.parseObject(data, BaseError.class);
				if (berror.getErrcode() != 0) {
					if (berror.getErrcode() == 40101) {
						Intent it = new Intent(RegisterActivity.this,
								AlertDialog.class);
						it.putExtra("cancel", true);
						it.putExtra("titleIsCancel", true);
						it.putExtra("msg", "用户名已存在，是否前往登录？");
						startActivityForResult(it, 123);
					}
					waittime = 0;
					handler.sendEmptyMessage(110);
					AppUtils.showToast(RegisterActivity.this, berror.getErrmsg());
					return;

				} else {
					AppUtils.log("", data);
				}
			} else if (msg.what == 3) {
				BaseError berror = JSON.parseObject(data, BaseError.class);
				// Unlike what 2, only 40101 resets the countdown here; other errors just close the
				// dialog and show the server message.
				if (berror.getErrcode() != 0) {
					progDialog.dismiss();
					if (berror.getErrcode() == 40101) {
						Intent it = new Intent(RegisterActivity.this,
								AlertDialog.class);
						it.putExtra("cancel", true);
						it.putExtra("titleIsCancel", true);
						it.putExtra("msg", "用户名已存在，是否前往登录？");
						startActivityForResult(it, 123);
						waittime = 0;
						handler.sendEmptyMessage(110);
					}
					AppUtils.showToast(RegisterActivity.this, berror.getErrmsg());
					return;
				} else {

					// On errcode 0 the response field is parsed again as UserLoginBack; token and
					// user id go into AppConfig before the directory and currentUser are built,
					// because LoginEMG reads them.
					UserLoginBack loginBack = JSON.parseObject(
							berror.getResponse(), UserLoginBack.class);
					AppConfig.token = loginBack.getToken();
					AppConfig.userId = loginBack.getUser_id();

					File fileDir = new File(AppConfig.baseDir + AppConfig.userId);
					// mkdir makes one level, so AppConfig.baseDir must already exist; an existing
					// directory is kept.
					if (!fileDir.exists()) {
						fileDir.mkdir();
					}
					AppConfig.currentUser = new ClientPerson();
					AppConfig.currentUser.mobile = phone;
					AppConfig.currentUser.passwd = password;
					AppConfig.currentUser.token = AppConfig.token;
					AppConfig.currentUser.sign = "";
					LoginEMG();
				}

			} else if (msg.what == 110) {
				// Posted each second by the countdown thread: waittime 59, for example, shows 59
				// plus the resend text on grey. At 1 or below the button is enabled again in its
				// blue colour.
				if (waittime <= 1) {
					btngetrc.setEnabled(true);
					btngetrc.setText("获取验证码");
					btngetrc.setBackgroundColor(getResources().getColor(
							R.color.login_top_blue));
				} else {
					btngetrc.setText(String.valueOf(waittime) + "重新获取");
					btngetrc.setBackgroundColor(Color.GRAY);
				}

			} else if (msg.what == 0) {
				// What 0 reports a failed request: it closes the dialog and shows a network error
				// toast.
				progDialog.dismiss();
				AppUtils.showToast(RegisterActivity.this, "请求服务器失败 请检查网络连接");
			}
		}
	};

	/**
	 * Returns to LoginActivity and finishes, so this screen is not left on the back stack.
	 */
	public void RegToBack(View view) {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	/**
	 * Returns the stored registration id, or builds and stores one on first use.
	 */
	String getuniqueId() {
		String uniqueId = null;
		boolean isCreateUUid = false;
		try {
			uniqueId = MDApplication.getInstance().getRegUuid();
			isCreateUUid = AppUtils.isEmpty(uniqueId);
			if (isCreateUUid) {
				// derive the id from the device, SIM and Android ids; a missing one falls back to a random id
				TelephonyManager tm = (TelephonyManager) getBaseContext()
						.getSystemService(Context.TELEPHONY_SERVICE);
				final String tmDevice, tmSerial, androidId;
				tmDevice = tm.getDeviceId();
				tmSerial = tm.getSimSerialNumber();
				androidId = Settings.Secure.getString(
								getContentResolver(),
								Settings.Secure.ANDROID_ID);
				// The most significant half is the ANDROID_ID hash. The least significant half is
				// the device id hash shifted into the top 32 bits, OR'd with the SIM serial hash.
				// Removing the dashes leaves 32 hex digits.
				UUID deviceUuid = new UUID(androidId.hashCode(),
						((long) tmDevice.hashCode() << 32)
								| tmSerial.hashCode());
				uniqueId = deviceUuid.toString().replaceAll("-", "");
			}
		} catch (NullPointerException e) {
			uniqueId = UUID.randomUUID().toString().replaceAll("-", "");
		} catch (Exception e) {
			uniqueId = UUID.randomUUID().toString().replaceAll("-", "");
		}

		// If reading the stored id itself throws, isCreateUUid stays false, so the random id is
		// returned unsaved and the next call tries again.
		if (isCreateUUid) {
			MDApplication.getInstance().setRegUuid(uniqueId);
		}
		return uniqueId;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 123 is the account-exists dialog and request 124 the voice-code dialog; any
		// result other than RESULT_OK does nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == 123) {
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			} else if (requestCode == 124) {

				String phone = edphone.getText().toString().trim();
				if (AppUtils.isEmpty(phone)) {
					AppUtils.showToast(RegisterActivity.this, "请输入11位手机号码");
					return;
				}

				if (phone.length() < 11) {
					AppUtils.showToast(RegisterActivity.this, "请输入11位手机号码");
					return;
				}
				// Same request as the code button, but with msg_type 2 and no countdown thread, so
				// the button enabled state changes again only when a later 110 message arrives.
				MobclickAgent.onEvent(this, "GetCode");
				netComThread = new AppJsonNetComThread(handler);
				netComThread.setCmdIndex(AppJsonCmdTransfer.APP_XML_MSGRC);
				ContentValues cv = new ContentValues();
				cv.put("phone", phone);
				cv.put("vtype", 1);
				cv.put("msg_type", 2);
				netComThread.setContentValues(cv);
				netComThread.start();
				btngetrc.setEnabled(false);
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.register_ui);

		// Cancelable, so back can dismiss it while the register request is still running.
		progDialog = new ProgressDialog(this);
		progDialog.setCancelable(true);


		btngetrc = (Button) findViewById(R.id.reg_getvcode);
		edphone = (EditText) findViewById(R.id.reg_username);
		edphone.setInputType(InputType.TYPE_CLASS_PHONE);
		edvifycode = (EditText) findViewById(R.id.reg_msg);
		edvifycode.setInputType(InputType.TYPE_CLASS_PHONE);
		edpassword = (EditText) findViewById(R.id.reg_userpwd);
		TextView selnoNoAgreement = (TextView) findViewById(R.id.selnono_agreement);
		TextView getCodeFail = (TextView) findViewById(R.id.reg_getvcode_fail);
		scrollView = (ScrollView) findViewById(R.id.scrollview);

		// Calling getuniqueId here also creates and stores the id on first launch.
		AppUtils.log("uuid", getuniqueId());

		selnoNoAgreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RegisterActivity.this,
						BlogWebView.class);
				intent.putExtra("web",AppConfig.server("http://resource.example/web/androidagreement.html"));
				startActivity(intent);
			}
		});

		// Returning false from each listener lets the EditText still handle the touch and take
		// focus.
		edphone.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				changeScrollView();
				return false;
			}
		});
		edvifycode.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				changeScrollView();
				return false;
			}
		});
		edpassword.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				changeScrollView();
				return false;
			}
		});

		getCodeFail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(RegisterActivity.this, AlertDialog.class);
				it.putExtra("cancel", true);
				it.putExtra("msg",
						"验证码将以电话形式通知给您,来电号码以400开头,请注意接听.");
				it.putExtra("title", "语音验证码");
				// OK in this dialog arrives in onActivityResult as request 124 and asks for a code
				// by voice call.
				startActivityForResult(it, 124);
			}
		});

		btngetrc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String phone = edphone.getText().toString().trim();
				if (AppUtils.isEmpty(phone)) {
					AppUtils.showToast(RegisterActivity.this, "请输入11位手机号码");
					return;
				}

				// Exactly 11 characters are required; the digits themselves are not checked here.
				if (11 != phone.length()) {
					AppUtils.showToast(RegisterActivity.this, "请输入11位手机号码");
					return;
				}
				MobclickAgent.onEvent(RegisterActivity.this, "GetCode");
				netComThread = new AppJsonNetComThread(handler);
				netComThread.setCmdIndex(AppJsonCmdTransfer.APP_XML_MSGRC);
				ContentValues cv = new ContentValues();
				cv.put("phone", phone);
				cv.put("vtype", 1);
				cv.put("msg_type", 1);
				netComThread.setContentValues(cv);
				netComThread.start();
				// Stays disabled until a 110 message arrives with waittime at 1 or less.
				btngetrc.setEnabled(false);

				// countdown before the code can be requested again
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Each pass lowers waittime and then posts 110, so starting from 60 the
						// button shows 59 down to 1 about a second apart. The break comes after 1
						// is shown, and the reset to 60 prepares the next request.
						while (waitflag) {
							waittime--;
							handler.sendEmptyMessage(110);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							// An error reply that sets waittime to 0 also ends the loop here,
							// because 0, or the -1 left by the next decrement, is at most 1.
							if (waittime <= 1) {
								break;
							}
						}
						waittime = 60;
					}
				}).start();

			}
		});

		((Button) findViewById(R.id.btnregister))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Kept in the field because the what 3 branch reads it after the thread
						// replies.
						phone = edphone.getText().toString().trim();
						if (AppUtils.isEmpty(phone)) {
							AppUtils.showToast(RegisterActivity.this, "请输入手机号");
							return;
						}

						String tmppwd = edpassword.getText().toString().trim();
						if (AppUtils.isEmpty(tmppwd)) {
							AppUtils.showToast(RegisterActivity.this, "请输入密码");
							return;
						}
						// The length is measured after trim, so "  abc12  " counts as 5 and is
						// refused.
						if (tmppwd.length() < 6) {
							AppUtils.showToast(RegisterActivity.this, "密码长度过短");
							return;
						}

						String vcode = edvifycode.getText().toString().trim();
						if (AppUtils.isEmpty(vcode)) {
							// An empty code returns without any message.
							return;
						} else if (!AppUtils.isNumeric(vcode) || vcode.length() > 9) {
							// More than nine digits may not fit the int it is sent as.
							AppUtils.showToast(RegisterActivity.this, "验证码输入不合法");
							return;
						}
						MobclickAgent.onEvent(RegisterActivity.this, "TryCode");
						// Only the encryptPassword result is sent, and it is kept in password.
						password = AppUtils.encryptPassword(tmppwd);
						netComThread = new AppJsonNetComThread(handler);
						netComThread.setCmdIndex(AppJsonCmdTransfer.APP_XML_REGISTER);
						ContentValues cv = new ContentValues();
						cv.put("phone", phone);
						// The code travels as an int under the vtype key, so leading zeros are
						// lost: "004213" is sent as 4213.
						int index = Integer.parseInt(vcode);
						cv.put("vtype", index);
						cv.put("pwd", password);
						cv.put("uuid", getuniqueId());
						netComThread.setContentValues(cv);
						netComThread.start();
						progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progDialog.setMessage("注册中 请等待");
						progDialog.show();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sends the whole task to the background instead of finishing this activity.
			moveTaskToBack(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created in onResume and unregistered in onPause, so SMS codes are read only while the screen
	 * is in the foreground.
	 */
	private MsgBroadcastReceiver msgReceiver;

	// fills in the verification code from the incoming registration SMS
	class MsgBroadcastReceiver extends BroadcastReceiver {
		final RegisterActivity activity;
		MsgBroadcastReceiver(RegisterActivity act) {
			activity = act;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				
				// Each PDU is decoded and its body checked on its own.
				Object[] myOBJpdus = (Object[]) bundle.get("pdus");
				SmsMessage[] message = new SmsMessage[myOBJpdus.length];
				
				for (int i = 0; i < myOBJpdus.length; i++) {
					byte[] data = (byte[]) myOBJpdus[i];
					message[i] = SmsMessage.createFromPdu(data);
					String msg = message[i].getDisplayMessageBody();
					
					if(msg != null && msg.indexOf("【示例应用】注册验证码") == 0)
					{
						// the six-digit code follows the full-width colon
						int startIndex = msg.indexOf("：");
						try {
							// If the colon sits at index 12, the code is characters 13 to 18; a
							// body too short for six characters throws, and the field is left
							// unchanged.
							String code= msg.substring(startIndex+1, startIndex+7);
							activity.edvifycode.setText(code);
						} catch (IndexOutOfBoundsException e) {
						}
						
					}
					
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (this.msgReceiver != null)
			this.unregisterReceiver(msgReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.msgReceiver = new MsgBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		// Priority 999 places this receiver ahead of lower-priority receivers of the same ordered
		// broadcast.
		filter.setPriority(999);
		this.registerReceiver(msgReceiver, filter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// A touch that no child view consumes hides the keyboard; the return value reports whether
		// the hide request was carried out.
		return im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Builds the index header from the first character of the nick if present, else the username.
	 * "item_new_friends" gets an empty header and a leading digit gets "#". Otherwise it takes the
	 * upper-case first letter of that character's pinyin, and anything outside a to z falls back
	 * to "#", so a nick starting with "7" gets "#".
	 */
	protected void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else {
			if (Character.isDigit(headerName.charAt(0))) {
				user.setHeader("#");
			} else {
				user.setHeader(HanziToPinyin.getInstance()
						.get(headerName.substring(0, 1)).get(0).target
						.substring(0, 1).toUpperCase());
				char header = user.getHeader().toLowerCase().charAt(0);
				if (header < 'a' || header > 'z') {
					user.setHeader("#");
				}
			}
		}
	}

}
