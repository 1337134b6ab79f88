/*
 * Edits a medical record (visit date, self description and a grid of attached images) and submits
 * it to the server, optionally followed by a follow-up request to a doctor. Pictures from the
 * gallery or camera are scaled, thumbnailed and stored under the MD5 of the saved original, and
 * only that MD5 joins the record's image list. On submit, each new image sends its original and
 * its thumbnail through upload(), and the last successful upload posts the record JSON through
 * PostMsg(); with nothing to upload the record is posted at once. Replies reach handler, which
 * saves the record locally and then either finishes or, in request mode, posts an invite and on
 * its reply adds the doctor to the local groups.
 */
package com.selnono.client.ui.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.c;
import com.selnono.client.AppConfig;
import com.selnono.client.MDApplication;
import com.selnono.client.R;
import com.selnono.client.db.DocGroup;
import com.selnono.client.db.InviteMessgeDao;
import com.selnono.client.db.MedicalRecord;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.domain.InviteMessage;
import com.selnono.client.domain.MDGroups;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.HealthPerview;
import com.selnono.client.net.bean.HealthRelateList;
import com.selnono.client.net.bean.send_invite;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.GallyImageActivity;
import com.selnono.client.ui.imagechoice.ImageViewActivity;
import com.selnono.client.utils.AppUtils;
import com.selnono.client.utils.Md5Util;
import com.selnono.client.widget.ExpandGridView;
import com.selnono.client.widget.MyDatePickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClientHealthEdit extends BaseActivity {

	ScrollView mainScrollView;
	
	/**
	 * hp is the record sent to the server; hrl holds its image MD5 list and is serialized into
	 * hp's relate_file just before posting.
	 */
	HealthPerview hp;
	HealthRelateList hrl;
	
	/**
	 * 当前添加图片的分组
	 */
	int SelectPoint;
	
	ProgressDialog progDialog = null;
	TextView createtime;
	EditText self;
	GridAdapter gridbl;
	
	/**
	 * The camera writes here, and the result for request code 32 is read back from this same path.
	 */
	String CAPTURE_IMAGE_TARGET_PATH = AppConfig.tempDir + "caputure_temp.jpg";
	
	/**
	 * Suffixes added to an image's MD5 to name its thumbnail and original under AppConfig.baseDir
	 * plus the user id.
	 */
	String thumb = "_thumb.jpg";
	String oragin = "_origin.jpg";
	/**
	 * 保存原有图片 MD5
	 */
	List<String> OldMd5List = new ArrayList<String>();
	/**
	 * Replaced on every PostMsg call; handler reads the reply from whichever thread was started
	 * last.
	 */
	AppJsonNetComThread netComThread;
	/**
	 * 上次的滚动位置
	 */
	int ScrollY;
	
	
	/**
	 * Bookkeeping for one save: UPLOADFILECOUNT counts queued files (two per new image),
	 * SUCCESSFILECOUNT counts finished ones, and ERROTCOUNT counts failures across every file of
	 * the save.
	 */
	int SUCCESSFILECOUNT;
	int UPLOADFILECOUNT;
	int ERROTCOUNT;
	
	//0正常 1申请 2删除
	int ACTION_TYPE=0;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	//1 进入时弹出选图对话框
	int TAKEPIC=0;
	
	/**
	 * Copied into hp on submit only when both doc_id and report_id are above zero.
	 */
	private int doc_id;
	
	private int report_id;
	
	/**
	 * Parsed from the "doc" extra only when ACTION_TYPE is 1; the invite and group code in handler
	 * reads it.
	 */
	DocPerson docperson;
	
	/**
	 * Each call starts a new AppJsonNetComThread carrying the command index and JSON, and its
	 * reply comes back as a message to handler. Without network only a toast is shown.
	 */
	final void PostMsg(int tackId, String jsonStr) {
		
		if (!AppUtils.isNetworkAvailable(ClientHealthEdit.this)) {
			AppUtils.showToast(ClientHealthEdit.this, "网络不可用，请检查网络连接");
		} else {
			netComThread = new AppJsonNetComThread(handler);
			netComThread.setCmdIndex(tackId);
			netComThread.SetJsonStr(jsonStr);
			netComThread.start();
		}

	}
	
	/**
	 * Used by the hardware back key: the positive button just closes the dialog, the negative one
	 * finishes the activity.
	 */
	private void settingOther() {
		new AlertDialog.Builder(this).setTitle("是否退出编辑？ ").setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton("继续编辑", null)
		.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).show();
		}

	
	/**
	 * Sends one file as the multipart field "uploadedfile" together with the metadata pairs from
	 * GetUpNameList to the file-upload address.
	 */
	final void upload(final String PicPath, final List<NameValuePair> nameValuePairs) {

		RequestParams pa = new RequestParams();
		pa.addBodyParameter("uploadedfile", new File(PicPath));
		pa.addBodyParameter(nameValuePairs);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_FILEUP), pa,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String str) {
						AppUtils.log("stepone", "onFailure");
						// The failure count is shared by every file of the save: the first three
						// failures each resend the same file, and the fourth closes the progress
						// dialog with a toast instead.
						ERROTCOUNT++;
						if(ERROTCOUNT>3){
							progDialog.dismiss();
							AppUtils.showToast(ClientHealthEdit.this,"提交失败 请稍后重试 ");
						}else{
						   upload(PicPath, nameValuePairs);
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onStart() {
						AppUtils.log("stepone", "start");
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						// When successes reach the queued count, hrl is written into hp and the
						// record is posted; for example two new images queue four files, and the
						// fourth success triggers the post.
						SUCCESSFILECOUNT++;
						AppUtils.log("success", SUCCESSFILECOUNT + ","
								+ UPLOADFILECOUNT);
						if (SUCCESSFILECOUNT >= UPLOADFILECOUNT) {
								String str = JSON.toJSONString(hrl);
								hp.setRelate_file(str);
								
								PostMsg(24, JSON.toJSONString(hp));

							}
					}

				});

	}
	
	
	/**
	 * Remembers which group the next pictures join, then offers gallery (request 31) or camera
	 * (request 32).
	 */
	public void AddOnCliek(int i){
		SelectPoint=i;
		PicSelectDialog(31, 32);
	}
	/**
	 * Only group 0, the medical_record list, is handled; item is the grid position, which equals
	 * the list index because the add and toggle cells come after all images.
	 */
	public void DeleteClick(int curpoint,int item){
		switch (curpoint) {
		case 0:
			hrl.getMedical_record().remove(item);
			gridbl.UpdateItem(hrl.getMedical_record());
			break;

		default:
			break;
		}
	}
	/**
	 * Scrolls back to the position saved in onPause.
	 */
	Runnable rb=new Runnable() {
		
		@Override
		public void run() {
			mainScrollView.smoothScrollTo(0, ScrollY);
			
		}
	};
	
	
	
	/**
	 * 上传图片的参数
	 * @param appPath
	 * @param filepath
	 * @param isThumb
	 * @param md5
	 * @param Relate_File_Type
	 */
	public List<NameValuePair> GetUpNameList(String appPath, String filepath,
			int isThumb, String md5,String Relate_File_Type) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("user_id", AppConfig.userId
				+ ""));
		nameValuePairs.add(new BasicNameValuePair("type", "1"));
		nameValuePairs.add(new BasicNameValuePair("app_path", appPath));
		nameValuePairs.add(new BasicNameValuePair("suffix", "jpg"));
		File f = new File(filepath);
		// size is the file's byte length at the moment of the call, and upload_time is in Unix
		// seconds.
		String flength = f.length() + "";
		nameValuePairs.add(new BasicNameValuePair("size", flength));
		String upload_time = (System.currentTimeMillis() / 1000) + "";

		nameValuePairs.add(new BasicNameValuePair("md5", md5));
		nameValuePairs.add(new BasicNameValuePair("upload_time", upload_time));
		nameValuePairs.add(new BasicNameValuePair("description", Relate_File_Type));
		nameValuePairs.add(new BasicNameValuePair("user_type", "2"));
		nameValuePairs.add(new BasicNameValuePair("token", AppConfig.token));
		nameValuePairs.add(new BasicNameValuePair("is_thumb", isThumb + ""));
		return nameValuePairs;
	}
	
	
	/**
	 * Every message first closes the progress dialog, then is dispatched on msg.what.
	 */
	final Handler handler = new Handler(Looper.myLooper()) {

		@Override
		public void handleMessage(Message msg) {
			progDialog.dismiss();
			String str = netComThread.getRetnString();
			// what 9 carries the record reply; on errcode 0 its response JSON holds medical_id and
			// upload_time.
			if (msg.what == 9) {
				BaseError be = JSON.parseObject(str, BaseError.class);
				if (be.getErrcode() != 0) {
					AppUtils.showToast(ClientHealthEdit.this, be.getErrmsg());
				}else{
					MedicalRecord recorddb = new MedicalRecord(ClientHealthEdit.this);
					JSONObject jsonobject = JSONObject.parseObject(be.getResponse());
					int report_id = jsonobject.getIntValue("medical_id");
					long report_up_time = jsonobject.getLongValue("upload_time");
					// A record without a server id takes the returned one, and a local copy stored
					// under its mid is deleted before the record is saved again with the new id.
					if(hp.getMedical_id()==0){
						hp.setMedical_id(report_id);
						if(hp.getMid()>0){
							recorddb.DeleteRecord(hp.getMid());
						}
					}
					hp.setUpload_time(report_up_time);
					recorddb.SaveRecord(hp);
					// In request mode the saved record is followed by an invite; info joins the
					// visit date, the diagnosis, the "#*#" separator and the medical id, so a
					// record with id 57 ends in "#*#57".
					if(ACTION_TYPE==1){
						send_invite invite=new send_invite();
						invite.setCreate_time(System.currentTimeMillis()/1000);
						invite.setRecv_id("doc_" + docperson.user_id);
						invite.setSend_id("pat_" + AppConfig.userId);
						invite.setToken(AppConfig.token);
						invite.setType(1);
						invite.setInfo("就诊于"+AppUtils.formatTime(hp.getCreate_time()*1000,"MM月dd日")+hp.getDiagnose()+"#*#"+hp.getMedical_id());
						invite.setStatus(1);
						PostMsg(15, JSON.toJSONString(invite));
						progDialog.setMessage("提交中 请耐心等待");
						progDialog.show();
					}else{
						MobclickAgent.onEvent(ClientHealthEdit.this,"wanshanbingliwancheng");
						setResult(Activity.RESULT_OK);
						AppUtils.showToast(ClientHealthEdit.this,"提交成功");
						finish();
					}
				}

			} else if (msg.what == 0) {
				
				AppUtils.showToast(ClientHealthEdit.this,"提交失败 请稍后重试");
				
			}else if(msg.what==8){
				BaseError be = JSON.parseObject(netComThread.getRetnString(),
						BaseError.class);
				if (be.getErrcode() != 0) {

					AppUtils.showToast(ClientHealthEdit.this, be.getErrmsg());
				} else {

					DocGroup dgdb = new DocGroup(ClientHealthEdit.this);

					if (!MDApplication.getInstance().hasGroup(
							docperson.user_id, 4)) {
						dgdb.InsertGroup(AppConfig.userId,
								docperson.user_id, 4, "",
								JSON.toJSONString(docperson), 0L, 1);
						MDGroups group = new MDGroups();

						group.friend_id = docperson.user_id;
						group.type_id = 4;
						group.groudp_name = "";
						group.docPerson = docperson;

						MDApplication.getInstance().getAllGroups()
								.add(group);
						AppConfig.groupsChanged = true;

					} else {
						dgdb.UpdateFirendState(docperson.user_id, 4,
								1);
						
						MDApplication.getInstance().updateGroupStatus(docperson.user_id, 4,
								1);
						AppConfig.groupsChanged = true;
					}
					// With no create_time in the reply, the stored message gets one more than
					// getLastTime(), so it sorts after the messages already saved.
					long create_time=0;
					if(!AppUtils.isEmpty(be.getResponse())){
						create_time=JSONObject.parseObject(be.getResponse()).getLongValue("create_time");
					}
					
					InviteMessgeDao salManImpl = new InviteMessgeDao(
							ClientHealthEdit.this);

					InviteMessage invite = new InviteMessage();

					invite.setStatus(1);

					invite.setFrom("pat_" + AppConfig.userId);
					invite.setRecive("doc_" + docperson.user_id);
					if(create_time<=0){
						create_time=salManImpl.getLastTime()+1;
					}
					invite.setTime(create_time);
					invite.setType(1);
					invite.setRelate_file(JSON.toJSONString(docperson));
					salManImpl.saveMessage(invite);
					
					setResult(Activity.RESULT_OK);
					AppUtils.showToast(ClientHealthEdit.this, "已发送申请");
					finish();

				}

			}

		}

	};
	/**
	 * type and CAMTYPE are the request codes under which onActivityResult receives the gallery and
	 * camera results.
	 */
	void PicSelectDialog(final int type,final int CAMTYPE) {
		new AlertDialog.Builder(this).setTitle("选择照片来源")
		.setItems(new String[] { "图库", "照相机" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						if (which == 0) {
							doPickPhotoFromGallery(type);

						} else if (which == 1) {
							doTakePhoto(CAMTYPE);

						}
					}
				}).show();
	}
	
	/**
	 * Each MD5 maps to its local original when that file exists and otherwise to the server URL
	 * from getImageUrl with 0; the list travels as JSON in "URL" and the tapped position in "PT".
	 */
	void StartGallyView(List<String> list,int selectp){

	    List<String> list2=new ArrayList<String>();	
	    
    	for(String md5:list){
    		String oragin = AppConfig.baseDir +AppConfig.userId+File.separator+md5+ "_origin.jpg";
    		File f = new File(oragin);
    		if(f.exists()){
    			list2.add(AppConfig.baseDir+AppConfig.userId+File.separator+md5+ "_origin.jpg");
    		}else{
    			
    			list2.add(AppUtils.getImageUrl(md5, 0));
    		}
    		
    }
    	
    
    	Intent intent=new Intent(ClientHealthEdit.this,GallyImageActivity.class);
    	
    	intent.putExtra("URL", JSON.toJSONString(list2));
    	intent.putExtra("PT",selectp );
    	

			startActivity(intent);

		
	}



	
	/**
	 * 从图库选择图片
	 * 
	 */
	public void doPickPhotoFromGallery(int type) {

		if (AppUtils.hasSdCard()) {
			
		   // ImageViewActivity is opened with ACTION 1 and returns the chosen paths in "SELIMAGES"
		   // under request code type.
		   Intent intent=new Intent(ClientHealthEdit.this, ImageViewActivity.class);
		   intent.putExtra("ACTION", 1);
			
			startActivityForResult(intent, type);
		} else {
			AppUtils.showToast(ClientHealthEdit.this, "没有找到SD卡或者正在使用请关闭usb连接模式");
		}

	}

	/**
	 * 照相
	 */
	public void doTakePhoto(int type) {

		if (AppUtils.hasSdCard()) {

			try {
				// Any exception while starting the camera, such as no app handling the capture
				// intent, only shows a toast.
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The photo is written to CAPTURE_IMAGE_TARGET_PATH rather than returned in data,
				// so request 32 reads the file and ignores data.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(CAPTURE_IMAGE_TARGET_PATH)));
				startActivityForResult(intent, type);

			} catch (Exception e) {
				AppUtils.showToast(ClientHealthEdit.this, "相机打开失败");
			}
		} else {
			AppUtils.showToast(ClientHealthEdit.this, "没有找到SD卡或者正在使用请关闭usb连接模式");
		}

	}
	
	
	void JunCardPhone(int type, String PICPATH) {
		// A picture that fails to decode returns null and is skipped without any message.
		Bitmap bitmap1 = AppUtils.decodeBitmap(PICPATH,
				AppConfig.screenWidth);
		if (bitmap1 != null) {

			int degress = AppUtils.readPictureDegree(PICPATH);
			// The EXIF rotation is applied before sizing, so width and height below are those of
			// the upright image.
			if (degress > 0)
				bitmap1 = AppUtils.rotateBitmap(degress, bitmap1);
			int width = bitmap1.getWidth();
			int height = bitmap1.getHeight();

			Bitmap thb = null;
			// The short side is brought to 90 pixels using integer steps: 1080x720 gives 720/90 =
			// 8 and 1080/8 = 135, so a 135x90 thumbnail; a short side of 90 or less, or a square
			// picture, keeps the full bitmap as the thumbnail.
			if (width > height) {

				if (height > 90) {
					int width_thb = width / (height / 90);
					thb = AppUtils.compressBitmap(ThumbnailUtils.extractThumbnail(
							bitmap1, width_thb, 90));

				} else {
					thb = bitmap1;
				}

			} else if (height > width) {

				if (width > 90) {
					int height_thb = height / (width / 90);
					thb = AppUtils.compressBitmap(ThumbnailUtils.extractThumbnail(
							bitmap1, 90, height_thb));

				} else {
					thb = bitmap1;
				}

			} else {

				thb = bitmap1;
			}

			

			// Both files go to temp names first because the final names depend on the MD5 of the
			// saved original; the same saved picture always ends up under the same name.
			String orignPath = AppConfig.tempDir + File.separator
					+ "temp" + oragin;
			String thumb_aPath = AppConfig.tempDir + File.separator
					+ "temp" + thumb;

			AppUtils.saveBitmap(bitmap1, orignPath);
			AppUtils.saveBitmap(thb, thumb_aPath);
			String md5 = Md5Util.fileMd5(orignPath);

			AppUtils.moveFile(orignPath, AppConfig.baseDir
					+ AppConfig.userId + File.separator + md5
					+ oragin);

			AppUtils.moveFile(thumb_aPath, AppConfig.baseDir
					+ AppConfig.userId + File.separator + md5
					+ thumb);

			// Only SelectPoint 0 adds to a list; with any other value the files are stored but no
			// MD5 is added.
			switch (SelectPoint) {
			
			case 0:
				
				hrl.getMedical_record().add(md5);
				gridbl.UpdateItem(hrl.getMedical_record());
				break;
			}

			thb.recycle();
			bitmap1.recycle();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled, so a cancelled picker, camera or dialog changes nothing.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			// Request 10 is the delete confirmation started by deleteBtn; the caller receives
			// DELETE true and this screen closes.
			case 10:				
				Intent it=new Intent();
				it.putExtra("DELETE", true);
				setResult(Activity.RESULT_OK,it);
				finish();
				break;

			case 32:
				JunCardPhone(1,CAPTURE_IMAGE_TARGET_PATH);
				break;

			case 31:
				if (data != null) {
					ArrayList<String> gallery = data
							.getStringArrayListExtra("SELIMAGES");
					// Each selected path is processed in order, each adding its own MD5 to the
					// grid.
					for (String str : gallery) {
						JunCardPhone(1,str);
					}

				}
				break;

			}

		}
	}
	/**
	 * 图片网格适配器
	 */
	class GridAdapter extends ArrayAdapter<String> {
		  /**
		   * Toggled by the last cell; while set, tapping an image removes it instead of opening
		   * the gallery.
		   */
		  public  boolean isInDeleteMode;
		 private int res;
		 private List<String> objects;
		
		/**
		 * 当前位置
		 */
		int curpoint;
		

		/**
		 * Images shown in the cells are decoded as RGB_565.
		 */
		BitmapUtils bitmapUtils;
		/**
		 * 初始化
		 * @param context
		 * @param res
		 * @param objects
		 * @param curpoint 当前位置
		 */
		public GridAdapter(Context context, int res, List<String> objects,int curpoint) {
			super(context, res, objects);
			this.objects=objects;
			this.res = res;
			isInDeleteMode = false;
			this.curpoint=curpoint;
			bitmapUtils=c.g();
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		}

		
		/**
		 * Replaces the stored reference and redraws; getCount and getItem still come from the base
		 * adapter, not from this field.
		 */
		public void UpdateItem(List<String> objects){
			this.objects=objects;
			notifyDataSetChanged();
		}
		// 末尾两项为添加和删除按钮
		@Override
		public int getCount() {
			// For example three images give five cells: positions 0 to 2 are images, 3 is add and
			// 4 is the delete toggle.
			return super.getCount()+2;
		}

		@Override
		public View getView(final int position,  View convertView, ViewGroup parent) {
			if (convertView ==null) {
				convertView =LayoutInflater.from(getContext()).inflate(res, null);
			}
            
			final ImageView imageView=(ImageView)convertView.findViewById(R.id.button_avatar);
			// Cell views are reused, so each branch resets the image, the badge visibility and the
			// click listener.
			if(position==getCount()-1){
				imageView.setImageResource(R.drawable.smiley_minus_btn);
				convertView.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE);
				
				
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						isInDeleteMode=!isInDeleteMode;
						notifyDataSetChanged();
						
					}
				});
				// Drawing the toggle cell also sets the activity's SelectPoint to this grid's
				// group.
				SelectPoint=curpoint;
				
			}else if(position==(getCount()-2)){
				imageView.setImageResource(R.drawable.smiley_add_btn);
				convertView.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE);
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AppUtils.log("grid", "添加按钮被点击");
						isInDeleteMode=false;
						// Adding ends delete mode and then asks for the picture source.
						AddOnCliek(curpoint);
						
					}
				});
				
				
			}else{
				// The local thumbnail is shown when present, otherwise the server URL from
				// getImageUrl with 1.
				String SmallImagePath = AppUtils.getThumbPath(getItem(position));
				File thumbfile=new File(SmallImagePath);
			       if(!thumbfile.exists()){
			            SmallImagePath = AppUtils.getImageUrl(getItem(position), 1);
			       }
			      
			      bitmapUtils.display(imageView, SmallImagePath);
			       if(isInDeleteMode)
						convertView.findViewById(R.id.badge_delete).setVisibility(View.VISIBLE);
					else
						convertView.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE);
			       
			       
			        imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (isInDeleteMode) {
								// position is used as the list index, which holds because images
								// fill the first cells.
								DeleteClick(curpoint,position);
							} else {
								StartGallyView(hrl.getMedical_record(), position);
							}
							
						}
					});
				
				
			}

			return convertView;
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_health_edit);
		progDialog=new ProgressDialog(this);
		// Reads the extras EDIT, ACTIONTYPE, TAKEPIC, DOCID and RPID, plus "doc" in request mode
		// and "INFO" when editing.
		Bundle bundle=getIntent().getExtras();
		boolean isEdit= bundle.getBoolean("EDIT");
		ACTION_TYPE= bundle.getInt("ACTIONTYPE",0);
		TAKEPIC=bundle.getInt("TAKEPIC", 0);
		doc_id=bundle.getInt("DOCID", 0);
		report_id=bundle.getInt("RPID",0);
		
		Button deleteBtn=(Button) findViewById(R.id.msg_ask_delete_btn);
		Button suifang_btn=(Button) findViewById(R.id.msg_ask_suifang_btn);
		TextView submit_btn=(TextView) findViewById(R.id.client_health_submit_btn);
		// Request mode hides the separate submit button; suifang_btn, relabelled below, submits
		// instead.
		if(ACTION_TYPE==1){
			
			docperson= JSON.parseObject(bundle.getString("doc"), DocPerson.class);
			submit_btn.setVisibility(View.GONE);
		}
		// Mode 2 shows the delete button in place of suifang_btn.
		if(ACTION_TYPE==2){
			deleteBtn.setVisibility(View.VISIBLE);
			suifang_btn.setVisibility(View.GONE);
		}else{
			deleteBtn.setVisibility(View.GONE);
			suifang_btn.setVisibility(View.VISIBLE);
		}
		if(TAKEPIC==1){
			PicSelectDialog(31, 32);
		}
		if(isEdit){
			hp= JSON.parseObject(bundle.getString("INFO"), HealthPerview.class);
			
			// A relate_file of three characters or fewer, such as "{}", is treated as having no
			// images.
			if(hp.getRelate_file()!=null&&hp.getRelate_file().length()>3)
			{
				hrl= JSON.parseObject(hp.getRelate_file(), HealthRelateList.class);
				
				if(hrl.getMedical_record()!=null&&hrl.getMedical_record().size()>0){
					// Images of a record the server already holds are remembered so
					// UpdateLoadRelateFile skips them; a record without medical_id sends all its
					// images again.
					if(hp.getMedical_id()>0){
						OldMd5List.addAll(hrl.getMedical_record());
					}
				}
			}
		}
		// A new record gets an empty image container and the current user id.
		if(hrl==null){
			   hrl=new HealthRelateList();
		}
		if(hp==null){
			   hp=new HealthPerview();
			   hp.setUser_id(AppConfig.userId);
		}
		
		// The token is set on every open, for edited and new records alike.
		hp.setToken(AppConfig.token);
		
		TextView title=(TextView) findViewById(R.id.client_health_title);
		if(ACTION_TYPE==1){
			title.setText("随访申请信息");
		}
		mainScrollView=(ScrollView) findViewById(R.id.hh_scroll);
		createtime=(TextView) findViewById(R.id.dt_hh_time);
		
		self=(EditText) findViewById(R.id.dt_hh_self);
		if(isEdit){
			if(hp.getCreate_time()>0){
				createtime.setText(AppUtils.formatTime(hp.getCreate_time()*1000,"yyyy-MM-dd"));
			}
			self.setText(hp.getSelf_description());
			// Places the cursor after the loaded text.
			self.setSelection(hp.getSelf_description().length());
		}else{
			// A new record defaults to today, stored in Unix seconds.
			String currentDate=sdf.format(System.currentTimeMillis());
			hp.setCreate_time(System.currentTimeMillis()/1000);
			createtime.setText(currentDate);
		}
		
		
		createtime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Calendar calendar=Calendar.getInstance();
				if(hp.getCreate_time()>0){
					calendar.setTimeInMillis(hp.getCreate_time()*1000);
				}else{
					calendar.setTimeInMillis(System.currentTimeMillis());
				}
				
				new MyDatePickerDialog(ClientHealthEdit.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker dp, int year,
									int month, int dayOfMonth) {
								// The new Calendar keeps the current time of day, so choosing
								// today is accepted while any later day is rejected with a toast.
								Calendar c = Calendar.getInstance();

								c.set(dp.getYear(), dp.getMonth(),
										dp.getDayOfMonth());
								String i = sdf.format(c.getTime());
								if (c.getTimeInMillis() > System
										.currentTimeMillis()) {
									AppUtils.showToast(ClientHealthEdit.this,
											"选择时间不能大于当前时间");
								} else {
									hp.setCreate_time(c
											.getTimeInMillis() / 1000);
									
									createtime.setText(i);
								}

							}
						}, calendar.get(Calendar.YEAR), calendar
						.get(Calendar.MONTH), calendar
						.get(Calendar.DAY_OF_MONTH)).show();
				
				
				
			}
		});

		if(ACTION_TYPE==1){
			suifang_btn.setText("提交申请");
		}else if(ACTION_TYPE==0){
			suifang_btn.setText("提交");
		}
		// Both modes call HealthSubmit; only non-request mode logs the analytics event first.
		suifang_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	    		if(ACTION_TYPE==1){
	    			HealthSubmit();
	    		}else{
	    			MobclickAgent.onEvent(ClientHealthEdit.this,"wanshanbinglitijiao");
	    			HealthSubmit();
	    		}
			}
		});
		
		submit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ClientHealthEdit.this,"wanshanbinglitijiao");
				HealthSubmit();
			}
		});
		
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Confirmation screen; its RESULT_OK under request code 10 closes this screen with
				// DELETE.
				Intent it = new Intent(ClientHealthEdit.this,
						com.selnono.client.ui.chat.AlertDialog.class);
				it.putExtra("cancel", true);
				it.putExtra("titleIsCancel", true);
				it.putExtra("msg", "删除之后将无法再恢复，是否确认要删除？");
				startActivityForResult(it,10);
				
				
			}
		});

		
	
		ExpandGridView GV_BL=(ExpandGridView) findViewById(R.id.dt_gv_bl);
		// Ensures a non-null list before the adapter and the upload code use it.
		if(hrl.getMedical_record()==null){
			   hrl.setMedical_record(new ArrayList<String>());
		}
		// Group 0 is the medical_record list that DeleteClick and JunCardPhone act on.
		gridbl=new GridAdapter(this,R.layout.grid, hrl.getMedical_record(),0);
		
		GV_BL.setAdapter(gridbl);
		
		
	}
	
	/**
	 * 更新 辅助 附件
	 * @param list
	 * @param RelateFileType
	 */
	void UpdateLoadRelateFile(List<String> list,String RelateFileType){
		// An MD5 in OldMd5List is skipped, and for a record with a server id the local original
		// must also exist. Each remaining image queues two uploads, original with is_thumb 0 then
		// thumbnail with 1, both counted in UPLOADFILECOUNT before sending.
		for(String md5:list){
        	String oragin = AppConfig.baseDir +AppConfig.userId+File.separator+md5+ "_origin.jpg";
        	File f= new File(oragin);
         
        	if(hp.getMedical_id()==0||f.exists()){
        		if(!OldMd5List.contains(md5)){
        			
        			       List<NameValuePair> nameValues = GetUpNameList(
									"medical_record", oragin, 0, md5,RelateFileType);
							UPLOADFILECOUNT++;
							upload(oragin, nameValues);
							 
							   oragin = AppConfig.baseDir +AppConfig.userId+File.separator+md5+ "_thumb.jpg";
							   nameValues = GetUpNameList(
										"medical_record", oragin, 1, md5,RelateFileType);
								UPLOADFILECOUNT++;
								upload(oragin, nameValues);
        			    
        			
	
        		}
        		
        	}
         
        }
	}
	void HealthSubmit(){
		
		// Checks run in order: network, visit date, then text, which is required only in request
		// mode.
		if (!AppUtils.isNetworkAvailable(ClientHealthEdit.this)) {
			AppUtils.showToast(ClientHealthEdit.this,"当前网络不可用  请检查网络连接");
			return;
		}
		if(hp.getCreate_time()==0){
			AppUtils.showToast(ClientHealthEdit.this,"就诊时间不能为空");
			return;
		}
		if(doc_id>0&&report_id>0){
			hp.setDoctor_id(doc_id);
			hp.setReport_id(report_id);
		}
		final String selfString=self.getText().toString();
		if(!AppUtils.isEmpty(selfString)){
			
			hp.setSelf_description(selfString);
		}else if(ACTION_TYPE==1){
			AppUtils.showToast(ClientHealthEdit.this,"请填写病情详述");
			return;
		}
		// Each save counts its own uploads, so a save after a failed one starts from zero.
		SUCCESSFILECOUNT = UPLOADFILECOUNT = ERROTCOUNT = 0;
		hp.setUpload_time(System.currentTimeMillis()/1000);
		// The record is posted either later by the last successful upload or here directly when
		// nothing was queued.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Without images a save needs text, and request mode is refused whether or not
				// text is given.
				if(hrl.getMedical_record().size()>0){
		        	UpdateLoadRelateFile(hrl.getMedical_record(),"medical_record");
		        }else{
		        	if(AppUtils.isEmpty(selfString)){
		        		AppUtils.showToast(ClientHealthEdit.this,"请提交影像资料");
		        		return;
		        	}else if(ACTION_TYPE==1){
		        		AppUtils.showToast(ClientHealthEdit.this,"请提交影像资料");
		        		return;
		        	}
		        	
				}
				
				
				// For example one new image queues two uploads, so only the dialog is shown here
				// and upload's onSuccess posts the record later.
				if(UPLOADFILECOUNT>0){
					progDialog.setMessage("提交中 请耐心等待");
					progDialog.show();
					return;
				}else{
					if(hrl.getMedical_record().size()>0){
						String str = JSON.toJSONString(hrl);
						hp.setRelate_file(str);
					}
					// An empty relate_file is sent as "{}".
					if(hp.getRelate_file()==null||hp.getRelate_file().trim().length()==0){
						hp.setRelate_file("{}");
					}
					
					PostMsg(24, JSON.toJSONString(hp));
					progDialog.setMessage("提交中 请耐心等待");
					progDialog.show();
					
				}
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saved so onResume can restore the position after the picker, camera or gallery returns.
		ScrollY=mainScrollView.getScrollY();
		AppUtils.log("ScroolXY", ScrollY+"");
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(ScrollY>0){
			// Scrolls back 500 ms after resuming, only when a position above zero was saved.
			Handler handler=new Handler();
			handler.postDelayed(rb, 500);
			
		}
	}

	/**
	 * 标题栏返回按钮
	 */
	@Override
	public void TitleGoBack(View v) {

		// Confirmation is asked when TAKEPIC is 1 or 2 or in normal mode; request and delete modes
		// go back directly.
		if(TAKEPIC==1||TAKEPIC==2||ACTION_TYPE==0){
			new AlertDialog.Builder(this).setTitle("是否退出编辑？ ").setIcon(android.R.drawable.ic_dialog_info)
			.setPositiveButton("继续编辑", null)
			.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					onBackPressed();
				}
			}).show();
			return;
		}
		
		
		onBackPressed();

	}
	
	/**
	 * 返回键按钮
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same condition as TitleGoBack; other keys and modes get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && (TAKEPIC==1||TAKEPIC==2||ACTION_TYPE==0)) {

			settingOther();
			return true;

		} else {

			return super.onKeyDown(keyCode, event);
		}

	}
	
	//防止键盘挡住输入界面
    @Override
    public boolean onTouchEvent(MotionEvent event) {
              
           try {
             InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                  if (imm != null) {
                      // Hides the keyboard on any touch that reaches the activity and returns the
                      // hide result; with nothing focused getCurrentFocus() returns null, the
                      // NullPointerException is caught and the touch still counts as consumed.
                      return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                   }
        } catch (NullPointerException e) {
        }
        return true;
    }
	


}
