/*
 * Health-record flows through AppDriver: adding a record with a gallery photo, seeing it listed as
 * today's, viewing and pinch-zooming its picture, and deleting it from the editor. The second test
 * checks that a record without images is refused and that a save that failed while the server was
 * unreachable goes out on the next tap. records() and addPhoto() are the shared setup; fingers()
 * builds the two-finger touch events for the pinch.
 */
package com.selnono.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.Gallery;

import com.selnono.client.AppConfig;
import com.selnono.client.AppDriver;
import com.selnono.client.ui.contact.ClientHealthEdit;
import com.selnono.client.ui.contact.ClientHealthPerview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Health records (list, add with a photo, delete) and the editor's checks. */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordJobsTest {
	static int count;

	/** A new user's record list (my tab); the device has storage and two pictures in its gallery. */
	static AppDriver records() throws Exception {
		// pictures() comes before navigation so the photo picker later finds images.
		AppDriver d = AccountJobsTest.register(String.format("13613%06d", ++count)).pictures().click("btn_setting").click("rl_my_health");
		assertEquals(ClientHealthPerview.class, d.top().getClass());
		return d;
	}

	/** In the record editor: the grid's add cell, the gallery, the first picture. */
	static AppDriver addPhoto(AppDriver d) {
		return d.click("button_avatar", 0).dialog("图库").item("image_grid", 0).click("image_done");
	}

	/** Two fingers on a view, spread apart by that many pixels. */
	static MotionEvent fingers(int action, float spread) {
		// Pointer 0 sits at x 100, and pointer 1 sits spread pixels to its right on the same row:
		// a spread of 50 puts it at x 150.
		MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
		a.x = 100;
		b.x = 100 + spread;
		a.y = b.y = 200;
		// Two pointers with ids 0 and 1, precision 1 on both axes, and zero for the times, meta
		// state, device, edge flags, source and flags.
		return MotionEvent.obtain(0, 0, action, 2, new int[] { 0, 1 }, new MotionEvent.PointerCoords[] { a, b }, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void addRecordWithPhotoSeeItListedDeleteIt() throws Exception {
		AppDriver d = addPhoto(records().click("chp_add"));
		assertEquals(ClientHealthEdit.class, d.top().getClass());
		d.type("dt_hh_self", "胸部X光复查").click("client_health_submit_btn");
		assertEquals("提交成功", d.toast());
		assertEquals(ClientHealthPerview.class, d.top().getClass());
		assertTrue(d.screen(), d.screen().contains("0: 今天 胸部X光复查"));
		// opened: its picture in the viewer, then deleted from the editor
		d.item("health_list", 0).click("button_avatar", 0);
		assertEquals(GallyImageActivity.class, d.top().getClass());
		// a pinch spreading the fingers enlarges the picture
		Gallery gallery = d.view("image_gallery");
		// The first finger goes down alone, as a real gesture starts.
		gallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		// The pointer index 1 shifted into the action bits marks the second finger going down, 50
		// pixels from the first.
		gallery.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50));
		// Moving the fingers to 150 apart triples their distance, and the test then expects the
		// picture to be wider than the screen.
		gallery.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 150));
		assertTrue(gallery.getSelectedView().getLayoutParams().width > AppConfig.screenWidth);
		// Back leaves the viewer for the record's editor, where delete and its confirmation remove
		// the record.
		d.back().click("msg_ask_delete_btn").click("alert_ok");
		assertTrue(d.screen(), d.screen().contains("health_empty") && !d.screen().contains("胸部X光复查"));
	}

	@Test
	public void emptyRecordRefusedAndSaveAfterFailedUploadGoesOut() throws Exception {
		AppDriver d = records().click("chp_add");
		// With no photo, submitting is refused.
		assertEquals("请提交影像资料", d.click("client_health_submit_btn").toast());
		addPhoto(d);
		assertEquals("提交失败 请稍后重试 ", ConsultJobsTest.unreachable(d, "client_health_submit_btn"));
		assertEquals("提交成功", d.click("client_health_submit_btn").toast());
		// Row 0 is the new record, labelled as today's.
		assertTrue(d.screen(), d.screen().contains("0: 今天"));
	}
}
