/*
 * Tests of the main screen and its syncs: the home tab, the message center, doctors appearing
 * after accepted invitations, doctor removal, finding doctors by department or QR text, the update
 * prompt and logout on an expired session. otherDevice posts JSON commands straight to the test
 * server as if another device sent them, and recv then delivers a push, so the app syncs and shows
 * the server's new state. The other test classes reuse otherDevice for their own server-side
 * setup.
 */
package com.selnono.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.selnono.client.AppConfig;
import com.selnono.client.AppDriver;
import com.selnono.client.MainActivity;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.ui.chat.AlertDialog;
import com.selnono.client.ui.chat.ChatActivity;
import com.selnono.client.ui.contact.NewFriendsMsgActivity;
import com.selnono.client.ui.my.MyPreView;
import com.selnono.client.ui.startpage.AskDocChiose;
import com.selnono.client.ui.startpage.FindDocActivity;
import com.selnono.client.ui.startpage.OnLineDocActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Main screen and its syncs, home tab, my doctors, invitations, find a doctor. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
	/**
	 * Per-class counter for register in the 13607 range.
	 */
	static int count;

	static AppDriver register() {
		return AccountJobsTest.register(String.format("13607%06d", ++count));
	}

	/** The same account on another device sends command cmd (plain JSON). */
	static void otherDevice(int cmd, String json) throws Exception {
		// The URL comes from the command's web-site path, resolved through AppConfig.server, so it
		// follows the selnono.server setting.
		HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.server(AppJsonCmdTransfer.getWebSite(cmd))).openConnection();
		// setDoOutput makes HttpURLConnection send the body as a POST.
		c.setDoOutput(true);
		c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			// Reading the whole response waits for the server to finish; getInputStream throws on
			// an HTTP error status, so the test fails at this point.
			in.readAllBytes();
		}
	}

	static String acceptWelcome() {
		// doc_2 writes to this patient with status 0, carrying the current id and token, so it
		// needs a logged-in account.
		return "{\"send_id\":\"doc_2\",\"recv_id\":\"pat_" + AppConfig.userId + "\",\"type\":1,\"status\":0,\"user_id\":"
				+ AppConfig.userId + ",\"token\":\"" + AppConfig.token + "\"}";
	}

	@Test
	public void invitationAcceptedShowsDoctorAndNextLoginOpensDoctorsTab() {
		String phone = String.format("13607%06d", ++count);
		AppDriver d = AccountJobsTest.register(phone);
		// no doctor yet: the home tab with the ask-a-doctor entries
		assertEquals(AskDocChiose.class, d.click("home_ask_record").top().getClass());
		d.back().click("btn_address_list");
		// A new account has one message waiting in its message center, listed at row 0.
		assertTrue(d.screen(), d.screen().contains("0: 消息中心 1"));
		d.item("ct_msgcenter", 0);
		assertEquals(NewFriendsMsgActivity.class, d.top().getClass());
		// Tapping the accept button of row 0 shows the inviting doctor's name.
		assertTrue(d.click("user_state", 0).screen().contains("李秀英"));
		assertTrue(d.back().screen(), d.screen().matches("(?s).*exlist_tonghang.*李秀英.*"));
		// the health assistant chat
		assertEquals("selnono_10001", d.item("ct_msgcenter", 1).top().getIntent().getStringExtra("userId"));
		// the answered invitation comes back once, then no more: the count stays across starts
		d = d.back().restart().restart().click("btn_address_list");
		// The trailing newline keeps a count such as 12 from matching, so the count must still be
		// exactly 1 after two restarts.
		assertTrue(d.screen(), d.screen().contains("0: 消息中心 1\n"));
		// the next login opens on my doctors, with the doctor synced
		AccountJobsTest.login(AccountJobsTest.logoutToLogin(d), phone, "abc123");
		assertEquals(MainActivity.class, d.top().getClass());
		assertTrue(d.screen(), d.screen().matches("(?s).*exlist_tonghang.*李秀英.*"));
		// Row 1 of the doctor list opens the chat with doc_2.
		assertEquals(ChatActivity.class, d.item("exlist_tonghang", 1).top().getClass());
		assertEquals("doc_2", d.top().getIntent().getStringExtra("userId"));
		// long press removes the doctor (cmd 10)
		d.back().hold("exlist_tonghang", 1).click("alert_ok");
		assertFalse(d.screen(), d.screen().contains("李秀英"));
	}

	@Test
	public void cmdPushResyncsDoctors() throws Exception {
		AppDriver d = register().click("btn_address_list");
		assertFalse(d.screen().contains("李秀英"));
		// Command 15 accepts doc_2's welcome on the server, and the push below makes the app
		// resync.
		otherDevice(15, acceptWelcome());
		d.recv("selnono_10001", "cmd:10001");
		assertTrue(d.screen(), d.screen().matches("(?s).*exlist_tonghang.*李秀英.*"));
	}

	/** My own request (it carries no reason) waits; an accept that the server refuses stays unaccepted. */
	@Test
	public void ownRequestWaitsAndRefusedAcceptShowsWhy() throws Exception {
		AppDriver d = register().click("btn_address_list");
		String me = "\"user_id\":" + AppConfig.userId + ",\"token\":\"" + AppConfig.token + "\"";
		otherDevice(15, "{\"send_id\":\"pat_" + AppConfig.userId + "\",\"recv_id\":\"doc_3\",\"type\":1,\"status\":1," + me + "}");
		// cmd:10000 makes the message center pick up this patient's own request to doc_3.
		d.recv("selnono_10001", "cmd:10000").item("ct_msgcenter", 0);
		assertTrue(d.screen(), d.screen().contains("张伟") && d.screen().contains("等待对方同意"));
		// After command 7, the server refuses this token, as the failed accept's toast shows.
		otherDevice(7, "{" + me + "}");
		assertEquals("同意失败: 登录已失效，请重新登录", d.click("user_state", 1).toast());
		assertFalse(d.screen(), d.screen().contains("已同意"));
	}

	@Test
	public void findDoctorByDepartmentAndByQr() {
		AppDriver d = register().click("btn_address_list").click("ct_right_btn");
		assertEquals(FindDocActivity.class, d.top().getClass());
		// a department tap whose request fails leaves the departments to pick from
		d.click("ct_add_findsecah");
		// Same switch as ConsultJobsTest.unreachable, inline because this tap is an item, not a
		// click, and has no toast to return.
		String server = System.getProperty("selnono.server");
		System.setProperty("selnono.server", "http://127.0.0.1:9");
		try {
			d.item("simple_listview", 0);
		} finally {
			System.setProperty("selnono.server", server);
		}
		// With the server back, the department and then its first entry lead to the online
		// doctors.
		d.item("simple_listview", 0).item("simple_listview", 0);
		assertEquals(OnLineDocActivity.class, d.top().getClass());
		assertTrue(d.screen(), d.screen().contains("心血管内科医师") && d.screen().contains("王建国"));
		d.back().click("ct_add_qrcodeseach").type("capture_text", "http://clinic-app.example/redirect.php?doctor");
		// Text without the type and id form is refused.
		assertEquals("无法识别格式", d.click("capture_ok").toast());
		d.click("ct_add_qrcodeseach").type("capture_text", "http://www.clinic-app.example/app/web/user/redirect.php?type=1_id=3");
		d.click("capture_ok");
		assertEquals(MyPreView.class, d.top().getClass());
		assertTrue(d.screen(), d.screen().contains("张伟"));
	}

	@Test
	public void updateEventPromptsAndDownloads() throws Exception {
		// Event type 3 with need_update 0 makes the next start show the update dialog.
		AppDriver.server().setSystemEvent("{\"event_type\":3,\"param\":{\"description\":\"修复问题\",\"need_update\":0}}");
		try {
			AppDriver d = register();
			assertEquals(AlertDialog.class, d.top().getClass());
			assertTrue(d.screen(), d.screen().contains("发现新版本") && d.screen().contains("修复问题"));
			d.click("alert_ok");
		} finally {
			// Cleared in finally, so later registrations get no update dialog.
			AppDriver.server().setSystemEvent(null);
		}
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The download runs on another thread, so this polls up to 100 times at 50 ms, about five
		// seconds, for notification 101.
		for (int i = 0; i < 100 && shadowOf(nm).getNotification(101) == null; i++) {
			Thread.sleep(50);
		}
		assertNotNull(shadowOf(nm).getNotification(101));
	}

	@Test
	public void expiredSessionOnSyncLogsOut() throws Exception {
		AppDriver d = register();
		// Command 7 with this user's mobile as name makes the session expire on the server.
		otherDevice(7, "{\"name\":\"" + AppConfig.currentUser.mobile + "\",\"user_id\":" + AppConfig.userId + ",\"token\":\"" + AppConfig.token + "\"}");
		// The sync that the push starts hits the expired session and sends the app back to login.
		d.recv("selnono_10001", "cmd:10001");
		assertEquals(LoginActivity.class, d.top().getClass());
	}
}
