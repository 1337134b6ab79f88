// Stand-in for xUtils 2.x HttpUtils (com.lidroid.xutils): real HTTP over HttpURLConnection on a background
// thread named "xUtils-http"; the callbacks run on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private String charset = "UTF-8";

	/** Charset of the response text handed to onSuccess (default UTF-8). */
	public HttpUtils configResponseTextCharset(String charset) {
		this.charset = charset;
		return this;
	}

	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	/** Returns at once; the request's body is the params' entity (see RequestParams.getEntity). */
	public void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		// Returns nothing, where the library's send returns an HttpHandler that can cancel the
		// request.
		start(method.name(), url, params, null, callBack);
	}

	/** GETs url into the file target (written whole); onSuccess gets that file. */
	public void download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
		// autoResume and autoRename are ignored; the library can resume a partial file and take
		// the file name the server gives.
		start("GET", url, null, new File(target), callBack);
	}

	@SuppressWarnings("unchecked")
	private <T> void start(final String method, final String url, final RequestParams params, final File target,
			final RequestCallBack<T> cb) {
		new Thread("xUtils-http") {
			@Override
			public void run() {
				ui(cb::onStart);
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.setConnectTimeout(15000);
					c.setReadTimeout(15000);
					c.setRequestMethod(method);
					HttpEntity entity = params == null ? null : params.getEntity();
					if (entity != null) {
						c.setDoOutput(true);
						if (entity.getContentType() != null)
							c.setRequestProperty("Content-Type", entity.getContentType().getValue());
						try (OutputStream out = c.getOutputStream()) {
							entity.writeTo(out);
						}
						final long n = entity.getContentLength();
						// Progress is reported once, after the body is written; the library also
						// reports download progress as it reads.
						ui(() -> cb.onLoading(n, n, true));
					}
					int code = c.getResponseCode();
					if (code >= 300) {
						String msg = c.getResponseMessage();
						fail(cb, new HttpException(code + " " + msg, null), msg);
						return;
					}
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					try (InputStream in = c.getInputStream();
							OutputStream out = target == null ? buf : new FileOutputStream(target)) {
						in.transferTo(out);
					}
					final ResponseInfo<T> info = new ResponseInfo<T>(
							(T) (target == null ? new String(buf.toByteArray(), charset) : target));
					ui(() -> cb.onSuccess(info));
				} catch (Exception e) {
					fail(cb, new HttpException(e.getMessage(), e), e.getMessage());
				}
			}
		}.start();
	}

	private static void fail(final RequestCallBack<?> cb, final HttpException e, final String msg) {
		ui(() -> cb.onFailure(e, msg));
	}

	private static void ui(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
