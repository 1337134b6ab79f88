/*
 * Shows a web page in a WebView, passing a per-request encrypted auth payload in the URL. The
 * title and DOCID extras set the header text and the doc id. The payload holds the app's token,
 * user id, doc id, a fixed action id of 1 and a timestamp. It is serialized to JSON, encrypted
 * with AppUtils.encrypt, URL-encoded and appended to the base URL's mobi query value. A
 * WebChromeClient drives the progress bar, and a WebViewClient keeps followed links inside this
 * view.
 */
package com.selnono.client.ui.chat;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selnono.client.R;
import com.selnono.client.AppConfig;
import com.selnono.client.net.bean.webauth.SaqAuth;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;

import java.net.URLEncoder;

public class ShowSaqWebView extends BaseActivity {

	int docid;
	ProgressBar progressbar;
	TextView tvtitle;
	WebView web;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		progressbar = (ProgressBar) findViewById(R.id.webview_progress);
		tvtitle = (TextView) findViewById(R.id.login_title_text);
		web = (WebView) findViewById(R.id.webview);

		Bundle extras = getIntent().getExtras();
		if (null != extras) {
			String title = extras.getString("TITLE");
			if (title != null)
				tvtitle.setText(title);
			// A missing DOCID, or missing extras altogether, leaves docid at 0, and that 0 is what
			// goes into the payload.
			docid = extras.getInt("DOCID");
		}

		WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		web.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden at 100 and shown again if a later navigation reports lower
				// progress.
				if (newProgress == 100) {
					progressbar.setVisibility(View.GONE);
				} else {
					if (progressbar.getVisibility() == View.GONE)
						progressbar.setVisibility(View.VISIBLE);
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The page's own title is never applied, so the header keeps the TITLE extra.
				super.onReceivedTitle(view, title);
			}

		});
		// 安卓点击后连接转到ie浏览器解决方案
		web.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				web.loadUrl(url);
				return true;
			}

		});
		// 赋予密文
		SaqAuth auth = new SaqAuth();
		auth.setToken(AppConfig.token);
		auth.setUser_id(AppConfig.userId);
		auth.setDoc_id(docid);
		auth.setAction_id(1);
		// The current time in milliseconds makes each payload differ, even for the same user and
		// document.
		auth.setRand("" + System.currentTimeMillis());
		try {
			String baseUrl = AppConfig.server("http://doctor.example/wap/index2?mobi=");
			// The encrypted text is URL-encoded as UTF-8 so it can sit inside the query value.
			String stringUrl = baseUrl
					+ URLEncoder.encode(
							AppUtils.encrypt(JSON.toJSONString(auth),
									"KEY_HERE"), "utf-8");
			web.loadUrl(stringUrl);
			// the encrypted auth parameter is left out of the log
			AppUtils.log("websaq", baseUrl);
		} catch (Exception e) {
			// Any failure while building or loading the URL leaves the WebView blank, apart from a
			// printed stack trace.
			e.printStackTrace();
		}
	}
}
