/*
 * Lists the blog entries of the person given by the DOCID extra. onCreate builds a BaseGet request
 * with the user's token and that id, sends it through PostGropGet and shows a progress dialog. The
 * callback dismisses the dialog and shows either the list or the empty view.
 */
package com.selnono.client.ui.blog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.bean.BaseGet;
import com.selnono.client.net.bean.BlogBean;
import com.selnono.client.net.bean.BlogBeanList;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class MyBlog extends BaseActivity {
	ListView lvblog;
	/**
	 * Stays 0 when the activity starts without extras or without DOCID.
	 */
	int docid;
	ProgressDialog progDialog;
	BlogAdapter blogadapter;
	List<BlogBean> listblog;
	RelativeLayout rlblogEmpty;

	void PostGropGet(String msg) {
		RequestParams params = new RequestParams();
		try {
			// Encoded with AppUtils.encodeRequest, and the reply is decoded with
			// AppUtils.decodeResponse before JSON parsing.
			params.setBodyEntity(new StringEntity(AppUtils.encodeRequest(msg)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_BLOGPERSON), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progDialog.dismiss();
						String strout = AppUtils.decodeResponse(responseInfo.result);
						BlogBeanList reg = JSON.parseObject(strout,
								BlogBeanList.class);
						// A non-zero errcode only shows the server message and leaves both views
						// as the layout set them.
						if (reg.getErrcode() != 0) {
							AppUtils.showToast(MyBlog.this, reg.getErrmsg());
						} else {
							// Each successful reply builds a new adapter over the reply list. An
							// empty reply hides the list and shows the empty-state layout.
							if (reg.getResponse().size() > 0) {
								lvblog.setVisibility(View.VISIBLE);
								rlblogEmpty.setVisibility(View.GONE);
								listblog = reg.getResponse();
								blogadapter = new BlogAdapter(MyBlog.this,
										listblog);
								lvblog.setAdapter(blogadapter);
								AppUtils.logInfo("docpersonblog ", "getsuccess");
							}
							else
							{
								lvblog.setVisibility(View.GONE);
								rlblogEmpty.setVisibility(View.VISIBLE);
							}

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure only closes the dialog, with no message to the user.
						progDialog.dismiss();
					}
				});

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_dlog_list);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			docid = extras.getInt("DOCID", 0);
		}

		// The dialog is created before the request is sent because both callbacks dismiss it.
		progDialog = new ProgressDialog(this);
		lvblog = (ListView) findViewById(R.id.my_dlog_list);
		rlblogEmpty=(RelativeLayout)findViewById(R.id.my_dlog_list_empty);
		BaseGet baseget = new BaseGet();
		baseget.setToken(AppConfig.token);
		baseget.setUser_id(AppConfig.userId);
		baseget.setSearch_id(docid);
		PostGropGet(JSON.toJSONString(baseget));
		progDialog.show();
	}
}
