/*
 * Downloads one file per start command on its own thread, posts progress to the notification
 * numbered by extra id, then calls stopSelf. The file goes under AppConfig.baseDir and is named
 * after the last path segment. A final notification always replaces the progress one.
 */
package com.selnono.client.net.notifydown;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selnono.client.AppConfig;
import com.selnono.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file of extra "url" into AppConfig.baseDir on its own thread, showing the progress in
 * notification number extra "id".
 */
public class NotificationDownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final int id = intent.getIntExtra("id", 0);
		final String url = AppConfig.server(intent.getStringExtra("url"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(id, url);
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}

	void download(int id, String url) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("正在下载").setOngoing(true);
		// For a URL ending in /files/a.apk, the file is baseDir/a.apk.
		File file = new File(AppConfig.baseDir, url.substring(url.lastIndexOf('/') + 1));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long done = 0;
			int shown = -1;
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				// With a total of 200000 bytes and 8192 read, percent is 8192*100/200000 = 4, and
				// because done is a long, done*100 does not overflow. When the length is unknown
				// (total of -1 or 0), percent stays 0 and the bar is indeterminate, so only one
				// progress notification is sent.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				if (percent != shown) {
					shown = percent;
					manager.notify(id, builder.setProgress(100, percent, total <= 0).setContentText(percent + "%").build());
				}
			}
			in.close();
			out.close();
			builder.setContentTitle("下载完成").setContentText(file.getPath());
		} catch (IOException e) {
			builder.setContentTitle("下载失败").setContentText(url);
		}
		manager.notify(id, builder.setOngoing(false).setProgress(0, 0, false).build());
	}
}
