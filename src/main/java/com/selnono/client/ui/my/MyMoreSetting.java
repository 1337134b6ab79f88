/*
 * Settings screen with two list entries, which open the password-change and about screens, and a
 * logout button. Logout sets the application's first-login flag and sends a POST with the current
 * user's name, id and token. It then returns RESULT_OK to the caller and finishes at once, without
 * waiting for the server.
 */
package com.selnono.client.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.selnono.client.AppConfig;
import com.selnono.client.MDApplication;
import com.selnono.client.R;
import com.selnono.client.adapter.Simple_singlelist_adapter;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.bean.LoginOut;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 更多设置
 */
public class MyMoreSetting extends BaseActivity{

	//loginout
		void loginout()
		{
			// Sends the logout request asynchronously. The request carries only the session values
			// held in AppConfig. On success the reply is only logged; failures and progress are
			// ignored, so nothing here depends on the result.
			LoginOut loginout=new LoginOut();
			loginout.setName(AppConfig.currentUser.mobile);
			loginout.setUser_id(AppConfig.userId);
			loginout.setToken(AppConfig.token);

			RequestParams params=new RequestParams();
			try {
				// The JSON form is passed through AppUtils.encodeRequest before it becomes the
				// POST body. If the StringEntity cannot be built, the trace is printed and the
				// send below still runs.
				params.setBodyEntity(new StringEntity(AppUtils.encodeRequest(JSON.toJSONString(loginout))));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			HttpUtils http=new HttpUtils();
			http.send(HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_LOGINOUT), params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> res) {
					AppUtils.log("logout", res.result);	
				}	
			});
		}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_more_setting);
		
		ListView listsetting=(ListView)findViewById(R.id.my_more_list);
		String[] arrys={"密码修改","关于"};
		// Click handling depends on this array order: position 0 opens MyAccountPwd and position 1
		// opens MyAbout. Reordering the array means changing the checks in onItemClick too.
		listsetting.setAdapter(new Simple_singlelist_adapter(this, arrys));
		listsetting.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(arg2==0){
					Intent intent=new Intent(MyMoreSetting.this, MyAccountPwd.class);
					startActivity(intent);
				}else if(arg2==1){
					Intent intent=new Intent(MyMoreSetting.this, MyAbout.class);
					startActivity(intent);
				}
				
			}
		});
		
		Button btnlogout=(Button)findViewById(R.id.btnloginout);
		btnlogout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// RESULT_OK tells the starting activity that the user logged out. finish() runs
				// right after the request is queued, so the success callback may run after this
				// screen is gone; it only writes to the log.
				MDApplication.getInstance().setFirstLogin(true);
				loginout();
				setResult(RESULT_OK);
				finish();
			}
		});
		
	}

	
}
