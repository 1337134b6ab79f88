/*
 * Chat flows between a patient and a doctor: unread counts and read marks, sending, the service
 * bar with its payment and extras screens, a questionnaire that arrives as a chat message and is
 * answered with and without a network, and a health-record tip that opens the follow-up bar.
 * chatWith registers a user, has the server link the user with a doctor through
 * MainJobsTest.otherDevice, then delivers the cmd:10001 message that refreshes the contact list,
 * so that row 1 of exlist_tonghang opens that doctor's chat. The other tests start from it or from
 * MainJobsTest.register.
 */
package com.selnono.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.client.AppConfig;
import com.selnono.client.AppDriver;
import com.selnono.client.ui.chat.AlertDialog;
import com.selnono.client.ui.chat.ChatActivity;
import com.selnono.client.ui.chat.dialog.AddMoreService;
import com.selnono.client.ui.contact.ClientHealthPerview;
import com.selnono.client.ui.my.MyThanksLetter;
import com.selnono.client.ui.saq.SaqAnswerView;
import com.selnono.client.ui.saq.SaqAutoView;
import com.selnono.client.ui.suifangchat.SfChatPay;
import com.selnono.standin.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** Chat with a doctor, its service bar, a questionnaire. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	/** A new patient asks doctor doc (who accepts at once), then opens the chat from my doctors. */
	static AppDriver chatWith(int doc) throws Exception {
		AppDriver d = MainJobsTest.register().click("btn_address_list");
		// Builds the JSON from the patient's "pat_" and the doctor's "doc_" ids plus the current
		// user id and token, so it is valid only after register has logged in.
		MainJobsTest.otherDevice(15, "{\"send_id\":\"pat_" + AppConfig.userId + "\",\"recv_id\":\"doc_" + doc
				+ "\",\"type\":1,\"status\":1,\"user_id\":" + AppConfig.userId + ",\"token\":\"" + AppConfig.token + "\"}");
		// The doctor only appears under my doctors after this command message makes the list
		// reload.
		d.recv("selnono_10001", "cmd:10001").item("exlist_tonghang", 1);
		assertEquals(ChatActivity.class, d.top().getClass());
		return d;
	}

	static String text(AppDriver d, String id) {
		return ((TextView) d.view(id)).getText().toString();
	}

	@Test
	public void chatReceivesClearsUnreadAndSends() throws Exception {
		AppDriver d = chatWith(2).back().recv("doc_2", "请按时服药");
		// The unread badge counts the single message that came in while the chat was closed.
		assertEquals("1", text(d, "unread_address_number"));
		// Opening the chat shows the message as row 0 of chat_list.
		assertTrue(d.item("exlist_tonghang", 1).screen().matches("(?s).*chat_list ListView\n    0: [^\\n]*请按时服药\n.*"));
		// Reading the chat removes the badge view from the screen entirely, not just its number.
		assertFalse(d.back().screen().contains("unread_address_number"));
		d.item("exlist_tonghang", 1);
		// the keyboard's send key with no text sends nothing
		((EditText) d.view("et_sendmessage")).onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals(1, ((ListView) d.settle().view("chat_list")).getCount());
		d.type("et_sendmessage", "好的，谢谢").click("btn_send");
		assertTrue(d.screen(), d.screen().contains("1: 好的，谢谢"));
		// Sending clears the input field.
		assertEquals("", text(d, "et_sendmessage"));
		// both read once the doctor answers
		d.type("et_sendmessage", "明天复诊").click("btn_send");
		// Both sent messages gain the read mark only once the doctor's next message comes in, and
		// that message becomes row 3.
		assertTrue(d.screen(), d.recv("doc_2", "不客气").screen().contains("1: 已读 好的，谢谢\n    2: 已读 明天复诊\n    3: 不客气"));
	}

	@Test
	public void followUpBarAsksForRecordsThenOpensPayment() throws Exception {
		AppDriver d = chatWith(2);
		// cmd 49 found no coupon
		assertEquals("有问题需要咨询医生？马上点击“咨询问题”", text(d, "my_bonus_tip"));
		assertEquals("咨询问题", text(d.click("btnset_mode_total"), "service_outclient_txt"));
		// With the server unreachable the service button shows a failure toast and opens nothing;
		// with it reachable again, the next tap opens payment.
		assertEquals("操作失败 请检查网络连接", ConsultJobsTest.unreachable(d, "service_outclient_txt"));
		assertEquals(SfChatPay.class, d.click("service_outclient_txt").top().getClass());
		assertEquals(AddMoreService.class, d.back().click("service_docservice_txt").top().getClass());
		assertEquals(MyThanksLetter.class, d.click("service_outmore_thanks").top().getClass());
	}

	@Test
	public void questionnaireIsAnsweredSentAndShown() throws Exception {
		AppDriver d = chatWith(1);
		// Takes the first questionnaire from the server's data file on the classpath, so the
		// message carries the same issue the server knows.
		String issue = JSON.parseObject(new String(AppServer.class.getResourceAsStream("server-data.json").readAllBytes(),
				StandardCharsets.UTF_8)).getJSONArray("questionnaires").getString(0);
		// mddoc_type 1 marks the message as a questionnaire, and its issue field carries the form.
		d.recv("doc_1", new JSONObject().fluentPut("text", "请填写随访问卷").fluentPut("mddoc_type", 1).fluentPut("issue", issue).toJSONString());
		assertEquals(SaqAutoView.class, d.item("chat_list", 0).top().getClass());
		// Submitting a form with nothing answered is refused with a toast.
		assertEquals("请填写至少一个问题", d.click("saqauto_submit").toast());
		d.click("#101").type("#3", "氨氯地平");
		// part of the form: asked first; then no network
		ConnectivityManager cm = (ConnectivityManager) d.top().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// Robolectric then reports no active network; the saved info is put back before the last
		// submit.
		shadowOf(cm).setActiveNetworkInfo(null);
		// A partly answered form first asks for confirmation; only after OK does the missing
		// network show up as a toast.
		assertEquals(AlertDialog.class, d.click("saqauto_submit").top().getClass());
		assertEquals("无法连接到网络,请检查网络连接", d.click("alert_ok").toast());
		// No dialog is left open after the toast.
		assertNull(d.dialog());
		// all answered: no network, then cmd 28, and the reply goes to the doctor
		((RatingBar) ((android.view.ViewGroup) d.view("#5")).getChildAt(0)).setRating(4);
		// A fully answered form skips the confirmation, so with no network no dialog is shown.
		assertNull(d.click("#200").type("#4", "无").click("saqauto_submit").dialog());
		shadowOf(cm).setActiveNetworkInfo(net);
		assertEquals(ChatActivity.class, d.click("saqauto_submit").top().getClass());
		// The submitted answers come back into the chat as a reply message, row 1 of the list.
		assertTrue(d.screen(), d.screen().contains("1: 回复问卷:高血压随访问卷"));
		d.item("chat_list", 1);
		assertEquals(SaqAnswerView.class, d.top().getClass());
		assertTrue(d.screen(), d.screen().matches("(?s).*偏高.*头晕.*氨氯地平.*无.*4星.*"));
	}

	/** A followed doctor's chat shows only the service bar until his health-record tip (mddoc_type 6) makes it a follow-up. */
	@Test
	public void healthTipOpensTheChatBarAndALongPressForwards() throws Exception {
		AppDriver d = MainJobsTest.register().click("btn_address_list").item("ct_msgcenter", 0).item("firend_list", 0);
		// Before any tip the chat offers only the bar with rl_bottom_service_no and no text input.
		assertTrue(d.click("btntalk_grade").screen().contains("rl_bottom_service_no"));
		// mddoc_type 6 marks a health-record tip, which swaps in the input field and the service
		// button.
		String s = d.recv("doc_2", "{\"text\":\"请完善健康资料\",\"mddoc_type\":6}").screen();
		assertTrue(s, s.contains("et_sendmessage") && s.contains("咨询问题") && !s.contains("rl_bottom_service_no"));
		// Tapping the tip opens the health-record preview.
		assertEquals(ClientHealthPerview.class, d.item("chat_list", 0).top().getClass());
		// long press → forward → the chosen doctor's chat gets the copy
		d.back().hold("chat_list", 0).click("menu_forward").item("choise_doc_list", 1);
		assertTrue(d.screen(), d.screen().contains("1: 请完善健康资料"));
	}
}
