/*
 * Tests the doctor-facing parts of the find tab: the doctor blog list with likes, reading and
 * reporting, and a doctor's profile page, which opens from a blog's author and lets the user
 * follow her, unfollow her and list her blogs. Each test starts from a newly registered user
 * through blogs(), and followFirstAuthor carries a driver from that list to the chat opened by
 * following. One test makes the server refuse the follow by passing the user's token to
 * MainJobsTest.otherDevice.
 */
package com.selnono.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.selnono.client.AppConfig;
import com.selnono.client.AppDriver;
import com.selnono.client.R;
import com.selnono.client.ui.blog.BlogWebView;
import com.selnono.client.ui.blog.BlogWebview_Report;
import com.selnono.client.ui.blog.DoctorBlogActivity;
import com.selnono.client.ui.blog.MyBlog;
import com.selnono.client.ui.chat.ChatActivity;
import com.selnono.client.ui.my.MyPreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A doctor's page (follow, unfollow, her blogs) and the doctor blogs (list, like, read, report). */
@RunWith(RobolectricTestRunner.class)
public class BlogDoctorJobsTest {
	/**
	 * Numbers are formed from the prefix 13612, not the 13606 that AccountJobsTest uses, so phones
	 * registered by the two classes never collide.
	 */
	static int count;

	/** A new user's blog list (find tab). */
	static AppDriver blogs() {
		AppDriver d = AccountJobsTest.register(String.format("13612%06d", ++count)).click("btn_bolg_list").click("rl_find_doc_blog");
		assertEquals(DoctorBlogActivity.class, d.top().getClass());
		return d;
	}

	/** From the blog list: the first (newest) blog's author page, doctor 4, followed; ends in the chat with her. */
	static AppDriver followFirstAuthor(AppDriver d) {
		d.click("blog_container", 0);
		assertEquals(MyPreView.class, d.top().getClass());
		// A doctor who is not followed shows the follow label on this button.
		assertEquals("关注", ((TextView) d.view("btntalk_grade")).getText().toString());
		d.click("btntalk_grade");
		assertEquals(ChatActivity.class, d.top().getClass());
		return d;
	}

	@Test
	public void followAndUnfollowDoctorAndSeeHerBlogs() {
		AppDriver d = followFirstAuthor(blogs());
		// The chat is opened for the doctor's chat id, "doc_" followed by her number.
		assertEquals("doc_4", d.top().getIntent().getStringExtra("userId"));
		// her blogs, from the chat's service panel
		d.click("btnset_mode_total").click("service_docservice_txt").click("docservice_list_blog");
		assertEquals(MyBlog.class, d.top().getClass());
		// Only this doctor's blog is listed; a title that belongs to another author must be
		// absent.
		assertTrue(d.screen(), d.screen().contains("孩子发烧怎么办") && !d.screen().contains("高血压患者的日常管理"));
		// reopened, the page offers the clinic and the unfollow menu
		d.back().back().back().click("blog_container", 0);
		assertTrue(d.screen(), d.screen().contains("刘芳") && d.screen().contains("进入线上诊所"));
		assertEquals(ChatActivity.class, d.click("btntalk_grade").top().getClass());
		// The page's menu offers unfollow in a dialog; choosing it resets the button to its follow
		// label.
		d.back().click("my_mainview_btn").dialog("不再关注");
		assertEquals("关注", ((TextView) d.view("btntalk_grade")).getText().toString());
	}

	@Test
	public void followRefusedByServerShowsItsMessage() throws Exception {
		AppDriver d = blogs().click("blog_container", 0);
		// Sends the user's id and token through otherDevice with 7 before the follow is tapped, so
		// that the follow request gets the server's message back.
		MainJobsTest.otherDevice(7, "{\"user_id\":" + AppConfig.userId + ",\"token\":\"" + AppConfig.token + "\"}");
		assertEquals("登录已失效，请重新登录", d.click("btntalk_grade").toast());
		// A refused follow leaves the page open and the button unchanged.
		assertEquals(MyPreView.class, d.top().getClass());
		assertEquals("关注", ((TextView) d.view("btntalk_grade")).getText().toString());
	}

	@Test
	public void blogPostedSoonAfterTheNewestIsFetched() {
		AppDriver d = blogs().back();
		// 500 s after the newest blog the list has stored
		AppDriver.server().doctorBlog(4, "过敏性鼻炎的家庭护理", 1700432500L);
		assertTrue(d.screen(), d.click("rl_find_doc_blog").screen().contains("过敏性鼻炎的家庭护理"));
	}

	@Test
	public void likeABlogKeepsTheCount() {
		AppDriver d = blogs();
		ListView list = d.view("blog_list");
		// Reads the like count shown in the first row before tapping like.
		int likes = Integer.parseInt(((TextView) list.getChildAt(0).findViewById(R.id.blog_likecount)).getText().toString());
		d.click("blog_btnlike", 0).back().click("rl_find_doc_blog");
		list = d.view("blog_list");
		// The count is built as a string to match the TextView: 12 likes before the tap must show
		// "13".
		assertEquals(likes + 1 + "", ((TextView) list.getChildAt(0).findViewById(R.id.blog_likecount)).getText().toString());
		// The like button stays selected once the list is rebuilt.
		assertTrue(list.getChildAt(0).findViewById(R.id.blog_btnlike).isSelected());
	}

	@Test
	public void readAndReportABlog() {
		AppDriver d = blogs().click("blog_readall", 0);
		assertEquals(BlogWebView.class, d.top().getClass());
		d.click("webview_more").click("webview_blog_report");
		assertEquals(BlogWebview_Report.class, d.top().getClass());
		// Saving with no reason chosen and no text shows a toast and stays on the form.
		assertEquals("请填写投诉内容", d.click("chat_setting_report_save").toast());
		((ListView) d.view("chat_setting_report_list")).getChildAt(3).performClick();
		d.type("chat_setting_report", "与医学无关");
		d.click("chat_setting_report_save");
		assertEquals("提交成功", d.toast());
		// A successful report closes the form and returns to the blog page.
		assertEquals(BlogWebView.class, d.top().getClass());
	}
}
