/*
 * Account settings screen: one row opens the password-change screen, and the logout button resets
 * the app to need a fresh login, starts a logout POST and closes with RESULT_OK. The POST body is
 * the LoginOut bean serialised to JSON by fastjson and sent with xUtils HttpUtils. The reply is
 * only logged and a failure is ignored, so closing the screen does not depend on the server.
 */
package com.selnono.client.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.selnono.client.MDApplication;
import com.selnono.client.R;
import com.selnono.client.AppConfig;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.bean.LoginOut;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class MyAccount extends BaseActivity
{

	/**
	 * Sends a logout request carrying the current mobile, user id and token; AppConfig.currentUser must be
	 * non-null here or the click throws.
	 */
	void loginout()
	{
		LoginOut lo = new LoginOut();
		lo.setName(AppConfig.currentUser.mobile);
		lo.setUser_id(AppConfig.userId);
		lo.setToken(AppConfig.token);
		
		String url = AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_LOGINOUT);
		RequestParams params = new RequestParams();
		
		try {
			// StringEntity(String) encodes with HttpCore's default charset; if that throws, the
			// trace is printed and the POST is still sent, but without this body.
			params.setBodyEntity(new StringEntity(JSON.toJSONString(lo)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		HttpUtils http = new HttpUtils();
		// send is asynchronous, so loginout returns at once and these callbacks may run after the
		// activity has already finished.
		http.send(HttpRequest.HttpMethod.POST, url, params,new com.lidroid.xutils.http.callback.RequestCallBack<String>(){
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 用户注销成功 仅记录返回结果
				AppUtils.log("logout", responseInfo.result);
			}


			@Override
			public void onFailure(HttpException error, String msg) {
				// 用户注销失败 就无须提示
			}
		});
	}
	
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_count_setting);      
        
        RelativeLayout rl_pwd = (RelativeLayout) findViewById(R.id.set_editpwd);  
        Button btnLogout = (Button)findViewById(R.id.btnloginout);
        
        rl_pwd.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			// The password screen opens on top of this one, which stays on the back stack.
    			Intent intent =  new Intent(MyAccount.this, MyAccountPwd.class);
    			startActivity(intent);
    		}
    	});
        //退出登录
        btnLogout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// 返回到登陆状态		
				MDApplication.getInstance().setFirstLogin(true);
				// The first-login flag is set before the request and apart from it, so it stays
				// set whether the logout succeeds or fails.
				loginout();
				// The screen closes without waiting for the logout reply.
				setResult(RESULT_OK);
				// setResult comes before finish so that a caller which started this screen for a
				// result receives RESULT_OK.
				finish();
			}
		});
    }
}
