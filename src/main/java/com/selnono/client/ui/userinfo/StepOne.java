/*
 * Runs a two-screen profile form after sign-up. The first screen takes name, sex, birthday and an
 * avatar, and the second takes city, trade, blood type and allergies from other activities; every
 * choice is stored on the shared userDetail object. On submit, the avatar is uploaded twice, as
 * the full image and as a thumbnail. The upload callbacks count finished transfers, and only when
 * all have succeeded is the profile posted as JSON on a network thread. The handler then saves the
 * user to the local database and opens the main screen.
 */
package com.selnono.client.ui.userinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.selnono.client.AppConfig;
import com.selnono.client.MainActivity;
import com.selnono.client.R;
import com.selnono.client.db.ClientDB;
import com.selnono.client.db.ResourceDB;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.RelateFileJson;
import com.selnono.client.net.bean.user.UserInfoDetail;
import com.selnono.client.ui.my.MyAllergies;
import com.selnono.client.utils.AppUtils;
import com.selnono.client.utils.Md5Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Both screens live in this single activity; each step swaps the content view and rebuilds its
 * listeners.
 */
public class StepOne extends Activity {

	/** 记录个人信息当前进行到哪个步骤 **/
	int CurStep = 1;

	/**
	 * Created in onCreate and shown by PostImage; the handler and the upload failure paths dismiss
	 * it.
	 */
	ProgressDialog progDialog = null;// 进度条
	/**
	 * These are fields rather than locals because onActivityResult writes the chosen values back
	 * onto them.
	 */
	Button btnBloodType, btnAllergies, btnCity, btnTrade;
	/**
	 * Holds the 160x160 thumbnail from JunLogo or the generated letter avatar; PostImage uploads
	 * only when it is non-null.
	 */
	Bitmap bitmaplogo;
	/**
	 * Collects every field from both steps; its JSON is the body that PostMsg sends.
	 */
	UserInfoDetail userDetail;
	ClientDB dB_DocInfo;
	ResourceDB db_resource;
	ImageView imagelogo;
	/**
	 * The MD5 of the original avatar file, set in PostImage and used for both uploads and both
	 * local copies.
	 */
	String logomd5;
	RelateFileJson relateFileJson;
	

	boolean nextfinish = false;
	boolean boyselect = true;

	/**
	 * Both the camera output and the crop-enabled gallery pick write here; case 101 of
	 * onActivityResult reads it back.
	 */
	String CAPTURE_IMAGE_TARGET_PATH = AppConfig.tempDir
			+ "caputure_temp.jpg";
	/**
	 * Filled by case 102 so that case 112 can later read the rotation from the same file.
	 */
	String PHOTOSELECTPATH;
	/**
	 * Thumbnail and original avatar paths; onCreate sets both under the per-user folder.
	 */
	String USER_LOGO_PATH;
	String USER_LOGO_PATH_ORGAIN;
	/**
	 * Suffixes added to the MD5 to name local copies, for example <md5>_thumb.jpg and
	 * <md5>_origin.jpg.
	 */
	String thumb = "_thumb.jpg";
	String oragin = "_origin.jpg";

	/**
	 * 处理提交个人资料的返回结果
	 */
	Handler handler = new Handler(Looper.myLooper()) {
		// The handler is built from the looper of the thread that constructs the activity, so
		// replies are handled there. The dialog is dismissed on any message, but only what == 5 is
		// handled further.
		@Override
		public void handleMessage(Message msg) {
			progDialog.dismiss();
			// Reads the reply from the thread that PostMsg stored in netComThread, so this works
			// only after PostMsg has run.
			String rel = netComThread.getRetnString();
			if (msg.what == 5) {
				BaseError errorjson = JSON.parseObject(rel, BaseError.class);
				// Errcode 0 means the server accepted the profile; the local user then takes on
				// the values that were sent.
				if (errorjson.getErrcode() == 0) {

					AppConfig.currentUser.user_id = AppConfig.userId;

					AppConfig.currentUser.real_name = userDetail.getReal_name();
					AppConfig.currentUser.province = userDetail.getProvince();
					
					AppConfig.currentUser.sex = userDetail.getSex();
					AppConfig.currentUser.city = userDetail.getCity();
					AppConfig.currentUser.birthday = userDetail.getBirthday();
					AppConfig.currentUser.blood_type = userDetail.getBlood_type();
					AppConfig.currentUser.allergies = userDetail.getAllergies();
					AppConfig.currentUser.trade = userDetail.getTrade();
					// Times are kept in seconds, so 1,700,000,000,123 ms becomes 1,700,000,000.
					AppConfig.currentUser.create_time = (System
							.currentTimeMillis() / 1000);
					AppConfig.currentUser.last_login_time = (System
							.currentTimeMillis() / 1000);
					AppConfig.currentUser.relate_file = userDetail
							.getRelate_file();
					// The user is saved locally before navigating, so the main screen can load it
					// from the database.
					dB_DocInfo.InsertPerson(AppConfig.currentUser);
					
					// The home category and the no-animation flag make the switch to the main
					// screen without a transition; this form is then finished.
					Intent intent = new Intent(StepOne.this, MainActivity.class);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					StepOne.this.finish();
					AppUtils.log("reg", "msg success");
				} else {
					AppUtils.showToast(StepOne.this, "提交失败,请重试");
				}

			}

		}
	};

	AppJsonNetComThread netComThread;

	/**
	 * Serializes the whole of userDetail as it is now, so every step-two field and relate_file
	 * must be set before this call.
	 */
	final void PostMsg() {
		netComThread = new AppJsonNetComThread(handler);
		netComThread.setCmdIndex(AppJsonCmdTransfer.APP_XML_DOCPSERON);
		netComThread.SetJsonStr(JSON.toJSONString(userDetail));
		netComThread.start();
	}

	/**
	 * PostImage resets these counters for each submit. Upload callbacks compare their sum with
	 * UPLOADFILECOUNT to tell when the last transfer has finished.
	 */
	int UPLOADFILECOUNT = 0;
	int SUCCESSFILECOUNT = 0;
	int ERRORCOUNT = 0;

	/**
	 * Sends one file as the "uploadedfile" multipart part, along with the given metadata fields.
	 * The params list is also what gets written to the resource database on success.
	 */
	private void upload(final String path, final List<NameValuePair> params) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("uploadedfile", new File(path));
		requestParams.addBodyParameter(params);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST,
				AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_FILEUP),
				requestParams, new RequestCallBack<String>() {
					@Override
					public void onFailure(
							com.lidroid.xutils.exception.HttpException e,
							String arg1) {
						AppUtils.log("stepone", "onFailure");
						// With two uploads, whichever callback comes second sees 1 + 1 == 2 and
						// shows the failure toast once.
						ERRORCOUNT++;
						if (ERRORCOUNT + SUCCESSFILECOUNT == UPLOADFILECOUNT) {
							progDialog.dismiss();
							AppUtils.showToast(StepOne.this, "提交失败 请检查网络连接");
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						SUCCESSFILECOUNT++;
						AppUtils.log("stepone", "onSuccess" + arg0);
						// Each successful file is recorded locally even if its sibling upload
						// later fails.
						db_resource.InsertRes(params);
						// This branch handles a failure that came first. Example: the failure
						// leaves ERRORCOUNT=1; this success makes the sum 2, so the user sees the
						// error and nothing is posted.
						if (ERRORCOUNT > 0 && ERRORCOUNT + SUCCESSFILECOUNT == UPLOADFILECOUNT) {
							progDialog.dismiss();
							AppUtils.showToast(StepOne.this, "提交失败 请检查网络连接");
						}else {
							// The profile is posted only when every upload has succeeded, for
							// example 2 == 2.
							if (UPLOADFILECOUNT == SUCCESSFILECOUNT) {
								// relate_file names the avatar by its MD5, so the server can link
								// the profile to the uploaded files.
								if (logomd5 != null) {
									relateFileJson.setHeader_icon(new String[]{logomd5});
								}
								userDetail.setRelate_file(JSON.toJSONString(relateFileJson));
								AppConfig.userLogo = AppConfig.baseDir + AppConfig.userId + File.separator 
										+ logomd5 + thumb;
								PostMsg();
							}
						}

					}

				});
	}

	/**
	 * Builds the same metadata list that PostImage builds by hand. is_thumb 0 measures path +
	 * "_origin.jpg" and any other value measures path + "_thumb.jpg".
	 */
	public List<NameValuePair> GetUpNameList(String app_path,
			String path, int is_thumb, String md5, String description) {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("user_id", "" + AppConfig.userId));
		values.add(new BasicNameValuePair("type", "1"));
		values.add(new BasicNameValuePair("app_path", app_path));
		values.add(new BasicNameValuePair("suffix", "jpg"));
		String size;
		if (is_thumb == 0) {
			size = "" + new File(path + oragin).length();
		} else {
			size = "" + new File(path + thumb).length();
		}
		values.add(new BasicNameValuePair("size", size));
		String upload_time = "" + System.currentTimeMillis() / 1000;
		values.add(new BasicNameValuePair("md5", md5));
		values.add(new BasicNameValuePair("upload_time", upload_time));
		values.add(new BasicNameValuePair("description", description));
		values.add(new BasicNameValuePair("user_type", "2"));
		values.add(new BasicNameValuePair("token", AppConfig.token));
		values.add(new BasicNameValuePair("is_thumb", is_thumb + ""));
		return values;
	}

	public void InitStepOne() {
		// Re-inflating the layout drops the old views, so every widget is looked up again and set
		// from userDetail. The back key on step two therefore restores the earlier entries.
		setContentView(R.layout.register_stepone);
		CurStep = 1;
		final Button btnBoy = (Button) findViewById(R.id.regstep_boy);
		final Button btnGirl = (Button) findViewById(R.id.regstep_gril);
		
		// Sex 1 selects the boy button; any other value selects the girl button, and Next then
		// saves what is shown.
		if (userDetail.getSex() == 1) {
			btnBoy.setSelected(true);
		}else {
			btnGirl.setSelected(true);
			boyselect = false;
		}
		
		// The preview view is refreshed from bitmaplogo here, so a chosen avatar survives going
		// back from step two.
		imagelogo = (ImageView) findViewById(R.id.regstep_logo);
		if (bitmaplogo != null) {
			imagelogo.setImageBitmap(bitmaplogo);
		}

		Button btnNext = (Button) findViewById(R.id.btnregister_next);

		final EditText etUsername = (EditText) findViewById(R.id.regstep_username);
		if (!AppUtils.isEmpty(userDetail.getReal_name())) {
			etUsername.setText(userDetail.getReal_name());
		}
		
		final TextView tvBirthday = (TextView) findViewById(R.id.regstep_birthday);

		// A birthday of 0 means not set. Otherwise the stored seconds are turned back into
		// milliseconds for display.
		if (userDetail.getBirthday() != 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年-MM月-dd日");
			tvBirthday.setText(sdf.format(new Date(userDetail.getBirthday()*1000)));
		}
		
		
		
		btnBoy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnBoy.setSelected(true);
				btnGirl.setSelected(false);
				boyselect = true;
			}
		});

		btnGirl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnBoy.setSelected(false);
				btnGirl.setSelected(true);
				boyselect = false;

			}

		});

		// Request code 102 leads to the gallery flow and 101 to the camera flow; onActivityResult
		// chains each through cropping.
		imagelogo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PicSelectDialog(102,101);
			}
		});

		tvBirthday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				// The picker opens on today's date.
				calendar.setTimeInMillis(System.currentTimeMillis());
				DatePickerDialog dialog = new DatePickerDialog(StepOne.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Calendar.getInstance keeps the current time of day, so the
								// stored seconds include the clock time as well as the chosen
								// date.
								Calendar calendar = Calendar.getInstance();
								calendar.set(view.getYear(), view.getMonth(),
										view.getDayOfMonth());
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy年-MM月-dd日");
								String strDate = sdf.format(calendar.getTime());
								tvBirthday.setText(strDate);
								userDetail.setBirthday(calendar
										.getTimeInMillis() / 1000);
							}

						}, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}

		});

		btnNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String realname = etUsername.getText().toString();
				// The checks run in order: the name is not empty, the name passes isChineseName,
				// then the birthday is set. The first check that fails shows its toast and stops.
				if (!AppUtils.isEmpty(realname)) {
					if (AppUtils.isChineseName(realname)) {
						userDetail.setReal_name(realname);
						if (userDetail.getBirthday() == 0) {
							AppUtils.showToast(StepOne.this, "请输入您的出生日期");
							return;
						}
						
						// The sex code is 1 for boy and 0 for girl, matching the check in
						// InitStepOne.
						if (boyselect == true) {
							userDetail.setSex(1);
						}else {
							userDetail.setSex(0);
						}
						// With no chosen photo, a letter avatar is drawn and saved to both paths,
						// so PostImage still has two files to upload. createBitmap needs the
						// non-empty name checked above.
						if (bitmaplogo == null) {
							bitmaplogo = createBitmap();
							AppUtils.saveBitmap(bitmaplogo, USER_LOGO_PATH);
							AppUtils.saveBitmap(bitmaplogo, USER_LOGO_PATH_ORGAIN);
						}
						
						MobclickAgent.onEvent(StepOne.this,"RegisterStep1");
						InitStepTwo();
					}else {
						AppUtils.showToast(StepOne.this, "请正确输入中文名");
					}
				}else {
					AppUtils.showToast(StepOne.this, "姓名不能为空");
				}
			}
		});

	}

	/**
	 * Each picker button starts another activity with its own request code: 201 city, 202 trade,
	 * 203 blood type, 204 allergies. onActivityResult stores the answer and shows it on the
	 * button.
	 */
	public void InitStepTwo() {
		setContentView(R.layout.register_steptwo);
		CurStep = 2;
		Button btnSubmit = (Button) findViewById(R.id.btnregister_submit);
		btnBloodType = (Button) findViewById(R.id.reg_bloodtype);
		btnAllergies = (Button) findViewById(R.id.reg_allergies);
		btnCity = (Button) findViewById(R.id.reg_city);
		btnTrade = (Button) findViewById(R.id.reg_trad);
		
		btnBloodType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StepOne.this, UserListInfo.class);
				intent.putExtra("actiontype", 3);
				startActivityForResult(intent, 203);
			}
		});
		
		
		btnTrade.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StepOne.this, UserListInfo.class);
				intent.putExtra("actiontype", 2);
				startActivityForResult(intent, 202);
			}
		});
		btnCity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StepOne.this, UserListInfo.class);
				intent.putExtra("stype", 0);
				intent.putExtra("leave", 1);
				intent.putExtra("actiontype", 1);
				startActivityForResult(intent, 201);
			}
		});
		btnAllergies.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StepOne.this, MyAllergies.class);
				intent.putExtra("action_type", 0);
				startActivityForResult(intent, 204);
			}
		});
		
		
		//提交个人信息
		btnSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			    MobclickAgent.onEvent(StepOne.this,"RegisterStep2");
				PostImage();
			}
		});
	}

	

	/**
	 * Takes the cropped bitmap and the source file path. Rotation is read from that path unless
	 * the device model is "M040". The preview shows the full bitmap, while the saved thumbnail is
	 * scaled to 160x160.
	 */
	void JunLogo(String imgname, Bitmap bitmap) {
		if (bitmap != null) {
			boolean apilevel = !Build.MODEL.equals("M040") ? true : false;
			if (apilevel) {
				int rotate = AppUtils.readPictureDegree(imgname);
				if (rotate>0) {
					bitmap = AppUtils.rotateBitmap(rotate, bitmap);
				}
			}
			
			// The thumbnail goes to USER_LOGO_PATH and the full bitmap to USER_LOGO_PATH_ORGAIN;
			// PostImage uploads both.
			bitmaplogo = zoomImg(bitmap, 160, 160);
			imagelogo.setImageBitmap(bitmap);
			AppUtils.saveBitmap(bitmaplogo, USER_LOGO_PATH);
			AppUtils.saveBitmap(bitmap, USER_LOGO_PATH_ORGAIN);
		}
	}

	/**
	 * 照片来源
	 * 
	 * @param galleryRequestCode
	 * @param cameraRequestCode
	 */
	void PicSelectDialog(final int galleryRequestCode,
			final int cameraRequestCode) {
		// Item 0 opens the gallery with galleryRequestCode and item 1 opens the camera with
		// cameraRequestCode.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择照片来源").setItems(new String[] { "图库", "照相机" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							doPickPhotoFromGallery(galleryRequestCode);
						} else if (which == 1) {
							doTakePhoto(cameraRequestCode);
						}
					}
				}).show();
	}

	/**
	 * 提交图片
	 */
	void PostImage() {
		
		
			// Counters are reset here, before any upload starts, so earlier submits do not affect
			// the completion checks.
			UPLOADFILECOUNT = 0;
			SUCCESSFILECOUNT = 0;
			ERRORCOUNT = 0;
			
			// The first upload is the full image, sent with description "header" and is_thumb 0.
			if (bitmaplogo != null) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("user_id", ""+ AppConfig.userId));
				params.add(new BasicNameValuePair("type", "1"));
				params.add(new BasicNameValuePair("app_path", "register_record"));
				params.add(new BasicNameValuePair("suffix", "jpg"));
				String size = "" + new File(USER_LOGO_PATH_ORGAIN).length();
				params.add(new BasicNameValuePair("size", size));
				// The MD5 comes from the original file and is reused for the thumbnail, so both
				// uploads share one hash.
				logomd5 = Md5Util.fileMd5(USER_LOGO_PATH_ORGAIN);
				String upload_time = "" + System.currentTimeMillis() / 1000;
				params.add(new BasicNameValuePair("md5", logomd5));
				params.add(new BasicNameValuePair("upload_time", upload_time));
				params.add(new BasicNameValuePair("description", "header"));
				params.add(new BasicNameValuePair("user_type", "2"));
				params.add(new BasicNameValuePair("token", AppConfig.token));
				params.add(new BasicNameValuePair("is_thumb", 0 + ""));
				// A copy named by the MD5 is kept under the user folder, so the file can later be
				// found by the hash stored in relate_file.
				AppUtils.copyFile(USER_LOGO_PATH_ORGAIN, AppConfig.baseDir + AppConfig.userId + File.separator 
						+ logomd5 + oragin);
				upload(USER_LOGO_PATH_ORGAIN, params);
				UPLOADFILECOUNT++;

				// The second upload is the 160x160 thumbnail, sent with description "header_icon"
				// and is_thumb 1; its size is measured from the thumbnail file.
				List<NameValuePair> params2 = new ArrayList<NameValuePair>();
				params2.add(new BasicNameValuePair("user_id", ""
						+ AppConfig.userId));
				params2.add(new BasicNameValuePair("type", "1"));
				params2.add(new BasicNameValuePair("app_path", "register_record"));
				params2.add(new BasicNameValuePair("suffix", "jpg"));
				params2.add(new BasicNameValuePair("size", ""
						+ new File(USER_LOGO_PATH).length()));
				params2.add(new BasicNameValuePair("md5", logomd5));
				params2.add(new BasicNameValuePair("upload_time", ""
						+ System.currentTimeMillis() / 1000));
				params2.add(new BasicNameValuePair("description", "header_icon"));
				params2.add(new BasicNameValuePair("user_type", "2"));
				params2.add(new BasicNameValuePair("token", AppConfig.token));
				params2.add(new BasicNameValuePair("is_thumb", 1 + ""));
				
				AppUtils.copyFile(USER_LOGO_PATH, AppConfig.baseDir + AppConfig.userId + File.separator 
						+ logomd5 + thumb);
				
				AppConfig.userLogo = AppConfig.baseDir + AppConfig.userId + File.separator 
						+ logomd5 + thumb;
				upload(USER_LOGO_PATH, params2);
				UPLOADFILECOUNT++;
			}
			

			// With no avatar there is nothing to wait for, so the profile is posted at once.
			if (UPLOADFILECOUNT == 0) {
				PostMsg();
			}
	
			// The dialog stays up until the handler or a failure callback dismisses it.
			progDialog.setMessage("资料提交中 请等待");
			progDialog.show();
	
	}

	/**
	 * Draws a 90x90 gray square with the last character of the real name in white, size 64. The
	 * text starts at x = 45 - 32 = 13 with its baseline at y = 45 + 22 = 67.
	 */
	public Bitmap createBitmap() {
		Bitmap newb = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newb);
		cv.drawColor(Color.GRAY);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(64);
		paint.setColor(Color.WHITE);
		paint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
		String name = userDetail.getReal_name();
		// An empty name would throw here, which is why Next checks the name first.
		name = name.substring(name.length()-1, name.length());
		cv.drawText(name, newb.getWidth() / 2 - 32, newb.getHeight() / 2 + 22,
				paint);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		return newb;
	}

	/**
	 * Asks the picker to crop to a 1:1 square at 320x320 and to return the bitmap, with output
	 * also pointed at the temporary capture file.
	 */
	public void doPickLogoFromGallery(int requestCode) {
		if (!AppUtils.hasSdCard()) {
			AppUtils.showToast(this, "没有找到SD卡或者正在使用请关闭usb连接模式");
			return;
		}

		try {
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.putExtra("crop", "true");
			photoPickerIntent.putExtra("aspectX", 1);
			photoPickerIntent.putExtra("aspectY", 1);
			photoPickerIntent.putExtra("outputX", 320);
			photoPickerIntent.putExtra("outputY", 320);
			photoPickerIntent.putExtra("return-data", true);
			photoPickerIntent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(CAPTURE_IMAGE_TARGET_PATH)));
			photoPickerIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(photoPickerIntent, requestCode);
		} catch (Exception e) {
			AppUtils.showToast(this, "打开图片选择器失败");

		}

	}

	/**
	 * A plain pick with no crop extras. The result comes back as request 102, and its path is then
	 * sent to the cropper.
	 */
	public void doPickPhotoFromGallery(int requestCode) {
		if (!AppUtils.hasSdCard()) {
			AppUtils.showToast(this, "没有找到SD卡或者正在使用请关闭usb连接模式");
			return;
		}

		try {
			final Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
					null);
			photoPickerIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(photoPickerIntent, requestCode);
		} catch (Exception e) {
			AppUtils.showToast(this, "打开图片选择器失败");

		}
	}

	/**
	 * The camera writes the full photo to CAPTURE_IMAGE_TARGET_PATH; case 101 crops that file.
	 */
	public void doTakePhoto(int requestCode) {
		if (!AppUtils.hasSdCard()) {
			AppUtils.showToast(this, "没有找到SD卡或者正在使用请关闭usb连接模式");
			return;
		}

		try {

			final Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(CAPTURE_IMAGE_TARGET_PATH)));
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			AppUtils.showToast(this, "相机打开失败");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the earlier avatar and values stay as they
		// were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The flows run in two stages: 101 (camera) leads to crop 111, and 102 (gallery) leads
			// to crop 112. The crop result carries the bitmap in the "data" extra.
			case 101:
				startPhotoZoom(Uri.fromFile(new File(CAPTURE_IMAGE_TARGET_PATH)));
				break;
			case 102:
				PHOTOSELECTPATH = AppUtils.getImagePath(this, data);
				if (PHOTOSELECTPATH != null) {
					startSelectPhotoZoom(Uri.fromFile(new File(PHOTOSELECTPATH)));
				}
				break;
			// 111 and 112 differ only in which file path JunLogo uses to read the rotation.
			case 111:
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bitmap = extras.getParcelable("data");
					JunLogo(CAPTURE_IMAGE_TARGET_PATH, bitmap);
				}
				break;

			case 112:
				Bundle extras2 = data.getExtras();
				if (extras2 != null) {
					Bitmap select_bitmap = extras2.getParcelable("data");
					JunLogo(PHOTOSELECTPATH, select_bitmap);
				}
				break;
			// Province and city are joined without a separator for display, for example "AB" from
			// "A" and "B".
			case 201:
				userDetail.setCity(data.getStringExtra("cityname"));
				userDetail.setProvince(data.getStringExtra("provincename"));
				btnCity.setText(userDetail.getProvince()+userDetail.getCity());
				break;
			case 203:
				userDetail.setBlood_type(data.getStringExtra("bloodtype"));
				btnBloodType.setText(userDetail.getBlood_type());
				break;
			case 202:
				userDetail.setTrade(data.getStringExtra("trade"));
				btnTrade.setText(userDetail.getTrade());
				break;
			// Allergies are read from AppConfig.currentUser rather than from the result intent.
			case 204:
				userDetail.setAllergies(AppConfig.currentUser.allergies);
				btnAllergies.setText(userDetail.getAllergies());
				break;

			default:
				break;
			}
		}

	}


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The order matters: userDetail and both logo paths must exist before InitStepOne reads
		// them.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dB_DocInfo = new ClientDB(StepOne.this);
		db_resource = new ResourceDB(StepOne.this);
		// Starts empty; onSuccess fills header_icon before the profile is posted.
		relateFileJson = new RelateFileJson();
		
		progDialog = new ProgressDialog(this);
		// The profile is seeded with the session token, mobile number and user id, so the posted
		// JSON identifies the user.
		userDetail = new UserInfoDetail();
		userDetail.setToken(AppConfig.token);
		userDetail.setMobile(AppConfig.currentUser.mobile);
		userDetail.setUser_id(AppConfig.userId);
		
		USER_LOGO_PATH = AppConfig.baseDir + AppConfig.userId + "/userlogo.jpg";
		USER_LOGO_PATH_ORGAIN = AppConfig.baseDir + AppConfig.userId + "/userlogo_orgain.jpg";

		InitStepOne();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the avatar bitmap's memory when the activity ends.
		if (bitmaplogo != null) {
			bitmaplogo.recycle();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is swallowed on step one, so the form cannot be left that way. On step two it
			// returns to step one.
			if (CurStep == 1) {
				return true;
			} else if (CurStep == 2) {
				InitStepOne();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (manager == null) {
			return true;
		}
		// Touching outside the inputs hides the keyboard. getCurrentFocus returns null when no
		// view has focus, and the caught exception then consumes the touch.
		try {
			return manager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), 0);
		} catch (NullPointerException e) {
			return true;
		}
	}

	/**
	 * Crops the camera file to a 320x320 square and returns the bitmap in the result extras, under
	 * request 111.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 111);
	}

	/**
	 * The same crop as startPhotoZoom, but its result arrives as 112, so the gallery path is used
	 * to read the rotation.
	 */
	public void startSelectPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 112);
	}

	/**
	 * Scales each axis on its own. Example: 320x320 to 160x160 gives 0.5 and 0.5; a 320x240 source
	 * would give 0.5 and about 0.667, which stretches the image.
	 */
	public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		return newbm;
	}

}
