/*
 * End-to-end consult flows driven through AppDriver against the test server: free and paid
 * picture-text questions, a follow-up purchase with a coupon, coupon codes, phone-slot booking and
 * the green channel. Each test registers a fresh account, walks the screens by view id and checks
 * toasts, screen dumps and the top activity. Other devices and the doctor are imitated through
 * MainJobsTest.otherDevice and AppDriver.server(), and pushes through recv. PayStandIn decides
 * whether a payment succeeds, and the @After hook puts it back to unpaid, so test order does not
 * matter.
 */
package com.selnono.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnono.client.AppConfig;
import com.selnono.client.AppDriver;
import com.selnono.client.db.ChatPTAnswer;
import com.selnono.client.ui.pictxt.PicTxtChat;
import com.selnono.client.ui.pictxt.PicTxtList;
import com.selnono.client.ui.pictxt.PictxtPaystyle;
import com.selnono.client.ui.startpage.AskDocShortCutFinish;
import com.selnono.client.ui.suifangchat.SfChatAskDetails;
import com.selnono.client.ui.suifangchat.SfChatPaystyle;
import com.selnono.client.ui.suifangchat.SfChat_chat;
import com.selnono.client.ui.tele.TelIndentFinishdetails;
import com.selnono.client.ui.tele.TelIndentPaystyle;
import com.selnono.client.ui.tele.TelMyIndentView;
import com.selnono.standin.PayStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Picture-text consults, follow-up purchase, coupons, phone booking, green channel. */
@RunWith(RobolectricTestRunner.class)
public class ConsultJobsTest {
	/**
	 * Counter shared by the tests of this class; each register call raises it, so every account
	 * gets a new phone number.
	 */
	static int count;

	/**
	 * Formats the counter into the 13620 range with six zero-padded digits: the third call gives
	 * "13620000003". Other test classes use their own prefixes, so their numbers never meet this
	 * class's.
	 */
	static AppDriver register() {
		return AccountJobsTest.register(String.format("13620%06d", ++count));
	}

	/** A health record saved on the server from another device; the next record list downloads it. */
	static void record() throws Exception {
		// Command 24 with the user id and token of whoever is logged in now, so register must run
		// before this.
		MainJobsTest.otherDevice(24, "{\"user_id\":" + AppConfig.userId + ",\"token\":\"" + AppConfig.token
				+ "\",\"hospital_name\":\"协和医院\",\"self_description\":\"胸闷\",\"relate_file\":\"{}\",\"create_time\":1700000000}");
	}

	/** Clicks the view while the server is out of reach; gives the toast. */
	static String unreachable(AppDriver d, String id) {
		// Keeps the configured server so it can be put back afterwards.
		String server = System.getProperty("selnono.server");
		// Points requests at a local port where no server is expected to listen, so the click's
		// request fails to connect.
		System.setProperty("selnono.server", "http://127.0.0.1:9");
		try {
			// Reads the toast while the bad address is still set, because the failure toast is
			// what the caller checks.
			return d.click(id).toast();
		} finally {
			// Restores the server in finally, so the following steps reach it again even when the
			// click or toast throws.
			System.setProperty("selnono.server", server);
		}
	}

	/** Adds the gallery's first picture to the question's photos. */
	static AppDriver photo(AppDriver d) throws Exception {
		// The chain opens the add cell at index 0 of the photo grid, picks the gallery entry in
		// the dialog, selects the first image and confirms; pictures() is needed first so the
		// gallery has images.
		return d.pictures().click("button_avatar", 0).dialog("图库").item("image_grid", 0).click("image_done");
	}

	/**
	 * Runs after every test, because PayStandIn's flag would otherwise carry a successful payment
	 * into the next test.
	 */
	@After
	public void unpaid() {
		PayStandIn.setPaid(false);
	}

	@Test
	public void freeQuestionGetsReplyAndEvaluation() throws Exception {
		// The ask-record entry leads to a doctor list, and the first doctor opens the question
		// editor.
		AppDriver d = register().click("btn_conversation").click("home_ask_record").item("ask_doc_list", 0);
		// Two characters are below the nine-character minimum, so the editor refuses to go on.
		assertEquals("请详细描述您的问题(至少9个字)", d.type("pic_txt_detail", "头痛").click("pic_txt_next").toast());
		// the photo's upload fails; the next submit sends it
		assertEquals("提交失败 请稍后重试 ", unreachable(photo(d).type("pic_txt_detail", "头痛三天了，伴有低烧和咳嗽"), "pic_txt_next"));
		d.click("pic_txt_next");
		// Row 1 of the list holds the new question, and the later item("android:list", 1) calls
		// rely on that.
		assertTrue(d.screen(), d.screen().contains("1: 免费咨询 头痛三天了"));
		d.item("android:list", 1);
		assertEquals(PicTxtChat.class, d.top().getClass());
		// The chat id comes from the CHATID extra of the open chat, so the server reply lands in
		// this conversation.
		AppDriver.server().doctorReply(d.top().getIntent().getIntExtra("CHATID", 0), "多喝水，注意休息", 2);
		// The push from selnono_30001 makes the open chat reload and show the doctor's text.
		assertTrue(d.screen(), d.recv("selnono_30001", "新回复").screen().contains("多喝水，注意休息"));
		d.back().item("android:list", 1).click("pic_txt_chat_evaluatebtn").type("pictxt_edcontent", "很耐心");
		assertEquals("提交成功", d.click("pictxt_evaluate_submit").toast());
		assertTrue(d.screen(), d.screen().contains("问题已结束"));
	}

	@Test
	public void paidQuestionStaysUnpaidUntilPaid() throws Exception {
		// Registers before record(), because record() uses the new account's id and token.
		AppDriver d = register();
		record();
		// health_list only has an entry because record() stored one on the server; picking it
		// attaches that record to the question.
		d.click("btn_conversation").click("home_ask_expert").item("ask_doc_list", 0).item("indent_tele_list", 0).click("pictxt_notice_sure").item("health_list", 0);
		d.type("pic_txt_detail", "最近胸闷气短，活动后加重").click("pic_txt_next");
		assertEquals(PictxtPaystyle.class, d.top().getClass());
		// With PayStandIn still unpaid, the WeChat button leaves the order unpaid.
		assertTrue(d.screen(), d.click("pay_style_wx").screen().contains("订单未支付"));
		d.back().back().click("btn_setting").click("rl_my_pictxt");
		// The unpaid order is listed under my questions with its unpaid mark.
		assertTrue(d.screen(), d.screen().contains("1: 付费咨询 未付款 最近胸闷气短"));
		PayStandIn.setPaid(true);
		// Paying again from the listed order, now with a successful payment, returns to the
		// question list.
		d.item("android:list", 1).click("pay_style_wx");
		assertEquals(PicTxtList.class, d.top().getClass());
		// The unpaid mark is gone from the same row after the payment.
		assertTrue(d.screen(), d.screen().contains("1: 付费咨询 最近胸闷气短"));
		assertTrue(d.screen(), d.item("android:list", 1).screen().contains("王建国"));
	}

	@Test
	public void followUpPurchaseWithCoupon() throws Exception {
		AppDriver d = register();
		String me = "\"user_id\":" + AppConfig.userId + ",\"token\":\"" + AppConfig.token + "\"";
		// Command 44 redeems the coupon code for this account from another device, so the price
		// screen finds a coupon.
		MainJobsTest.otherDevice(44, "{\"number\":\"SF10YUAN\"," + me + "}");
		// Command 15 stores a request from this patient to doc_1; the cmd:10001 push below resyncs
		// the doctor list, so doc_1 shows up at row 1.
		MainJobsTest.otherDevice(15, "{\"send_id\":\"pat_" + AppConfig.userId + "\",\"recv_id\":\"doc_1\",\"type\":1,\"status\":1," + me + "}");
		d.recv("selnono_10001", "cmd:10001").click("btn_address_list").item("exlist_tonghang", 1);
		d.click("btnset_mode_total").click("service_outclient_txt");
		// Price 20 less the coupon's 10 gives the 10 shown in client_pay_total.
		assertTrue(d.screen(), d.screen().contains("20元") && d.screen().contains("-10元") && d.screen().contains("client_pay_total TextView \"10\""));
		d.click("sfchat_pay_money");
		assertEquals(SfChatPaystyle.class, d.top().getClass());
		assertTrue(d.screen(), d.screen().contains("￥10") && d.click("pay_style_wx").screen().contains("订单未支付"));
		// the unpaid order left the coupon usable
		assertTrue(d.screen(), d.back().click("service_outclient_txt").screen().contains("-10元"));
		// Reopens payment with the coupon still applied, then makes payment succeed before tapping
		// WeChat.
		d.click("sfchat_pay_money");
		PayStandIn.setPaid(true);
		d.click("pay_style_wx");
		assertEquals(SfChatAskDetails.class, d.top().getClass());
		// As in the free question, the first submit fails while the server is unreachable and the
		// second one goes out.
		assertEquals("提交失败 请稍后重试 ", unreachable(photo(d).type("pic_txt_detail", "血压控制得不好，要换药吗"), "pic_txt_next"));
		d.click("pic_txt_next");
		assertTrue(d.screen(), d.screen().contains("诊后咨询 血压控制得不好"));
		d.item("android:list", 1);
		assertEquals(SfChat_chat.class, d.top().getClass());
		int chat = d.top().getIntent().getIntExtra("CHATID", 0);
		AppDriver.server().doctorReply(chat, "先不用换药，每天测血压", 1);
		assertTrue(d.screen(), d.recv("selnono_31001", "新回复").screen().contains("每天测血压"));
		// the close-time countdown runs on after the doctor's page was open
		d.back().item("android:list", 1).click("rt_pictxt_chat_docdetailt", 0).back();
		// Advances the main looper by one hour so the countdown's scheduled ticks run; the label
		// then reads 46 hours.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		assertEquals("46小时", ChatJobsTest.text(d, "tv_sfclient_backtime"));
		AppDriver.server().doctorReply(chat, "一周后复查", 2);
		d.recv("selnono_31001", "新回复");
		d.back().item("android:list", 1).click("pic_txt_chat_evaluatebtn").click("pictxt_evaluate_submit");
		// the follow-up's own table records the evaluation
		assertEquals(3, new ChatPTAnswer(RuntimeEnvironment.getApplication()).getPicAnswerList().get(0).getChat_status());
		// the paid order used the coupon
		assertEquals("有问题需要咨询医生？马上点击“咨询问题”", ChatJobsTest.text(d.back().back().back().item("exlist_tonghang", 1), "my_bonus_tip"));
	}

	@Test
	public void couponCodesRedeemOrTellWhyNot() {
		AppDriver d = register().click("btn_setting").click("rl_my_bonus");
		assertTrue(d.screen(), d.screen().contains("rl_my_bonus_empty"));
		// Each pair holds a code and the toast expected for it; only the last one is redeemed.
		String[][] codes = { { "NOSUCH", "该优惠码不存在!" }, { "EXPIRE15", "该优惠码已过期!" }, { "USEDUP88", "该优惠码由于过多人使用，已经失效!" },
				{ "SF10YUAN", "获取成功！" } };
		for (String[] c : codes) {
			// Every round opens the code dialog again, types the code and confirms, so one failed
			// code does not block the next.
			assertEquals(c[1], d.click("btn_mybonus_num").type("mybonus_code", c[0]).dialog("确定").toast());
		}
		// Only the redeemed code is listed, at row 0, as a 10-yuan follow-up coupon.
		assertTrue(d.screen(), d.screen().contains("0: ￥10 随访咨询优惠券"));
	}

	@Test
	public void phoneSlotBookedListedAndCancelled() {
		AppDriver d = register().click("btn_address_list").click("ct_right_btn").click("ct_add_qrcodeseach");
		// A QR text in the form that the finder accepts (type=1, id 1), typed in place of a scan,
		// opens that doctor's page.
		d.type("capture_text", "http://www.clinic-app.example/app/web/user/redirect.php?type=1_id=1").click("capture_ok");
		// Choosing the phone service and going on without a slot is refused.
		assertEquals("请选择预约时间段", d.click("preview_myservice_teleask", 3).click("indent_order_next").click("indent_order_btntalk").toast());
		d.item("gridView", 0).click("indent_order_btntalk");
		// A slot is chosen now, but the question is still empty.
		assertEquals("病情描述描述不能为空", d.click("indent_client_intro_btntalk").toast());
		d.type("tv_indent_order_question", "想咨询高血压用药").click("indent_client_intro_btntalk");
		assertEquals(TelIndentPaystyle.class, d.top().getClass());
		assertTrue(d.screen(), d.screen().contains("王建国医师电话咨询服务") && d.screen().contains("请在15分钟内完成支付"));
		// An unpaid WeChat payment only shows a toast and leaves the pay screen open.
		assertEquals("支付未完成，订单未支付", d.click("pay_style_wx").toast());
		// Paying later leaves the order unpaid and opens my phone orders.
		d.click("pay_style_later");
		assertEquals(TelMyIndentView.class, d.top().getClass());
		assertTrue(d.screen(), d.screen().contains("未付款 王建国"));
		// Tapping the row's order button closes the unpaid order.
		assertTrue(d.click("row_my_indent_no", 0).screen(), d.screen().contains("已关闭 王建国"));
		// a second order reloads the list: the cancelled one keeps its status and opens its details
		d.back().click("preview_myservice_teleask", 3).click("indent_order_next").item("gridView", 1).click("indent_order_btntalk");
		d.type("tv_indent_order_question", "想咨询降压药").click("indent_client_intro_btntalk").click("pay_style_later");
		assertEquals(TelIndentFinishdetails.class, d.item("my_indent_list", 1).top().getClass());
	}

	@Test
	public void greenChannelSendsTheChosenRecord() throws Exception {
		AppDriver d = register();
		record();
		// Tapping ask before a record is chosen is refused with a toast.
		assertEquals("请选病例", d.click("btn_conversation").click("home_short_cut").click("btn_shortcut_ask").toast());
		// The department picker leads to the record list, and the record stored by record() is
		// chosen.
		d.click("shortcut_ask_department").item("health_list", 0);
		assertTrue(d.screen(), d.screen().contains("已选择"));
		assertEquals(AskDocShortCutFinish.class, d.click("btn_shortcut_ask").top().getClass());
	}
}
