/*
 * Shows the signed-in user's profile as an eight-row list and lets each row, and the avatar, be
 * edited. Every field edit updates AppConfig.currentUser, the tvaules row, the local ClientDB row,
 * and posts a partial UserInfoDetail as JSON through PostMsg, whose reply lands on handler. An
 * avatar change runs through a chain of activity results: pick or capture, optional rotation,
 * system crop into USER_LOGO_PATH_ORGAIN, scaling in JunLogo, then two uploads in PostImage. Once
 * both uploads succeed, a profile post carrying the new md5 is sent with modifylogo set, so the
 * handler reloads the image; UPLOADFILECOUNT and SUCCESSFILECOUNT gate that final post.
 */
package com.selnono.client.ui.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.selnono.client.R;
import com.selnono.client.AppConfig;
import com.selnono.client.adapter.my_myinfo_adapter;
import com.selnono.client.db.ClientDB;
import com.selnono.client.db.ResourceDB;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.RelateFileJson;
import com.selnono.client.net.bean.user.UserInfoDetail;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.userinfo.UserListInfo;
import com.selnono.client.utils.AppUtils;
import com.selnono.client.utils.BitmapMemoryCache;
import com.selnono.client.utils.Md5Util;
import com.selnono.client.widget.MyDatePickerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyViewActivity extends BaseActivity {
	/**
	 * Renders the labels from onCreate beside tvaules; every edit refreshes it with
	 * UpdateItems(tvaules).
	 */
	my_myinfo_adapter myapdapter;
	ImageView imlogo;
	/**
	 * Index tapped in the sex dialog; it is reset to -1 each time the dialog opens, so confirming
	 * without a tap changes nothing.
	 */
	int mSingleChoiceID = -1;
	/**
	 * One value per row label, by index: 0 name, 1 sex, 2 birthday, 3 mobile, 4 trade, 5 province
	 * plus city, 6 blood type, 7 allergies.
	 */
	String[] tvaules;
	BitmapUtils bitmapUtils;
	private AppJsonNetComThread netComThread;
	/**
	 * MD5 of the cropped original, reused for both upload requests, the local cached copy names
	 * and the relate_file header_icon entry.
	 */
	String logomd5;
	Bitmap bitmaplogo;
	String PHOTOSELECTPATH ;
	/**
	 * Written by PostMsg and read by handler; true only for the post that follows a completed
	 * avatar upload.
	 */
	boolean modifylogo;
	ProgressDialog progDialog =null;
	
	/**
	 * Stores the logo flag before the network check, then serializes cui with fastjson and starts
	 * a new AppJsonNetComThread for each call. When offline it only shows a toast, and callers
	 * have already changed memory, list and database by then.
	 */
	final void PostMsg(UserInfoDetail cui,boolean isModifyLogo){
		modifylogo=isModifyLogo;
		if(!AppUtils.isNetworkAvailable(this)){
			AppUtils.showToast(this, "网络不可用，请检查网络连接");
			return ;
		}
		netComThread = new AppJsonNetComThread(handler);	
		netComThread.setCmdIndex(AppJsonCmdTransfer.APP_XML_DOCPSERON);
		String post_body = JSON.toJSONString(cui);
		netComThread.SetJsonStr(post_body);
		netComThread.start();
	}
	/**
	 * Built on the looper of the thread creating the activity, so handleMessage runs on the UI
	 * thread; any message dismisses the progress dialog whatever its content.
	 */
	Handler handler = new Handler(Looper.myLooper()) {
		public void handleMessage(Message msg) {			  
			progDialog.dismiss();
			// reload the avatar once the new logo has been saved on the server
			if(modifylogo){
				bitmapUtils.display(imlogo, AppConfig.userLogo);
			}
			
		}
	};
	

	
	/**
	 * Path of the 160x160 thumbnail, set in JunLogo from the current userId.
	 */
	String USER_LOGO_PATH;
	/**
	 * Fixed crop output path set in onCreate; startPhotoZoom writes it and request codes 103 and
	 * 110 read it back.
	 */
	String USER_LOGO_PATH_ORGAIN; 

	/**
	 * The camera writes its full-size photo here, and rotated images from either source are
	 * re-saved here before cropping.
	 */
	String CAPTURE_IMAGE_TARGET_PATH = AppConfig.tempDir+"caputure_temp.jpg";

	/**
	 * Created lazily by whichever writer needs it first.
	 */
	ClientDB docdb;
	
	/**
	 * Returns before touching the view if offline or if bt is null, which happens when decodeFile
	 * cannot read the crop output. Otherwise it shows the scaled bitmap, saves it as the thumbnail
	 * file and starts the uploads.
	 */
	void JunLogo(String stid,Bitmap bt){
		if(!AppUtils.isNetworkAvailable(this)){
			AppUtils.showToast(this, "网络不可用，请检查网络连接");
			return;
		}
		if(bt==null)
			return;
		USER_LOGO_PATH = AppConfig.baseDir+ AppConfig.userId+ "/userlogo.jpg";
		// zoomImg scales each axis on its own, so a 320x320 crop becomes exactly 160x160.
		bitmaplogo = zoomImg(bt,160,160);

		imlogo.setImageBitmap(bitmaplogo);
		AppUtils.saveBitmap(bitmaplogo, USER_LOGO_PATH);
		PostImage();
	}
	
	/**
	 * Item 0 opens the gallery and item 1 the camera; the two request codes are passed through so
	 * onActivityResult can tell the results apart.
	 */
	void PicSelectDialog(final int GET_PHOTO_FORGALLY,final int CAPTURE_IMAGE){
		    AlertDialog.Builder builder = new AlertDialog.Builder(MyViewActivity.this);
			final String items[] = {"图库","照相机", };
			builder.setTitle("选择照片来源");
			builder.setItems(items, new DialogInterface.OnClickListener() {				
				public void onClick(DialogInterface dialog, int id) {
					
					if(id==0){
						doPickLogoFromGallery(GET_PHOTO_FORGALLY);
					}else if(id==1){
						doTakePhoto(CAPTURE_IMAGE);
					}
				}});
			builder.show();
	}
    
	/**
	 * Uploads started in the current round and success callbacks received; PostImage zeroes both,
	 * and equality in onSuccess triggers the profile post.
	 */
	int UPLOADFILECOUNT = 0;
	int SUCCESSFILECOUNT = 0;
	
	// uploads the cropped original and the 160x160 thumbnail of the logo
	void PostImage() {
		UPLOADFILECOUNT = 0;
		SUCCESSFILECOUNT = 0;
		// The two requests differ only in file, size, description and is_thumb; both carry the
		// original's md5.
		if (bitmaplogo != null) {
            

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", AppConfig.userId + ""));
			params.add(new BasicNameValuePair("type", "1"));
			params.add(new BasicNameValuePair("app_path", "register_record"));
			params.add(new BasicNameValuePair("suffix", "jpg"));
            params.add(new BasicNameValuePair("size", new File(USER_LOGO_PATH_ORGAIN).length()+ ""));
			// The MD5 is taken from the original only, so the thumbnail is filed under the same
			// key.
			logomd5 = Md5Util.fileMd5(USER_LOGO_PATH_ORGAIN);

			// upload_time is sent in whole seconds since the epoch.
			String utime = System.currentTimeMillis() / 1000 + "";
			params.add(new BasicNameValuePair("md5",logomd5));
			params.add(new BasicNameValuePair("upload_time", utime));
			params.add(new BasicNameValuePair("description", "header"));
			params.add(new BasicNameValuePair("user_type","2"));
			params.add(new BasicNameValuePair("token", AppConfig.token));
			params.add(new BasicNameValuePair("is_thumb","0"));			
			// A local copy named by md5 plus originSuffix keeps the file findable by its server
			// key.
			AppUtils.copyFile(USER_LOGO_PATH_ORGAIN, AppConfig.baseDir+ AppConfig.userId + File.separator+ logomd5+ AppConfig.originSuffix);
			// Counted so the success callback can tell when every upload of this round has
			// finished.
			UPLOADFILECOUNT ++;
			upload(USER_LOGO_PATH_ORGAIN,params);
			
			params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", AppConfig.userId + ""));
			params.add(new BasicNameValuePair("type", "1"));
			params.add(new BasicNameValuePair("app_path", "register_record"));
			params.add(new BasicNameValuePair("suffix","jpg"));
			params.add(new BasicNameValuePair("size",new File(USER_LOGO_PATH).length()+ ""));
			params.add(new BasicNameValuePair("md5",logomd5));
			params.add(new BasicNameValuePair("upload_time", System.currentTimeMillis()/ 1000 + ""));
			params.add(new BasicNameValuePair("description", "header_icon"));
			params.add(new BasicNameValuePair("user_type","2"));
			params.add(new BasicNameValuePair("token", AppConfig.token));
			params.add(new BasicNameValuePair("is_thumb","1"));
			// The thumbnail copy uses the same md5 with thumbSuffix, so original and thumbnail sit
			// side by side.
			AppUtils.copyFile(USER_LOGO_PATH, AppConfig.baseDir+ AppConfig.userId 
					+ File.separator+ logomd5+ AppConfig.thumbSuffix);
			upload(USER_LOGO_PATH, params);
			UPLOADFILECOUNT ++ ;
		}
		// The dialog is shown only when something was queued; with bitmaplogo null no request is
		// sent and no dialog appears.
		if(UPLOADFILECOUNT != 0){
			progDialog.setMessage("提交中 请等待");
			progDialog.show();
		}
	}

	
	/**
	 * Sends a multipart POST with the file under "uploadedfile" and pms as extra body fields. pms
	 * is final because the callback stores it in ResourceDB on success.
	 */
	private void upload(String url,final List<NameValuePair> pms) {
         RequestParams params = new RequestParams();
		params.addBodyParameter("uploadedfile", new File(url));
		params.addBodyParameter(pms);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_FILEUP), params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						AppUtils.log("stepone", "start");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						    // With two uploads, the first success gives 1 != 2 and only records
						    // the resource; the second gives 2 == 2 and sends the profile update
						    // once.
						    SUCCESSFILECOUNT++;
							AppUtils.log("stepone", "onSuccess" + result.result);
							ResourceDB rdb = new ResourceDB(MyViewActivity.this);
							rdb.InsertRes(pms);
							if(UPLOADFILECOUNT ==  SUCCESSFILECOUNT){
								RelateFileJson rfj = new RelateFileJson();
								// header_icon is set only when an MD5 exists; otherwise
								// relate_file is posted without it.
								if(logomd5!=null)
								   rfj.setHeader_icon(new String[]{logomd5});
								UserInfoDetail cui = new UserInfoDetail();
								cui.setToken(AppConfig.token);
								cui.setUser_id(AppConfig.userId);
								cui.setSex(AppConfig.currentUser.sex);
								cui.setRelate_file(JSON.toJSONString(rfj));
								// relate_file is mirrored into memory and the local database
								// before the server answers the profile post.
								AppConfig.currentUser.relate_file = cui.getRelate_file();
								// userLogo is repointed at the URL built from the new MD5, so the
								// handler's display call loads the new image.
								AppConfig.userLogo = AppUtils.getImageUrl(logomd5,1);
								ContentValues mValues = new ContentValues();
								if(docdb==null)
									docdb = new ClientDB(MyViewActivity.this);
								mValues.put("relate_file", AppConfig.currentUser.relate_file);
								docdb.UpdatePerson(AppConfig.userId, mValues);
								// Drops the in-memory "LOGO" bitmap so later displays do not reuse
								// the old avatar.
								BitmapMemoryCache.getInstance().delete("LOGO");
								PostMsg(cui,true);

							}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						// Counters are not reset here; the next PostImage call zeroes them.
						progDialog.dismiss();
						AppUtils.showToast( MyViewActivity.this,"提交失败,请重试");
						AppUtils.log("stepone", "onFailure");
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_listmydetail);
		progDialog = new  ProgressDialog(this) ;
		bitmapUtils = com.lidroid.xutils.util.c.g();
		bitmapUtils.configDefaultLoadingImage(R.drawable.mini_avatar_shadow);
		USER_LOGO_PATH_ORGAIN = AppConfig.baseDir+ AppConfig.userId+ "/userlogo_orgain.jpg";
		ListView listv = (ListView)findViewById(R.id.list_my_detail);
		String[] leftv = new String[] { "姓名", "性别", "出生日期", "手机号", "职业", "居住地址", "血型", "过敏史" };
		SimpleDateFormat ft = new SimpleDateFormat("yyyy年-MM月-dd日");
		// birthday is held in seconds; multiplying by 1000L keeps the product in long, e.g.
		// 631152000 * 1000 would overflow an int.
		tvaules = new String[] { AppConfig.currentUser.real_name,
				AppConfig.currentUser.sex == 1 ? "男" : "女",
				ft.format(new Date(AppConfig.currentUser.birthday * 1000L)),
				AppConfig.currentUser.mobile,
				AppConfig.currentUser.trade,
				AppConfig.currentUser.province+AppConfig.currentUser.city,
				AppConfig.currentUser.blood_type,
				AppConfig.currentUser.allergies
				};
		myapdapter = new my_myinfo_adapter(this, leftv, tvaules);
		listv.setAdapter(myapdapter);
		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// Cases follow the row order of leftv and tvaules.
				switch (pos) {
				case 0:
					final EditText inputServer = new EditText(MyViewActivity.this);
					inputServer.setSingleLine(true);
					inputServer.setText(AppConfig.currentUser.real_name);
					inputServer.setSelection(AppConfig.currentUser.real_name
							.length());
					// Caps the name at 8 characters; empty input is ignored on confirm.
					inputServer.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MyViewActivity.this);
					builder.setTitle("请输入姓名").setIcon(
							android.R.drawable.ic_dialog_info).setView(
							inputServer).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									String modifyN = inputServer.getText()
											.toString();
									if(AppUtils.isEmpty(modifyN))
										return;
									AppConfig.currentUser.real_name = modifyN;
									UserInfoDetail td = new UserInfoDetail();
									td.setToken(AppConfig.token);
									td.setUser_id(AppConfig.userId);
									td.setReal_name(modifyN);
									// Each partial update also carries token, user_id and the
									// current sex, as in every other PostMsg caller.
									td.setSex(AppConfig.currentUser.sex);
									PostMsg(td,false);
									tvaules[0] = modifyN;
									myapdapter.UpdateItems(tvaules);
									if(docdb==null)
										docdb = new ClientDB(MyViewActivity.this);
									ContentValues mValues = new ContentValues();
									mValues.put("realname", AppConfig.currentUser.real_name);
									docdb.UpdatePerson(AppConfig.userId, mValues);
								}

							}).setNegativeButton("取消", null).show();

					break;
				case 1:
					AlertDialog.Builder builder1 = new AlertDialog.Builder(
							MyViewActivity.this);
					mSingleChoiceID = -1;
					final String[] settext = new String[] { "男", "女" };
					// Stored sex 1 maps to item 0 and 0 to item 1, so a stored 0 preselects the
					// second item.
					int x = 0;
                    if(AppConfig.currentUser.sex ==0)
                    	x = 1;
					builder1.setTitle("选择性别");
					builder1.setSingleChoiceItems(settext, x,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									mSingleChoiceID = which;
								}
							});
					builder1
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {

										}
									});
					builder1.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									if (mSingleChoiceID >= 0) {
										// The reverse mapping: choosing item 1 stores sex 0, item
										// 0 stores 1.
										AppConfig.currentUser.sex = mSingleChoiceID == 0 ? 1
												: 0;
										tvaules[1] = settext[mSingleChoiceID];
										myapdapter.UpdateItems(tvaules);
										UserInfoDetail td = new UserInfoDetail();
										td.setToken(AppConfig.token);
										td.setUser_id(AppConfig.userId);
										td.setSex(AppConfig.currentUser.sex);
										PostMsg(td,false);
										ContentValues mValues = new ContentValues();
										if(docdb==null)
											docdb = new ClientDB(MyViewActivity.this);
										mValues.put("sex", AppConfig.currentUser.sex);
										docdb.UpdatePerson(AppConfig.userId, mValues);
									}
								}
							});
					AlertDialog sexDialog = builder1.create();
					sexDialog.show();
					break;
				case 2:
					final Calendar c = Calendar.getInstance();
					// The picker opens on the stored birthday, converted from seconds to
					// milliseconds.
					c.setTimeInMillis(AppConfig.currentUser.birthday * 1000L);
					MyDatePickerDialog dateDialog = new MyDatePickerDialog(
							MyViewActivity.this, new DatePickerDialog.OnDateSetListener() {
								public void onDateSet(DatePicker view,
										int year, int monthOfYear, int dayOfMonth) {
									// getInstance keeps the current time of day and only the date
									// is replaced, so picking today passes the future check while
									// any later date is rejected.
									Calendar picked = Calendar.getInstance();
									picked.set(view.getYear(), view.getMonth(),
											view.getDayOfMonth());
									if (picked.getTimeInMillis() > System.currentTimeMillis()) {
										AppUtils.showToast(MyViewActivity.this,  "选择时间不合法");
										return;
									}
									SimpleDateFormat ft = new SimpleDateFormat(
											"yyyy年-MM月-dd日");
									String strdate = ft.format(picked.getTime());
									tvaules[2] = strdate;
									myapdapter.UpdateItems(tvaules);
									// Stored back in seconds, matching how onCreate reads it.
									AppConfig.currentUser.birthday = picked.getTimeInMillis() / 1000;
									UserInfoDetail td = new UserInfoDetail();
									td.setToken(AppConfig.token);
									td.setUser_id(AppConfig.userId);
									td.setBirthday(AppConfig.currentUser.birthday);
									td.setSex(AppConfig.currentUser.sex);
									PostMsg(td,false);
									ContentValues mValues = new ContentValues();
									if(docdb==null)
										docdb = new ClientDB(MyViewActivity.this);
									mValues.put("birthday", AppConfig.currentUser.birthday);
									docdb.UpdatePerson(AppConfig.userId, mValues);
								}
							}, c.get(Calendar.YEAR),
							c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
					dateDialog.show();
					break;
				// The mobile row has no action.
				case 3:
					break;
				case 4:
					Intent itx = new Intent(MyViewActivity.this,
							UserListInfo.class);
					itx.putExtra("actiontype", 2);
					// Request codes 202 trade, 201 region, 203 blood type and 41 allergies are
					// matched in onActivityResult.
					startActivityForResult(itx, 202);
					break;
				case 5:
					Intent itprov = new Intent(MyViewActivity.this,
							UserListInfo.class);
					itprov.putExtra("stype",0);
					itprov.putExtra("leave", 1);
					itprov.putExtra("actiontype", 1);
					startActivityForResult(itprov, 201);
					break;
				case 6:
					Intent ittype = new Intent(MyViewActivity.this,
							UserListInfo.class);
					ittype.putExtra("actiontype", 3);
					startActivityForResult(ittype, 203);
					break;
				case 7:
					Intent iallegy = new Intent(MyViewActivity.this,
								MyAllergies.class);
					iallegy.putExtra("actiontype", 0);
					// On return, case 41 reads AppConfig.currentUser.allergies, not the result
					// intent.
					iallegy.putExtra("allergies", AppConfig.currentUser.allergies);
					startActivityForResult(iallegy, 41);
					break;
				}
			}
		});
		imlogo = (ImageView)findViewById(R.id.my_idlogo);
		bitmapUtils.display(imlogo,AppConfig.userLogo);
		imlogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 102 is the gallery result and 101 the camera result in onActivityResult.
				PicSelectDialog(102,101);
			}
		});
		
		
		setResult(Activity.RESULT_OK);
	}
	
	public void onResume(){
		super.onResume();
	}

	


    public void doPickLogoFromGallery(int GET_PHOTO_FORGALLY){
    	// An SD card is required; without one only a toast is shown.
    	if(!AppUtils.hasSdCard()){
			AppUtils.showToast(MyViewActivity.this, "没有找到SD卡或者正在使用请关闭usb连接模式");
			return;
		}
		try {  
			Intent intent = new Intent(Intent.ACTION_PICK);  
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent,GET_PHOTO_FORGALLY);  
		} catch (Exception e) { 
			AppUtils.showToast(MyViewActivity.this, "打开图片选择器失败");  
		}
      }
    
    
	public void doTakePhoto(int CAPTURE_IMAGE) {
		if(!AppUtils.hasSdCard()){
			AppUtils.showToast(MyViewActivity.this, "没有找到SD卡或者正在使用请关闭usb连接模式");
			return;
		}
		try {
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			// With EXTRA_OUTPUT the photo goes to the temp file, so case 101 reads the file and
			// ignores the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(CAPTURE_IMAGE_TARGET_PATH)));
			startActivityForResult(intent, CAPTURE_IMAGE);
		} catch (Exception e) {
			AppUtils.showToast(MyViewActivity.this, "相机打开失败");
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, capture or crop stops the chain, leaving the avatar unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// Base update shared by the profile cases; each adds its own field.
		UserInfoDetail cui = new  UserInfoDetail();
		cui.setToken(AppConfig.token);
		cui.setUser_id(AppConfig.userId);
		cui.setSex(AppConfig.currentUser.sex);
		if(docdb==null)
			docdb = new ClientDB(this);
		ContentValues mValues = new ContentValues();
		switch (requestCode) {
		case 101:
			// Rotation happens only for a positive degree: decode at screen width, or 640 when
			// unknown, rotate, overwrite the temp file, then recycle.
			int degree = AppUtils.readPictureDegree(CAPTURE_IMAGE_TARGET_PATH);
			if(degree>0){
				Bitmap bi = AppUtils.decodeBitmap(CAPTURE_IMAGE_TARGET_PATH, AppConfig.screenWidth>0?AppConfig.screenWidth:640);
				bi = AppUtils.rotateBitmap(degree, bi);
				AppUtils.saveBitmap(bi, CAPTURE_IMAGE_TARGET_PATH);
				bi.recycle();
			}
			// A camera photo goes to crop with request code 110.
			startPhotoZoom(Uri.fromFile(new File(CAPTURE_IMAGE_TARGET_PATH)),110);
			break;
		case 102:
			 // A null path skips the avatar change; a rotated gallery image is written to the temp
			 // file, so the gallery file is left untouched.
			 PHOTOSELECTPATH	= AppUtils.getImagePath(MyViewActivity.this, data);
			 if(PHOTOSELECTPATH!=null){
				 degree = AppUtils.readPictureDegree(PHOTOSELECTPATH);

				 if(degree >0){
					 Bitmap bi =  AppUtils.decodeBitmap(PHOTOSELECTPATH, AppConfig.screenWidth>0?AppConfig.screenWidth:640);
					 bi = AppUtils.rotateBitmap(degree, bi);
					 AppUtils.saveBitmap(bi, CAPTURE_IMAGE_TARGET_PATH);
					 bi.recycle();
					 startPhotoZoom(Uri.fromFile(new File(CAPTURE_IMAGE_TARGET_PATH)),103);
				 }else
					 startPhotoZoom(Uri.fromFile(new File(PHOTOSELECTPATH)),103);
			 }
			 
			break;
			case 103:
				// Both crop results decode the same fixed output file.
				Bitmap photo = BitmapFactory.decodeFile(USER_LOGO_PATH_ORGAIN);			
				JunLogo(USER_LOGO_PATH_ORGAIN,photo);
				break;
			case 110:
				photo = BitmapFactory.decodeFile(USER_LOGO_PATH_ORGAIN);			
				JunLogo(PHOTOSELECTPATH,photo);
				break;
		case 201:
			// These cases read extras from data, so a result intent is expected for them.
			AppConfig.currentUser.city = data.getStringExtra("cityname");
			AppConfig.currentUser.province = data.getStringExtra("provincename");
			tvaules[5] = AppConfig.currentUser.province+AppConfig.currentUser.city;
			myapdapter.UpdateItems(tvaules);
			cui.setCity(AppConfig.currentUser.city);
			cui.setProvince(AppConfig.currentUser.province);
			PostMsg(cui,false);
			mValues.put("province", AppConfig.currentUser.province);
			mValues.put("city", AppConfig.currentUser.city);
			docdb.UpdatePerson(AppConfig.userId, mValues);
			break;
		case 202:
			AppConfig.currentUser.trade = data.getStringExtra("trade");
			cui.setTrade(AppConfig.currentUser.trade);
			PostMsg(cui,false);
			tvaules[4] = AppConfig.currentUser.trade;
			myapdapter.UpdateItems(tvaules);
			mValues.put("trade", AppConfig.currentUser.trade);
			docdb.UpdatePerson(AppConfig.userId, mValues);
			break;
		case 203:
			AppConfig.currentUser.blood_type = data.getStringExtra("bloodtype");
			tvaules[6] = AppConfig.currentUser.blood_type;
			cui.setBlood_type(AppConfig.currentUser.blood_type);
			myapdapter.UpdateItems(tvaules);
			PostMsg(cui,false);
			mValues.put("blood_type", AppConfig.currentUser.blood_type);
			docdb.UpdatePerson(AppConfig.userId, mValues);
			break;
		case 41:
			tvaules[7] = AppConfig.currentUser.allergies;
			myapdapter.UpdateItems(tvaules);
			cui.setAllergies(AppConfig.currentUser.allergies);
			PostMsg(cui,false);
			mValues.put("allergies", AppConfig.currentUser.allergies);
			docdb.UpdatePerson(AppConfig.userId, mValues);
			break;
		case 42:
			tvaules[6] = AppConfig.currentUser.street;
			myapdapter.UpdateItems(tvaules);
			cui.setStreet(AppConfig.currentUser.street);
			PostMsg(cui,false);
			mValues.put("street", AppConfig.currentUser.street);
			docdb.UpdatePerson(AppConfig.userId, mValues);
			break;
		}
	}

	/**
	 * Asks the system crop activity for a square 320x320 JPEG. return-data false makes it write
	 * the image to USER_LOGO_PATH_ORGAIN instead of returning it in the intent, and the result
	 * arrives under requestid.
	 */
	public void startPhotoZoom(Uri uri,int requestid) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);

		intent.putExtra("output", Uri.fromFile(new File(USER_LOGO_PATH_ORGAIN)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent,requestid);
	}

	/**
	 * Scale factors are computed per axis, so aspect is not kept: 320x240 to 160x160 gives 0.5 and
	 * about 0.667. A new bitmap is returned with filtering on, and the source is not recycled.
	 */
	public Bitmap zoomImg(Bitmap bgimage, int newWidth, int newHeight) {
		int width = bgimage.getWidth();
		int height = bgimage.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bgimage, 0, 0, width, height,
				matrix, true);
	}
}
