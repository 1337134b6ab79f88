/*
 * Static helpers shared across the client, grouped by concern: toasts and logcat, string checks,
 * service-bit and time-slot rules, peer ids turned into group records, request and reply body
 * transforms, MD5 passwords, files, bitmaps, network and time formatting. Nothing here keeps state
 * of its own. The id helpers read and update group records through MDApplication.getInstance().
 * The path helpers build on AppConfig.baseDir, AppConfig.userId and AppConfig.thumbSuffix, so
 * those must be set before any path is made. An outgoing body passes through encodeRequest, and a
 * reply through decodeResponse, which returns text that already starts with a brace or bracket as
 * it is.
 */
package com.selnono.client.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.selnono.client.AppConfig;
import com.selnono.client.MDApplication;
import com.selnono.client.domain.MDGroups;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;

/**
 * Shared helpers.
 */
public class AppUtils {

	// ---- UI and log
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void log(String tag, String msg) {
		// String.valueOf makes a null message print as the text "null" instead of passing null on
		// to Log.
		Log.d(tag, String.valueOf(msg));
	}

	public static void logInfo(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void logError(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	// ---- strings and rules
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isBlank(String s) {
		// Whitespace-only text counts as blank here, unlike isEmpty: "  " is blank but not empty.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNumeric(String s) {
		// Needs at least one ASCII digit and nothing else, so "", "-3" and "1.5" are false. There
		// is no length limit, so a true result does not promise that Integer.parseInt will
		// succeed.
		return s != null && s.matches("[0-9]+");
	}

	public static boolean isChineseName(String s) {
		// Every character must lie in U+4E00..U+9FA5 (CJK ideographs), and there must be at least
		// one; a space or a middle dot makes it false.
		return s != null && s.matches("[\\u4e00-\\u9fa5]+");
	}

	/** The patient's opening message of a follow-up chat is still empty (question not written yet). */
	public static boolean checkMessage(String message) {
		return isBlank(message);
	}

	/** A slot id that is no half-hour index of a day (0..47) cannot be booked. */
	public static boolean isTimeLocked(String timeId) {
		try {
			// trim() lets " 12 " through. A null id throws inside the try and so counts as locked,
			// like "abc". For example, "47" is bookable, while "48" and "-1" are locked.
			int slot = Integer.parseInt(timeId.trim());
			return slot < 0 || slot > 47;
		} catch (Exception e) {
			return true;
		}
	}

	/** A service flag holds one bit per ServiceEnum index: bit (index - 1), so CHAT 1, PHONE 2, SFCAHT 4; 3 = chat and phone. */
	public static boolean hasService(int flags, int serviceIndex) {
		// For flags 3 and serviceIndex 2: 1 << 1 = 2 and 3 & 2 = 2, so the result is true. An
		// index of 0 or below is always false instead of shifting by a negative count.
		return serviceIndex > 0 && (flags & (1 << (serviceIndex - 1))) != 0;
	}

	// ---- ids and groups
	/** "doc_12" / "pat_5" → 12 / 5; -1 when there is no number after the last '_'. */
	public static int parseId(String from) {
		try {
			// lastIndexOf gives -1 when there is no '_', so the whole string is parsed and "17"
			// gives 17. "doc_" leaves "" to parse and so gives -1, and a null from also ends in
			// the catch.
			return Integer.parseInt(from.substring(from.lastIndexOf('_') + 1));
		} catch (Exception e) {
			return -1;
		}
	}

	public static MDGroups findGroup(String from) {
		// Looks the record up by the numeric id alone and ignores the doc_/pat_ prefix; an id that
		// cannot be parsed is passed on as -1.
		return MDApplication.getInstance().getGroupByFriendId(parseId(from));
	}

	/** The group kept for an accepted invitation: doctors as type 2, patients as type 1 (NewFriendsMsgAdapter). */
	public static MDGroups findFriend(String from) {
		return MDApplication.getInstance().getGroupByFriendAndType(parseId(from), friendType(from));
	}

	public static void updateFriendStatus(String from, int status) {
		// Uses the same id and type rule as findFriend, so the status lands on the record that
		// findFriend returns.
		MDApplication.getInstance().updateGroupStatus(parseId(from), friendType(from), status);
	}

	private static int friendType(String from) {
		// Only the exact lowercase prefix "doc_" selects type 2; every other sender, including one
		// with no prefix, is type 1. A null from throws here.
		return from.startsWith("doc_") ? 2 : 1;
	}

	// ---- body transforms: requests are Base64 of the UTF-8 bytes; replies are decoded unless already plain JSON
	public static String encodeRequest(String s) {
		// Null stays null, so callers can pass an absent body through. The basic encoder uses the
		// standard alphabet with padding and no line breaks.
		return s == null ? null : Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/** The key is a placeholder of the caller; the body transform is the same. */
	public static String encrypt(String s, String key) {
		return encodeRequest(s);
	}

	public static String decodeResponse(String s) {
		if (s == null) {
			return null;
		}
		String t = s.trim();
		// A body that is empty, or that starts with '{' or '[' after trimming, is taken as JSON
		// and returned as given, untrimmed.
		if (t.length() == 0 || t.startsWith("{") || t.startsWith("[")) {
			return s;
		}
		try {
			// Decodes the trimmed text. The basic decoder rejects whitespace and characters
			// outside the alphabet, so text that is neither JSON nor valid Base64 falls to the
			// catch and comes back unchanged.
			return new String(Base64.getDecoder().decode(t), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** Both ways: plain JSON is encoded, anything else decoded. */
	public static String crypt(String s) {
		// The first non-space character picks the direction: a JSON body is encoded and an encoded
		// body is decoded, so applying crypt twice to a JSON object gives the object back.
		if (s != null && (s.trim().startsWith("{") || s.trim().startsWith("["))) {
			return encodeRequest(s);
		}
		return decodeResponse(s);
	}

	// ---- passwords: lowercase hex MD5 of the UTF-8 bytes
	public static String encryptPassword(String pwd) {
		// Null in, null out; an empty password still hashes to a full 32-character digest.
		if (pwd == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(pwd.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255 so %02x prints two hex digits: byte
				// -1 gives "ff" and 5 gives "05". The 16 digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// The checked exception becomes an unchecked one, so a non-null password never gets
			// null back.
			throw new IllegalStateException(e);
		}
	}

	// ---- storage
	public static boolean hasSdCard() {
		// Only the fully mounted state counts; read-only and all other states return false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// ---- files
	public static void copyFile(String src, String dst) {
		try {
			// The destination's folders are made first. A path with no parent folder makes
			// getParentFile() null, and the catch below logs that like any other failure.
			new File(dst).getParentFile().mkdirs();
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read signals the end of the file.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			// Failures are only logged, and the method returns normally either way.
			logError("copyFile", e.getMessage());
		}
	}

	public static void moveFile(String src, String dst) {
		File from = new File(src);
		new File(dst).getParentFile().mkdirs();
		// A rename is tried first. When it fails, for example across storage volumes, the file is
		// copied and then the source is deleted.
		if (!from.renameTo(new File(dst))) {
			copyFile(src, dst);
			from.delete();
		}
	}

	/** The file path of a picked gallery image (content or file Uri). */
	public static String getImagePath(Context context, Intent data) {
		// A null intent, or one without data, gives null.
		Uri uri = data == null ? null : data.getData();
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			// A file Uri already carries the path.
			return uri.getPath();
		}
		// Any other Uri is asked for the media store's DATA column. Only the first row is read,
		// and an empty result gives null.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		String path = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return path;
	}

	public static String getThumbPath(String md5) {
		// With baseDir "/sd/app/", userId 7 and md5 "ab", this gives "/sd/app/7/ab" followed by
		// thumbSuffix. No separator is added before the id, so baseDir must end with one.
		return AppConfig.baseDir + AppConfig.userId + File.separator + md5 + AppConfig.thumbSuffix;
	}

	// ---- file server URLs of an md5 (kind 1 = thumbnail)
	public static String getImageUrl(String md5, int kind) {
		// Kind 1 adds "_thumb" before ".jpg"; every other kind names the full picture. The address
		// goes through AppConfig.server before it is returned.
		return AppConfig.server("http://resource.service.example/app/web/file/" + md5 + (kind == 1 ? "_thumb" : "") + ".jpg");
	}

	// ---- bitmaps
	/** Decodes a file, sampled down by whole steps so its width is about reqWidth (0 = full size); null if unreadable. */
	public static Bitmap decodeBitmap(String path, int reqWidth) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass only reads the size into outWidth and decodes no pixels, so the sample
		// size is chosen before any memory is spent.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		// Integer division picks the step: a file 1000 pixels wide with reqWidth 300 gives 1000 /
		// 300 = 3, which the decoder may round down to the power of two 2. A file no wider than
		// reqWidth, or reqWidth 0, keeps 1.
		opts.inSampleSize = reqWidth > 0 && opts.outWidth > reqWidth ? opts.outWidth / reqWidth : 1;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** JPEG at quality 80 and back. */
	public static Bitmap compressBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 80 trades detail for fewer bytes, while the pixel size stays the same. If the
		// bytes cannot be decoded back, the original bitmap is returned.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		byte[] bytes = out.toByteArray();
		Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		return result == null ? bitmap : result;
	}

	public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Returns a new, filtered bitmap. At 90 or 270 degrees the width and height swap, so
		// 120x90 becomes 90x120. The input bitmap is left as it is.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Rotation stored in the EXIF data of a JPEG file, 0 if none. */
	public static int readPictureDegree(String path) {
		try {
			// Only the three plain rotations are mapped. Flipped or transposed orientations, a
			// missing tag and a file that ExifInterface cannot read all give 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int px) {
		// A rounded rectangle is drawn first as a mask. SRC_IN then keeps the bitmap's pixels only
		// where the mask is opaque, so the corners outside radius px turn transparent. ARGB_8888
		// is used so the output can hold that transparency.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), px, px, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/** Writes the bitmap as a JPEG file (parent folders made as needed). */
	public static void saveBitmap(Bitmap bitmap, String path) {
		try {
			new File(path).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(path);
			// Always written at quality 100. Errors, including a path with no parent folder, are
			// only logged.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
			logError("saveBitmap", e.getMessage());
		}
	}

	/** The user's avatar (baseDir/uid/userlogo.jpg), kept in the memory cache under "LOGO". */
	public static Bitmap getLogoBitmap() {
		// A missing or unreadable file is not cached, so the next call reads the file again.
		Bitmap logo = BitmapMemoryCache.getInstance().getBitmap("LOGO");
		if (logo == null) {
			logo = BitmapFactory.decodeFile(AppConfig.baseDir + AppConfig.userId + "/userlogo.jpg");
			if (logo != null) {
				BitmapMemoryCache.getInstance().putBitmap("LOGO", logo);
			}
		}
		return logo;
	}

	// ---- network and time
	public static boolean isNetworkAvailable(Context context) {
		// No active network gives false, and so does a network that exists but is not yet
		// connected.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** ms as text in the pattern, "yyyy-MM-dd HH:mm:ss" when the pattern is null. */
	public static String formatTime(long ms, String pattern) {
		// A new formatter is built on every call, in the default locale and time zone; a pattern
		// such as "HH:mm" gives hours and minutes only.
		return new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm:ss" : pattern).format(new Date(ms));
	}

	/** Weekday of ms as TeleTimeLaw.weekday counts it: 1 Monday … 7 Sunday. */
	public static int getWeekday(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		// Calendar counts Sunday 1 through Saturday 7. Subtracting 1 gives Monday 1 through
		// Saturday 6 and Sunday 0, and 0 is then moved to 7.
		int day = c.get(Calendar.DAY_OF_WEEK) - 1;
		return day == 0 ? 7 : day;
	}
}
