/*
 * Drives the app under Robolectric the way a user would. It keeps its own stack of activity
 * controllers: it opens each activity the app starts and pauses the one below, and when an
 * activity finishes it hands the result back and resumes the one below. Every user action (click,
 * type, item, hold, back, pressing dialog text, a received chat message) ends in settle. settle
 * runs the paused main looper until nothing happens for a while and lets screens() pick up started
 * activities, started services and finished screens. Views are looked up by their resource entry
 * names, first in an open dialog and then in the top activity.
 */
package com.selnono.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.StandInChat;
import com.easemob.chat.TextMessageBody;
import com.selnono.client.db.DbOpenHelper;
import com.selnono.client.ui.chat.ChatActivity;
import com.selnono.client.ui.fragment.ChatFragment;
import com.selnono.standin.AppServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The device's part of the start: builds the launcher activity and each activity the app starts, runs the main looper,
 * hands results back, prints the screen and takes a user's commands. The start console and the job tests both use it. */
public class AppDriver {

	/**
	 * One entry of the driver's back stack: the controller, the intent it was started with, and
	 * the request code its result goes back under (-1 for none). paused records that the driver
	 * has already paused and stopped it, so resuming or destroying it does not repeat those steps.
	 */
	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final int requestCode;
		boolean paused;

		Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
			this.controller = controller;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	/**
	 * Bottom to top; the last element is the activity being shown.
	 */
	private final List<Screen> stack = new ArrayList<Screen>();
	/**
	 * Notes on intents that left the app, missing classes, and failures while closing screens or
	 * starting services.
	 */
	private final StringBuilder log = new StringBuilder();

	public static AppServer server() {
		return AppServer.shared();
	}

	/** Starts the stand-in server (once) and the manifest's launcher activity, then settles. */
	public static AppDriver launch() {
		return start().settle();
	}

	/** Starts the stand-in server (once) and builds the manifest's launcher activity in a fresh process: the app's
	 * static state, its database helper and the chat login of an earlier run in this JVM are dropped. */
	public static AppDriver start() {
		// The shared server is created first, so it exists before any activity sends a request.
		server();
		// External storage reports mounted, so AppUtils.hasSdCard is true for the whole run.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The database helper is closed and the chat session logged out, so neither carries over
		// the user of an earlier run.
		DbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
		EMChatManager.getInstance().logout();
		// Static fields outlive activities in the JVM, so each is set back to its starting value
		// here. Without this, a second start in the same JVM would begin logged in or with cached
		// data.
		AppConfig.token = null;
		AppConfig.userId = 0;
		AppConfig.currentUser = null;
		AppConfig.userLogo = "";
		AppConfig.stringCache = null;
		AppConfig.timestampCache = null;
		AppConfig.appReady = AppConfig.hasStoredLogin = AppConfig.groupsChanged = AppConfig.syncing = AppConfig.pendingSync = false;
		MainActivity.instance = null;
		ChatFragment.activityInstance = null;
		ChatActivity.activityInstance = null;
		AppDriver d = new AppDriver();
		Application app = RuntimeEnvironment.getApplication();
		// The launcher activity is found from the manifest through the package manager, so no
		// class name is needed here; a manifest without a launcher entry leaves info null.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
		main.setComponent(new ComponentName(app, info.activityInfo.name));
		// A request code of -1 means no activity waits for the launcher's result.
		d.open(main, -1);
		return d;
	}

	/** The app is closed (its screens finished) and started again from its launcher in this process: its settings,
	 * files and the server's data stay. */
	public AppDriver restart() {
		// Screens are finished from the top down. launch() goes through start(), so static fields
		// and the chat login are reset too, and only stored data survives.
		while (!stack.isEmpty()) {
			finish(stack.remove(stack.size() - 1));
		}
		return launch();
	}

	/** The device's gallery gets two pictures, a red one and a blue one, in its media store. */
	public AppDriver pictures() throws IOException {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (int color : new int[] { Color.RED, Color.BLUE }) {
			ContentValues v = new ContentValues();
			// The red picture is named xray.jpg and the blue one report.jpg. The file path is read
			// back from the DATA column of the newest row, and the JPEG is written there, so the
			// media store row and the file agree.
			v.put(MediaStore.Images.Media.DISPLAY_NAME, color == Color.RED ? "xray.jpg" : "report.jpg");
			resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
			Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			c.moveToLast();
			File file = new File(c.getString(0));
			c.close();
			file.getParentFile().mkdirs();
			// Each picture is a solid-colour 120x90 bitmap saved as JPEG at quality 90.
			Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
			b.eraseColor(color);
			try (FileOutputStream out = new FileOutputStream(file)) {
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		return this;
	}

	public Activity top() {
		// The activity at the top of the driver's stack; it may already be finishing until the
		// next settle removes it.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** Log of what the driver did that is not on the screen (activities outside the app, errors). */
	public String log() {
		return log.toString();
	}

	public String toast() {
		// The text of the latest toast shown, whether or not its time on screen has passed; null
		// when none has been shown.
		return ShadowToast.getTextOfLatestToast();
	}

	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed latest dialog counts as none, so lookups fall through to the activity.
		return d != null && d.isShowing() ? d : null;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T view(String idName) {
		View found = null;
		Dialog dialog = dialog();
		if (dialog != null) {
			// Dialog views come first: an id present in both the dialog and the activity below
			// resolves to the dialog's view.
			found = find(dialog.getWindow().getDecorView(), idName);
		}
		if (found == null && top() != null) {
			found = find(top().getWindow().getDecorView(), idName);
		}
		if (found == null) {
			// The message carries the full screen() text, so a failing test shows what was on
			// screen.
			throw new IllegalArgumentException("no view shown with id " + idName + "\n" + screen());
		}
		return (T) found;
	}

	public AppDriver click(String idName) {
		return click(view(idName));
	}

	/** Clicks the view with that id inside row n of a shown list. */
	public AppDriver click(String idName, int n) {
		// Searches every shown list under the dialog, or else under the top activity, in tree
		// order, and clicks in the first list whose row n holds the id. A list with fewer than n +
		// 1 rows is skipped.
		View root = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
		for (AdapterView<?> list : lists(root, new ArrayList<AdapterView<?>>())) {
			View v = n < list.getCount() ? find(row(list, n), idName) : null;
			if (v != null) {
				return click(v);
			}
		}
		throw new IllegalArgumentException("no " + idName + " in row " + n + " of a list\n" + screen());
	}

	private static List<AdapterView<?>> lists(View v, List<AdapterView<?>> found) {
		// A list's children are not walked further, because its rows are reached through row()
		// instead.
		if (v instanceof AdapterView && v.isShown()) {
			found.add((AdapterView<?>) v);
		} else if (v instanceof ViewGroup && v.isShown()) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				lists(((ViewGroup) v).getChildAt(i), found);
			}
		}
		return found;
	}

	private AppDriver click(View v) {
		// Every click is followed by settle, so the caller sees the screen after the app has
		// reacted.
		if (!v.performClick()) {
			v.callOnClick();
		}
		return settle();
	}

	/** A long press on a view, or on row n of a list. */
	public AppDriver hold(String idName, int n) {
		View v = view(idName);
		// For a list with n >= 0, its item long-click listener gets row n directly; without such a
		// listener, the row's context menu is asked for. A negative n long-presses the view
		// itself.
		if (v instanceof AdapterView && n >= 0) {
			AdapterView<?> list = (AdapterView<?>) v;
			View row = row(list, n);
			AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
			if (l != null) {
				l.onItemLongClick(list, row, n, list.getItemIdAtPosition(n));
			} else {
				list.showContextMenuForChild(row);
			}
		} else {
			v.performLongClick();
		}
		return settle();
	}

	/** Types into the field with that id; "-" is the first field of the open dialog. */
	public AppDriver type(String idName, String text) {
		// The dialog's field is its first visible EditText in tree order. setText notifies text
		// watchers as the field's content changes.
		TextView v = "-".equals(idName) && dialog() != null ? firstField(dialog().getWindow().getDecorView()) : view(idName);
		v.setText(text);
		return settle();
	}

	public AppDriver item(String idName, int n) {
		AdapterView<?> list = view(idName);
		// Calls the list's item click handling for position n with its row view, whether or not
		// that row is on screen.
		list.performItemClick(row(list, n), n, list.getItemIdAtPosition(n));
		return settle();
	}

	/** Presses the button (or any view) with this text in the open dialog. */
	public AppDriver dialog(String text) {
		Dialog d = dialog();
		if (d == null) {
			throw new IllegalStateException("no dialog open\n" + screen());
		}
		if (d instanceof AlertDialog) {
			// Standard buttons are matched first, by exact visible text. Next come the rows of the
			// dialog's list, by their joined and trimmed text, and last any shown TextView with
			// exactly that text.
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
				View b = ((AlertDialog) d).getButton(which);
				if (b instanceof TextView && text.equals(((TextView) b).getText().toString()) && b.getVisibility() == View.VISIBLE) {
					b.performClick();
					return settle();
				}
			}
		}
		if (d instanceof AlertDialog && ((AlertDialog) d).getListView() != null) {
			AdapterView<?> list = ((AlertDialog) d).getListView();
			for (int i = 0; i < list.getCount(); i++) {
				StringBuilder row = new StringBuilder();
				texts(row(list, i), row);
				// texts() puts a space before each text, so the trim lets a one-text row match
				// that text exactly; a row with two texts matches only their space-joined form.
				if (row.toString().trim().equals(text)) {
					list.performItemClick(row(list, i), i, list.getItemIdAtPosition(i));
					return settle();
				}
			}
		}
		View v = findText(d.getWindow().getDecorView(), text);
		if (v == null) {
			throw new IllegalArgumentException("no \"" + text + "\" in the dialog\n" + screen());
		}
		v.performClick();
		return settle();
	}

	public AppDriver back() {
		Dialog d = dialog();
		if (d != null) {
			// An open dialog takes the back press before the activity does.
			d.onBackPressed();
		} else if (top() != null) {
			top().onBackPressed();
		}
		return settle();
	}

	/** A chat message from another account arrives; "cmd:ACTION" delivers a command message, a JSON object a text
	 * message ("text") with the other keys as attributes. */
	public AppDriver recv(String from, String text) {
		if (text.startsWith("cmd:")) {
			// "cmd:X" delivers a command message whose action is X.
			StandInChat.receiveCmd(from, text.substring(4));
		} else if (text.startsWith("{")) {
			JSONObject json = JSON.parseObject(text);
			EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			m.addBody(new TextMessageBody(json.getString("text")));
			for (String key : json.keySet()) {
				// Integer JSON values become int attributes, and all other values become string
				// attributes. "text" is used as the body and is not copied as an attribute, unless
				// its value is an integer.
				if (json.get(key) instanceof Integer) {
					m.setAttribute(key, json.getIntValue(key));
				} else if (!key.equals("text")) {
					m.setAttribute(key, json.getString(key));
				}
			}
			// from is the sender account name, such as "doc_12", which AppUtils.parseId turns into
			// 12.
			m.setFrom(from);
			StandInChat.receive(m);
		} else {
			StandInChat.receiveText(from, text);
		}
		return settle();
	}

	/** Runs the main looper until the app is quiet: due tasks, short delays, background requests, started screens. */
	public AppDriver settle() {
		ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
		// budget caps the total fake time skipped over at 3 s, so longer timers do not fire during
		// one settle; end caps real time at 30 s.
		long budget = 3000;
		long end = System.currentTimeMillis() + 30000;
		long quiet = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			boolean did = false;
			if (!main.isIdle()) {
				main.idle();
				did = true;
			}
			Duration next = main.getNextScheduledTaskTime();
			// The time of the next scheduled main-looper task minus the fake clock's current time.
			// A task due within the remaining budget is reached by moving the clock exactly that
			// far: with budget 3000 and a post delayed 500 ms, the clock moves 500 and budget
			// drops to 2500.
			long wait = next.toMillis() - SystemClock.uptimeMillis();
			if (!next.isZero() && wait > 0 && wait <= budget) {
				main.idleFor(Duration.ofMillis(wait));
				budget -= wait;
				did = true;
			}
			did |= screens();
			if (did) {
				quiet = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quiet > 400) {
				break;
			}
			try {
				// The 20 ms pause lets background request threads run and post their results to
				// the looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		return this;
	}

	private boolean screens() {
		boolean did = false;
		ShadowApplication instrumentation = shadowOf(RuntimeEnvironment.getApplication());
		List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
		ShadowActivity.IntentForResult next;
		// The matching entry of the plain started-activity queue is taken as well, so the same
		// intent is not met again there. Adding each at index 0 reverses the order the queue
		// returns them in before they are opened.
		while ((next = instrumentation.getNextStartedActivityForResult()) != null) {
			instrumentation.getNextStartedActivity();
			started.add(0, next);
		}
		for (ShadowActivity.IntentForResult s : started) {
			open(s.intent, s.requestCode);
			did = true;
		}
		Intent service;
		while ((service = instrumentation.getNextStartedService()) != null) {
			// Each started service is built and given one start command; nothing here binds or
			// destroys it.
			startService(service);
			did = true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen s = stack.get(i);
			// Walks from the top down, so removing index i does not shift entries still to be
			// checked.
			if (s.controller.get().isFinishing() || s.controller.get().isDestroyed()) {
				close(i);
				did = true;
			}
		}
		return did;
	}

	private void open(Intent intent, int requestCode) {
		Application app = RuntimeEnvironment.getApplication();
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		// An intent that resolves to no activity of this package is only logged: nothing opens and
		// no result comes back.
		if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
			log.append("(outside the app: ").append(intent).append(")\n");
			return;
		}
		// CLEAR_TASK finishes every screen. CLEAR_TOP finishes the lowest screen of the target's
		// class and everything above it, so a new instance replaces that screen instead of reusing
		// it.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!stack.isEmpty()) {
				finish(stack.remove(stack.size() - 1));
			}
		} else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i).controller.get().getClass().getName().equals(info.activityInfo.name)) {
					while (stack.size() > i) {
						finish(stack.remove(stack.size() - 1));
					}
					break;
				}
			}
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
			Intent copy = new Intent(intent).setComponent(new ComponentName(app, cls));
			Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			// The screen below is paused and stopped once, before the new screen is created,
			// following the usual activity order.
			if (below != null && !below.paused && !below.controller.get().isFinishing()) {
				below.controller.pause().stop();
				below.paused = true;
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, copy);
			// The stack keeps the original intent for the result; the activity gets a copy with an
			// explicit component.
			stack.add(new Screen(controller, intent, requestCode));
			// setup() runs create, start, post-create, resume and visible, so the new screen is
			// fully shown.
			controller.setup();
		} catch (ClassNotFoundException e) {
			log.append("(no class ").append(info.activityInfo.name).append(")\n");
		}
	}

	private void close(int index) {
		Screen s = stack.remove(index);
		finish(s);
		if (index > 0) {
			Screen below = stack.get(index - 1);
			ShadowActivity shadow = shadowOf(s.controller.get());
			// A screen opened for a result (code >= 0) hands its result code and intent to the
			// screen now below it. receiveResult looks the request code up by the request intent,
			// so the original intent is passed, not the copy with its added component.
			if (s.requestCode >= 0) {
				shadowOf(below.controller.get()).receiveResult(s.intent, shadow.getResultCode(), shadow.getResultIntent());
			}
			// The screen below is restarted and resumed only when the closed screen was the top
			// one; closing a lower screen leaves the top untouched.
			if (index == stack.size() && below.paused && !below.controller.get().isFinishing()) {
				below.controller.restart().resume();
				below.paused = false;
			}
		}
	}

	private void finish(Screen s) {
		try {
			// A screen still running is paused and stopped before destroy; one the driver has
			// already paused is destroyed directly.
			if (!s.controller.get().isDestroyed()) {
				(s.paused ? s.controller : s.controller.pause().stop()).destroy();
			}
		} catch (RuntimeException e) {
			// Errors while closing are logged and do not stop the other screens from closing.
			log.append("(closing ").append(s.controller.get().getClass().getSimpleName()).append(": ").append(e).append(")\n");
		}
	}

	private void startService(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		try {
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			// An intent that resolves to no service must name its class; otherwise the failure is
			// logged below.
			String name = info != null ? info.serviceInfo.name : intent.getComponent().getClassName();
			@SuppressWarnings("unchecked")
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
			// Flags 0 and start id 1, as on a first start.
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		} catch (Exception e) {
			log.append("(service ").append(intent).append(": ").append(e).append(")\n");
		}
	}

	private View row(AdapterView<?> list, int n) {
		int first = list.getFirstVisiblePosition();
		// A row on screen is used as it is. A row off screen is built fresh from the adapter and
		// is not attached to the list, so clicks on it reach only listeners that the adapter set
		// on its views.
		View row = n - first >= 0 && n - first < list.getChildCount() ? list.getChildAt(n - first) : null;
		return row != null ? row : list.getAdapter().getView(n, null, list);
	}

	private static View find(View v, String idName) {
		// Invisible and gone subtrees are not searched.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (idName.equals(name(v))) {
			return v;
		}
		// Lists are not searched into, so an id inside a list row can only be reached with
		// click(idName, n).
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), idName);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static EditText firstField(View v) {
		if (v instanceof EditText && v.getVisibility() == View.VISIBLE) {
			return (EditText) v;
		}
		// Depth-first; unlike find, this still searches the children of a hidden group.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText f = firstField(((ViewGroup) v).getChildAt(i));
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static View findText(View v, String text) {
		// isShown also requires every ancestor to be visible.
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = findText(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** An app id by its name; a framework id as android:NAME; an id set in code as #N. */
	private static String name(View v) {
		int id = v.getId();
		if (id == View.NO_ID) {
			return null;
		}
		// Ids whose top byte is 0, such as ids made in code, print as "#" plus the number. Top
		// byte 0x7f is the app's own package; any other top byte is printed with the "android:"
		// prefix.
		if ((id >>> 24) == 0) {
			return "#" + id;
		}
		try {
			String entry = v.getResources().getResourceEntryName(id);
			return (id >>> 24) == 0x7f ? entry : "android:" + entry;
		} catch (RuntimeException e) {
			// An id that has no resource entry prints as nothing.
			return null;
		}
	}

	/** The screen as text: top activity, its shown views with ids, an open dialog, the notifications and the latest toast. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		Activity top = top();
		out.append("== ").append(top == null ? "(no activity)" : top.getClass().getName()).append('\n');
		if (top != null) {
			print(top.getWindow().getDecorView(), out, "  ");
		}
		Dialog d = dialog();
		if (d != null) {
			out.append("-- dialog");
			CharSequence title = shadowOf(d).getTitle();
			if (title != null && title.length() > 0) {
				out.append(" \"").append(title).append('"');
			}
			out.append('\n');
			if (d instanceof AlertDialog) {
				CharSequence message = shadowOf((AlertDialog) d).getMessage();
				if (message != null && message.length() > 0) {
					out.append("  message: ").append(message).append('\n');
				}
				for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
					View b = ((AlertDialog) d).getButton(which);
					if (b instanceof TextView && b.getVisibility() == View.VISIBLE) {
						out.append("  [").append(((TextView) b).getText()).append("]\n");
					}
				}
			}
			print(d.getWindow().getDecorView(), out, "  ");
		}
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			out.append("-- notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" ")
					.append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
		}
		String toast = toast();
		if (toast != null) {
			out.append("-- toast: ").append(toast).append('\n');
		}
		return out.toString();
	}

	private static void print(View v, StringBuilder out, String indent) {
		if (!v.isShown()) {
			return;
		}
		String name = name(v);
		// Framework ids are printed only for lists, which keeps system window decor out of the
		// output.
		if (name != null && (!name.startsWith("android:") || v instanceof AdapterView)) {
			out.append(indent).append(name).append(" ").append(v.getClass().getSimpleName());
			if (v instanceof TextView) {
				TextView t = (TextView) v;
				// Shown text wins over the hint; only an empty field shows its hint.
				if (t.getText().length() > 0) {
					out.append(" \"").append(t.getText()).append('"');
				} else if (t.getHint() != null) {
					out.append(" hint \"").append(t.getHint()).append('"');
				}
			}
			if (v instanceof Checkable) {
				out.append(((Checkable) v).isChecked() ? " [x]" : " [ ]");
			}
			out.append('\n');
		}
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			// Rows are built fresh from the adapter, at most the first 40, so rows off screen are
			// listed too.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() && i < 40; i++) {
				StringBuilder row = new StringBuilder();
				texts(list.getAdapter().getView(i, null, list), row);
				out.append(indent).append("  ").append(i).append(":").append(row).append('\n');
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), out, indent);
			}
		}
	}

	private static void texts(View v, StringBuilder row) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only VISIBLE views are read, and each non-empty text gets a space before it, so a row
		// with texts A and B reads " A B".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			row.append(' ').append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), row);
			}
		}
	}
}
