/*
 * Collects a text description and optional photos for a chat message, uploads the photos and then
 * sends the message to the server. Picked or captured images are scaled, saved under their MD5 and
 * listed in photoList, which the grid adapter shows with extra add and delete-mode cells. On
 * submit, a message with no photos is posted at once; otherwise each photo's origin and thumbnail
 * are uploaded, and the last success posts the message with the MD5 list attached. The handler
 * reads the reply: for command 46 it stores the returned summary and detail records in the local
 * tables, then finishes with RESULT_OK.
 */
package com.selnono.client.ui.suifangchat;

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
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.c;
import com.selnono.client.R;
import com.selnono.client.AppConfig;
import com.selnono.client.db.ChatPTAnswer;
import com.selnono.client.db.ChatPTAnswerDetail;
import com.selnono.client.db.DbActionRelateFile;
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
import com.selnono.client.ui.pictxt.PicTxt;
import com.selnono.client.ui.pictxt.PicTxtList;
import com.selnono.client.utils.AppUtils;
import com.selnono.client.utils.Md5Util;
import com.selnono.client.widget.ExpandGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SfChatAskDetails extends BaseActivity{
    EditText edDetails;
    ProgressDialog progDialog;
    /**
     * MD5 names of the added photos; the grid adapter is built on this same list, so its item
     * count follows every add and remove.
     */
    List<String> photoList = new ArrayList<String>(); 
    GridAdapter gridAdapter;    
    AppJsonNetComThread netComThread;

    /**
     * One fixed capture path, so each camera shot overwrites the previous one; onActivityResult
     * reads the new photo back from here.
     */
    String CAPTURE_IMAGE_TARGET_PATH = AppConfig.tempDir + "caputure_temp.jpg";
    String thumb = "_thumb.jpg";
    String oragin = "_origin.jpg";
    /**
     * Per-submit counters: files queued for upload, uploads that succeeded, and failures so far,
     * shared by every file of one submit.
     */
    int UPLOADFILECOUNT;
    int SUCCESSFILECOUNT;    
    
    int ERROTCOUNT;
    /**
     * Message id from the intent, -1 when absent; above 0 selects command 48 instead of 46 and a
     * minimum description length.
     */
    int MSGID;
    int CHATID;
    int TYPE;
    
    ChatPTAnswer chatPTAnswer;
    ChatPTAnswerDetail chatPTAnswerDetail;
    /**
     * Each call starts a new worker thread that reports to handler; handler reads the reply from
     * netComThread, so it sees the thread started last.
     */
    final void PostMsg(int index,String json)
    {
        netComThread = new AppJsonNetComThread(handler);
        netComThread.setCmdIndex(index);
        netComThread.SetJsonStr(json);
        netComThread.start();
    }

    /**
     * The looper is taken when the activity is built, so replies are handled on that thread, where
     * dialogs and views may be touched.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
        	// The progress dialog shown on submit is closed for every outcome, including a network
        	// failure (what 0).
        	progDialog.dismiss();
        	String sReturn = netComThread.getRetnString();
        	if(msg.what == 0)
        	{
                AppUtils.showToast(SfChatAskDetails.this, "提交失败 请检查网络连接");    
        	}
            else if (msg.what == 46) {
        		// The reply wraps an error code and message plus a response string; only code 0
        		// counts as success.
        		BaseError error = JSON.parseObject(sReturn, BaseError.class);
        		if (error.getErrcode() != 0)
        		{
        		   AppUtils.showToast(SfChatAskDetails.this, error.getErrmsg());	
        		}
        		else
        		{
                     JSONObject jsonObj = JSON.parseObject(error.getResponse());
                     String summarys = jsonObj.getString("summary_list");
                     String detailjson = jsonObj.getString("detail_list");  
                     
      				 List<PicAnswer> pictxtlist = null;
    				 List<PicAnswerDetail> pictxtlistdetail = null;    				  
    				 
                     // Lists of 3 characters or fewer, such as "[]", are skipped, so both lists
                     // can stay null.
                     if(summarys != null && summarys.length() > 3)
                     {
                    	 pictxtlist = JSON.parseArray(summarys, PicAnswer.class);
                     }        				
                     if(detailjson != null && detailjson.length() > 3)
                     {
                    	 pictxtlistdetail = JSON.parseArray(detailjson, PicAnswerDetail.class);
                     } 
                     if(pictxtlist != null && pictxtlist.size() > 0)
                     {
                    	 for(PicAnswer pictxt : pictxtlist)
     				    {
                    		 chatPTAnswer.InsertPTAnswer(pictxt);
     				    }  
                     }
   				     if(pictxtlistdetail != null && pictxtlistdetail.size() > 0)
					 {
   					 	for(PicAnswerDetail pictxt : pictxtlistdetail)
     				    {
   					 		chatPTAnswerDetail.InsertPTDetail(pictxt);
     				    } 
					 }        				 
           		     // The success toast appears only when detail records came back, but the
           		     // screen finishes either way.
           		     if(pictxtlistdetail != null && pictxtlistdetail.size() > 0)
           		     {
           		    	AppUtils.showToast(SfChatAskDetails.this, "提交成功");	 
           		     }
					
					 if(TYPE == 1)
					 {
						 MobclickAgent.onEvent(SfChatAskDetails.this, "suifangzixunwancheng");
						 Intent intent = new Intent(SfChatAskDetails.this, PicTxt.class);
						 startActivity(intent);  
					 }
					 setResult(RESULT_OK);
        		     finish();
        		}				        	
        	}
            else if (msg.what == 48) {
        		// Command 48 replies are not parsed beyond the error code; no local records are
        		// written.
        		BaseError error = JSON.parseObject(sReturn, BaseError.class);
        		if (error.getErrcode() != 0)
        		{
        		   AppUtils.showToast(SfChatAskDetails.this, error.getErrmsg());	
        		}
        		else
        		{
					 AppUtils.showToast(SfChatAskDetails.this, "提交成功");
 					 if(TYPE == 1)
					 {
						 Intent intent = new Intent(SfChatAskDetails.this, PicTxtList.class);
						 startActivity(intent);   
					 }
					 setResult(RESULT_OK);
        		     finish();
        		}				        	
        	}                        		 
        }
    };

    /**
     * Sends one file as a multipart POST with its form fields; success and failure arrive later
     * through the callback below.
     */
    final void upload(final String path, final List<NameValuePair> param)
    {
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uploadedfile",  new File(path));
    	params.addBodyParameter(param); 
    	HttpUtils http = new HttpUtils();
    	http.send(HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_FILEUP), params, new RequestCallBack<String>() {
                @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            	// Counts the transport success without checking the response body.
            	SUCCESSFILECOUNT ++;
            	AppUtils.log("success", SUCCESSFILECOUNT + "," + UPLOADFILECOUNT);
            	// all files uploaded: send the message with the image list attached
            	if(SUCCESSFILECOUNT >= UPLOADFILECOUNT)
            	{
            		JSONObject object = new JSONObject();
            		object.put("image", photoList);
            		// The list sent holds every MD5 in photoList, including any whose file was not
            		// uploaded.
            		ChatBean.setRelate_file(object.toJSONString());
                   if(MSGID > 0)
            		   PostMsg(48, JSON.toJSONString(ChatBean));
                   else
            		   PostMsg(46, JSON.toJSONString(ChatBean));
            	}                	
            }


			@Override
			public void onFailure(HttpException error, String msg) {
            	
 		       AppUtils.log("stepone", "onFailure");
		       // One counter covers all files of the submit: the first three failures each retry
		       // the same file, the fourth stops and closes the dialog. Example: two files failing
		       // twice each make four failures, so the submit ends.
		       ERROTCOUNT ++;
		       
		       if(ERROTCOUNT > 3)
		       {
		           progDialog.dismiss();
		           AppUtils.showToast(SfChatAskDetails.this, "提交失败 请稍后重试 ");
		       }
		       else
		    	   upload(path,param);			
			}

        });   
    }

    /**
     * The point argument is ignored; request code 31 means gallery and 32 means camera in
     * onActivityResult.
     */
    public void AddOnCliek(int point)
    {
    	PicSelectDialog(31, 32);
    }
	
	//从图库中选取图片
    public void doPickPhotoFromGallery(int actionIndex) 
    {
		if(!AppUtils.hasSdCard())
		{
			AppUtils.showToast(this, "没有找到SD卡或者正在使用请关闭usb连接模式");
			return;
		}      	 
    	// ACTION 1 opens the picker in a mode that returns the chosen paths under SELIMAGES.
    	Intent intent1 = new Intent(SfChatAskDetails.this, ImageViewActivity.class);
    	intent1.putExtra("ACTION", 1);
        startActivityForResult(intent1, actionIndex);		    	
    }
    
    public void doTakePhoto(int actionIndex) 
    {
		if(!AppUtils.hasSdCard())
		{
			AppUtils.showToast(this, "没有找到SD卡或者正在使用请关闭usb连接模式");
			return;
		}  	
    	try 
    	{
            Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its full-size image to the fixed path instead of returning it in
            // the result intent.
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CAPTURE_IMAGE_TARGET_PATH)));
           
            startActivityForResult(intent1, actionIndex );
        } 
    	catch (Exception e) 
    	{
            AppUtils.showToast(SfChatAskDetails.this, "相机打开失败");
        }
    }   	
    
	void PicSelectDialog(final int actionGally, final int actionCapture)
	{
        new AlertDialog.Builder(SfChatAskDetails.this)
        .setTitle("选择照片来源")
        .setItems(new String[] { "图库", "照相机" },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) 
                    {
                    	// The item index follows the order of the two items above: 0 is gallery, 1
                    	// is camera.
                    	if(which == 0)
                    	{
	        				doPickPhotoFromGallery(actionGally);  
                    	}
                    	else if(which == 1)
                    	{
            				doTakePhoto(actionCapture);   
                    	}
                    }
                })
         .show();		
	}    
    /**
     * Decodes the image scaled to the screen width, fixes its rotation, writes an origin and a
     * thumbnail file, names both by the origin's MD5, and adds that MD5 to the grid. A failed
     * decode adds nothing.
     */
    void JunCardPhone(int sourceType, String pathBitmap)
    {
		Bitmap bitmap = AppUtils.decodeBitmap(pathBitmap, AppConfig.screenWidth);
		if(bitmap != null)
		{
    		int photorotate = AppUtils.readPictureDegree(pathBitmap);		    			
    		if(photorotate > 0)
    		{
    				bitmap = AppUtils.rotateBitmap(photorotate, bitmap);
    		}

    		// thumbnail with a short side of 90 px
    		Bitmap thumbnail;
    		if(bitmap.getWidth() > bitmap.getHeight() && bitmap.getHeight() > 90)
    		{
    			// Integer division gives the scale step. Example: 1080x720 gives 720/90 = 8, width
    			// 1080/8 = 135, so 135x90. A 400x100 image gives 100/90 = 1 and stays 400 wide.
    			int width = bitmap.getWidth()/(bitmap.getHeight()/90);
    			thumbnail = ThumbnailUtils.extractThumbnail(bitmap, width, 90);
    			thumbnail = AppUtils.compressBitmap(thumbnail);
    		}
    		else if(bitmap.getHeight() > bitmap.getWidth() && bitmap.getWidth() > 90)
    		{
    			int height = bitmap.getHeight()/(bitmap.getWidth()/90);
    			thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 90, height);
    			thumbnail = AppUtils.compressBitmap(thumbnail);
    		}
    		else
    			thumbnail = bitmap;
    		
    		// Both files are first written to fixed temp names, so each call overwrites the
    		// previous temp files before they are copied.
    		String originPath = AppConfig.tempDir + File.separator + "temp" + oragin ;
    		String thumbPath =  AppConfig.tempDir + File.separator + "temp" + thumb;   	                 
    		AppUtils.saveBitmap(bitmap, originPath);
    		AppUtils.saveBitmap(thumbnail, thumbPath);
    		
    		// The MD5 of the saved origin becomes the photo's name; upload, gallery view and grid
    		// rebuild every path from it.
    		String md5 = Md5Util.fileMd5(originPath);
    		
    		AppUtils.copyFile(originPath,       				
    				AppConfig.baseDir  + AppConfig.userId + File.separator + md5 + oragin);
      			AppUtils.copyFile(thumbPath,       				
     				            AppConfig.baseDir  + AppConfig.userId + File.separator + md5 + thumb);

     		photoList.add(md5);
     		gridAdapter.UpdateItem(photoList);				            				
    		
    		// When thumbnail is the same object as bitmap, both calls recycle one bitmap.
    		thumbnail.recycle();
    		bitmap.recycle();
		}    	
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) 
        {
            if(requestCode == 31)
            {
            	if(data != null)
            	{
            		// Every returned path goes through the same processing as a camera shot, in
            		// the order the picker returned them.
            		List<String> imagesList =  data.getStringArrayListExtra("SELIMAGES");
            		for(String pathBitmap : imagesList)
            		{
            			JunCardPhone(1, pathBitmap);
            		}
            	}
            }   
            else if(requestCode == 32)
            {
            	JunCardPhone(1, CAPTURE_IMAGE_TARGET_PATH);
            }
        }
    }	
	   /**
	    * Shows local origins when present and server URLs otherwise; the list goes as a JSON
	    * string with the tapped index as PT.
	    */
	   void StartGallyView(List<String> PthotoList, int keypoint)
	    {
	    	List<String> strimageList = new ArrayList<String>();
	    	for(String sPhono : PthotoList)
	    	{
	    		String pathPic = AppConfig.baseDir  + AppConfig.userId + File.separator + sPhono + oragin;
	    		File file = new File(pathPic);
	    		if(file.exists())
	    		{
	    			strimageList.add(AppConfig.baseDir  + AppConfig.userId + File.separator + sPhono + oragin);
	    		}
	    		else
	    		{
	    			strimageList.add(AppUtils.getImageUrl(sPhono, 0));
	    		}
	    	}
	    	
			Intent intent1 = new Intent(SfChatAskDetails.this, GallyImageActivity.class);
			intent1.putExtra("URL", JSON.toJSONString(strimageList));
			intent1.putExtra("PT", keypoint);			
	    	startActivity(intent1);	    				    		
	    }
    /**
     * Only point 0 is handled, which is what the grid passes from onCreate; keypoint is the tapped
     * cell's position, equal to its index in photoList.
     */
    public void DeleteClick(int point, int keypoint)
    {
    	switch(point)
    	{
    	     case 0:
  
    	    	 photoList.remove(keypoint);
    	    	 gridAdapter.UpdateItem(photoList);
    		 break;   	   
    	      
    	}
	    	
    }    
	/**
	 * Uploads two files per photo, origin (is_thumb 0) then thumbnail (is_thumb 1), so two photos
	 * give UPLOADFILECOUNT 4. Photos whose origin file is missing are skipped and not counted.
	 */
	void UpdateLoadRelateFile(List<String> photoList,String desp)
	{
		// Each submit counts its uploads, successes and failures afresh.
		SUCCESSFILECOUNT = 0;
		ERROTCOUNT = 0;
		UPLOADFILECOUNT = 0;
		for(String sPhono : photoList)
		{
			String pathPic = AppConfig.baseDir  + AppConfig.userId + File.separator + sPhono + oragin;
			File file = new File(pathPic);	
    		if(file.exists())
    		{
    			List<NameValuePair> lParam = GetUpNameList("medical_record", pathPic,0, sPhono, desp);  
    			UPLOADFILECOUNT ++;
           	    upload(pathPic, lParam);       	
           	    
           	    String pathThumb = AppConfig.baseDir  + AppConfig.userId + File.separator + sPhono + thumb;
    		    			 List<NameValuePair> lParamthumb = GetUpNameList("medical_record", pathThumb,1, sPhono, desp);   		 
    		    			 UPLOADFILECOUNT ++;
    		    			 upload(pathThumb, lParamthumb);  
    		}
			
		}				
	}    
    /**
     * Builds the form fields sent with one uploaded file; size is read from the file when the list
     * is built, and upload_time is in whole seconds since the epoch.
     */
    public List<NameValuePair> GetUpNameList(String appPath, String filePath, int isThumb, String md5, String description)
    {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("user_id", AppConfig.userId + "")); 
        param.add(new BasicNameValuePair("type", "1"));
        param.add(new BasicNameValuePair("app_path", appPath));
        param.add(new BasicNameValuePair("suffix", "jpg"));
        long size = new File(filePath).length();
        param.add(new BasicNameValuePair("size", size + ""));       
        long ptime = System.currentTimeMillis()/1000;
        param.add(new BasicNameValuePair("md5", md5)); 
        param.add(new BasicNameValuePair("upload_time", ptime + ""));
        param.add(new BasicNameValuePair("description", description));
   	    param.add(new BasicNameValuePair("user_type", "2"));
        param.add(new BasicNameValuePair("token", AppConfig.token));
        param.add(new BasicNameValuePair("is_thumb", isThumb + ""));
        return param;
    } 
	/**
	 * Grid of photo thumbnails followed by two control cells. With two photos getCount is 4:
	 * positions 0 and 1 are photos, 2 is add, 3 toggles delete mode.
	 */
	class GridAdapter extends ArrayAdapter<String> {
        private int res ;
        private List<String> objects = null;
        /**
         * When true, photo cells show a delete badge and a tap removes the photo instead of
         * opening the viewer.
         */
        public boolean isInDeleteMode;
        int curpoint;
        BitmapUtils bitmapUtils;
        public void UpdateItem(List<String> objectlist)
        {
        	objects = objectlist;
        	notifyDataSetChanged();
        }
        
        public GridAdapter(Context context, int resource, List<String> objects, int point) {
            super(context, resource, objects);
            this.objects = objects;
            this.res = resource;
            isInDeleteMode = false;
            curpoint = point;
            // Bitmaps are decoded as RGB_565, which halves memory per pixel but has no alpha.
            bitmapUtils = c.g();
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);            
        }
        
        
        // two extra cells: the add button and the delete-mode toggle
        @Override
        public int getCount() {
            return super.getCount() + 2;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            if(v == null ) {
                LayoutInflater vi = LayoutInflater.from(getContext());
                // Recycled views are reused for any cell type, so every branch below sets the
                // image, badge and listener again.
                v = vi.inflate(res, null);
            }
            ImageView button_avatar = (ImageView) v.findViewById(R.id.button_avatar);
            if (position == getCount() - 1) {
                button_avatar.setImageResource(R.drawable.smiley_minus_btn);
                v.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE);
                button_avatar.setOnClickListener(new View.OnClickListener() { 
                    @Override
                    public void onClick(View v) {
                        isInDeleteMode = !isInDeleteMode;
                        notifyDataSetChanged();
                    }
                });
            } else if (position == getCount() - 2) {
                button_avatar.setImageResource(R.drawable.smiley_add_btn);
                v.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE);
                button_avatar.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                    	AppUtils.logInfo("grid", "添加按钮被点击");
                        isInDeleteMode = false;
                       // Leaving delete mode takes effect on the next redraw, which follows the
                       // photo being added.
                       AddOnCliek(curpoint);
                        
                    }
                });
            } else {
            	// Prefers the local thumbnail; when it is missing, a server image URL is used
            	// instead.
            	String pathPic = AppUtils.getThumbPath(getItem(position));
            	if(!new File(pathPic).exists())
            	{
            		pathPic = AppUtils.getImageUrl(getItem(position), 1);
            		
            	}
            	
            	bitmapUtils.display(button_avatar, pathPic);
                
                if (isInDeleteMode) {
                    v.findViewById(R.id.badge_delete).setVisibility(View.VISIBLE);
                } else {
                    v.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE);
                }
                button_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isInDeleteMode) {
                        	// position is fixed when the view is bound; the grid is refreshed
                        	// after each delete, so positions stay in step with photoList.
                        	DeleteClick(curpoint, position);
                        } else {
                        	StartGallyView(photoList, position);
                        }
                    }
                });
            }
            return v;
        }
        
    }    
    /**
     * Built on each submit and read later by the upload callback, which attaches the image list
     * and sends it.
     */
    ChatRecorderBean ChatBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pictxt_ask_details);

        edDetails = (EditText)findViewById(R.id.pic_txt_detail);
        Button btn = (Button)findViewById(R.id.pic_txt_next);
        
        Bundle bund = this.getIntent().getExtras(); 
        // Without extras there is no chat id to post to, so the screen closes at once.
        if(bund == null)
        {
        	finish();
        }    	        
        else
        {      
        	progDialog = new ProgressDialog(this);       
            CHATID = bund.getInt("CHATID");
            MSGID = bund.getInt("MSGID", -1);
            TYPE = bund.getInt("TYPE", 0);
            
            chatPTAnswer = new ChatPTAnswer(this);
            chatPTAnswerDetail = new ChatPTAnswerDetail(this);
            // For a reply to an existing message, a related-action record with status 0 is stored
            // for the current user.
            if(MSGID > 0)
            {
           	    DbActionRelateFile relateFile = new DbActionRelateFile(this);
            	ActionRelateFileEntity fileEntity = new ActionRelateFileEntity();
            	fileEntity.setAction_id(ActionRelateEnum.SUIFANGCHAT_NOQUESTION.getIndex());
            	fileEntity.setAction_status(0);
            	fileEntity.setUser_id(AppConfig.userId);
            	relateFile.InsertRetl(fileEntity);
            }
            ExpandGridView gridView = (ExpandGridView) findViewById(R.id.dt_add_pic);
            gridAdapter = new GridAdapter(SfChatAskDetails.this, R.layout.grid, photoList, 0);
            gridView.setAdapter(gridAdapter);
            
            
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) 
          	  {
                    if(TYPE == 1)
                    {
                        MobclickAgent.onEvent(SfChatAskDetails.this, "suifangzixuntijiao");                    
                    }                    
                    String sDetail = edDetails.getText().toString();
                    
          		    if(AppUtils.isBlank(sDetail))
          		    {
          		        AppUtils.showToast(SfChatAskDetails.this, "描述不能为空");
          					return;
          		    }
          		    
                    // Replies to an existing message need at least 9 characters; new messages only
                    // need some non-blank text.
                    if(MSGID > 0 && sDetail.length() < 9)
                    {
                        AppUtils.showToast(SfChatAskDetails.this, "请详细描述您的问题(至少9个字)");
                        return;
                    }
          		    
          		    ChatBean = new ChatRecorderBean();
          		    ChatBean.setUser_id(AppConfig.userId); 
          		    ChatBean.setToken(AppConfig.token);
          		    ChatBean.setSource_type(2);
          		  	ChatBean.setName(AppConfig.currentUser.real_name);
          		    ChatBean.setMessage(sDetail);
          		    ChatBean.setPatient_id(AppConfig.userId);
          		    // The latest local times of summary and detail records are sent as the begin
          		    // dates for the records returned in the reply.
          		    ChatBean.setSummary_begin_date(chatPTAnswer.getLastTime());
          		    ChatBean.setDetail_begin_date(chatPTAnswerDetail.getLastTime());
          		    ChatBean.setChat_id(CHATID);
          		    
          		    // with photos the message is sent once all uploads have succeeded
          		    if(photoList.size() > 0)
          		    {
          		    	UpdateLoadRelateFile(photoList, "chat_record");
          		    }
          		    else
          		    {
               	        if(MSGID > 0)		    
               	        	PostMsg(48, JSON.toJSONString(ChatBean));
               	        else
                   		    PostMsg(46, JSON.toJSONString(ChatBean));          	        		
          		    }
		   					    
          		    // Runs whether or not photos must upload first.
          		    MobclickAgent.onEvent(SfChatAskDetails.this, "suifangzixunwancheng");	    
          	    // Shown after the request is started; the handler or the fourth upload failure
          	    // closes it.
          	    progDialog.show();

          	  }
            }
            );
        }
    }		
}
