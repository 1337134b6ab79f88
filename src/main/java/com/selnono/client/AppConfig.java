/*
 * Holds process-wide mutable state that the main activity and the message notifier read and write
 * directly: the session token, user id, cached user, screen size and sync flags. It also holds
 * storage paths under external storage. `server()` swaps a URL's scheme and host for an override
 * taken from a system property.
 */
package com.selnono.client;

import android.os.Environment;

import com.selnono.client.domain.ClientPerson;

import java.util.Map;

public final class AppConfig {

	public static String token;

	public static int userId;

	public static int screenWidth;

	public static int screenHeight;

	public static Map<String, String> stringCache;
	
	public static Map<String, Long> timestampCache;

	public static boolean appReady;

	public static String appVersion = "2.3.0.5351";
	private static String appFolderName = "/appclient/";
	/**
	 * Computed once, when the class is first loaded, from the external storage directory plus the
	 * folder name; `tempDir` is built from it.
	 */
	public static String baseDir = Environment.getExternalStorageDirectory() + AppConfig.appFolderName;
	public static String tempDir = AppConfig.baseDir + "temp/";
	public static String userLogo = "";
	public static ClientPerson currentUser = null;

	public static boolean groupsChanged = false;

	public static String thumbSuffix = "_thumb.jpg";
	public static String originSuffix = "_origin.jpg";

	public static boolean hasStoredLogin = false;

	public static boolean syncing = false;
	public static boolean pendingSync = false;

	/** The server setting: system property selnono.server (e.g. http://127.0.0.1:8080) takes the place of the host of a default URL. */
	public static String server(String url) {
		String host = System.getProperty("selnono.server");
		if (host == null || host.length() == 0 || url == null || !url.startsWith("http")) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return host + (path < 0 ? "/" : url.substring(path));
	}
	
}
