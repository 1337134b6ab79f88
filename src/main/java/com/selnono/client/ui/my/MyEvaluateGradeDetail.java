/*
 * Screen where the user scores a doctor, identified by the "DOCID" extra, and submits a text
 * review. Four int fields hold the overall, service, communicate and effect scores; they start at
 * 5 and each bar listener overwrites its field. The service, communicate and effect scores each
 * have a normal bar and a paired crybar. showGrade swaps to the crybar when the normal bar falls
 * to 1, and switchGradeBar swaps back once the crybar leaves 1. Submitting serializes a
 * UserEstimate, and PostMsg runs it on an AppJsonNetComThread whose reply reaches the handler.
 */
package com.selnono.client.ui.my;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.user.UserEstimate;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;

public class MyEvaluateGradeDetail extends BaseActivity  {

	TextView gradeText ;
	TextView gradeText2 ;
	TextView gradeText3 ;
	TextView gradeText4 ;
	/**
	 * Stays 0 when the activity was started without extras or without DOCID.
	 */
	int doctor_id;
	
	ProgressDialog progDialog = null;
	AppJsonNetComThread netComThread;
	
	/**
	 * The defaults match the progress of 5 set on each normal bar in onCreate, so an untouched
	 * form submits four fives.
	 */
	int overall = 5;
	int service = 5;
	int communicate = 5;
	int effect = 5;

    private RatingBar Rating;
    RatingBar Rating2;
    RatingBar Rating3;
    RatingBar Rating4;
    
    /**
     * Paired with Rating2 to Rating4. The listeners of each pair write the same score field, so
     * whichever bar was moved last decides the value sent.
     */
    RatingBar cryRating2;
    RatingBar cryRating3;
    RatingBar cryRating4;
 
    /**
     * Without a network connection, only a toast is shown and no thread starts. Otherwise the
     * netComThread field is replaced, so the handler reads the reply of the most recently started
     * thread.
     */
    final void PostMsg(String jsonMsg) {
		if (!AppUtils.isNetworkAvailable(MyEvaluateGradeDetail.this)) {
			AppUtils.showToast(MyEvaluateGradeDetail.this,"\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
		} else {

			netComThread = new AppJsonNetComThread(handler);
			netComThread.setCmdIndex(AppJsonCmdTransfer.APP_XML_MYESTIMATE);
			netComThread.SetJsonStr(jsonMsg);
			netComThread.start();

			progDialog.setMessage("\u63d0\u4ea4\u4e2d \u8bf7\u7b49\u5f85");
			progDialog.show();

		}
    }
    
    /**
     * Bound to Looper.myLooper() during field initialization, which for an activity is the main
     * thread, so handleMessage may touch views.
     */
    Handler handler = new Handler(Looper.myLooper()) {

		@Override
		public void handleMessage(Message msg) {

			progDialog.dismiss();
			// Code 16 is parsed as a reply read from netComThread and closes the screen on errcode
			// 0. Code 0 gets a failure toast, and any other code only closes the dialog.
			if (msg.what == 16){
				BaseError error = JSON.parseObject(netComThread.getRetnString(), BaseError.class);
				if (error.getErrcode() != 0) {
					// 不能显示运行时出错，请提示用户相应的错误
					AppUtils.showToast(MyEvaluateGradeDetail.this, error.getErrmsg());
				} else {
					AppUtils.showToast(MyEvaluateGradeDetail.this, "\u8bc4\u4ef7\u6210\u529f");
					MyEvaluateGradeDetail.this.finish();
				}
			}
			else if (msg.what == 0) {
				AppUtils.showToast(MyEvaluateGradeDetail.this, "\u64cd\u4f5c\u5931\u8d25  \u8bf7\u7a0d\u540e\u91cd\u8bd5");
			}
		}
	};
	

	/**
	 * Maps progress 0 to 5 to a label; other values leave the label untouched. Example: dragging
	 * service to 1 sets the label, hides Rating2 and shows cryRating2 at progress 1, so the user
	 * keeps adjusting through the crybar.
	 */
	final void showGrade(RatingBar rating , TextView textView, RatingBar rating2) {

		int r = rating.getProgress();
		if (r == 0) {
			textView.setText(" ");
		} else if (r == 1) {
			textView.setText("\u5dee");
			rating.setVisibility(View.GONE);
			rating2.setVisibility(View.VISIBLE);
			rating2.setProgress(r);
		} else if (r == 2) {
			textView.setText("\u4e00\u822c");
		} else if (r == 3) {
			textView.setText("\u597d");
		} else if (r == 4) {
			textView.setText("\u5f88\u597d");
		} else if (r == 5) {
			textView.setText("\u975e\u5e38\u597d");
		}
	}
	
	/**
	 * The first argument is the crybar and the second the normal bar. Example: moving the crybar
	 * to 3 hides it and shows the normal bar at 3; at 1 the crybar stays visible.
	 */
	final void switchGradeBar(RatingBar rating2, RatingBar rating) {
		int r = rating2.getProgress();
		if(r == 1){
			rating.setVisibility(View.GONE);//		  放置是否显示出来
            rating2.setVisibility(View.VISIBLE);
            rating2.setProgress(r);
		}else {
		      rating.setVisibility(View.VISIBLE);// 放置是否显示出来
		      rating2.setVisibility(View.GONE);
		      rating.setProgress(r);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_grade_details);

		progDialog = new ProgressDialog(this);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			doctor_id = bundle.getInt("DOCID", 0);
		}
			

		Rating=(RatingBar)findViewById(R.id.my_grade_rating_bar);
        // Starts at 5, matching overall and the label set below.
        Rating.setProgress(5);

        Rating2=(RatingBar)findViewById(R.id.my_grade_rating_bar2);
        Rating3=(RatingBar)findViewById(R.id.my_grade_rating_bar3);
        Rating4=(RatingBar)findViewById(R.id.my_grade_rating_bar4);
        Rating2.setProgress(5);
        Rating3.setProgress(5);
        Rating4.setProgress(5);
        
        // Their initial visibility comes from the layout; only showGrade and switchGradeBar change
        // it.
        cryRating2=(RatingBar)findViewById(R.id.my_grade_rating_crybar2);
        cryRating3=(RatingBar)findViewById(R.id.my_grade_rating_crybar3);
        cryRating4=(RatingBar)findViewById(R.id.my_grade_rating_crybar4);

		// 初始化评价显示
		gradeText =(TextView)findViewById(R.id.my_grade_text);
		gradeText2 =(TextView)findViewById(R.id.my_grade_text2);
		gradeText3 =(TextView)findViewById(R.id.my_grade_text3);
		gradeText4 =(TextView)findViewById(R.id.my_grade_text4);
		// Labels are set to the progress-5 text by hand so they agree with the bars before any
		// listener fires.
		gradeText.setText("\u975e\u5e38\u597d");
		gradeText2.setText("\u975e\u5e38\u597d");
		gradeText3.setText("\u975e\u5e38\u597d");
		gradeText4.setText("\u975e\u5e38\u597d");

		final EditText text = (EditText) findViewById(R.id.my_mainview_intro_all);
		
		// Each tap builds a fresh UserEstimate from the current score fields and text, then calls
		// PostMsg again.
		Button btnBack = (Button) this.findViewById(R.id.btn_grade_submit);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserEstimate estimate = new UserEstimate();
				// action_id is fixed at 1, and patient_id gets the same AppConfig.userId as
				// user_id.
				estimate.setAction_id(1);
				estimate.setUser_id(AppConfig.userId);
				estimate.setToken(AppConfig.token);
				estimate.setCommunicate(communicate);
				estimate.setContent(text.getText().toString());
				estimate.setDoctor_id(doctor_id);
				estimate.setEffect(effect);
				estimate.setOverall(overall);
				estimate.setPatient_id(AppConfig.userId);
				estimate.setService(service);
				PostMsg(JSON.toJSONString(estimate));
			}
		});

		// The overall bar is handled inline rather than through showGrade. Falling to 1 never
		// swaps bars, and 0 clears the label to an empty string instead of a space.
		Rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				int r = ratingBar.getProgress();
				overall = r;
				if (r == 0) {
					gradeText.setText("");
				} else if (r == 1) {
					gradeText.setText("\u5dee");
				} else if (r == 2) {
					gradeText.setText("\u4e00\u822c");
				} else if (r == 3) {
					gradeText.setText("\u597d");
				} else if (r == 4) {
					gradeText.setText("\u5f88\u597d");
				} else if (r == 5) {
					gradeText.setText("\u975e\u5e38\u597d");
				}
			}
		});
		Rating2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				int r = ratingBar.getProgress();
				service = r;
				showGrade(ratingBar, gradeText2,cryRating2);
			}
		});
		Rating3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				int r = ratingBar.getProgress();
				communicate = r;
				showGrade(ratingBar, gradeText3,cryRating3);
			}
		});
		Rating4.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				int r = ratingBar.getProgress();
				effect = r;
				showGrade(ratingBar, gradeText4,cryRating4);
				if(r == 0){
					// For effect, a score of 0 gets its own label, replacing the blank one
					// showGrade just set.
					gradeText4.setText("\u4e0d\u77e5\u9053");
				}
			}
		});

		// Each crybar updates the same field as its normal bar, then switchGradeBar decides which
		// of the two stays visible.
		cryRating2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				int r = ratingBar.getProgress();
				service = r;
				switchGradeBar(ratingBar,Rating2);
			}
		});
		cryRating3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				int r = ratingBar.getProgress();
				communicate = r;
				switchGradeBar(ratingBar,Rating3);
			}
		});
		cryRating4.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				int r = ratingBar.getProgress();
				effect = r;
				switchGradeBar(ratingBar ,Rating4);
			}
		});
	}
}
