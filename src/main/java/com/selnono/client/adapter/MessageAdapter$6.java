package com.selnono.client.adapter;

import android.content.Intent;
import android.view.View;

import com.selnono.client.net.bean.BlogBean;
import com.selnono.client.ui.blog.BlogWebView;

/**
 * Opens BlogWebView with the article content as the "web" extra.
 */
class MessageAdapter$6 implements View.OnClickListener {
	final MessageAdapter adapter;
	private final BlogBean blogbean;

	MessageAdapter$6(MessageAdapter adapter, BlogBean blogbean) {
		this.adapter = adapter;
		this.blogbean = blogbean;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(adapter.context,
				BlogWebView.class);
		intent.putExtra("web", blogbean.getArticle_content());
		adapter.context.startActivity(intent);
	}
}
