/*
 * Loads the blog list from the server and shows it in a ListView. onCreate builds the views and
 * the progress dialog, then UpdateBlog sends a POST whose body is a JSON DownBlog. The request
 * callback closes the dialog and, on a good reply, binds the parsed BlogBean list to the ListView
 * through a BlogAdapter. The adapter field doubles as a flag, so only the first good reply fills
 * the list.
 */
package com.selnono.client.ui.blog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.selnono.client.R;
import com.selnono.client.AppConfig;
import com.selnono.client.adapter.BlogAdapter;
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

public class HotBlogActivity extends BaseActivity {
	ListView lvblog;
	BlogAdapter adblog;
	/**
	 * Replaced by the server's list on the first good reply; the adapter is built from that same
	 * list.
	 */
	List<BlogBean> listblog = new ArrayList<BlogBean>();

	ProgressDialog progDialog = null;

	public void UpdateBlog() {
		DownBlog bn = new DownBlog();
		bn.setBegin_date(1L);
		// The range runs from second 1 to now in whole seconds; integer division drops the
		// milliseconds, so 5,500 ms becomes 5.
		bn.setEnd_date(System.currentTimeMillis() / 1000L);
		bn.setUser_id(AppConfig.userId);
		bn.setToken(AppConfig.token);

		RequestParams ajaxParams = new RequestParams();
		try {
			ajaxParams.setBodyEntity(new StringEntity(JSON.toJSONString(bn)));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils ht = new HttpUtils();

		ht.send(HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_BLOG), ajaxParams,
				new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progDialog.dismiss();
						AppUtils.showToast(HotBlogActivity.this, "加载失败 请检查网络连接");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progDialog.dismiss();
						BlogBeanList hins = JSON.parseObject(responseInfo.result,
								BlogBeanList.class);
						// A reply fills the list only when errcode is 0, the response holds at
						// least one blog and no adapter exists yet; otherwise the screen stays as
						// it was.
						if (hins.getErrcode() == 0 && hins.getResponse().size() > 0 && adblog == null) {
							listblog = hins.getResponse();
							adblog = new BlogAdapter(HotBlogActivity.this,
									hins.getResponse());
							lvblog.setAdapter(adblog);
						}
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hot_docblog);

		// The dialog is created before UpdateBlog runs, so both callbacks have a dialog to
		// dismiss.
		progDialog = new ProgressDialog(this);
		lvblog = (ListView) this.findViewById(R.id.blog_list);

		UpdateBlog();
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setMessage("加载中 请等待");
		progDialog.show();
	}
}
