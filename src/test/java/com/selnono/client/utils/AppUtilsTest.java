/*
 * Unit tests of AppUtils' shared helpers, with no Android runtime: ids parsed from prefixed user
 * names, request and response body coding, password hashing, service bit flags, slot locks,
 * message checks, and time formatting with Monday-first weekdays.
 */
package com.selnono.client.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnono.client.enums.ServiceEnum;

import java.util.Calendar;

import org.junit.Test;

/** The shared rules of AppUtils that the app's requests, logins and screens rest on. */
public class AppUtilsTest {

	@Test
	public void idsAreTheNumberAfterTheLastUnderscore() {
		assertEquals(12, AppUtils.parseId("doc_12"));
		assertEquals(5, AppUtils.parseId("pat_5"));
		assertEquals(10001, AppUtils.parseId("selnono_10001"));
		// No digits after the underscore, and null, both give -1.
		assertEquals(-1, AppUtils.parseId("doc_"));
		assertEquals(-1, AppUtils.parseId(null));
		assertEquals(7, AppUtils.parseId("doc_7"));
	}

	@Test
	public void bodiesRoundTripAsAsciiAndPlainJsonPassesThrough() {
		String json = "{\"real_name\":\"张三\",\"info\":\"头痛, 发烧\"}";
		String body = AppUtils.encodeRequest(json);
		assertTrue(body.matches("[A-Za-z0-9+/=]+"));
		// crypt on plain JSON gives the encoded body, and crypt on the body gives the JSON back,
		// so it chooses the direction from its input.
		assertEquals(body, AppUtils.crypt(json));
		assertEquals(json, AppUtils.decodeResponse(body));
		assertEquals(json, AppUtils.crypt(body));
		assertEquals(json, AppUtils.decodeResponse(json));
		// Text that is not a valid body passes through unchanged: JSON with a leading space, the
		// empty string and non-Base64 text.
		assertEquals(" [1]", AppUtils.decodeResponse(" [1]"));
		assertEquals("", AppUtils.decodeResponse(""));
		assertEquals("not base64!", AppUtils.decodeResponse("not base64!"));
		assertNull(AppUtils.decodeResponse(null));
		assertNull(AppUtils.encodeRequest(null));
	}

	@Test
	public void passwordsAreStoredAsTheirMd5() {
		String stored = AppUtils.encryptPassword("abc123");
		// The hex MD5 of the test password, in lowercase.
		assertEquals("e99a18c428cb38d5f260853678922e03", stored);
		assertNull(AppUtils.encryptPassword(null));
	}

	@Test
	public void serviceFlagsHoldOneBitPerService() {
		int chat = ServiceEnum.CHAT.getIndex(), phone = ServiceEnum.PHONE.getIndex();
		// Value 3 holds both bits; 2 holds only the phone bit, so 2 lacks chat and 1 lacks phone.
		assertTrue(AppUtils.hasService(3, chat));
		assertTrue(AppUtils.hasService(3, phone));
		assertTrue(AppUtils.hasService(2, phone));
		assertFalse(AppUtils.hasService(2, chat));
		assertFalse(AppUtils.hasService(1, phone));
		assertFalse(AppUtils.hasService(0, chat));
	}

	@Test
	public void slotsAndOpeningMessages() {
		assertFalse(AppUtils.isTimeLocked("19"));
		// "19" is open, while "48" and the empty string count as locked.
		assertTrue(AppUtils.isTimeLocked("48"));
		assertTrue(AppUtils.isTimeLocked(""));
		// A blank message returns true and real text false.
		assertTrue(AppUtils.checkMessage(" "));
		assertFalse(AppUtils.checkMessage("头痛三天"));
	}

	@Test
	public void timeFormatsAndWeekdays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2024, Calendar.JANUARY, 1, 9, 30, 5);
		long monday = c.getTimeInMillis();
		// A null pattern gives the full date and time with seconds.
		assertEquals("2024-01-01 09:30:05", AppUtils.formatTime(monday, null));
		assertEquals("01月01日", AppUtils.formatTime(monday, "MM月dd日"));
		// The set day is a Monday and gives 1; five days later gives 6 and six days later 7, so
		// Sunday is 7.
		assertEquals(1, AppUtils.getWeekday(monday));
		assertEquals(6, AppUtils.getWeekday(monday + 5 * 86400000L));
		assertEquals(7, AppUtils.getWeekday(monday + 6 * 86400000L));
	}
}
