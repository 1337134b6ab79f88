/*
 * Pulls a user's data from the server. Creating the object at once requests health records newer
 * than the last stored time and saves each one through MedicalRecord. getResList asks for
 * resources in a time window and hands each entry to DownReource, which downloads it to the user
 * logo path or to a per-user thumbnail file. Each request body is a DownBlog with AppConfig.userId
 * and token, turned into JSON and passed through AppUtils.crypt, and results arrive later in
 * xUtils callbacks.
 */
package com.selnono.client.ui;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.selnono.client.AppConfig;
import com.selnono.client.MDApplication;
import com.selnono.client.db.MedicalRecord;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.bean.DownBlog;
import com.selnono.client.net.bean.HealthListBack;
import com.selnono.client.net.bean.HealthPerview;
import com.selnono.client.net.bean.ResourcePost;
import com.selnono.client.net.bean.ResourcePostList;
import com.selnono.client.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class SyncDB {
	Context ctx;
	MedicalRecord mdRecord;

	public SyncDB(Context ctx)
	{
		this.ctx = ctx;
		mdRecord = new MedicalRecord(this.ctx);
		// Starting at getLastTime()+1 skips the record already stored at that time; a last time of
		// 1000 makes the request begin at 1001.
		GetMedRecord(mdRecord.getLastTime()+1);
	}
	//sync res
	void DownReource(ResourcePost rp){
		String url = AppUtils.getImageUrl(rp.getMd5(), 1);
		String file;
		// Resources described as header_icon overwrite the single user logo file; all others go to
		// <md5>_thumb.jpg in the user's directory.
		if(rp.getDescription().equals("header_icon")){
			file = AppConfig.userLogo;
		}else{
			file = AppConfig.baseDir + AppConfig.userId
					+ File.separator + rp.getMd5()
					+ "_thumb.jpg";
			// The md5 comes from the server, so the resolved file must lie inside the user
			// directory or the download is skipped and logged.
			if (!isWithinDir(AppConfig.baseDir + AppConfig.userId, new File(file))) {
				AppUtils.logInfo("down source err ", file);
				return;
			}
		}
		
		File ff = new File(file);
		if (!ff.exists()) {
			ff.getParentFile().mkdirs();
		}
		
		HttpUtils http = new HttpUtils();
		// autoResume is true and autoRename is false, so a partial file is continued and the
		// result keeps the exact name computed above.
		http.download(url, file, true, false, new RequestCallBack<File>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				AppUtils.logInfo("down source err ", msg);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				AppUtils.logInfo("down source success ", responseInfo.result.getPath());
			}
			
		});
		
	}
	
	/**
	 * Compares canonical paths, so ".." segments are resolved first; the trailing separator keeps
	 * base /a/12 from matching /a/123/x. An IOException counts as outside.
	 */
	private static boolean isWithinDir(String baseDir, File f) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String path = f.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	//get med record
	void GetMedRecord(long timeid){
		DownBlog db = new DownBlog();
		db.setBegin_date(timeid);
		db.setUser_id(AppConfig.userId);
		db.setToken(AppConfig.token);
		
		RequestParams param = new RequestParams();
		try {
			param.setBodyEntity(
					new StringEntity(AppUtils.crypt(JSON.toJSONString(db))));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		
		HttpUtils http = new HttpUtils();
		http.send(
				HttpMethod.POST,
				AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_HEALTHSYNC),
				param, new RequestCallBack<String>() {
	
					@Override
					public void onFailure(HttpException error,
							String msg) {
						AppUtils.logInfo("syncmr", msg);
					}
	
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						AppUtils.logInfo("syncmr", "success");
						// The response goes through the same AppUtils.crypt before JSON parsing; a
						// nonzero errcode is only logged, and records are saved only when the list
						// is non-empty.
						HealthListBack _hlb = JSON.parseObject(AppUtils.crypt(responseInfo.result),HealthListBack.class);
						if(_hlb.getErrcode() != 0)
						{
							AppUtils.logInfo("sync", responseInfo.result);
						}
						else
						{
							if(_hlb.getResponse() != null && _hlb.getResponse().size() > 0)
							{
								for(HealthPerview _hp : _hlb.getResponse() ){
									mdRecord.SaveRecord(_hp);
								}
							}
						}
					}
	
		});
		
	}

	void getResList(long timeid) {
		DownBlog db = new DownBlog();
		db.setBegin_date(timeid);
		// The window ends now, in whole seconds, since currentTimeMillis is divided by 1000.
		db.setEnd_date(System.currentTimeMillis()/1000);
		db.setUser_id(AppConfig.userId);
		db.setToken(AppConfig.token);
		
		RequestParams param = new RequestParams();
		try {
			param.setBodyEntity(
					new StringEntity(AppUtils.crypt(JSON.toJSONString(db))));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		
		HttpUtils http = new HttpUtils();
		http.send(
				HttpMethod.POST,
				AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_RESOURCE),
				param, new RequestCallBack<String>() {
	
					@Override
					public void onFailure(HttpException error,
							String msg) {
					}
	
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						// This response is read through AppUtils.decodeResponse rather than crypt;
						// an error shows errmsg as a toast through the application context.
						ResourcePostList _rep = JSON.parseObject(AppUtils.decodeResponse(responseInfo.result),ResourcePostList.class);
						if(_rep.getErrcode() != 0)
						{
							AppUtils.showToast(MDApplication.getInstance().getApplicationContext(), _rep.getErrmsg());
						}
						else
						{
							for(ResourcePost rp : _rep.getResponse())
							{
								DownReource(rp);
							}
						}
					}
	
		});	
	}	
}
