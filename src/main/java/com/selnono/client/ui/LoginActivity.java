/*
 * Login screen: on create it jumps straight to MainActivity when MDApplication holds a username,
 * password, token and a person JSON that parses. Otherwise the user enters phone and password,
 * which an AppJsonNetComThread posts; the thread reports back to handler. handler parses the
 * reply, counts 40103 errors to offer password recovery, and stores the returned ClientPerson in
 * AppConfig and MDApplication. It then sends users without relate_file to StepComplete or calls
 * LoginEMG for the EMChatManager login. Touching either field scrolls the form to the bottom, and
 * a text watcher recolours the submit button.
 */
package com.selnono.client.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.HanziToPinyin;
import com.selnono.client.AppConfig;
import com.selnono.client.MDApplication;
import com.selnono.client.MainActivity;
import com.selnono.client.R;
import com.selnono.client.domain.ClientPerson;
import com.selnono.client.domain.User;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.AppJsonParse;
import com.selnono.client.net.bean.user.UserLoginBack;
import com.selnono.client.ui.chat.AlertDialog;
import com.selnono.client.ui.userinfo.PassForgetActivity;
import com.selnono.client.ui.userinfo.StepComplete;
import com.selnono.client.utils.AppUtils;

import java.io.File;

public class LoginActivity extends Activity {
	
	ScrollView ScrollView;
	/**
	 * Posts the scroll 300 ms later instead of at once; scrolling to the view's height lands at
	 * the bottom because ScrollView clamps the position to its content.
	 */
	final void changeScrollView() {
		scrollHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ScrollView.scrollTo(0, ScrollView.getHeight());
			}
		}, 300);
	}
				
	 /**
	  * Used only to post delayed runnables; its handleMessage ignores messages.
	  */
	 Handler scrollHandler=new Handler(){
		 @Override
		public void handleMessage(Message msg) {
		 }
	 };

	ProgressDialog progDialog = null;
	
	EditText edName;
	EditText edPwd;
	
	boolean autologin=false;
	
	Button btnsubmit;
	
	AppJsonNetComThread netComThread;
	
	/**
	 * Counts 40103 error replies during this activity's life; the recovery prompt opens only when
	 * it equals exactly 2.
	 */
	int num = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_ui);
		progDialog = new ProgressDialog(this);
		progDialog.setCancelable(true);
		
		edName = (EditText) findViewById(R.id.login_username);
		edName.setInputType(InputType.TYPE_CLASS_PHONE);
		edPwd = (EditText) findViewById(R.id.login_userpwd);
		ScrollView = (ScrollView) findViewById(R.id.scrollview);

		AppUtils.log("LOGIN", "login activity" );
		
		// The auto-login path needs a stored username, password and token; if no person JSON is
		// stored or it does not parse, the normal form is shown.
		if(MDApplication.getInstance().getUsername() != null && MDApplication.getInstance().getPassword() != null && MDApplication.getInstance().getToken() != null){
			AppConfig.userId = MDApplication.getInstance().getUid();
			AppConfig.token = MDApplication.getInstance().getToken();
			
			
			String user = MDApplication.getInstance().getPerson();
			if(user != null) {
				final ClientPerson client =
					JSON.parseObject(user, ClientPerson.class);
				AppConfig.currentUser = client;
				if (client != null) {
					AppConfig.hasStoredLogin = true;
					AppConfig.userId = AppConfig.currentUser.user_id;
					AppConfig.token = AppConfig.currentUser.token;
					AppConfig.userLogo = AppConfig.currentUser.logo;
					
					// One directory per user, named by user id under baseDir; mkdir creates only
					// the last level, so baseDir must already exist.
					String saveStore = AppConfig.baseDir + AppConfig.userId;
					File dir = new File(saveStore);
					if (!dir.exists()) {
						dir.mkdir();
					}
					
					Intent intent = new Intent(this,
							MainActivity.class);
					intent.addCategory(Intent.CATEGORY_HOME);
					startActivity(intent);
					finish();
					return;
				}
			}
		}
		// Reached only when auto-login did not happen; it fills in the last username and puts the
		// cursor at its end.
		if(MDApplication.getInstance().getUsername() != null){
			edName.setText(MDApplication.getInstance().getUsername());
			edName.setSelection(MDApplication.getInstance().getUsername().length());
		}
		
		btnsubmit = (Button) findViewById(R.id.btnlogin);

		edName.addTextChangedListener(mTextWatcher);
		edPwd.addTextChangedListener(mTextWatcher);
		
		edName.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				changeScrollView();
				return false;
			}
		});

		edPwd.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				changeScrollView();
				return false;
			}
		});
		
		
		btnsubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                	if(AppUtils.isEmpty(edName.getText().toString())){
						AppUtils.showToast(LoginActivity.this,
								"请输入账号");
						return ;
					}
					
					String login_pwd = edPwd.getText().toString();
					
					if(AppUtils.isEmpty(login_pwd)){
						AppUtils.showToast(LoginActivity.this,
								"请输入密码");
						return ;
					}
					
					// A new thread is built on each tap; handler reads the reply through
					// netComThread, so the field always refers to the latest request.
					netComThread = new AppJsonNetComThread(handler); 
				    netComThread.setCmdIndex(AppJsonCmdTransfer.APP_XML_LOGIN);
				    
				    ContentValues values = new ContentValues();
				    values.put("name", edName.getText().toString());

					// The password is sent through AppUtils.encryptPassword; LoginEMG applies the
					// same function to the stored passwd.
					values.put("pwd", AppUtils.encryptPassword(login_pwd));
					// firstlogin carries MDApplication's first-server value, which is set to 0
					// after a successful login.
					values.put("firstlogin", MDApplication.getInstance().getFirstServer());
					
					netComThread.setContentValues(values);
					netComThread.start();
					progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progDialog.setMessage("登录中 请等待");
					
					progDialog.show();
			}
		});

		
		TextView registerTextView = (TextView) findViewById(R.id.login_register);
		registerTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		TextView forgetPwdTextView = (TextView) findViewById(R.id.login_forgetpwd);
		forgetPwdTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, PassForgetActivity.class);
				startActivityForResult(intent,121);
			}
		});
	}
	
	@Override
	public void onActivityResult(int request, int result, Intent intent) {
		super.onActivityResult( request, result, intent);
        // Only RESULT_OK acts: 123 returns from the recovery prompt and opens password recovery,
        // and 121 returns from password recovery and goes to MainActivity.
        switch(result) {
        case android.app.Activity.RESULT_OK:
            switch(request) {
            case 123:
				Intent intent1 = new Intent(LoginActivity.this, PassForgetActivity.class);
				startActivityForResult(intent1,121);
            	break;
            case 121:
            	setResult(RESULT_OK);
	            Intent intent2 = new Intent(LoginActivity.this, MainActivity.class);
	    		intent2.addCategory(Intent.CATEGORY_HOME);
	    		intent2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    		startActivity(intent2);
				finish();
            	break;
            }
            break;
        case android.app.Activity.RESULT_CANCELED:
        default:
            break;
        }
    }
	
	/**
	 * Created with the looper of the thread that builds the activity; what 1 means a reply arrived
	 * and what 0 shows a network error toast.
	 */
	Handler handler =new Handler(Looper.myLooper()){
         @Override
		public void handleMessage(Message msg) {
        	 // This is read before what is checked, so netComThread must be set whenever a message
        	 // arrives.
        	 String obj = netComThread.getRetnString();
        	 if (msg.what==1) { 
        		 progDialog.dismiss();
        		//将返回的JSONString 解析为对应的类
        		UserLoginBack userLoginBack = AppJsonParse.parseLoginBackJson(obj);
        		if (userLoginBack!=null) {
        			if (userLoginBack.getErrcode()!=0) {
        						// Example: two 40103 replies, even with other errors between them,
        						// make num 2 and open the prompt; a third makes num 3 and the
        						// prompt is not shown again, though every error is still toasted.
        						if(userLoginBack.getErrcode() == 40103) {
        							num++;
        						}
        						
        						if(num==2){
        							if(userLoginBack.getErrcode() == 40103) {
        								Intent intent = new Intent(LoginActivity.this, AlertDialog.class);
        								intent.putExtra("cancel", true);
        								intent.putExtra("titleIsCancel", true);
        								intent.putExtra("msg", "是否前往找回密码");
        								startActivityForResult(intent,123);
        							}
        						
        						}
					
					AppUtils.showToast(LoginActivity.this, userLoginBack.getErrmsg());
				}else {
					//将json 格式转化为class
					ClientPerson Perresult =JSON.parseObject(userLoginBack.getResponse(),ClientPerson.class);
					AppConfig.currentUser = Perresult;
					// use_status 1 marks a disabled account; this returns after currentUser is
					// already assigned, so AppConfig still holds the disabled user.
					if(AppConfig.currentUser.use_status==1){
						AppUtils.showToast(LoginActivity.this,"当前用户已被禁用");
						progDialog.dismiss();
						return ;
					}
					
					// A user id different from the stored one clears the shared caches and
					// temporary chat state, so data kept for the previous id is dropped.
					if (MDApplication.getInstance().getUid() != AppConfig.currentUser.user_id) {
						if(AppConfig.stringCache != null){
							AppConfig.stringCache.clear();
						}
						
						if(AppConfig.timestampCache != null){
							AppConfig.timestampCache.clear();
						}
						
						MDApplication.getInstance().setTempChat("");
						MDApplication.getInstance().setTempChatTime("");
					}
					
					AppConfig.userId = AppConfig.currentUser.user_id ;
					AppConfig.token = AppConfig.currentUser.token;
					
					MDApplication.getInstance().setToken(AppConfig.token);
					MDApplication.getInstance().setUid(AppConfig.userId);
					// Stores the raw person JSON so later launches can rebuild currentUser, here
					// in onCreate and in BaseActivity.onResume.
					MDApplication.getInstance().setPerson(userLoginBack.getResponse());
					AppConfig.userLogo = AppConfig.currentUser.logo;
					
					if (MDApplication.getInstance().getFirstServer() !=0) {
						MDApplication.getInstance().setFirstServer(0);
					}
	
					// A missing or one-character relate_file sends the user to StepComplete; the
					// user directory and chat login are then skipped.
					if (AppUtils.isEmpty(AppConfig.currentUser.relate_file)||AppConfig.currentUser.relate_file.length()<2){
			    		Intent intent = new Intent(
			    				LoginActivity.this,
								StepComplete.class);
			    		startActivity(intent);						
			    		finish();
						
						return;
						}
					
					String base = AppConfig.baseDir;
	        		String saveStore = base + AppConfig.userId;
	        		File dir = new File(saveStore);
	        		if(!dir.exists()){
	        			dir.mkdir();
	        		}

					// The chat login opens MainActivity once it succeeds.
					LoginEMG();
					return ;
				}

        	}
        	 }else if (msg.what==0) {
				LoginActivity.this.progDialog.dismiss();
   		 	    Toast.makeText(getApplicationContext(), "登录失败: 请检查网络连接", Toast.LENGTH_SHORT).show(); 
			}
        }
	};
	
	void LoginEMG() {
		final String currentUsername = "pat_" + AppConfig.userId;
		// The chat account is pat_ plus the user id; for example, user 42 logs in as pat_42.
		final String currentPassword = AppUtils.encryptPassword(AppConfig.currentUser.passwd);
			EMChatManager.getInstance().login(currentUsername,currentPassword,new EMCallBack() {//回调
				@Override
				public void onSuccess() {
					// Username and password are saved only after the chat login succeeds, and the
					// auto-login check in onCreate needs both next time.
					MDApplication.getInstance().setUsername(AppConfig.currentUser.mobile);
					MDApplication.getInstance().setPassword(AppConfig.currentUser.passwd);
					
					try {
						// A failure while fetching groups is printed and ignored, so entering the
						// app still goes ahead.
						EMGroupManager.getInstance().getGroupsFromServer();
					} catch (Exception e) {
						e.printStackTrace();
					}
					progDialog.dismiss();
					Intent intent = new Intent(
		    				LoginActivity.this,
		    				 	MainActivity.class);
		    		intent.addCategory(Intent.CATEGORY_HOME);
		    		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    		startActivity(intent);
		    		finish();
				}
				@Override
				public void onProgress(int arg, String arg1) {
				}
				
				@Override
				public void onError(final int code, final String message) {
					
					// Switches to the UI thread before touching the dialog and showing the toast.
					runOnUiThread(new Runnable() {
						@Override
						public void run() 
						{
							progDialog.dismiss();
							Toast.makeText(getApplicationContext(), "登录失败: " + message, Toast.LENGTH_SHORT).show(); 
						}
					});
				}
				
			});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		try
		{
			// A touch outside the fields hides the keyboard; with no focused view, getCurrentFocus
			// returns null, the exception is caught and true is returned.
			InputMethodManager nputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if(nputManager != null)
		    	return nputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		catch(NullPointerException e){}
	    return true;
	}

	/**
	 * Sets the user's index letter: empty for item_new_friends, # for a name starting with a
	 * digit, otherwise the upper-cased first letter of the first character's pinyin, replaced by #
	 * if not a to z. The nick is used when present, else the username, and it must not be empty;
	 * for example, a nick starting with 张 yields Z.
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
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}
	
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) { }

		@Override
		public void afterTextChanged(Editable s) {
			// With both fields filled, the button gets the selected background, otherwise a plain
			// colour; this only changes its look, because the click handler still checks each
			// field.
			if(!AppUtils.isEmpty(edPwd.getText().toString()) && !AppUtils.isEmpty(edName.getText().toString())){
				btnsubmit.setBackgroundResource(R.drawable.bg_ibtn_select);
			}else{
				btnsubmit.setBackgroundColor(LoginActivity.this.getResources().getColor(R.color.login_top_white));
			}
		}
	};
}
