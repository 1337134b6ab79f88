/*
 * Runs the main tabbed screen shown after login. `onCreate` restores the session from `AppConfig`
 * or from the stored person JSON. It then either logs in to the app server again or reports a
 * system event, and either logs in to the chat SDK or registers the message receivers. Groups and
 * invite messages are synced in steps: each request asks for the window from the last stored time
 * plus one second up to now, sends encoded JSON, and leaves the reply to a callback object. The
 * static `instance` lets the notifier start syncs while the activity is alive. `onDestroy` clears
 * it and unregisters everything.
 */
package com.selnono.client;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMNotifier;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.selnono.client.db.DocGroup;
import com.selnono.client.db.InviteMessgeDao;
import com.selnono.client.domain.ClientPerson;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.domain.InviteMessage;
import com.selnono.client.domain.MDGroups;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.bean.DownBlog;
import com.selnono.client.net.bean.GroupSyncBean;
import com.selnono.client.net.bean.MessageCenter;
import com.selnono.client.net.bean.SysEventBean;
import com.selnono.client.net.bean.user.UserLogin;
import com.selnono.client.net.notifydown.NotificationDownloadService;
import com.selnono.client.ui.LoginActivity;
import com.selnono.client.ui.fragment.ChatFragment;
import com.selnono.client.ui.fragment.FindFragment;
import com.selnono.client.ui.fragment.HomeFragment;
import com.selnono.client.ui.fragment.MyFragment;
import com.selnono.client.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class MainActivity extends FragmentActivity {
	/**
	 * Indexes 0 to 3 match `tabButtons` and the values taken by `currentTab` and `selectedTab`.
	 */
	private Fragment[] fragments;
	private HomeFragment homeFragment;
	ChatFragment chatFragment;
	private FindFragment findFragment;
	private MyFragment myFragment;

	/**
	 * Index of the tab on screen. It is package-visible so other classes can read it;
	 * `notifyNewInviteMessage` checks it for the chat tab, which is 1.
	 */
	int currentTab;
	private int selectedTab;
	private Button[] tabButtons;
	private InviteMessgeDao inviteMessageDao;
	private DocGroup docGroup;
	TextView unreadAddressView;
	private MessageTypeReceiver messageReceiver;
	/**
	 * Created along with the activity but registered only in `registerMessageListeners`.
	 * `onDestroy` wraps each unregister call so that a receiver that was never registered is
	 * ignored.
	 */
	private BroadcastReceiver cmdMessageReceiver = new CmdMessageReceiver(this);
	private BroadcastReceiver ackMessageReceiver = new MessageAckReceiver(this);

	private BroadcastReceiver offlineMessageReceiver = new OfflineMessageReceiver(
			this);
	private ConnectionStateListener connectionListener;
	/**
	 * Time of the last back press, in ms; compared against a 2000 ms window in `onKeyDown`.
	 */
	private long lastBackPressTime;
	AlertDialog.Builder conflictDialogBuilder;
	boolean active = true;

	/**
	 * Set in `onCreate` only after the token check passes, and reset to null in `onDestroy`.
	 * Callers from outside must check it for null before use.
	 */
	public static MainActivity instance = null;
	Handler handler = new ConnectionStatusHandler(this);

	/**
	 * 获取未读消息数
	 */
	public static int getUnreadMsgCount() {
		// Counts only the chat SDK's unread messages; the message-center count kept in the
		// application is not added.
		int unreadSum = 0;
		unreadSum += EMChatManager.getInstance().getUnreadMsgsCount();
		return unreadSum;
	}

	/**
	 * Requires `AppConfig.currentUser` to be non-null. It is called only after `onCreate` has
	 * restored that user from storage. If encoding fails, the stack trace is printed and the
	 * request is still sent without the body. `UserStatusCallback` handles the reply.
	 */
	private void loginWithStoredAccount() {
		UserLogin userLogin = new UserLogin();
		userLogin.setName(AppConfig.currentUser.mobile);
		userLogin.setPass(AppConfig.currentUser.passwd);
		userLogin.setFirst_login(MDApplication.getInstance()
				.getFirstServer());
		RequestParams requestParams = new RequestParams();
		try {
			requestParams.setBodyEntity(new StringEntity(AppUtils.encodeRequest(JSON
					.toJSONString(userLogin))));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils utils = new HttpUtils();
		utils.send(HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_LOGIN),
				requestParams, new UserStatusCallback(MainActivity.this));
	}

	/**
	 * Returns 1 when the message raises the application's message-center count, otherwise 0; the
	 * message is stored in every case except a negative sender id. For example, status 1 from the
	 * current user is saved but not counted, status 0 is counted whoever sent it, and type 3 is
	 * saved and never counted.
	 */
	final int handleMessageCenter(MessageCenter msg_center) {
		int newCount = 0;
		int from_id = AppUtils.parseId(msg_center.getSend_id());
		if (from_id >= 0) {
			AppUtils.log("msgcenter: send:", msg_center.getSend_id()
					+ " recive:" + msg_center.getRecv_id());
			InviteMessage minviteMessage = new InviteMessage();
			minviteMessage.setStatus(msg_center.getStatus());
			minviteMessage.setTime(msg_center.getCreate_time());
			minviteMessage.setFrom(msg_center.getSend_id());
			minviteMessage.setRecive(msg_center.getRecv_id());
			minviteMessage.setType(msg_center.getType());
			minviteMessage.setReason(msg_center.getInfo());
			minviteMessage.setRelate_file(msg_center.getRelate_file());
			if (msg_center.getType() == 3) {
				inviteMessageDao.saveMessage(minviteMessage);

			} else {
				inviteMessageDao.saveMessage(minviteMessage);

				if (msg_center.getStatus() == 1) {
					// 自己发出的消息不计入未读
					if (from_id != AppConfig.userId) {
						MDApplication.getInstance().setMsgCenter(
								MDApplication.getInstance().getMsgCenter() + 1);
						newCount = 1;
					}
				} else if (msg_center.getStatus() == 0) {
					MDApplication.getInstance().setMsgCenter(
							MDApplication.getInstance().getMsgCenter() + 1);
					newCount = 1;
				}
			}
		}

		return newCount;
	}

	/**
	 * Sends three asynchronous requests in this order: group sync, system event, invite sync. They
	 * may complete in any order.
	 */
	public final void reportSysEvent() {
		fetchGroups();

		SysEventBean event = new SysEventBean();
		event.setToken(AppConfig.token);
		event.setUser_id(AppConfig.userId);
		event.app_version = AppConfig.appVersion;
		event.device_name = android.os.Build.MODEL;
		event.android_version = android.os.Build.VERSION.RELEASE;
		RequestParams requestParams = new RequestParams();
		try {
			requestParams.setBodyEntity(new StringEntity(AppUtils.encodeRequest(JSON
					.toJSONString(event))));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils utils = new HttpUtils();
		utils.send(HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_SYSTEM_EVENT),
				requestParams, new SystemEventCallback(MainActivity.this));
		// 获取最新的邀请信息
		fetchInviteMessages();
	}

	/**
	 * `att` comes from the database insert, and only 0 and -1 change the in-memory list. When
	 * `att` is 0 and there is no friend, the entry is appended. Otherwise a `relate_file` of at
	 * least 3 characters is required. For type 4 with a friend, that JSON is parsed into a
	 * `DocPerson`; the entry is appended when `att` is 0 and the type is 4, and replaced in place
	 * when `att` is -1.
	 */
	final void handleGroupSync(GroupSyncBean group_info) {
		int att = docGroup.InsertGroup(group_info.getOwner_id(),
				group_info.getFriend_id(), group_info.getType_id(),
				group_info.getGroup_name(), group_info.getRelate_file(),
				group_info.getCreate_time(), group_info.getStatus(),
				group_info.getUser_tag());
		final MDApplication app = MDApplication.getInstance();
		MDGroups tmpGroup = new MDGroups();
		tmpGroup.friend_id = group_info.getFriend_id();
		tmpGroup.type_id = group_info.getType_id();
		tmpGroup.groudp_name = group_info.getGroup_name();
		tmpGroup.status = group_info.getStatus();

		if (att == 0 && (group_info.getFriend_id() == 0)) {

			app.getAllGroups().add(tmpGroup);
		} else if (!AppUtils.isEmpty(group_info.getRelate_file())
				&& group_info.getRelate_file().length() >= 3) {
			if (group_info.getType_id() == 4
					&& group_info.getFriend_id() != 0) {
				tmpGroup.docPerson = JSON.parseObject(
						group_info.getRelate_file(), DocPerson.class);
			}
			if (att == 0 && (group_info.getType_id() == 4)) {
				app.getAllGroups().add(tmpGroup);

			}
			if (att == -1) {
				app.replaceGroup(tmpGroup.friend_id, group_info.getType_id(),
						tmpGroup);
			}
		}
	}

	/**
	 * When group JSON is present, it is stored with its create time set to 0. When it is absent
	 * and the sender id starts with "doc_", the parsed id has its type-4 status set to 0, both in
	 * the database and in memory. Groups are always fetched afterwards; invite messages are
	 * fetched too only when `fullSync` is true.
	 */
	public final void onGroupSyncMessage(String from_id, boolean fullSync,
			String group_info) {
		if (!AppUtils.isEmpty(group_info)) {
			GroupSyncBean group = JSON.parseObject(group_info,
					GroupSyncBean.class);
			group.setCreate_time(0);
			handleGroupSync(group);
		} else if (from_id.startsWith("doc_")) {
			int doc_id = AppUtils.parseId(from_id);
			if (doc_id > 0) {
				docGroup.UpdateFirendState(doc_id, 4, 0);
				MDApplication.getInstance().updateGroupStatus(doc_id, 4, 0);
			}
		}
		fetchGroups();
		if (fullSync) {
			fetchInviteMessages();
		}
	}

	/**
	 * All four receivers use the same priority, 3. The SDK is marked as initialised only at the
	 * end, after the receivers and the connection listener are in place.
	 */
	final void registerMessageListeners() {
		// 注册一个接收消息的BroadcastReceiver
		messageReceiver = new MessageTypeReceiver(this);
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		registerReceiver(messageReceiver, intentFilter);

		IntentFilter cmdIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getCmdMessageBroadcastAction());
		cmdIntentFilter.setPriority(3);
		registerReceiver(cmdMessageReceiver, cmdIntentFilter);

		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

		IntentFilter offlineMessageIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getOfflineMessageBroadcastAction());
		offlineMessageIntentFilter.setPriority(3);
		registerReceiver(offlineMessageReceiver, offlineMessageIntentFilter);

		// 注册一个监听连接状态的listener
		EMChatManager.getInstance().addConnectionListener(
				connectionListener = new ConnectionStateListener(this));
		EMChat.getInstance().setAppInited();
	}

	/**
	 * The chat account name is "pat_" plus the user id, and the stored password goes through
	 * `encryptPassword`, so `currentUser` must be set. `ChatRefreshRunnable` is posted 1000 ms
	 * later whatever the login result.
	 */
	final void loginEasemob() {
		EMChatManager.getInstance().login("pat_" + AppConfig.userId,
				AppUtils.encryptPassword(AppConfig.currentUser.passwd),
				new LoginCallback(MainActivity.this));
		handler.postDelayed(new ChatRefreshRunnable(this), 1000);
	}

	/**
	 * Finishes the activity so that pressing back from the login screen does not return here.
	 */
	final void logoutToLogin() {
		AppUtils.showToast(MainActivity.this, "当前会话已失效,请重新登陆");
		MDApplication.getInstance().logout();
		Intent intent = new Intent(MainActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/***
	 * 下载更新后的关注列表
	 */
	public final void fetchGroups() {
		// Window bounds are in seconds. If the last stored group time is 1000, the request asks
		// for 1001 to now, so the newest stored record is not fetched again.
		long end = System.currentTimeMillis() / 1000l;
		// 向后取1秒
		long begin = docGroup.getLastTime() + 1;
		DownBlog blog = new DownBlog();
		blog.setBegin_date(begin);
		blog.setEnd_date(end);
		blog.setUser_id(AppConfig.userId);
		blog.setToken(AppConfig.token);
		RequestParams requestParams = new RequestParams();
		try {
			requestParams.setBodyEntity(new StringEntity(AppUtils.encodeRequest(JSON.toJSONString(blog))));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtilsDelivery = new HttpUtils();
		httpUtilsDelivery
				.send(HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_GROUPSYNC), requestParams,
						new GroupSyncCallback(MainActivity.this));
	}

	// 在这里封装如何取消息
	final void fetchInviteMessages() {
		// Uses the same windowing as `fetchGroups`, but based on the invite table's last time.
		// `begin` is also handed to the callback.
		long begin = inviteMessageDao.getLastTime();
		// 向后取1秒
		begin = begin + 1l;
		long end = System.currentTimeMillis() / 1000;
		DownBlog blog = new DownBlog();
		blog.setBegin_date(begin);
		blog.setEnd_date(end);
		blog.setUser_id(AppConfig.userId);
		blog.setToken(AppConfig.token);
		RequestParams requestParams = new RequestParams();
		try {
			requestParams.setBodyEntity(new StringEntity(AppUtils.encodeRequest(JSON.toJSONString(blog))));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtilsDelivery = new HttpUtils();
		httpUtilsDelivery.send(HttpMethod.POST,
				AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_SYNCMSGCENT), requestParams,
				new SyncMessageCallback(MainActivity.this, begin));
	}

	public final void refreshUnreadCount() {
		// Posts to the UI thread so it can be called from SDK or network callback threads.
		runOnUiThread(new UnreadBadgeUpdater(this));
	}

	// 收到新的邀请消息时提示并刷新未读数
	void notifyNewInviteMessage(InviteMessage message) {
		// The chat fragment is refreshed only when its tab (index 1) is on screen.
		EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();
		refreshUnreadCount();
		if (currentTab == 1) {
			chatFragment.refresh();
		}
	}

	// 显示帐号在别处登录的对话框
	void showConflictDialog() {
		// Logs out even when the activity is finishing. The builder is reused across calls, and
		// the dialog cannot be cancelled, so it can only be left through the OK button's listener.
		// Setting `conflictShown` makes `onResume` skip its refresh and session restore. Any
		// exception is only logged.
		MDApplication.getInstance().logout();
		if (!isFinishing()) {
			try {
				if (conflictDialogBuilder == null) {
					conflictDialogBuilder = new AlertDialog.Builder(this);
				}
				conflictDialogBuilder.setTitle("下线通知");
				conflictDialogBuilder.setMessage(R.string.connect_conflict);
				conflictDialogBuilder.setPositiveButton(R.string.ok,
						new LogoutDialogListener(this));
				conflictDialogBuilder.setCancelable(false);
				conflictDialogBuilder.create().show();
				conflictShown = true;
			} catch (Exception e) {
				Log.e("###", "---------color conflictBuilder error" + e.getMessage());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only request code 11 with `RESULT_OK` acts: it starts the download service with id 101.
		// The URL passes through `AppConfig.server`, so the system property can redirect its host.
		if (resultCode == RESULT_OK) {// 判断处理后的返回码
			switch (requestCode) {
			case 11:
				Intent intent1 = new Intent(MainActivity.this,
						NotificationDownloadService.class);
				intent1.putExtra("id", 101);
				intent1.putExtra("url", AppConfig.server("http://download.example/app.apk"));
				startService(intent1);
				break;
			default:
				break;
			}
		}
	}

	// 初始化控件
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before `setContentView`. `setFirstLogin(false)`
		// runs even when the token check below sends the user back to login.
		super.onCreate(savedInstanceState);
		// 不显示程序的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MDApplication.getInstance().setFirstLogin(false);
		setContentView(R.layout.activity_main);
		MDApplication app = MDApplication.getInstance();
		if (app.getToken() == null) {
			logoutToLogin();
			return;
		}
		// Published only after the application token check, so the notifier never sees an activity
		// that returned early.
		instance = this;
		inviteMessageDao = new InviteMessgeDao(this);
		// 显示的fragment
		homeFragment = new HomeFragment();
		chatFragment = new ChatFragment();
		findFragment = new FindFragment();
		myFragment = new MyFragment();

		fragments = new Fragment[] { homeFragment, chatFragment, findFragment,
				myFragment };

		MDApplication.getInstance().getAllGroups();

		if (docGroup == null) {
			docGroup = new DocGroup(this);
		}
		AppUtils.log("Main", "initView");
		// 首页消息
		findViewById(R.id.unread_msg_number);
		// 好友信息
		unreadAddressView = (TextView) findViewById(R.id.unread_address_number);
		// 依次给button赋值
		tabButtons = new Button[4];
		tabButtons[0] = (Button) findViewById(R.id.btn_conversation);
		tabButtons[1] = (Button) findViewById(R.id.btn_address_list);
		tabButtons[2] = (Button) findViewById(R.id.btn_bolg_list);
		tabButtons[3] = (Button) findViewById(R.id.btn_setting);

		// The starting tab is chosen by the stored groups: 1 (chat) when a doctor exists,
		// otherwise 0. `currentTab` already defaults to 0.
		if (docGroup.hasDoctor()) {
			currentTab = 1;
			tabButtons[1].setSelected(true);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, chatFragment).commit();
		} else {
			tabButtons[0].setSelected(true);
			// 放在容器里面
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, homeFragment).commit();
		}

		AppConfig.appReady = true;
		// Restores the session from the stored person JSON when no token is in memory.
		// `hasStoredLogin` then selects a fresh server login below instead of a system event
		// report.
		if (AppUtils.isEmpty(AppConfig.token)) {
			String ps = app.getPerson();

			if (ps != null) {
				AppConfig.currentUser = JSON.parseObject(ps, ClientPerson.class);
				if (AppConfig.currentUser != null) {
					AppConfig.userId = AppConfig.currentUser.user_id;
					AppConfig.token = AppConfig.currentUser.token;
					AppConfig.userLogo = AppConfig.currentUser.logo;
					AppConfig.hasStoredLogin = true;
				}
			}
		}
		if (AppUtils.isEmpty(AppConfig.token)) {
			logoutToLogin();
			return;
		} else {
			// Without a network neither request is sent, but the chat SDK login or listener
			// registration below still runs.
			if (AppUtils.isNetworkAvailable(MainActivity.this)) {
				if (AppConfig.hasStoredLogin) {
					loginWithStoredAccount();
				} else {
					reportSysEvent();
				}
			}
		}

		if (!EMChat.getInstance().isLoggedIn()) {
			// 按道理这里一定是没有登录过的
			loginEasemob();
		} else {
			registerMessageListeners();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// `instance` is cleared here so the notifier stops calling into a destroyed activity.
		active = false;
		instance = null;
		AppUtils.log("Main", "onDestory");
		try {
			unregisterReceiver(messageReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(ackMessageReceiver);
		} catch (Exception e) {
		}

		try {
			unregisterReceiver(offlineMessageReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(cmdMessageReceiver);
		} catch (Exception e) {
		}
		EMChatManager.getInstance().removeConnectionListener(connectionListener);

		// Drops the database helpers; any later call that uses them after destroy would meet null.
		if (inviteMessageDao != null) {
			inviteMessageDao = null;
		}
		if (docGroup != null) {
			docGroup = null;
		}
		conflictShown = false;
		if (conflictDialogBuilder != null) {
			conflictDialogBuilder.create().dismiss();
			conflictDialogBuilder = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * button点击事件
	 */
	// 控制导航
	public void onTabClicked(View view) {
		// An unknown view id leaves `selectedTab` at its previous value. When the tab is unchanged
		// no transaction is made, but the button selection states are still reapplied.
		switch (view.getId()) {
		case R.id.btn_conversation:
			selectedTab = 0;
			break;
		case R.id.btn_address_list:
			selectedTab = 1;
			break;
		case R.id.btn_bolg_list:
			selectedTab = 2;
			break;
		case R.id.btn_setting:
			selectedTab = 3;
			break;
		}
		if (currentTab != selectedTab) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			if (fragments[selectedTab] == null
					|| fragments[selectedTab].isDetached()) {
				trx.add(fragments[selectedTab], fragments[selectedTab]
						.getClass().getName());
			}
			trx.replace(R.id.fragment_container, fragments[selectedTab],
					fragments[selectedTab].getClass().getName());
			trx.commit();
		}
		tabButtons[currentTab].setSelected(false);
		tabButtons[selectedTab].setSelected(true);
		currentTab = selectedTab;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two presses within 2000 ms exit. For example, a press at t shows the toast; a second
			// at t+1500 finishes, while one at t+2500 shows the toast again and resets the timer.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Set when the conflict dialog is shown and reset in `onDestroy`; while it is true, `onResume`
	 * only updates `appReady` and analytics.
	 */
	boolean conflictShown = false;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.log("Main", "onResume");

		if (!conflictShown) {
			refreshUnreadCount();
			EMChatManager.getInstance().activityResumed();
			// Screen size is captured once, on the first resume, while the width is still 0.
			if (AppConfig.screenWidth == 0) {
				AppUtils.log("Main", "onResume0");
				AppConfig.screenWidth = MainActivity.this.getWindow()
						.getWindowManager().getDefaultDisplay().getWidth();
				AppConfig.screenHeight = MainActivity.this.getWindow()
						.getWindowManager().getDefaultDisplay().getHeight();
			}

			// Restores the session again if the token was cleared while paused. Unlike `onCreate`,
			// this path reports the system event directly instead of logging in again.
			if (AppUtils.isEmpty(AppConfig.token)) {
				AppUtils.log("Main", "onResume1");
				MDApplication app = MDApplication.getInstance();
				String ps = app.getPerson();

				if (ps != null) {
					AppConfig.currentUser = JSON.parseObject(ps,
							ClientPerson.class);
					if (AppConfig.currentUser != null) {
						AppConfig.hasStoredLogin = true;
						AppConfig.userId = AppConfig.currentUser.user_id;
						AppConfig.token = AppConfig.currentUser.token;
						AppConfig.userLogo = AppConfig.currentUser.logo;
						reportSysEvent();
					}
				}
				if (AppUtils.isEmpty(AppConfig.token)) {
					logoutToLogin();
					return;
				}
			}
		}
		AppConfig.appReady = true;
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppUtils.log("Main", "onStop");
	}

}
