/*
 * Lets the user choose a profile picture and two certificate photos from the gallery or camera,
 * edit a real name, and prepare the profile picture for submission. A tap on an image opens a
 * source dialog, and the request code it passes decides which branch of onActivityResult handles
 * the result and whether JunLogo or JunCardPhone processes it. Those methods scale the picture,
 * show it and save it under per-user paths that later steps read. Name edits are sent on a
 * background network thread, then written to the local database. Submitting calls PostImage, which
 * works only if JunLogo produced bitmaplogo in this session; otherwise the activity finishes.
 */
package com.selnono.client.ui.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.db.ClientDB;
import com.selnono.client.db.ResourceDB;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.RelateFileJson;
import com.selnono.client.net.bean.user.UserInfoDetail;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;
import com.selnono.client.utils.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的认证页面
 * 
 */
public class MySignEdit extends BaseActivity {
	/**
	 * The camera writes its picture to this one path, and cases 101, 104, 108 and 110 read it back
	 * from here, so each capture overwrites the last.
	 */
	String CAPTURE_IMAGE_TARGET_PATH = AppConfig.tempDir
			+ "caputure_temp.jpg";
	AppJsonNetComThread netComThread;
	ImageView imlogo;
	TextView tvName;
	ImageView imgzhiye;
	ImageView imgzige;

	ProgressDialog progDialog = null;
	String imcardpath;
	String pmcardpath;
	Bitmap btCard1;
	Bitmap btPm1;
	RelateFileJson filejson;
	/**
	 * Suffixes added to a base path such as imcardpath or the MD5 name to tell the scaled copy
	 * from the full picture.
	 */
	String thumb = "_thumb.jpg";
	String oragin = "_origin.jpg";
	/**
	 * PostImage adds two for each logo; a nonzero value shows the progress dialog instead of
	 * finishing.
	 */
	int UPLOADFILECOUNT = 0;
	int SUCCESSFILECOUNT = 0;
	String btCard1MD5, btPM1MD5, logomd5;
	// 文件相关数据访问代码
	ResourceDB resdb;
	/**
	 * Rounded thumbnail set by JunLogo; PostImage does its logo work only when this is non-null.
	 */
	Bitmap bitmaplogo;
	/**
	 * Both paths are set in JunLogo and read by PostImage before it renames the files they point
	 * to.
	 */
	String USER_LOGO_PATH;
	String USER_LOGO_PATH_ORGAIN;

	// 使用无回调提交
	final void PostMsgNoBack(UserInfoDetail userInfoDetail) {
		// Each call builds and starts a new thread object, and nothing here waits for or reads a
		// reply.
		netComThread = new AppJsonNetComThread(null);
		netComThread.setCmdIndex(AppJsonCmdTransfer.APP_XML_DOCPSERON);
		netComThread.SetJsonStr(JSON.toJSONString(userInfoDetail));
		netComThread.start();
	}

	// 生成文件参数
	public List<NameValuePair> GetUpNameList(String appPath, String oriPath,
			int size, String md5, String disp) {
		// The size argument acts as the thumbnail flag and is also sent as is_thumb.
		String tpye = "jpg";
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("user_id",
				AppConfig.userId + ""));
		nvps.add(new BasicNameValuePair("type", "1"));
		nvps.add(new BasicNameValuePair("app_path", appPath));
		nvps.add(new BasicNameValuePair("suffix", tpye));
		long filesize;
		// The size is read from the saved file. For example, size 1 with imcardpath reads
		// "usercard_thumb.jpg", and size 0 reads "usercard_origin.jpg".
		if (size == 0) {
			// 原始图片
			filesize = new File(oriPath + oragin).length();
		} else {
			// 缩略图
			filesize = new File(oriPath + thumb).length();
		}
		nvps.add(new BasicNameValuePair("size",
				filesize + ""));
		// The upload time is in whole seconds, not milliseconds.
		String currentTime = System.currentTimeMillis() / 1000 + "";
		nvps.add(new BasicNameValuePair("md5", md5));
		nvps.add(new BasicNameValuePair("upload_time",
				currentTime));
		nvps.add(new BasicNameValuePair("description", disp));
		nvps.add(new BasicNameValuePair("user_type", "1"));
		nvps.add(new BasicNameValuePair("token",
				AppConfig.token));
		nvps.add(new BasicNameValuePair("is_thumb", size
				+ ""));
		return nvps;
	}

	// 创建文件
	void JunCardPhone(int restCode, String data) {
		// The image is decoded at screen width; on a null result the method returns and the old
		// image stays.
		Bitmap bitmap = AppUtils.decodeBitmap(data, AppConfig.screenWidth);
		if (bitmap == null) {
			return;
		}
		// The pixels are turned by the angle recorded in the file so the photo shows upright.
		int dig = AppUtils.readPictureDegree(data);
		if (dig > 0) {
			bitmap = AppUtils.rotateBitmap(dig, bitmap);
		}
		Bitmap thumBitmap;
		// The short side becomes 90 and the long side shrinks by the integer ratio. For example,
		// 1080x720 gives 720/90 = 8, so the size is 1080/8 = 135 by 90. At 150 high the ratio is
		// 1, so the size is 1080 by 90.
		if (bitmap.getWidth() > bitmap.getHeight()
				&& bitmap.getHeight() > 90) {
			thumBitmap = ThumbnailUtils.extractThumbnail(bitmap,
					bitmap.getWidth()
							/ (bitmap.getHeight() / 90),
					90);
			thumBitmap = AppUtils.compressBitmap(thumBitmap);
		} else if (bitmap.getHeight() > bitmap.getWidth()
				&& bitmap.getWidth() > 90) {
			thumBitmap = ThumbnailUtils.extractThumbnail(
					bitmap,
					90,
					bitmap.getHeight()
							/ (bitmap.getWidth() / 90));
			thumBitmap = AppUtils.compressBitmap(thumBitmap);
		} else {
			// Square pictures, or ones whose short side is 90 or less, are used as they are, so
			// both saved files get the same image.
			thumBitmap = bitmap;
		}

		// Code 1 is the ID card and 3 is the qualification proof. Any other code decodes and
		// scales but saves nothing.
		if (restCode == 1) {
			// 保存身份证
			imgzhiye.setImageBitmap(thumBitmap);
			AppUtils.saveBitmap(bitmap, imcardpath + oragin);
			AppUtils.saveBitmap(thumBitmap, imcardpath + thumb);
			btCard1 = thumBitmap;
		} else if (restCode == 3) {
			imgzige.setImageBitmap(thumBitmap);
			AppUtils.saveBitmap(bitmap, pmcardpath + oragin);
			AppUtils.saveBitmap(thumBitmap, pmcardpath + thumb);
			btPm1 = thumBitmap;
		}
	}

	// 处理头像
	void JunLogo(String path, Bitmap mm) {
		Bitmap bitmap;
		// A bitmap returned by a crop is used first; the file is decoded only when none came back.
		if (mm == null) {
			bitmap = AppUtils.decodeBitmap(path, AppConfig.screenWidth);
		} else {
			bitmap = mm;
		}

		if (bitmap == null) {
			return;
		}
		USER_LOGO_PATH_ORGAIN = AppConfig.baseDir + AppConfig.userId
				+ "/userlogo_orgain.jpg";
		USER_LOGO_PATH = AppConfig.baseDir + AppConfig.userId + "/userlogo.jpg";
		// Rotation is read and applied only when a bitmap was passed in.
		if (mm != null) {
			int dig = AppUtils.readPictureDegree(path);
			if (dig > 0) {
				bitmap = AppUtils.rotateBitmap(dig, mm);
			}
		}

		// Same 90-pixel short-side scaling as JunCardPhone, plus corners rounded with radius 10.
		if (bitmap.getWidth() > bitmap.getHeight()
				&& bitmap.getHeight() > 90) {
			bitmaplogo = ThumbnailUtils.extractThumbnail(bitmap,
					bitmap.getWidth()
							/ (bitmap.getHeight() / 90),
					90);
			bitmaplogo = AppUtils.compressBitmap(bitmaplogo);
			bitmaplogo = AppUtils.toRoundCorner(bitmaplogo, 10);
		} else if (bitmap.getHeight() > bitmap.getWidth()
				&& bitmap.getWidth() > 90) {
			bitmaplogo = ThumbnailUtils.extractThumbnail(
					bitmap,
					90,
					bitmap.getHeight()
							/ (bitmap.getWidth() / 90));
			bitmaplogo = AppUtils.compressBitmap(bitmaplogo);
			bitmaplogo = AppUtils.toRoundCorner(bitmaplogo, 10);
		} else {
			bitmaplogo = AppUtils.toRoundCorner(bitmap, 10);
		}
		// Both files must be saved before recycle. The full bitmap is freed, but the rounded
		// bitmaplogo stays in use by the view and PostImage.
		imlogo.setImageBitmap(bitmaplogo);
		AppUtils.saveBitmap(bitmaplogo, USER_LOGO_PATH);
		AppUtils.saveBitmap(bitmap, USER_LOGO_PATH_ORGAIN);
		bitmap.recycle();
	}

	// 选择照片来源
	void PicSelectDialog(final int gallryId, final int cameraId) {
		new AlertDialog.Builder(MySignEdit.this)
				.setTitle("选择照片来源")
				.setItems(new String[] { "图库", "照相机" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// which follows the item order: 0 is the gallery and 1 is the
								// camera. Only code 102 takes the gallery path that asks for a
								// crop.
								if (which == 0) {
									// 从图库获取照片
									if (gallryId == 102) {
										doPickLogoFromGallery(gallryId);
									} else {
										doPickPhotoFromGallery(gallryId);
									}
								} else if (which == 1) {
									// 拍摄照片
									doTakePhoto(cameraId);

								}
							}
						}).show();
	}

	// 准备上传头像
	void PostImage() {
		// Two lists are built for the same picture, the original with is_thumb 0 and the thumbnail
		// with is_thumb 1. Both carry the MD5 of the original file.
		if (bitmaplogo != null) {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("user_id",
					AppConfig.userId + ""));
			nvps.add(new BasicNameValuePair(
					"type", "1"));
			nvps.add(new BasicNameValuePair(
					"app_path",
					"register_record"));
			nvps.add(new BasicNameValuePair("suffix",
					"jpg"));
			// File sizes and the MD5 are read before moveFile renames the files, because the old
			// paths stop pointing at them afterwards.
			nvps.add(new BasicNameValuePair(
					"size", new File(
							USER_LOGO_PATH_ORGAIN).length() + ""));
			logomd5 = Md5Util.fileMd5(USER_LOGO_PATH_ORGAIN);
			String currentTime = System.currentTimeMillis() / 1000 + "";
			nvps.add(new BasicNameValuePair("md5",
					logomd5));
			nvps.add(new BasicNameValuePair(
					"upload_time", currentTime));
			nvps.add(new BasicNameValuePair(
					"description", "头像大图"));
			nvps.add(new BasicNameValuePair(
					"user_type", "1"));
			nvps.add(new BasicNameValuePair(
					"token", AppConfig.token));
			nvps.add(new BasicNameValuePair(
					"is_thumb", "0"));

			// 重命名新文件
			AppUtils.moveFile(USER_LOGO_PATH_ORGAIN,
					AppConfig.baseDir + AppConfig.userId + File.separator
							+ logomd5 + oragin);
			UPLOADFILECOUNT++;
			// 缩略图参数
			List<NameValuePair> nvps1 = new ArrayList<NameValuePair>();
			nvps1.add(new BasicNameValuePair("user_id",
					AppConfig.userId + ""));
			nvps1.add(new BasicNameValuePair(
					"type", "1"));
			nvps1.add(new BasicNameValuePair("app_path",
					"register_record"));
			nvps1.add(new BasicNameValuePair("suffix",
					"jpg"));
			nvps1.add(new BasicNameValuePair(
					"size", new File(USER_LOGO_PATH)
							.length() + ""));
			nvps1.add(new BasicNameValuePair("md5",
					logomd5));
			currentTime = System.currentTimeMillis() / 1000 + "";
			nvps1.add(new BasicNameValuePair("upload_time",
					currentTime));
			nvps1.add(new BasicNameValuePair(
					"description", "header_icon"));
			nvps1.add(new BasicNameValuePair(
					"user_type", "1"));
			nvps1.add(new BasicNameValuePair(
					"token", AppConfig.token));
			nvps1.add(new BasicNameValuePair(
					"is_thumb", "1"));

			AppUtils.moveFile(USER_LOGO_PATH,
					AppConfig.baseDir + AppConfig.userId + File.separator
							+ logomd5 + thumb);
			// The app-wide logo path is pointed at the renamed thumbnail.
			AppConfig.userLogo = AppConfig.baseDir + AppConfig.userId
					+ File.separator + logomd5 + thumb;
			UPLOADFILECOUNT++;
		}
		
		
		// When no logo was chosen the count stays 0 and the page closes at once.
		if (UPLOADFILECOUNT != 0) {
			progDialog.setMessage("资料提交中 请等待");
			progDialog.show();
		} else {
			finish();
		}
	}

	// 从图库获取logo
	public void doPickLogoFromGallery(int reCode) {
		// All three pickers check for external storage before launching, and show a toast and
		// return if it is missing.
		if (!AppUtils.hasSdCard()) {
			AppUtils.showToast(MySignEdit.this,
					"没有找到SD卡或者正在使用请关闭usb连接模式");
			return;
		}
		try {

			/*
			 * Launch pick action for selecting a photo from the gallery
			 */
			final Intent intent = new Intent(Intent.ACTION_PICK);
			// Asks the picker for a 1:1 crop of 150x150 with the bitmap returned in the "data"
			// extra, which case 102 reads.
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 150);
			intent.putExtra("return-data", true);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, reCode);

		} catch (final Exception e) {
			AppUtils.showToast(MySignEdit.this,
					"打开图片选择器失败");
		}
	}

	// 从图库获取照片
	public void doPickPhotoFromGallery(int reCode) {
		if (!AppUtils.hasSdCard()) {
			AppUtils.showToast(MySignEdit.this,
					"没有找到SD卡或者正在使用请关闭usb连接模式");
			return;
		}
		try {

			/*
			 * Launch pick action for selecting a photo from the gallery
			 */
			final Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, reCode);

		} catch (final Exception e) {
			AppUtils.showToast(MySignEdit.this,
					"打开图片选择器失败");
		}
	}

	// 从相机获取照片
	public void doTakePhoto(int reCode) {
		if (!AppUtils.hasSdCard()) {
			AppUtils.showToast(MySignEdit.this,
					"没有找到SD卡或者正在使用请关闭usb连接模式");
			return;
		}
		try {

			// Launch camera to take photo
			final Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full picture to the capture path rather than
			// return it in the intent.
			File out = new File(CAPTURE_IMAGE_TARGET_PATH);
			Uri uri = Uri.fromFile(out);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, reCode);

		} catch (final Exception e) {

			AppUtils.showToast(MySignEdit.this,
					"相机打开失败");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the images shown before stay.
		if (resultCode == Activity.RESULT_OK) {
			String path;
			switch (requestCode) {
			// =================处理logo
			case 101:
				// 拍照后裁剪
				startPhotoZoom(Uri.fromFile(new File(CAPTURE_IMAGE_TARGET_PATH)));
				break;

			case 102: {
				// 处理图片
				Bundle extras = data.getExtras();
				// When there are no extras, nothing is updated.
				if (extras != null) {
					Bitmap mbitmap = extras.getParcelable("data");
					JunLogo(AppUtils.getImagePath(this, data), mbitmap);
				}
				break;
			}
			// ==========================身份证
			case 103:
				// 处理图片
				path = AppUtils.getImagePath(this, data);
				JunCardPhone(1, path);
				break;

			case 104:
				// 处理图片
				JunCardPhone(1,
						CAPTURE_IMAGE_TARGET_PATH);
				break;
			// ======================身份资格证明
			case 107:
				// 处理图片
				path = AppUtils.getImagePath(this, data);
				JunCardPhone(3, path);
				break;

			case 108:
				// 处理图片
				JunCardPhone(3,
						CAPTURE_IMAGE_TARGET_PATH);
				break;

			case 110: {
				// 处理裁剪后的头像
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap mbitmap = extras.getParcelable("data");
					JunLogo(CAPTURE_IMAGE_TARGET_PATH, mbitmap);
				}
				break;
			}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_auth_ui);
		// Per-user base paths without a suffix; JunCardPhone and GetUpNameList add the origin or
		// thumb suffix.
		imcardpath = AppConfig.baseDir + AppConfig.userId + File.separator
				+ "usercard";
		pmcardpath = AppConfig.baseDir + AppConfig.userId + File.separator
				+ "userpm";
		progDialog = new ProgressDialog(this);
		imlogo = (ImageView) findViewById(R.id.my_authlogo);
		// Shows the stored logo, if there is one, before any new pick.
		Bitmap mm = AppUtils.getLogoBitmap();
		if (mm != null) {
			imlogo.setImageBitmap(mm);
		}
		tvName = (TextView) findViewById(R.id.auth_name);
		imgzhiye = (ImageView) findViewById(R.id.my_auth_zhiye);
		imgzige = (ImageView) findViewById(R.id.my_auth_zige);
		// Each image passes its gallery and camera codes: the logo uses 102/101, the ID card
		// 103/104 and the qualification 107/108.
		imlogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PicSelectDialog(102,
						101);
			}
		});

		imgzhiye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PicSelectDialog(103,
						104);

			}
		});

		imgzige.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PicSelectDialog(107,
						108);

			}
		});

		tvName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final EditText edit = new EditText(MySignEdit.this);
				edit.setSingleLine(true);
				edit.setText(AppConfig.currentUser.real_name);
				// Puts the cursor after the current name. real_name must not be null here.
				edit.setSelection(AppConfig.currentUser.real_name.length());
				// Names are limited to 8 characters.
				edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
				new AlertDialog.Builder(MySignEdit.this)
						.setTitle("请输入姓名")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(edit)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										String name = edit.getText().toString();
										// Empty input changes nothing. Otherwise the name is
										// updated in memory, sent to the server, stored in the
										// local database and shown, in that order.
										if (!AppUtils.isEmpty(name)) {
											AppConfig.currentUser.real_name = name;
											UserInfoDetail userInfoDetail = new UserInfoDetail();
											userInfoDetail
													.setToken(AppConfig.token);
											userInfoDetail
													.setUser_id(AppConfig.userId);
											userInfoDetail.setReal_name(name);
											PostMsgNoBack(userInfoDetail);
											ClientDB cldb = new ClientDB(
													MySignEdit.this);
											cldb.UpdatePerson(AppConfig.userId,
													AppConfig.currentUser);
											tvName.setText(AppConfig.currentUser.real_name);
										}
									}

								}).setNegativeButton("取消", null).show();

			}
		});

		Button btnsub = (Button) findViewById(R.id.btnmy_submit);
		btnsub.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 提交图片

				PostImage();
			}
		});

	}

	public void startPhotoZoom(Uri uri) {

		// Asks the system crop activity for a 1:1, 100x100 picture returned as the "data" extra.
		// Code 110 routes the result to JunLogo.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的View可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("scale", true);

		intent.putExtra("return-data", true);

		startActivityForResult(intent, 110);
	}

}
