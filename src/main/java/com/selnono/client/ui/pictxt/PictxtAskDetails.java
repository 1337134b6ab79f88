/*
 * Gathers a typed description and optional photos for a consultation question or a follow-up,
 * builds a ChatRecorderBean, and sends it as JSON command 40 on a background network thread whose
 * reply comes back through the handler. The integer ACTIONTYPE extra selects the mode, the fields
 * it reads and the submit path. When photos are attached, each photo's original and thumbnail
 * files are uploaded first, and the bean is posted from the last successful upload callback.
 * Follow-ups (type 4) keep a local draft: it is saved on leaving and restored and deleted on the
 * next open. photoList of MD5 names is shared by the grid adapter, the upload code and the draft.
 */
package com.selnono.client.ui.pictxt;

import android.app.AlertDialog;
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
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.c;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.db.DbActionRelateFile;
import com.selnono.client.db.DocPTAnswer;
import com.selnono.client.db.DocPTAnswerDeatil;
import com.selnono.client.domain.ActionRelateFileEntity;
import com.selnono.client.domain.pictxt.PicAnswer;
import com.selnono.client.domain.pictxt.PicAnswerDetail;
import com.selnono.client.enums.ActionRelateEnum;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.pictxt.ChatRecorderBean;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.GallyImageActivity;
import com.selnono.client.ui.imagechoice.ImageViewActivity;
import com.selnono.client.utils.AppUtils;
import com.selnono.client.utils.Md5Util;
import com.selnono.client.widget.ExpandGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//现场进入 传入类型、咨询类型、传入id  从咨询评论进入 传值Typpe=4 咨询类型 chatid

public class PictxtAskDetails extends BaseActivity {
	/**
	 * Holds the MD5 names of the attached photos. Each name maps to baseDir/userId/name plus one
	 * of the two suffixes below, and the grid adapter wraps this same list object.
	 */
	List<String> photoList;
	GridAdapter gridAdapter;
	/**
	 * The camera writes its full image to this path, and request code 32 reads it back in
	 * onActivityResult.
	 */
	String CAPTURE_IMAGE_TARGET_PATH;
	String thumb;
	String oragin;
	EditText edDetails;
	// 传入咨询类型
	int asktype;
	// 传入的就诊卡id
	int MedicalID;
	// 传入医生id
	int DOCID;
	/**
	 * Read only for type 3, where it is sent along with DOCID.
	 */
	int PRICE;
	// 传入咨询id
	int CHATID;
	// 本地数据库操作
	DocPTAnswerDeatil db_dtAnswer;
	DocPTAnswer db_Answer;
	/**
	 * Kept as a field because the handler reads the reply text from this thread object after its
	 * message arrives.
	 */
	AppJsonNetComThread netComThread;
	ProgressDialog progDialog;
	/**
	 * Upload bookkeeping for one submit: UPLOADFILECOUNT counts queued files and SUCCESSFILECOUNT
	 * counts successes. The bean is posted when successes reach the queued count.
	 */
	int SUCCESSFILECOUNT;
	int ERROTCOUNT;
	int UPLOADFILECOUNT;
	/**
	 * Built afresh on each valid submit click. SaveTemp may also create it or reuse it for the
	 * draft.
	 */
	ChatRecorderBean ChatBean;
	DbActionRelateFile dbRelateFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pictxt_ask_details);
		photoList = new ArrayList<String>();
		CAPTURE_IMAGE_TARGET_PATH = AppConfig.tempDir + "caputure_temp.jpg";
		thumb = "_thumb.jpg";
		oragin = "_origin.jpg";
		LinearLayout layout = (LinearLayout) findViewById(R.id.lyout_more_img);
		edDetails = (EditText) findViewById(R.id.pic_txt_detail);
		Button btNext = (Button) findViewById(R.id.pic_txt_next);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// With no extras the activity finishes without setting any fields.
		if (bundle == null) {
			finish();
		} else {
			db_Answer = new DocPTAnswer(this);
			db_dtAnswer = new DocPTAnswerDeatil(this);
			// 准备显示初始化数据
			asktype = bundle.getInt("ACTIONTYPE", 0);
			if (asktype == 3) {
				DOCID = bundle.getInt("DOCID");
				PRICE = bundle.getInt("PRICE");
			} else if (asktype == 4) {
				CHATID = bundle.getInt("CHATID");
			}
			ExpandGridView gv = (ExpandGridView) findViewById(R.id.dt_add_pic);
			// Only types 1 and 4 show the photo grid. The other types hide the photo layout and
			// read the medical card id instead.
			if (asktype == 1) {
				edDetails.setHint("请在此处详细描述您的不适症状或疾病");
				btNext.setText("提交");
				gridAdapter = new GridAdapter(this, R.layout.grid,
						photoList, 0);
				gv.setAdapter(gridAdapter);
			} else if (asktype == 4) {
				edDetails.setHint("请在此处详细描述您的追问");
				btNext.setText("提交");
				// Restores the draft SaveTemp stored under CHAT_TEMP_RECORDER for this CHATID. The
				// length checks above 3 skip trivial JSON such as "[]" or "{}".
				dbRelateFile = new DbActionRelateFile(this);
				List<ActionRelateFileEntity> listRelate = dbRelateFile
						.getActionRelate(
								ActionRelateEnum.CHAT_TEMP_RECORDER.getIndex(),
								CHATID);
				if (listRelate != null && listRelate.size() > 0) {
					ActionRelateFileEntity actionRelate = listRelate.get(0);
					if (actionRelate.getRelate_file() != null
							&& actionRelate.getRelate_file().length() > 3) {
						ChatRecorderBean chatbean = JSON.parseObject(
								actionRelate.getRelate_file(),
								ChatRecorderBean.class);
						if (chatbean.getMessage() != null
								&& chatbean.getMessage().length() > 0) {
							edDetails.setText(chatbean.getMessage());
							Editable etext = edDetails.getText();
							// Places the cursor after the restored text.
							Selection.setSelection(etext, chatbean
									.getMessage().length());
						}
						if (chatbean.getRelate_file() != null
								&& chatbean.getRelate_file().length() > 3) {
							JSONObject object = JSON.parseObject(chatbean
									.getRelate_file());
							String strFile = object.getString("image");
							if (strFile != null && strFile.length() > 3) {
								// Replaces photoList before the adapter is built, so the grid
								// wraps the restored list.
								photoList = JSON.parseArray(strFile,
										String.class);
							}
						}
					}
					// The draft row is deleted once it is read, and leaving the screen saves it
					// again.
					dbRelateFile.deleteActionRelate(actionRelate.getMain_id());
				}
				gridAdapter = new GridAdapter(this, R.layout.grid,
						photoList, 0);
				gv.setAdapter(gridAdapter);

			} else {
				// Types 2 and 3, and any unlisted type, reach here. MedicalID stays 0 when MID is
				// absent, and a value of 0 attaches no record.
				MedicalID = bundle.getInt("MID", 0);
				layout.setVisibility(View.GONE);
			}
			progDialog = new ProgressDialog(this);
			btNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Validation: an empty text is rejected. Other types need at least 9
					// characters, so an 8-character text passes only for a follow-up.
					String strDes = edDetails.getText().toString();

					if (AppUtils.isEmpty(strDes)) {
						AppUtils.showToast(PictxtAskDetails.this, "描述不能为空");
					} else if (asktype != 4 && strDes.length() < 9) {
						AppUtils.showToast(PictxtAskDetails.this, "请详细描述您的问题(至少9个字)");
					} else {
						ChatBean = new ChatRecorderBean();
						ChatBean.setUser_id(AppConfig.userId);
						ChatBean.setToken(AppConfig.token);
						ChatBean.setSource_type(2);
						ChatBean.setName(AppConfig.currentUser.real_name);
						ChatBean.setMessage(strDes);
						ChatBean.setPatient_id(AppConfig.userId);
						// Sends the latest stored timestamps of both local answer tables along
						// with the message.
						ChatBean.setSummary_begin_date(db_Answer.getLastTime());
						ChatBean.setDetail_begin_date(db_dtAnswer
								.getLastTime());
						if (asktype == 1) {
							ChatBean.setFree_care(0);
							MobclickAgent.onEvent(PictxtAskDetails.this, "OCGuideSubmit");
							progDialog.show();
							// With photos, the post happens later from upload's onSuccess. Without
							// photos, it is posted at once.
							if (photoList.size() > 0) {
								UpdateLoadRelateFile(photoList, "chat_record");
							} else {
								PostMsg(40, JSON.toJSONString(ChatBean));
							}
						} else if (asktype == 2) {
							ChatBean.setFree_care(0);
							MobclickAgent.onEvent(PictxtAskDetails.this, "OCInterpreSubmit");
							if (MedicalID > 0) {
								JSONObject object = new JSONObject();
								// Attaches the card as {"record":[MedicalID]}.
								object.put("record", new int[] { MedicalID });
								ChatBean.setRelate_file(object.toJSONString());
							}
							progDialog.show();
							PostMsg(40, JSON.toJSONString(ChatBean));
						} else if (asktype == 3) {
							// free_care 1 with doctor and price. A summary whose free_care is not
							// 0 sends the handler to the payment screen.
							ChatBean.setFree_care(1);
							ChatBean.setDoctor_id(DOCID);
							ChatBean.setPrice(PRICE);
							if (MedicalID > 0) {
								JSONObject object = new JSONObject();
								object.put("record", new int[] { MedicalID });
								ChatBean.setRelate_file(object.toJSONString());
							}
							if (MedicalID > 0) {
								JSONObject object = new JSONObject();
								object.put("record", new int[] { MedicalID });
								ChatBean.setRelate_file(object.toJSONString());
							}
							progDialog.show();
							PostMsg(40, JSON.toJSONString(ChatBean));
						} else if (asktype == 4) {
							// A follow-up is tied to the existing chat by CHATID and may carry
							// photos like type 1.
							ChatBean.setChat_id(CHATID);
							progDialog.show();
							// 图片上传
							if (photoList.size() > 0) {
								UpdateLoadRelateFile(photoList, "chat_record");
							} else {
								PostMsg(40, JSON.toJSONString(ChatBean));
							}
						}
					}
				}
			});
		}
	}

	/**
	 * With no network, it dismisses the progress dialog that callers showed. Otherwise it starts a
	 * new thread per call with the command index and JSON body, and the thread reports to handler.
	 */
	final void PostMsg(int cmdIndex, String strMsg) {
		if (!AppUtils.isNetworkAvailable(this)) {
			progDialog.dismiss();
			AppUtils.showToast(PictxtAskDetails.this, "网络不可用，请检查网络连接");
		} else {
			netComThread = new AppJsonNetComThread(handler);
			netComThread.setCmdIndex(cmdIndex);
			netComThread.SetJsonStr(strMsg);
			netComThread.start();
		}
	}

	/**
	 * Every failure retries the same file. ERROTCOUNT counts failures across all files of this
	 * submit, so the fourth failure overall stops retrying and dismisses the dialog.
	 */
	final void upload(final String strSelImg, final List<NameValuePair> nameValue) {
		// Builds a multipart body with the file under "uploadedfile", followed by the metadata
		// pairs from GetUpNameList.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uploadedfile", new File(strSelImg));
		params.addBodyParameter(nameValue);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST,
				AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_FILEUP), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						AppUtils.log("stepone", "onFailure");
						ERROTCOUNT++;
						if (ERROTCOUNT > 3) {
							progDialog.dismiss();
							AppUtils.showToast(PictxtAskDetails.this, "提交失败 请稍后重试 ");
						} else {
							upload(strSelImg, nameValue);
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(
							ResponseInfo<String> arg0) {
						// Example: two photos queue four files, so the fourth success posts. The
						// relate_file is built from the whole photoList as {"image":[names]}.
						SUCCESSFILECOUNT++;
						AppUtils.log("success", SUCCESSFILECOUNT + ","
								+ UPLOADFILECOUNT);
						if (SUCCESSFILECOUNT >= UPLOADFILECOUNT) {
							JSONObject object = new JSONObject();
							object.put("image", photoList);
							ChatBean.setRelate_file(object.toJSONString());
							PostMsg(40, JSON.toJSONString(ChatBean));
						}
					}
				});
	}

	/**
	 * For each name, the gallery gets the local original file if it exists, or otherwise the
	 * remote URL from getImageUrl with 0. The list goes as JSON under "URL" and the start index
	 * under "PT".
	 */
	public void StartGallyView(List<String> lst, int defIndex) {
		List<String> listFileName = new ArrayList<String>();
		for (String strRut : lst) {
			String strORUrl = AppConfig.baseDir + AppConfig.userId
					+ File.separator + strRut + oragin;
			if (new File(strORUrl).exists()) {
				listFileName.add(AppConfig.baseDir + AppConfig.userId
						+ File.separator + strRut + oragin);
			} else {
				listFileName.add(AppUtils.getImageUrl(strRut, 0));
			}
		}
		Intent newIntent = new Intent(this, GallyImageActivity.class);
		newIntent.putExtra("URL", JSON.toJSONString(listFileName));
		newIntent.putExtra("PT", defIndex);
		startActivity(newIntent);
	}

	/**
	 * Metadata for one upload. "size" is the file length in bytes at call time, and File.length
	 * gives 0 for a missing file. upload_time is in Unix seconds, is_thumb is 0 or 1, and
	 * description carries userType.
	 */
	public List<NameValuePair> GetUpNameList(String appName, String filePath,
			int isThumb, String md5, String userType) {
		List<NameValuePair> nameValue = new ArrayList<NameValuePair>();
		nameValue.add(new BasicNameValuePair("user_id", AppConfig.userId + ""));
		nameValue.add(new BasicNameValuePair("type", "1"));
		nameValue.add(new BasicNameValuePair("app_path", appName));
		nameValue.add(new BasicNameValuePair("suffix", "jpg"));
		String strLength = new File(filePath).length() + "";
		nameValue.add(new BasicNameValuePair("size", strLength));
		String strTime = System.currentTimeMillis() / 1000 + "";
		nameValue.add(new BasicNameValuePair("md5", md5));
		nameValue.add(new BasicNameValuePair("upload_time", strTime));
		nameValue.add(new BasicNameValuePair("description", userType));
		nameValue.add(new BasicNameValuePair("user_type", "2"));
		nameValue.add(new BasicNameValuePair("token", AppConfig.token));
		nameValue.add(new BasicNameValuePair("is_thumb", isThumb + ""));
		return nameValue;
	}

	/**
	 * Item 0 opens the gallery with request code gallyId, and item 1 opens the camera with camId.
	 */
	void PicSelectDialog(final int gallyId, final int camId) {
		new AlertDialog.Builder(this)
				.setTitle("选择照片来源")
				.setItems(new String[] { "图库", "照相机" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									doPickPhotoFromGallery(gallyId);
								} else if (which == 1) {
									doTakePhoto(camId);
								}
							}
						}).show();
	}

	/**
	 * Saves a draft only when there is text or at least one photo. It stores the bean as JSON
	 * keyed by CHATID, the same key onCreate reads for type 4. A bean left from an earlier submit
	 * is reused, so its other fields are stored too.
	 */
	void SaveTemp() {
		boolean isSave = false;
		String strDes = edDetails.getText().toString();
		if (!AppUtils.isEmpty(strDes)) {
			if (ChatBean == null) {
				ChatBean = new ChatRecorderBean();
			}
			ChatBean.setMessage(strDes);
			isSave = true;
		}
		if (photoList.size() > 0) {
			JSONObject object = new JSONObject();
			object.put("image", photoList);
			if (ChatBean == null) {
				ChatBean = new ChatRecorderBean();
			}
			ChatBean.setRelate_file(object.toJSONString());
			isSave = true;
		}
		if (isSave) {
			if (dbRelateFile == null) {
				dbRelateFile = new DbActionRelateFile(this);
			}
			ActionRelateFileEntity actionRelate = new ActionRelateFileEntity();
			actionRelate
					.setAction_id(ActionRelateEnum.CHAT_TEMP_RECORDER.getIndex());
			actionRelate.setAction_mainid(CHATID);
			actionRelate.setUser_id(AppConfig.userId);
			actionRelate.setRelate_file(JSON.toJSONString(ChatBean));
			dbRelateFile.InsertRetl(actionRelate);
		}
		// The result is set whether or not anything was saved.
		this.setResult(RESULT_OK);
	}

	/**
	 * curModify is not used. Codes 31 and 32 are the request codes onActivityResult matches for
	 * gallery and camera.
	 */
	public void AddOnCliek(int curModify) {
		PicSelectDialog(31, 32);
	}

	// 上传每张图片的原图和缩略图
	void UpdateLoadRelateFile(List<String> pids, String userType) {
		// Photo names are MD5s of the original files, so each name is also sent as the md5 field.
		// Photos whose original file is missing are skipped and not counted. Each submit counts
		// afresh.
		SUCCESSFILECOUNT = 0;
		ERROTCOUNT = 0;
		UPLOADFILECOUNT = 0;
		for (String strRut : pids) {
			String strORUrl = AppConfig.baseDir + AppConfig.userId
					+ File.separator + strRut + oragin;
			// Example: three photos with one original missing queue four uploads. The thumbnail
			// path is queued whenever the original exists, with no separate check.
			if (new File(strORUrl).exists()) {
				List<NameValuePair> nameValueori = GetUpNameList(
						"medical_record", strORUrl, 0, strRut, userType);
				UPLOADFILECOUNT++;
				upload(strORUrl, nameValueori);

				String strTEUrl = AppConfig.baseDir + AppConfig.userId
						+ File.separator + strRut + thumb;
				List<NameValuePair> nameValue = GetUpNameList(
						"medical_record", strTEUrl, 1, strRut, userType);
				UPLOADFILECOUNT++;
				upload(strTEUrl, nameValue);
			}
		}
	}

	/**
	 * Acts only for curModify 0, which is the value the grid adapter is built with. It removes the
	 * photo at index and redraws the grid.
	 */
	public void DeleteClick(int curModify, int index) {
		switch (curModify) {
		case 0:
			photoList.remove(index);
			gridAdapter.UpdateItem(photoList);
			break;
		default:
			break;
		}
	}

	@Override
	public void TitleGoBack(View titleLft) {
		// Saves the follow-up draft before leaving by the title bar, as onKeyDown does for the
		// hardware back key.
		if (asktype == 4) {
			SaveTemp();
		}
		onBackPressed();
	}

	public void doPickPhotoFromGallery(int acctionid) {
		if (!AppUtils.hasSdCard()) {
			AppUtils.showToast(this, "没有找到SD卡或者正在使用请关闭usb连接模式");
		} else {
			// ACTION 1 opens the picker, which returns the chosen paths as the "SELIMAGES" list.
			Intent scanImg = new Intent(this, ImageViewActivity.class);
			scanImg.putExtra("ACTION", 1);
			startActivityForResult(scanImg, acctionid);
		}
	}

	public void doTakePhoto(int acctionid) {
		if (!AppUtils.hasSdCard()) {
			AppUtils.showToast(this, "没有找到SD卡或者正在使用请关闭usb连接模式");
		} else {
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the file itself, so request 32 reads the
				// path and does not use the returned data.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(CAPTURE_IMAGE_TARGET_PATH)));
				startActivityForResult(intent, acctionid);
			} catch (Exception e) {
				AppUtils.showToast(this, "相机打开失败");
			}
		}
	}

	/**
	 * Decodes the image scaled to screen width and rotates it by the degree readPictureDegree
	 * reports. It then makes a thumbnail whose short side is 90, with integer division: 1080x700
	 * gives 700/90=7, 1080/7=154, so 154x90. Square images, or images whose short side is at most
	 * 90, use the bitmap itself as the thumbnail.
	 */
	void JunCardPhone(int flag, String strUrl) {
		Bitmap bitmap = AppUtils.decodeBitmap(strUrl, AppConfig.screenWidth);
		if (bitmap != null) {
			int degress = AppUtils.readPictureDegree(strUrl);
			if (degress > 0) {
				bitmap = AppUtils.rotateBitmap(degress, bitmap);
			}
			Bitmap dealBmp = null;
			if (bitmap.getWidth() > bitmap.getHeight()
					&& bitmap.getHeight() > 90) {
				dealBmp = AppUtils.compressBitmap(ThumbnailUtils.extractThumbnail(bitmap,
						(bitmap.getWidth() / (bitmap.getHeight() / 90)), 90));
			} else if (bitmap.getHeight() > bitmap.getWidth()
					&& bitmap.getWidth() > 90) {
				dealBmp = AppUtils.compressBitmap(ThumbnailUtils.extractThumbnail(bitmap,
						90, (bitmap.getHeight() / (bitmap.getWidth() / 90))));
			} else {
				dealBmp = bitmap;
			}
			String strORUrl = AppConfig.tempDir + File.separator + "temp"
					+ oragin;
			String strTEUrl = AppConfig.tempDir + File.separator + "temp"
					+ thumb;
			AppUtils.saveBitmap(bitmap, strORUrl);
			AppUtils.saveBitmap(dealBmp, strTEUrl);
			// Both copies are named by the MD5 of the saved original, which is the name added to
			// photoList and later sent as the upload md5.
			String strMd5 = Md5Util.fileMd5(strORUrl);
			AppUtils.copyFile(strORUrl, AppConfig.baseDir + AppConfig.userId
					+ File.separator + strMd5 + oragin);
			AppUtils.copyFile(strTEUrl, AppConfig.baseDir + AppConfig.userId
					+ File.separator + strMd5 + thumb);
			photoList.add(strMd5);
			gridAdapter.UpdateItem(photoList);
			dealBmp.recycle();
			bitmap.recycle();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled. Each gallery path and the camera file go through
		// JunCardPhone.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 31:
				if (data != null) {
					List<String> list = data
							.getStringArrayListExtra("SELIMAGES");
					for (String strUrl : list) {
						JunCardPhone(1, strUrl);
					}
				}
				break;
			case 32:
				JunCardPhone(1, CAPTURE_IMAGE_TARGET_PATH);
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Saves the follow-up draft, then lets the normal back handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && asktype == 4) {
			SaveTemp();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Bound to the looper of the thread that creates the activity. Every message first dismisses
	 * the progress dialog.
	 */
	Handler handler = new Handler(Looper.myLooper()) {
		@SuppressWarnings("null")
		@Override
		public void handleMessage(android.os.Message msg) {
			progDialog.dismiss();
			String strMsg = netComThread.getRetnString();
			if (msg.what == 0) {
				AppUtils.showToast(PictxtAskDetails.this, "提交失败 请检查网络连接");
			} else if (msg.what == 40) {
				// On errcode 0, the response holds summary_list, detail_list and summary. Each
				// list is parsed only if longer than 3 characters and is inserted into the local
				// tables.
				BaseError error = JSON.parseObject(strMsg, BaseError.class);
				if (error.getErrcode() != 0) {
					AppUtils.showToast(PictxtAskDetails.this, error.getErrmsg());
				} else {
					JSONObject object = JSON.parseObject(error.getResponse());
					String summarylist = object.getString("summary_list");
					String detaillist = object.getString("detail_list");
					List<PicAnswer> listAnswer = null;
					List<PicAnswerDetail> listDetail = null;
					if (summarylist != null && summarylist.length() > 3) {
						listAnswer = JSON.parseArray(summarylist,
								PicAnswer.class);
					}
					if (detaillist != null && detaillist.length() > 3) {
						listDetail = JSON.parseArray(detaillist,
								PicAnswerDetail.class);
					}
					if (listAnswer != null && listAnswer.size() > 0) {
						for (PicAnswer mm : listAnswer) {
							db_Answer.InsertPTAnswer(mm);
						}
					}
					if (listDetail != null && listDetail.size() > 0) {
						for (PicAnswerDetail dd : listDetail) {
							db_dtAnswer.InsertPTDetail(dd);
						}
					}
					// The summary decides where to go next, except for follow-ups.
					PicAnswer answer = JSON.parseObject(
							object.getString("summary"), PicAnswer.class);
					//判断咨询类型 =4 表示追问的处理
					if(asktype == 4){
						// A follow-up shows success only when detail rows came back, but it still
						// finishes.
						if(listDetail!=null && listDetail.size()>0){
							AppUtils.showToast(PictxtAskDetails.this, "提交成功");
						}
					}else{
						// free_care 0 opens the question list. Otherwise the payment screen gets
						// the order number, price and chat id.
						if (answer.getFree_care() == 0) {
							AppUtils.showToast(PictxtAskDetails.this, "提交成功");
							// 跳转到问题列表
							Intent intent = new Intent(PictxtAskDetails.this,PicTxtList.class);
							startActivity(intent);
						} else {
							MobclickAgent.onEvent(PictxtAskDetails.this, "OCQuestion");
							Intent intent = new Intent(
									PictxtAskDetails.this,
									PictxtPaystyle.class);
							intent.putExtra("ORDERID", answer.getOrder_sn());
							intent.putExtra("ORDERPRICE", answer.getPrice());
							intent.putExtra("CHATID", answer.getChat_id());
							startActivity(intent);
						}
					}
					// Any successful reply sets RESULT_OK and closes the screen.
					setResult(RESULT_OK);
					finish();
				}
			}
		};
	};

	/**
	 * Shows one cell per photo plus two trailing controls. Example: with 3 photos the count is 5,
	 * so cells 0-2 are photos, 3 is the add button and 4 toggles delete mode.
	 */
	class GridAdapter extends ArrayAdapter<String> {
		private int res;
		private List<String> objects;
		public boolean isInDeleteMode;
		private BitmapUtils bitmapUtils;
		int curpoint;

		public GridAdapter(Context context, int res,
				List objects, int itemsNum) {
			super(context, res, objects);
			this.objects = objects;
			this.res = res;
			this.isInDeleteMode = false;
			curpoint = itemsNum;
			bitmapUtils = c.g();
			// RGB_565 stores 2 bytes per pixel instead of 4, which halves thumbnail memory.
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		}

		/**
		 * Callers pass the same photoList this adapter was built with, so the count follows its
		 * size.
		 */
		public void UpdateItem(List<String> objects) {
			this.objects = objects;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Adds the two control cells after the photos.
			return super.getCount() + 2;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(res,
						null);
			}
			ImageView imv = (ImageView) convertView
					.findViewById(R.id.button_avatar);
			if (position == getCount() - 1) {
				imv.setImageResource(R.drawable.smiley_minus_btn);
				convertView.findViewById(R.id.badge_delete).setVisibility(
						View.INVISIBLE);
				imv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Switches delete mode and redraws so every photo cell shows or hides its
						// badge.
						isInDeleteMode = !isInDeleteMode;
						notifyDataSetChanged();
					}
				});

			} else if (position == getCount() - 2) {
				imv.setImageResource(R.drawable.smiley_add_btn);
				convertView.findViewById(R.id.badge_delete).setVisibility(
						View.INVISIBLE);
				imv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AppUtils.logInfo("grid", "添加按钮被点击");
						// Leaves delete mode before opening the source picker.
						isInDeleteMode = false;
						AddOnCliek(curpoint);
					}
				});
			} else {
				// Uses the local thumbnail if it exists, or otherwise the remote URL with 1, where
				// StartGallyView uses 0.
				String strUrl = AppUtils.getThumbPath(getItem(position));
				if (!new File(strUrl).exists()) {
					strUrl = AppUtils.getImageUrl(getItem(position), 1);
				}
				bitmapUtils.display(imv, strUrl);
				if (isInDeleteMode) {
					convertView.findViewById(R.id.badge_delete).setVisibility(
							View.VISIBLE);
				} else {
					convertView.findViewById(R.id.badge_delete).setVisibility(
							View.INVISIBLE);
				}
				imv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// In delete mode a tap removes that photo. Otherwise it opens the gallery
						// at that position.
						if (isInDeleteMode) {
							DeleteClick(curpoint, position);
						} else {
							StartGallyView(photoList, position);
						}
					}
				});
			}
			return convertView;
		}
	}
}
