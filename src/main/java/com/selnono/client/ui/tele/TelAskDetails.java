/*
 * Shows one doctor's name and a list built by my_perview_adapter, then fetches that doctor's blog
 * entries over HTTP. onCreate parses the doctor from the PERSON extra, wires the confirm button to
 * TelIndentEnsureOrder and posts a request whose search_id is the doctor's user_id.
 * GetBlogFromJson encodes the body with AppUtils.encodeRequest, posts it with xUtils HttpUtils and
 * decodes the reply with AppUtils.decodeResponse before appending each entry to bloglist. A
 * RESULT_OK coming back is passed on to the caller before this screen closes.
 */
package com.selnono.client.ui.tele;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.selnono.client.AppConfig;
import com.selnono.client.MDApplication;
import com.selnono.client.R;
import com.selnono.client.adapter.my_perview_adapter;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.bean.BaseGet;
import com.selnono.client.net.bean.BlogBean;
import com.selnono.client.net.bean.BlogBeanList;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class TelAskDetails extends BaseActivity {
	ListView indentTeleList;
	my_perview_adapter adapter;
	DocPerson docperson;
	List<BlogBean> bloglist;

	/**
	 * Forwarding RESULT_OK lets a completed flow further down close each screen that was started
	 * for result in turn.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			this.setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.indent_tele_details);
		Bundle bundle = this.getIntent().getExtras();
		// With no extras, no PERSON string or a doctor that parses to null, the screen keeps its
		// layout but gets no name, button handler or request.
		if (bundle == null) {
			return;
		}
		final String personJson = bundle.getString("PERSON");
		if (personJson == null) {
			return;
		}
		docperson = JSON.parseObject(personJson, DocPerson.class);// 解析医生信息
		if (docperson == null)
			return;
		TextView vname = (TextView) findViewById(R.id.tele_name);
		vname.setText(docperson.real_name);
		indentTeleList = (ListView) findViewById(R.id.indent_tele_details_list);
		TextView tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TelAskDetails.this,
						TelIndentEnsureOrder.class);
				// The raw JSON string received in PERSON is forwarded rather than re-serialising
				// docperson.
				intent.putExtra("DOCPERSON", personJson);
				TelAskDetails.this.startActivityForResult(intent, 72);
			}
		});
		bloglist = new ArrayList<BlogBean>();
		// Three null entries are added before any fetched blog, so fetched blogs start at index 3
		// of bloglist.
		bloglist.add(null);
		bloglist.add(null);
		bloglist.add(null);
		adapter = new my_perview_adapter(this, docperson);
		indentTeleList.setAdapter(adapter);
		BaseGet baseget = new BaseGet();
		baseget.setToken(AppConfig.token);
		baseget.setUser_id(AppConfig.userId);
		baseget.setSearch_id(docperson.user_id);
		GetBlogFromJson(JSON.toJSONString(baseget));

	}

	void GetBlogFromJson(String jstr) {
		RequestParams params = new RequestParams();
		try {
			String send = AppUtils.encodeRequest(jstr);
			StringEntity body = new StringEntity(send);
			params.setBodyEntity(body);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST,
				AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_BLOGPERSON), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jstr = AppUtils.decodeResponse(responseInfo.result);
						BlogBeanList blogList = JSON.parseObject(jstr,
								BlogBeanList.class);
						// A non-zero error code shows the server's errmsg; a zero code with an
						// empty list does nothing.
						if (blogList.getErrcode() == 0) {
							if (blogList.getResponse().size() > 0) {
								for (BlogBean blog : blogList.getResponse()) {
									bloglist.add(blog);
									adapter.notifyDataSetChanged();
								}
								AppUtils.log("docpersonblog ", "getsuccess");

							}
						} else {
							AppUtils.showToast(MDApplication.getInstance()
									.getApplicationContext(), blogList
									.getErrmsg());
						}
					}
				});

	}
}
