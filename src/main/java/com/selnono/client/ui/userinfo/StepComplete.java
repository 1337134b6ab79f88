/*
 * Runs the profile step of registration. The user enters a name, sex and birthday, an avatar is
 * drawn from the last character of the name and uploaded as an original and a thumbnail, and then
 * the profile is sent as JSON. The listeners in this package read and write the shared fields
 * here: userDetail, mSingleChoiceID, bitmaplogo and the upload counters. The flow runs PostImage,
 * then the two UploadCallback replies, then PostMsg, then StepCompleteHandler, which logs in again
 * and opens the main screen.
 */
package com.selnono.client.ui.userinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selnono.client.R;
import com.selnono.client.AppConfig;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.RelateFileJson;
import com.selnono.client.net.bean.user.UserInfoDetail;
import com.selnono.client.ui.LoginActivity;
import com.selnono.client.utils.AppUtils;
import com.selnono.client.utils.Md5Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 完成注册第一步
 */
public class StepComplete extends Activity {

	/**
	 * Replaced on every request. StepCompleteHandler reads the reply from whichever thread this
	 * field holds, so it must be the thread that sent the message being handled.
	 */
	AppJsonNetComThread netComThread;
	ProgressDialog progDialog = null;
	/**
	 * Row tapped in the sex dialog, or -1 when none has been tapped since the dialog opened.
	 */
	int mSingleChoiceID = -1;
	/**
	 * Profile being built; the listeners fill it and PostMsg sends it as JSON.
	 */
	UserInfoDetail userDetail;
	String USER_LOGO_PATH;
	Bitmap bitmaplogo;
	/**
	 * File name suffixes for the local logo copies, appended to the logo MD5.
	 */
	String thumb = "_thumb.jpg";
	String oragin = "_origin.jpg";
	String USER_LOGO_PATH_ORGAIN;

	RelateFileJson relateFileJson;
	/**
	 * Number of uploads started by the current PostImage call. UploadCallback compares ERRORCOUNT
	 * plus SUCCESSFILECOUNT against it to know when every reply has arrived.
	 */
	int UPLOADFILECOUNT = 0;
	int SUCCESSFILECOUNT = 0;
	int ERRORCOUNT = 0;
	/**
	 * MD5 of the original logo file; it is sent with both uploads and stored as the header_icon of
	 * relate_file.
	 */
	String logomd5;
	/**
	 * Bound to the looper of the thread that creates the activity, so handleMessage runs on that
	 * thread.
	 */
	Handler handler = new StepCompleteHandler(this,
			Looper.myLooper());

	/**
	 * Sends userDetail as JSON on a new network thread that holds the handler, so the reply
	 * arrives in StepCompleteHandler.
	 */
	final void PostMsg() {
		netComThread = new AppJsonNetComThread(handler);
		netComThread.setCmdIndex(AppJsonCmdTransfer.APP_XML_DOCPSERON);
		netComThread.SetJsonStr(JSON.toJSONString(userDetail));
		netComThread.start();
	}

	// 上传文件及其表单参数
	private void upload(String path, final List<NameValuePair> list) {

		// Multipart POST that sends the file under "uploadedfile" with the form fields beside it;
		// the reply goes to a new UploadCallback.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uploadedfile", new File(path));
		params.addBodyParameter(list);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_FILEUP),
				params, new UploadCallback(this));
	}

	/**
	 * Counters are reset first so the replies are counted for this call alone.
	 */
	void PostImage() {
		UPLOADFILECOUNT = 0;
		SUCCESSFILECOUNT = 0;
		ERRORCOUNT = 0;
		if (bitmaplogo != null) {

			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("user_id", AppConfig.userId + ""));
			list.add(new BasicNameValuePair("type", "1"));
			list.add(new BasicNameValuePair("app_path", "register_record"));
			list.add(new BasicNameValuePair("suffix", "jpg"));
			// Size and MD5 are read from the file on disk, so the bitmap must already be saved to
			// USER_LOGO_PATH_ORGAIN.
			list.add(new BasicNameValuePair("size", new File(
					USER_LOGO_PATH_ORGAIN).length() + ""));
			logomd5 = Md5Util.fileMd5(USER_LOGO_PATH_ORGAIN);
			String time = System.currentTimeMillis() / 1000 + "";
			list.add(new BasicNameValuePair("md5", logomd5));
			list.add(new BasicNameValuePair("upload_time", time));
			list.add(new BasicNameValuePair("description", "header"));
			list.add(new BasicNameValuePair("user_type", "2"));
			list.add(new BasicNameValuePair("token", AppConfig.token));
			list.add(new BasicNameValuePair("is_thumb", "0"));
			// A copy is kept in the user's directory, named by the MD5 plus the origin suffix.
			AppUtils.copyFile(USER_LOGO_PATH_ORGAIN, AppConfig.baseDir
					+ AppConfig.userId + File.separator + logomd5 + oragin);
			upload(USER_LOGO_PATH_ORGAIN, list);
			UPLOADFILECOUNT++;
			List<NameValuePair> list2 = new ArrayList<NameValuePair>();
			list2.add(new BasicNameValuePair("user_id", AppConfig.userId + ""));
			list2.add(new BasicNameValuePair("type", "1"));
			list2.add(new BasicNameValuePair("app_path", "register_record"));
			list2.add(new BasicNameValuePair("suffix", "jpg"));
			list2.add(new BasicNameValuePair("size", new File(USER_LOGO_PATH)
					.length() + ""));
			// The thumbnail carries the original's MD5 rather than its own, and is_thumb 1 marks
			// it apart.
			list2.add(new BasicNameValuePair("md5", logomd5));
			list2.add(new BasicNameValuePair("upload_time", System
					.currentTimeMillis() / 1000 + ""));
			list2.add(new BasicNameValuePair("description", "header_icon"));
			list2.add(new BasicNameValuePair("user_type", "2"));
			list2.add(new BasicNameValuePair("token", AppConfig.token));
			list2.add(new BasicNameValuePair("is_thumb", "1"));

			AppUtils.copyFile(USER_LOGO_PATH, AppConfig.baseDir
					+ AppConfig.userId + File.separator + logomd5 + thumb);
			upload(USER_LOGO_PATH, list2);
			UPLOADFILECOUNT++;
		}
		// With no bitmap nothing is uploaded, so the profile is sent at once without relate_file.
		if (UPLOADFILECOUNT == 0) {

			PostMsg();
		}
		// The dialog stays up until StepCompleteHandler or UploadCallback dismisses it.
		progDialog.setMessage("资料提交中 请等待");
		progDialog.show();
	}

	/**
	 * Draws a 320x320 square in the bar colour with the last character of the real name in the
	 * asset font. The real name must be non-empty, because substring(length-1) fails on an empty
	 * string. The text starts at x 160-90=70 with its baseline at y 160+75=235.
	 */
	public Bitmap createBitmap() {
		// 创建位图大小
		Bitmap dstbmp = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		// 创建位图画布
		Canvas canvas = new Canvas(dstbmp);
		canvas.drawColor(getResources().getColor(R.color.bottom_bar_normal_bg));

		// 创建画笔
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(200);
		p.setColor(getResources().getColor(R.color.logobacktext));
		p.setTypeface(Typeface.createFromAsset(getAssets(), "digital-7.ttf"));
		// 写下将要生成的文字
		canvas.drawText(userDetail
				.getReal_name()
				.substring(userDetail.getReal_name().length() - 1,
						userDetail.getReal_name().length()),
				dstbmp.getWidth() / 2 - 90, dstbmp.getHeight() / 2 + 75, p);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return dstbmp;
	}

	/**
	 * Sends the user back to the login screen and closes this one.
	 */
	void goLoginPage() {

		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_complete);

		relateFileJson = new RelateFileJson();
		progDialog = new ProgressDialog(this);
		// Both logo paths sit in the per-user directory under AppConfig.baseDir, so
		// AppConfig.userId must be set before this screen opens.
		USER_LOGO_PATH = AppConfig.baseDir + AppConfig.userId
				+ "/userlogo.jpg";
		USER_LOGO_PATH_ORGAIN = AppConfig.baseDir + AppConfig.userId
				+ "/userlogo_orgain.jpg";
		// A fresh profile carries the current token, mobile and user id; the name and birthday
		// below are shown only when the detail already holds them.
		userDetail = new UserInfoDetail();
		userDetail.setToken(AppConfig.token);
		userDetail.setMobile(AppConfig.currentUser.mobile);
		userDetail.setUser_id(AppConfig.userId);
		userDetail.setApp_from(2);
		userDetail.setIs_first(1);
		Button btnNext = (Button) findViewById(R.id.btnregister_next);
		EditText userName = (EditText) findViewById(R.id.register_complete_username);
		if (!AppUtils.isEmpty(userDetail.getReal_name())) {
			userName.setText(userDetail.getReal_name());
		}
		RelativeLayout layoutsex = (RelativeLayout) findViewById(R.id.register_complete_sex);
		RelativeLayout layoutbirthday = (RelativeLayout) findViewById(R.id.register_complete_birthday);
		TextView tvsex = (TextView) findViewById(R.id.tv_register_complete_sex);
		TextView tvbir = (TextView) findViewById(R.id.tv_register_complete_birthday);
		// Birthday is stored in seconds, so it is multiplied by 1000 to give the milliseconds the
		// formatter takes.
		if (userDetail.getBirthday() > 0) {
			tvbir.setText(new SimpleDateFormat("yyyy年-MM月-dd日")
					.format(userDetail.getBirthday() * 1000));
		}

		layoutsex.setOnClickListener(new SexClickListener(this, tvsex));
		layoutbirthday.setOnClickListener(new BirthdayClickListener(this, tvbir));
		btnNext.setOnClickListener(new NextClickListener(this,userName,tvsex));
	}

}
