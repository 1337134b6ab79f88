/*
 * Shows blog entries from the local DocBlog store at once, then asks the server for entries newer
 * than the latest stored time and merges them in. UpdateBlog relies on dbblog, lvblog and adblog
 * being set up by onCreate first. Entries from a successful reply are written to the store before
 * the list is refreshed.
 */
package com.selnono.client.ui.blog;

import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.selnono.client.R;
import com.selnono.client.AppConfig;
import com.selnono.client.adapter.BlogAdapter;
import com.selnono.client.db.DocBlog;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.bean.BlogBean;
import com.selnono.client.net.bean.BlogBeanList;
import com.selnono.client.net.bean.DownBlog;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class DoctorBlogActivity extends BaseActivity {
	ListView lvblog;
	List<BlogBean> listblog = new ArrayList<BlogBean>();
	BlogAdapter adblog;
	DocBlog dbblog;

	public void UpdateBlog() {
		DownBlog downlog = new DownBlog();
		// The window runs from just past the last stored time up to now, with now in epoch
		// seconds.
		downlog.setBegin_date(dbblog.getLastTime() + 1);
		downlog.setEnd_date(System.currentTimeMillis() / 1000);
		downlog.setUser_id(AppConfig.userId);
		downlog.setToken(AppConfig.token);
		String strout = JSON.toJSONString(downlog);
		RequestParams params = new RequestParams();
		try {
			// The JSON body goes through AppUtils.encodeRequest and the reply through
			// AppUtils.decodeResponse before parsing. If the entity cannot be built, the request
			// is still sent, without the encoded body.
			params.setBodyEntity(new StringEntity(AppUtils.encodeRequest(strout)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_BLOG), params,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String strout = AppUtils.decodeResponse(responseInfo.result);
						BlogBeanList rslogin = JSON.parseObject(strout,
								BlogBeanList.class);
						// Only a zero errcode with at least one entry changes anything. Error
						// replies, empty replies and transport failures leave the cached list on
						// screen.
						if (rslogin.getErrcode() == 0) {
							if (rslogin.getResponse().size() > 0) {
								for (BlogBean bean : rslogin.getResponse()) {
									dbblog.InsertBlog(bean);
								}
								// When an adapter already exists, as it does after onCreate, the
								// list is reloaded from the store. The new entries then appear
								// together with the cached ones instead of replacing them.
								if (adblog == null) {
									listblog = rslogin.getResponse();
									adblog = new BlogAdapter(
											DoctorBlogActivity.this,
											rslogin.getResponse());
									lvblog.setAdapter(adblog);
								} else {
									listblog = dbblog.GetAllBlog();
									adblog.updateItem(listblog);
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_docblog);
		lvblog = (ListView) findViewById(R.id.blog_list);
		dbblog = new DocBlog(this);
		// Cached entries are shown before the network call, so the list is filled before any reply
		// arrives.
		listblog = dbblog.GetAllBlog();
		if (adblog == null) {
			adblog = new BlogAdapter(this, listblog);
		}
		lvblog.setAdapter(adblog);
		UpdateBlog();

	}
}
