// Stand-in for xUtils 2.x BitmapUtils (com.lidroid.xutils): loads an http(s) URL or a local file path into a
// view on a background thread named "xUtils-bitmap", sets it on the main thread, keeps a memory cache.
package com.lidroid.xutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
	private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
	private int loadingImage, loadFailedImage;
	private final Map<View, String> latest = new WeakHashMap<View, String>();
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		defaultConfig.setBitmapConfig(config);
		return this;
	}

	/** Shown while a load runs. */
	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	/** Shown when a load fails. */
	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
		return this;
	}

	/** The next display of uri loads it anew. */
	public void clearCache(String uri) {
		// Clears the memory cache only, since there is no disk cache here; the library also drops
		// the uri's disk cache entry.
		if (uri != null)
			cache.remove(uri);
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null, null);
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
		display(container, uri, config, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	/** Returns at once; a null config or callback means the default one. Main thread only. */
	public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig displayConfig,
			BitmapLoadCallBack<T> loadCallBack) {
		final BitmapDisplayConfig config = displayConfig == null ? defaultConfig : displayConfig;
		final BitmapLoadCallBack<T> callBack = loadCallBack == null ? new DefaultBitmapLoadCallBack<T>() : loadCallBack;
		latest.put(container, uri);
		if (uri == null || uri.length() == 0) {
			callBack.onLoadFailed(container, uri, loadFailedImage);
			return;
		}
		Bitmap cached = cache.get(uri);
		if (cached != null) {
			callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		if (loadingImage != 0)
			callBack.setResource(container, loadingImage);
		callBack.onLoadStarted(container, uri, config);
		// A new thread per load, with no disk cache step; the library runs its loads on a shared
		// thread pool.
		new Thread("xUtils-bitmap") {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri, config);
				new Handler(Looper.getMainLooper()).post(() -> {
					if (!uri.equals(latest.get(container)))
						return; // the view was reused for another uri
					if (bitmap == null) {
						callBack.onLoadFailed(container, uri, loadFailedImage);
					} else {
						cache.put(uri, bitmap);
						callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
					}
				});
			}
		}.start();
	}

	private static Bitmap load(String uri, BitmapDisplayConfig config) {
		try {
			byte[] data;
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
				c.setConnectTimeout(15000);
				c.setReadTimeout(15000);
				if (c.getResponseCode() >= 300)
					return null;
				try (InputStream in = c.getInputStream()) {
					data = in.readAllBytes();
				}
			} else {
				data = Files.readAllBytes(new File(uri).toPath());
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			if (config.getBitmapConfig() != null)
				opts.inPreferredConfig = config.getBitmapConfig();
			BitmapSize max = config.getBitmapMaxSize();
			if (max != null && max.getWidth() > 0 && max.getHeight() > 0) {
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				opts.inSampleSize = Math.max(1,
						Math.max(opts.outWidth / max.getWidth(), opts.outHeight / max.getHeight()));
				opts.inJustDecodeBounds = false;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (Exception e) {
			return null;
		}
	}
}
