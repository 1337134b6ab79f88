/*
 * Shows a paid order's details and a day/hour/minute countdown to its service time. onCreate reads
 * the extras, converts ORDERTIME from seconds to milliseconds, and splits the time remaining into
 * the day, hours and minutes fields. A Timer then posts a message every minute, and the handler
 * decrements those fields with borrowing and redraws them through getCurrStringTime. When the
 * count reaches zero, or when no time remains at start, the three boxes switch background and the
 * timer is cancelled. runtag is cleared on the back key or on destroy, which makes the next tick
 * cancel the timer instead of counting. One button returns to the order list; the other opens the
 * health edit screen with EDIT set to false.
 */
package com.selnono.client.ui.tele;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selnono.client.R;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.contact.ClientHealthEdit;
import com.selnono.client.utils.AppUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TelPayFinishdetails extends BaseActivity
{
	private TextView payService;
	private TextView payNum;
	private TextView payMoney;
	private TextView payTime;
	private TextView btSubmitNo;
	private Button btSubmit;
	TextView backDay;
	TextView backHour;
	TextView backMin;
	String dayString;
	String huorString;
	String minuteString;
	Timer timer;
	TimerTask timerTask;
	boolean runtag = true;
	/**
	 * Created without a looper argument, so it runs on the thread that builds the activity. That
	 * lets it update the views that the timer thread cannot touch.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println("handle!");
			// After runtag is cleared, the next tick cancels the timer and releases the task, so
			// no further messages are sent.
			if(!runtag)
			{
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (timerTask != null) {
					timerTask = null;
				}
				return;
			}
			// Decrements one minute per tick and borrows from hours, then from days, whenever the
			// smaller unit is already zero.
			if (day == 0) {
				//next is hour and minute
				if (hours == 0) { //next is minute
					// All three units are zero, so the countdown is finished. The boxes get the
					// end-state background and the timer stops.
					if (minutes == 0) {
						backDay.setBackgroundResource(R.drawable.group_time_shape);
						backHour.setBackgroundResource(R.drawable.group_time_shape);
						backMin.setBackgroundResource(R.drawable.group_time_shape);
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						if (timerTask != null) {
							timerTask = null;
						}
					} else {
						minutes = minutes - 1;
					
						getCurrStringTime();
					}

				} else {
					if (minutes == 0) {
						// Borrows an hour. For example, 2 h 00 min becomes 1 h 59 min.
						minutes = 59;
						hours = hours - 1;
						
						getCurrStringTime();
					} else {
						minutes = minutes - 1;
						
						getCurrStringTime();
					}
				}

			} else {   //next is hour and minute
				if (hours == 0) {  //next is minute
					if (minutes == 0) {
						// Borrows a day. For example, 1 day 0 h 0 min becomes 0 days 23 h 59 min.
						minutes = 59;
						hours = 23;
						day = day - 1;
						getCurrStringTime();
					} else {
						minutes = minutes - 1;
						getCurrStringTime();
					}
				}else {
					if (minutes == 0) {
						minutes = 59;
						hours = hours - 1;
						
						getCurrStringTime();
					} else {
						minutes = minutes - 1;
						
						getCurrStringTime();
					}
				}
			}
		};
	};

	long diff;
	long day;
	long hours;
	long minutes;
	/**
	 * Left-pads each unit to two digits, so 5 shows as "05". Values of 10 or more, including days
	 * above 99, are shown unchanged.
	 */
	void getCurrStringTime(){
		   dayString = String.valueOf(day);
			if (dayString.length() == 1) {
				dayString = "0" + dayString;
			}

			huorString = String.valueOf(hours);
			if (huorString.length() == 1) {
				huorString = "0" + huorString;
			}

			minuteString = String.valueOf(minutes);
			if (minuteString.length() == 1) {
				minuteString = "0" + minuteString;
			}

			backDay.setText(dayString);
			backHour.setText(huorString);
			backMin.setText(minuteString);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.indent_pay_detail);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
		{
			// ORDERTIME arrives in seconds and is scaled to milliseconds for both the formatted
			// date and the difference below.
			long orderTime = bundle.getLong("ORDERTIME")*1000;
		    String orderId = bundle.getString("ORDERID");
		    int orderPrice = bundle.getInt("ORDERPRICE");
		    String orderDoc = bundle.getString("ORDERDOC");
			payService = (TextView) findViewById(R.id.indent_pay_detail_service);
			payNum = (TextView) findViewById(R.id.indent_pay_detail_num);
			payMoney = (TextView) findViewById(R.id.indent_pay_detail_money);
			payTime = (TextView) findViewById(R.id.indent_pay_detail_time);

			payService.setText(orderDoc + "医师电话咨询服务");
			payNum.setText(orderId);
			payMoney.setText(orderPrice+"元");
			payTime.setText(AppUtils.formatTime(orderTime, "yyyy年MM月dd日EEEE HH:mm"));

			backDay = (TextView) findViewById(R.id.indent_pay_detail_day);
			backHour = (TextView) findViewById(R.id.indent_pay_detail_hour);
			backMin = (TextView) findViewById(R.id.indent_pay_detail_min);
			
			btSubmit = (Button) findViewById(R.id.indent_pay_detail_submit);
			btSubmitNo =(TextView) findViewById(R.id.indent_pay_detail_submit_no);
			
			try{
			Date start = new Date(orderTime);
			Date end = new Date(System.currentTimeMillis());
			diff = start.getTime() - end.getTime(); //这样得到的差值是毫秒级别
			//拆分为剩下的天、时、分
			if(diff > 0)
			{
			   // Example: a diff of 90,061,000 ms gives 1 day, with 3,661,000 left; that gives 1
			   // hour, with 61,000 left; that gives 1 minute. Leftover seconds are dropped. When
			   // diff is not positive, all three stay 0.
			   day = diff/86400000;
			   hours = (diff - day*86400000)/3600000;
			   minutes = (diff - day*86400000-hours*3600000)/60000;
			}
			}catch(Exception e)
			{
				
			}
			   // These locals hide the fields of the same names. The padding matches
			   // getCurrStringTime and draws the starting value.
			   String dayString = String.valueOf(day);
				if (dayString.length() == 1) {
					dayString = "0" + dayString;
				}

				String huorString = String.valueOf(hours);
				if (huorString.length() == 1) {
					huorString = "0" + huorString;
				}

				String minuteString = String.valueOf(minutes);
				if (minuteString.length() == 1) {
					minuteString = "0" + minuteString;
				}

				backDay.setText(dayString);
				backHour.setText(huorString);
				backMin.setText(minuteString);
			
			
			// Runs on the Timer's own thread, so it only sends a message. All counting and drawing
			// happen in the handler.
			timerTask = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
				}
			};

			if(diff > 0)
			{
				timer = new Timer();
			     // The first run has no delay, and later runs come every 60,000 ms.
			     timer.schedule(timerTask, 0,60*1000);
			}
			else
			{
				// No time remains, so no timer starts and the boxes show the end state at once.
				backDay.setBackgroundResource(R.drawable.group_time_shape);
				backHour.setBackgroundResource(R.drawable.group_time_shape);
				backMin.setBackgroundResource(R.drawable.group_time_shape);
			}
		   
			btSubmitNo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// Opens the order list, which fetches again on resume, and closes this screen.
					Intent intent=new Intent(TelPayFinishdetails.this, TelMyIndentView.class);
					startActivity(intent);
					finish();
				} 
			});
			btSubmit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{				
					Intent intent=new Intent(TelPayFinishdetails.this, ClientHealthEdit.class);
					intent.putExtra("EDIT", false);
					startActivity(intent);
					finish();				
				} 
			});
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown now, so the timer thread does not hold this screen until its next tick.
		runtag = false;
		// Cancelling here stops ticks at once, without waiting for the handler to see runtag.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Clears runtag before finishing, so any tick still in flight stops the timer. The key
			// is still passed on to the superclass.
			runtag = false;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
