// Stand-in for the EaseMob chat SDK 2.x: chat file download (blocking, with progress). The remote
// URL is fetched as it is; the storage URL names the SDK's file server, which the stand-in has not.
package com.easemob.cloud;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class HttpFileManager {
	public HttpFileManager(Context context, String storageUrl) {
	}

	public void downloadFile(String remoteUrl, String localPath, String appKey, Map<String, String> headers,
			CloudOperationCallback callback) {
		try {
			URLConnection connection = new URL(remoteUrl).openConnection();
			for (Map.Entry<String, String> header : headers.entrySet())
				connection.setRequestProperty(header.getKey(), header.getValue());
			if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() >= 300) {
				callback.onError("HTTP " + ((HttpURLConnection) connection).getResponseCode());
				return;
			}
			long total = connection.getContentLength(), done = 0;
			new File(localPath).getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(localPath);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					done += n;
					if (total > 0)
						callback.onProgress((int) (done * 100 / total));
				}
			} finally {
				out.close();
				in.close();
			}
			callback.onSuccess(localPath);
		} catch (Exception e) {
			callback.onError(String.valueOf(e.getMessage()));
		}
	}
}
