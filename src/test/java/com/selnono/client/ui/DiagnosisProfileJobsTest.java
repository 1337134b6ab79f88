/*
 * Profile and self-service screens driven through AppDriver: self-diagnosis from a symptom list to
 * its result, profile edits that must survive logging out and in again, the QR-code card built
 * from them, and the thanks letter to a followed doctor. Each test registers its own account in
 * the 13611 range, except the thanks letter, which starts from BlogDoctorJobsTest's followed
 * author.
 */
package com.selnono.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnono.client.AppDriver;
import com.selnono.client.ui.my.MyQrcode;
import com.selnono.client.ui.my.MyThanksLetter;
import com.selnono.client.ui.my.MyViewActivity;
import com.selnono.client.ui.startpage.Diagnosis;
import com.selnono.client.ui.startpage.DiagnosisFinish;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Self-diagnosis, my profile and QR code, thanks letter. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisProfileJobsTest {
	static int count;

	static AppDriver register() {
		return AccountJobsTest.register(String.format("13611%06d", ++count));
	}

	@Test
	public void selfDiagnosisToResultTitledBySymptom() {
		AppDriver d = register().click("btn_bolg_list").click("rl_find_self_diagnosis");
		// The first tap opens the symptom list that the next lines read from.
		d.item("simple_listview", 0);
		ListView symptoms = d.view("simple_listview");
		// Reads the label before tapping it, since the result title is built from that label.
		String symptom = (String) symptoms.getItemAtPosition(1);
		d.item("simple_listview", 1);
		assertEquals(Diagnosis.class, d.top().getClass());
		assertEquals(symptom + "分诊自测", ((TextView) d.view("diagnosis_title_text")).getText().toString());
		// A no and then a yes answer are enough to reach the result page in this flow.
		d.click("diagnosis_no").click("diagnosis_yes");
		assertEquals(DiagnosisFinish.class, d.top().getClass());
		assertTrue(d.screen(), ((TextView) d.view("diagnosis_view")).getText().toString().contains("建议"));
	}

	@Test
	public void profileEditsSurviveLoginAndQrCodeShows() {
		// Keeps the phone number, because the login after logout needs it.
		String phone = String.format("13611%06d", ++count);
		AppDriver d = AccountJobsTest.register(phone).click("btn_setting").click("rl_fragment_my");
		assertEquals(MyViewActivity.class, d.top().getClass());
		d.item("list_my_detail", 0).type("-", "李四").dialog("确定");
		d.item("list_my_detail", 1).dialog("女").dialog("确定");
		// Region is picked over two lists, the second entry and then the first, which the screen
		// then shows as Shanghai Huangpu.
		d.item("list_my_detail", 5).item("simple_listview", 1).item("simple_listview", 0);
		// born 30 years ago tomorrow
		Calendar born = Calendar.getInstance();
		// Adding one day before going back 30 years makes the birthday fall tomorrow, so the age
		// shown is 29. On the last day of a month, Calendar rolls into the next month.
		born.add(Calendar.DAY_OF_MONTH, 1);
		((DatePickerDialog) d.item("list_my_detail", 2).dialog()).updateDate(born.get(Calendar.YEAR) - 30, born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
		// Confirms the date picker with its OK button.
		d.dialog("OK");
		assertTrue(d.screen(), d.screen().contains("李四") && d.screen().contains("女") && d.screen().contains("上海黄浦区"));
		// Logging out and in again makes the profile load anew, so the same three values show that
		// the edits were kept.
		AccountJobsTest.login(AccountJobsTest.logoutToLogin(d.back()), phone, "abc123");
		d.click("btn_setting").click("rl_fragment_my");
		assertTrue(d.screen(), d.screen().contains("李四") && d.screen().contains("女") && d.screen().contains("上海黄浦区"));
		d.back().click("fragment_my_encode");
		assertEquals(MyQrcode.class, d.top().getClass());
		assertEquals("李四", ((TextView) d.view("my_qrcode_name")).getText().toString());
		assertEquals("29岁", ((TextView) d.view("my_qrcode_year")).getText().toString());
		// The QR image must hold a real bitmap, not just an empty ImageView.
		assertNotNull(((BitmapDrawable) ((ImageView) d.view("my_qrcode_qrimg")).getDrawable()).getBitmap());
	}

	@Test
	public void thanksLetterChecksFieldsAndShowsNetworkError() {
		AppDriver d = BlogDoctorJobsTest.followFirstAuthor(BlogDoctorJobsTest.blogs());
		d.click("btnset_mode_total").click("service_outclient_txt").click("service_outclient_thanks");
		assertEquals(MyThanksLetter.class, d.top().getClass());
		// Subject is checked before body, so an empty form reports the subject first.
		assertEquals("请输入主题", d.click("thanks_letter_admit").toast());
		assertEquals("请输入正文", d.type("et_thanks_letter_tip", "感谢刘医生").click("thanks_letter_admit").toast());
		d.type("ed_thanks_letter_detail", "孩子已经退烧了，谢谢您的耐心指导。");
		// The failed send keeps the letter screen open with its text, so the next tap resends it.
		assertEquals("操作失败  请稍后重试", ConsultJobsTest.unreachable(d, "thanks_letter_admit"));
		assertEquals(MyThanksLetter.class, d.top().getClass());
		assertEquals("发送成功", d.click("thanks_letter_admit").toast());
		// Compared by simple name, since ChatActivity is not imported here.
		assertEquals("ChatActivity", d.top().getClass().getSimpleName());
	}
}
