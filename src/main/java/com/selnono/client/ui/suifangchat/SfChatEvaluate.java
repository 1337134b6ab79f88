/*
 * Shows the doctor's photo, name and title passed in by the opening screen, lets the user rate the
 * chat and add text, and submits both as JSON on a background network thread. PostMsg starts the
 * thread and shows a progress dialog. The thread reports back through the handler, which dismisses
 * the dialog. On a zero error code it updates the local chat record, returns RESULT_OK and closes.
 * Both back paths read submitSuccess so that they return the same result.
 */
package com.selnono.client.ui.suifangchat;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.db.ChatPTAnswer;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.enums.ServiceEnum;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.user.UserEstimate;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;
import com.selnono.client.widget.RoundImageView;

public class SfChatEvaluate extends BaseActivity {
	
	ProgressDialog progDialog;
	
	/**
	 * Set only by a successful reply; the title back button and the back key read it to return
	 * RESULT_OK.
	 */
	boolean submitSuccess=false;
	
	private TextView title;
	private RoundImageView roundImage;
	private TextView name;
	RatingBar rowrb;
	EditText edDetail;
	private TextView tvAdmit;
	/**
	 * Taken from the CHATID extra; it is sent as order_id and also picks the local chat record to
	 * update.
	 */
	int chatid;
	
	private BitmapUtils		bitmapUtils;
	
    AppJsonNetComThread netComThread;

    // 网络返回在显示界面
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
              progDialog.dismiss();
              if (msg.what == 16) {
                   // The reply comes from the thread currently stored in netComThread, which each
                   // PostMsg call replaces.
                   String retstring = netComThread.getRetnString();
                   BaseError retn = JSON.parseObject(retstring,
                             BaseError.class);

                   if (retn.getErrcode() != 0) {
                       AppUtils.showToast(SfChatEvaluate.this, retn.getErrmsg());
                   } else {
                      submitSuccess=true;
                      AppUtils.showToast(SfChatEvaluate.this, "提交成功");
                      /* 更新此订单状态 */
                      ChatPTAnswer ptOrder = new ChatPTAnswer(SfChatEvaluate.this);
                      // Sets the stored status of this chat to 3 before leaving, so the local
                      // database matches the accepted submission.
                      ptOrder.UpdateChatStatus(3,chatid);
                      setResult(RESULT_OK);
                      finish();
                             
                   }

              }else if (msg.what == 0) {
                   AppUtils.showToast(SfChatEvaluate.this, "操作失败  请稍后重试");
              }

              
        }
    };
    
    /**
     * With no network it only shows a toast and starts nothing, so no dialog appears and
     * submitSuccess stays false.
     */
    final void PostMsg(String content) {

        if (!AppUtils.isNetworkAvailable(this)) {
             AppUtils.showToast(this, "网络不可用，请检查网络连接");
             return;
        } else {
             netComThread = new AppJsonNetComThread(handler);
             netComThread.setCmdIndex(AppJsonCmdTransfer.APP_XML_MYESTIMATE);
             netComThread.SetJsonStr(content);
             netComThread.start();
             // 显示等待信息
             progDialog.setMessage("提交中 请等待");
             progDialog.show();
        }

    }

    @Override
    public void TitleGoBack(View view) {
	 if (submitSuccess){
	    this.setResult(RESULT_OK);
	 }
	 super.TitleGoBack(view);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 requestWindowFeature(Window.FEATURE_NO_TITLE);

	 setContentView(R.layout.pic_txt_evaluate);
	 
	 // bitmapUtils comes from this call and is then set to decode with RGB_565, which uses 2 bytes
	 // per pixel instead of the 4 of ARGB_8888.
	 bitmapUtils = com.lidroid.xutils.util.c.g();
         bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
         progDialog = new ProgressDialog(this);
	 
	 Bundle extras = getIntent().getExtras();
	 // The extras must hold CHATID and DOCPER; DOCPER is JSON parsed into DocPerson, whose user_id
	 // is later sent as doctor_id.
	 chatid=extras.getInt("CHATID"); 
	 String str = extras.getString("DOCPER");
	 final DocPerson doc = JSON.parseObject(str, DocPerson.class);
	 
	 roundImage = (RoundImageView)findViewById(R.id.pictxt_evaluate_logo);
	 name = (TextView)findViewById(R.id.pictxt_evaluate_name);
	 title = (TextView)findViewById(R.id.pictxt_evaluate_title);
	 rowrb = (RatingBar)findViewById(R.id.pictxt_evaluate_rowrb);
	 edDetail = (EditText)findViewById(R.id.pictxt_edcontent);
	 tvAdmit = (TextView)findViewById(R.id.pictxt_evaluate_submit);
	 
	 bitmapUtils.display(roundImage, doc.logo);
	 name.setText(doc.real_name);
	 title.setText(doc.title);
	 // The bar starts at progress 5, so the check below passes unless the user lowers it to 0.
	 rowrb.setProgress(5);
	 
	 
	 tvAdmit.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		 String content = edDetail.getText().toString()+"";
		 int progress=rowrb.getProgress();
		 // A progress of 0 means no rating was chosen; a toast asks for one and nothing is sent.
		 if (progress<=0){
		    AppUtils.showToast(SfChatEvaluate.this, "请您选择满意度");
		    }
		 else
		 {
		    /* 提交评价 */
		    
		     UserEstimate est=new UserEstimate();		    
		    
		     // user_id and patient_id both take AppConfig.userId. overall takes the raw bar
		     // progress, for example 5 if the bar is left untouched.
		     est.setAction_id(1);		    
		     est.setUser_id(AppConfig.userId);
		     est.setToken(AppConfig.token);
		     est.setService_id(ServiceEnum.SFCAHT.getIndex());
		     est.setOrder_id(chatid);		    
		     est.setOverall(progress);//总体评价
		     est.setContent(content);//评价内容
		     est.setDoctor_id(doc.user_id);//医生ID
		     est.setPatient_id(AppConfig.userId);//病人ID
		    	     
		     PostMsg(JSON.toJSONString(est));
		 }
	    }
	});
	
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	 // Sets the result before the default handling runs, so leaving with back after a success
	 // still reports RESULT_OK.
	 if (keyCode == KeyEvent.KEYCODE_BACK && submitSuccess) {
	   setResult(RESULT_OK);
	 }
	 return super.onKeyDown(keyCode, event);
    }

}
