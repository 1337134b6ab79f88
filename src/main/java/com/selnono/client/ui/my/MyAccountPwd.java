/*
 * Screen for changing the signed-in user's password. The confirm handler set up in onCreate checks
 * that the old and both new fields are filled and that the two new entries match, then passes the
 * encryptPassword results to ResetPwd and shows the shared progress dialog. ResetPwd sends a
 * UserModifyPwd POST through xUtils HttpUtils, and its callbacks dismiss that dialog. When the
 * decoded errcode is 0 the callback closes the activity, so progDialog must already exist, as
 * onCreate ensures, before any request.
 */
package com.selnono.client.ui.my;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.user.UserModifyPwd;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class MyAccountPwd extends BaseActivity {

	/**
	 * Created in onCreate, shown by the confirm handler and dismissed by both request callbacks;
	 * it stays null until onCreate runs.
	 */
	ProgressDialog progDialog = null;

	/**
	 * Expects both arguments already passed through encryptPassword; it returns at once, and the
	 * outcome is handled only in the callbacks below.
	 */
	void ResetPwd(String srcpwd ,String despwd) {

		UserModifyPwd pwdChange = new UserModifyPwd();
		// Identity and token are read from the static AppConfig at call time, not stored by this
		// screen.
		pwdChange.setUser_id(AppConfig.userId);
		pwdChange.setToken(AppConfig.token);
		pwdChange.setSrc_pass(srcpwd);
		pwdChange.setDes_pass(despwd);
		
		RequestParams params = new RequestParams();
	    try {
			 // The JSON body goes through AppUtils.encodeRequest first, so the server receives the
			 // encrypted form rather than plain JSON.
			 StringEntity entity = new StringEntity(AppUtils.encodeRequest(JSON.toJSONString(pwdChange)));
			 params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_MODITYPWD),
				params,
				new RequestCallBack<String>(){			 
		    	@Override
		    	public void onFailure(HttpException exception, String msg) {		    		
		    		// A failed request only closes the dialog, leaving the fields filled so the
		    		// user can tap again.
		    		progDialog.dismiss();
		    	}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Logs the raw, still encoded reply under the tag as written.
					AppUtils.log("logout", responseInfo.result);
		            progDialog.dismiss();
		    		// The reply goes through AppUtils.decodeResponse before parsing, to match the
		    		// encrypted request. An errcode of 0 means success; any other value carries a
		    		// message for the user.
		    		BaseError error = JSON.parseObject(AppUtils.decodeResponse(responseInfo.result), BaseError.class);
		    		if (error.getErrcode()!=0) {
						//不能显示运行时出错，请提示用户相应的错误
		    			AppUtils.showToast(MyAccountPwd.this, error.getErrmsg());
					}else {
						AppUtils.showToast(MyAccountPwd.this, "\u4fee\u6539\u5bc6\u7801\u6210\u529f");
						// The screen closes only on errcode 0; an error keeps it open with the
						// fields intact.
						finish();
					}
					
				}
	    	});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_pwdmodity);
		progDialog = new ProgressDialog(this);
		
		final EditText oldPwdEdit=(EditText)findViewById(R.id.pwd_oldpwd);
		final EditText userPwdEdit=(EditText)findViewById(R.id.pwd_userpwd);
		final EditText userPwdEdit1=(EditText)findViewById(R.id.pwd_reuserpwd);
		TextView editOk=(TextView)findViewById(R.id.my_editpwd_ok);
		editOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fields are checked in the order old, new, repeat; the first empty one stops the
				// check with a toast.
				String password=oldPwdEdit.getText().toString();
				if (AppUtils.isEmpty(password)) {
					AppUtils.showToast(MyAccountPwd.this, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
				} else {
					// The variable is reused for the new password, so the equals check below
					// compares the two new entries, not the old one.
					password=userPwdEdit.getText().toString();
					if (AppUtils.isEmpty(password)) {
						AppUtils.showToast(MyAccountPwd.this, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
					}else {
						
						String password1=userPwdEdit1.getText().toString();
						if(AppUtils.isEmpty(password1)){
							
							AppUtils.showToast(MyAccountPwd.this, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
						}else {
							
							// Exact, case-sensitive comparison: "abc1" and "abc1 " count as
							// different.
							if(!password1.equals(password)){
								
								AppUtils.showToast(MyAccountPwd.this, "\u4e24\u6b21\u5bc6\u7801\u4e0d\u4e00\u81f4");
							}else {
								// Only hashes of the passwords leave the device. Both go through
								// the same encryptPassword, so the server can compare the old one with
								// what it holds.
								String oldpd = AppUtils.encryptPassword(oldPwdEdit.getText().toString());
								String newpd = AppUtils.encryptPassword(password1);
								ResetPwd(oldpd,newpd);
								// The message is set on each tap because ResetPwd and its
								// callbacks only dismiss the dialog.
								progDialog.setMessage("\u4fee\u6539\u4e2d \u8bf7\u7b49\u5f85");
								progDialog.show();
							}
						}
					   
					}
				}

			}
		});

	}

}
