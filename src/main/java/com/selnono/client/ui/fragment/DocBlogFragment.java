/*
 * Shows a list of blog posts: when the activity is created it loads the locally stored posts
 * through DocBlog into a ListView via BlogAdapter, then asks the server for newer posts. The
 * request is a DownBlog command turned into JSON, encoded by AppUtils and posted asynchronously.
 * On a zero error code each returned post is inserted into the local store, and the list is then
 * refreshed. The root view is inflated once and reused when the view is created again. UpdateBlog
 * depends on dbblog, which is first set in onActivityCreated.
 */
package com.selnono.client.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.selnono.client.R;
import com.selnono.client.AppConfig;
import com.selnono.client.adapter.BlogAdapter;
import com.selnono.client.db.DocBlog;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.bean.BlogBean;
import com.selnono.client.net.bean.BlogBeanList;
import com.selnono.client.net.bean.DownBlog;
import com.selnono.client.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

//博文
public class DocBlogFragment extends Fragment {
	private View rootView;
	private boolean hidden;
	ListView lvblog;
	DocBlog dbblog;
	List<BlogBean> listblog = new ArrayList<BlogBean>();
	BlogAdapter adblog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached view is reused, so the layout is inflated only once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_docblog, container,
					false);
		}
		// A reused view may still be attached to its earlier container, and it must be detached
		// before it is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lvblog = (ListView) getActivity().findViewById(R.id.blog_list);
		dbblog=new DocBlog(getActivity());
		
		listblog=dbblog.GetAllBlog();

		// An existing adapter is kept and is refreshed only when the server sends new posts.
		if(adblog==null)
		{
			adblog= new BlogAdapter(getActivity(), listblog);
		}
		lvblog.setAdapter(adblog);
		
		UpdateBlog();
	}

	/**
	 * 向服务器请求新博文
	 */
	public void UpdateBlog() {
		DownBlog cmd = new DownBlog();
		// The range starts one past the newest stored time, so stored posts are not fetched again;
		// the end is now in seconds, e.g. 5500 ms becomes 5.
		cmd.setBegin_date(dbblog.getLastTime()+1L);
		cmd.setEnd_date(System.currentTimeMillis() / 1000);
		cmd.setUser_id(AppConfig.userId);
		cmd.setToken(AppConfig.token);
		HttpUtils util = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(AppUtils.encodeRequest(JSON.toJSONString(cmd))));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		util.send(HttpRequest.HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_BLOG),
				params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

					// Failures are ignored, and the list keeps showing the stored posts.
					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						BlogBeanList blog = JSON.parseObject(
								AppUtils.decodeResponse(arg0.result), BlogBeanList.class);
						// A nonzero error code or an empty response leaves both the store and the
						// list unchanged.
						if (blog.getErrcode() == 0) {
							if (blog.getResponse().size() > 0) {
								for (BlogBean f : blog.getResponse()) {
									dbblog.InsertBlog(f);
								}
								if(adblog==null)
								{
									listblog=blog.getResponse();
									adblog= new BlogAdapter(getActivity(), blog.getResponse());
									lvblog.setAdapter(adblog);
								}else
								{
									// The list is reloaded from the store, so it shows the older
									// posts together with the ones just inserted.
									listblog=dbblog.GetAllBlog();
									adblog.updateItem(listblog);
								}
							}
					

						}
					}
					
				});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;

	}

	@Override
	public void onResume() {

		super.onResume();
	}

}
