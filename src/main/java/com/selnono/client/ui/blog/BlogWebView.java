/*
 * Shows one web page in a WebView and offers a share path. The more button starts MoreAction for a
 * result with the page address, and a result with SHARE set to true sends that address through a
 * plain-text share chooser. The web field keeps the raw extra, so the click handler and the result
 * handler both use it.
 */
package com.selnono.client.ui.blog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.ui.BaseActivity;

/**
 * Web page screen. Extras: web (the page URL), title, ACTION (1: a questionnaire page, no "more").
 * "更多" opens MoreAction with ID = the URL; its SHARE result shares the page.
 */
public class BlogWebView extends BaseActivity {
	String web;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.blog_webview);
		web = getIntent().getStringExtra("web");
		if (getIntent().getStringExtra("title") != null)
			((TextView) findViewById(R.id.login_title_text)).setText(getIntent().getStringExtra("title"));
		WebView wv = (WebView) findViewById(R.id.webview);
		wv.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		wv.setWebViewClient(new WebViewClient());
		if (web != null)
			wv.loadUrl(AppConfig.server(web));
		View more = findViewById(R.id.webview_more);
		if (getIntent().getIntExtra("ACTION", 0) == 1) {
			more.setVisibility(View.GONE);
		}
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(BlogWebView.this, MoreAction.class);
				it.putExtra("ID", web);
				startActivityForResult(it, 1);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("SHARE", false)) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			// The shared text is the web extra as received, before AppConfig.server is applied to
			// it.
			send.putExtra(Intent.EXTRA_TEXT, web);
			startActivity(Intent.createChooser(send, "分享"));
		}
	}
}
