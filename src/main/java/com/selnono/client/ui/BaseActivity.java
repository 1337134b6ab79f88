/*
 * Base activity that other screens extend to share lifecycle hooks: pause and resume are forwarded
 * to MobclickAgent, and resume also goes to EMChatManager. When AppConfig holds no token on
 * resume, it rebuilds the logged-in user from the person JSON kept by MDApplication. It parses
 * that JSON as a ClientPerson and copies the user id, token and logo into AppConfig's static
 * fields, so screens that read AppConfig after any resume see the stored login. It also offers a
 * back handler for title views and a check of whether this app's process is in the foreground.
 */
package com.selnono.client.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.selnono.client.AppConfig;
import com.selnono.client.MDApplication;
import com.selnono.client.MainActivity;
import com.selnono.client.domain.ClientPerson;
import com.selnono.client.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BaseActivity extends Activity {

	/**
	 * Takes a View so it can act as a click handler; it only delegates to the normal back
	 * behaviour.
	 */
	public void TitleGoBack(View vv){
		onBackPressed();
	}
	
	/**
	 * True only when a running process has this app's package name and foreground importance; a
	 * null process list counts as not in the foreground.
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().activityResumed();
		MobclickAgent.onResume(this);
		
		// Runs only while no token is held, so a session already restored or freshly logged in is
		// not rebuilt on every resume.
		if (AppUtils.isEmpty(AppConfig.token)) {	
			AppUtils.log("Main", "onResume1");
			 String user = MDApplication.getInstance().getPerson();
		     if(user != null) {
					final ClientPerson client =
						JSON.parseObject(user, ClientPerson.class);
					// currentUser is assigned even when parsing yields null; the id, token and
					// logo are copied only for a non-null person.
					AppConfig.currentUser = client;
					if (client != null) {
						AppConfig.hasStoredLogin = true;
						AppConfig.userId = AppConfig.currentUser.user_id;
						AppConfig.token = AppConfig.currentUser.token;
						AppConfig.userLogo = AppConfig.currentUser.logo;

						// MainActivity.instance is a static reference that can be null before the
						// main screen exists, hence the check.
						if (MainActivity.instance != null)
							MainActivity.instance.reportSysEvent();
					}
		     }
		}
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
