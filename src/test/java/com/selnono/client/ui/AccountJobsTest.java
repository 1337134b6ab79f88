/*
 * End-to-end account flows run against the server from AppDriver.server(): first start,
 * registration with the server's verification code, login with a wrong and then the right
 * password, password reset, password change in settings, and form validation with server error
 * codes. The static helpers register, logoutToLogin and login chain driver calls, and the other
 * test classes reuse them to set up a fresh user. Each test gets its own phone number from a
 * shared counter.
 */
package com.selnono.client.ui;

import static org.junit.Assert.assertEquals;

import com.easemob.chat.EMChatManager;
import com.selnono.client.AppConfig;
import com.selnono.client.AppDriver;
import com.selnono.client.MainActivity;
import com.selnono.client.ui.chat.AlertDialog;
import com.selnono.client.ui.my.MyAbout;
import com.selnono.client.ui.my.MyMoreSetting;
import com.selnono.client.ui.userinfo.PassForgetActivity;
import com.selnono.client.ui.userinfo.StepComplete;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start, register, log in, reset the password, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Shared by every test in the class, so each call to newPhone yields a different number.
	 */
	static int count;

	static String newPhone() {
		// Zero-pads the counter to six digits, giving 11 digits in all: a count of 1 gives
		// "13606000001".
		return String.format("13606%06d", ++count);
	}

	/** First run → welcome → register with the server's code → StepComplete → main screen. */
	static AppDriver register(String phone) {
		AppDriver d = AppDriver.launch().click("start_register");
		d.type("reg_username", phone).click("reg_getvcode");
		// The code must be read from the server only after reg_getvcode has asked for it for this
		// phone.
		d.type("reg_msg", AppDriver.server().verifyCode(phone)).type("reg_userpwd", "abc123").click("btnregister");
		assertEquals(StepComplete.class, d.top().getClass());
		// Opening the sex field shows a dialog that must be confirmed before the birthday field
		// can be reached.
		d.type("register_complete_username", "张三").click("register_complete_sex").dialog("确定");
		d.click("register_complete_birthday").dialog("OK");
		return d.click("btnregister_next");
	}

	/** My tab → settings → logout: back on the welcome screen, then to the login form. */
	static AppDriver logoutToLogin(AppDriver d) {
		d.click("btn_setting").item("list_my2", 0).click("btnloginout");
		assertEquals(WelcomeActivity.class, d.top().getClass());
		return d.click("start_login");
	}

	static AppDriver login(AppDriver d, String phone, String pwd) {
		return d.type("login_username", phone).type("login_userpwd", pwd).click("btnlogin");
	}

	@Test
	public void startShowsWelcomeThenLogin() {
		AppDriver d = AppDriver.launch();
		assertEquals(WelcomeActivity.class, d.top().getClass());
		assertEquals(LoginActivity.class, d.click("start_login").top().getClass());
	}

	@Test
	public void registerCompletesProfileAndOpensMain() {
		AppDriver d = register(newPhone());
		assertEquals(MainActivity.class, d.top().getClass());
		// The chat login uses the app's user id prefixed with "pat_".
		assertEquals("pat_" + AppConfig.userId, EMChatManager.getInstance().getCurrentUser());
		// a later run: no welcome pages; the login screen logs the stored account in
		assertEquals(MainActivity.class, d.restart().top().getClass());
	}

	@Test
	public void loginWrongThenRightPassword() {
		String phone = newPhone();
		AppDriver d = login(logoutToLogin(register(phone)), phone, "wrong1");
		assertEquals(LoginActivity.class, d.top().getClass());
		// A wrong password keeps the user on the login form and shows the server's message as a
		// toast.
		assertEquals("密码错误", d.toast());
		EMChatManager.getInstance().logout();
		login(d, phone, "abc123");
		// the avatar upload gave the profile its relate_file, so no StepComplete again
		assertEquals(MainActivity.class, d.top().getClass());
		assertEquals("pat_" + AppConfig.userId, EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void resetPasswordThenLoginWithTheNewOne() {
		String phone = newPhone();
		AppDriver d = logoutToLogin(register(phone)).click("login_forgetpwd");
		d.type("forget_username", phone).click("forget_getvcode");
		d.type("forget_msg", AppDriver.server().verifyCode(phone)).type("forget_userpwd", "new456").click("forgetregister");
		assertEquals(MainActivity.class, d.top().getClass());
		// A successful reset leaves the user logged in, with the reset phone as the current
		// account.
		assertEquals(phone, AppConfig.currentUser.mobile);
		assertEquals(MainActivity.class, login(logoutToLogin(d), phone, "new456").top().getClass());
	}

	@Test
	public void settingsChangePasswordAboutAndLogout() {
		String phone = newPhone();
		AppDriver d = register(phone).click("btn_setting").item("list_my2", 0);
		d.item("my_more_list", 0).type("pwd_oldpwd", "abc123").type("pwd_userpwd", "new789").type("pwd_reuserpwd", "new789");
		// After a successful change the form closes back to the settings list.
		assertEquals(MyMoreSetting.class, d.click("my_editpwd_ok").top().getClass());
		assertEquals(MyAbout.class, d.item("my_more_list", 1).top().getClass());
		// Back from the about page returns to settings, where the logout button is.
		d.back().click("btnloginout");
		assertEquals(WelcomeActivity.class, d.top().getClass());
		// The new password works on the next login, which shows that the change reached the
		// server.
		assertEquals(MainActivity.class, login(d.click("start_login"), phone, "new789").top().getClass());
	}

	@Test
	public void formChecksAndServerErrors() {
		String phone = newPhone();
		AppDriver d = logoutToLogin(register(phone)).click("login_register");
		// a code longer than an int is refused
		d.type("reg_username", newPhone()).type("reg_msg", "123456789012").type("reg_userpwd", "abc123");
		assertEquals("验证码输入不合法", d.click("btnregister").toast());
		// 40101: the phone is taken; the dialog leads to the login form
		d.type("reg_username", phone).click("reg_getvcode");
		assertEquals(AlertDialog.class, d.top().getClass());
		d.click("alert_ok");
		// With the account field emptied, the check fails on the account before any request is
		// made.
		assertEquals("请输入账号", d.type("login_username", "").click("btnlogin").toast());
		// The account is now filled but the password field was never typed, so the password check
		// fails next.
		assertEquals("请输入密码", d.type("login_username", phone).click("btnlogin").toast());
		// 40103 twice offers the password reset
		login(login(d, phone, "bad111"), phone, "bad222");
		assertEquals(AlertDialog.class, d.top().getClass());
		d.click("alert_ok");
		assertEquals(PassForgetActivity.class, d.top().getClass());
		// The reset form opens empty, so submitting it at once fails the 11-digit phone check.
		assertEquals("请输入11位手机号码", d.click("forgetregister").toast());
	}
}
