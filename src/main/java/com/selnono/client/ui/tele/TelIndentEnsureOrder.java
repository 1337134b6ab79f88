/*
 * Lets a patient choose a half-hour phone consultation slot with a doctor whose data arrives as
 * JSON in the "DOCPERSON" extra. onCreate fills the doctor header and posts a service-settings
 * request on a network thread; handler then reads the price and four timetable lists, and
 * UpdateAdapter turns them into free and locked slot ids for the day in selectTime. The previous
 * and next buttons move selectTime by whole days, and an empty day makes UpdateAdapter keep
 * stepping the same way. The talk button turns the chosen slot into an order and opens
 * TelIndentEnsureClientIntro; an OK result from it closes this screen with OK too.
 */
package com.selnono.client.ui.tele;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.client.R;
import com.selnono.client.AppConfig;
import com.selnono.client.adapter.IndentOrderGridViewAdapter;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.domain.TeleTimeLaw;
import com.selnono.client.enums.ServiceEnum;
import com.selnono.client.enums.TelSettingEnum;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.TeleOrderInfo;
import com.selnono.client.net.bean.TeleServiceBean;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TelIndentEnsureOrder extends BaseActivity {
	GridView gridview;
	TextView tvtime;
	TextView tvprice;
	int mSingleChoiceID;
	DocPerson docperson;
	RelativeLayout rtlnoserver;
	/**
	 * Weekly rules keyed "1" in the reply; the lists below come from keys "2" (added on a date),
	 * "3" (removed on a date) and "4" (locked on a date).
	 */
	List<TeleTimeLaw> listLawTime = new ArrayList<TeleTimeLaw>(); 
	List<TeleTimeLaw> listRemoveLawTime = new ArrayList<TeleTimeLaw>(); 
	List<TeleTimeLaw> listAddLawTime = new ArrayList<TeleTimeLaw>(); 
	List<TeleTimeLaw> listOrderLawTime = new ArrayList<TeleTimeLaw>(); //订单中已售出的时间表
	/**
	 * One day in milliseconds; selectTime only moves from currTime in steps of this size.
	 */
	long oneday = 86400000;
	SimpleDateFormat dateFm = new SimpleDateFormat("MM月dd日EEEE");
	SimpleDateFormat curDateFm = new SimpleDateFormat("MM月dd日");
	SimpleDateFormat dayFm = new SimpleDateFormat("yyyyMMdd");
	long currTime,selectTime;
	int selectTimeIndex = -1;
	ProgressDialog progDialog;
	AppJsonNetComThread netComThread;
	long orderTime;
	private TextView tvName;
	private ImageView fortimage;
	private ImageView myV;

	private TextView tvDocTitle;
	private TextView tvDepartment;
	private TextView tvHospital;
	private TextView tvSign;
	/**
	 * Bound to the looper of the thread that builds the activity, so UI updates below run on that
	 * thread; every message first closes the progress dialog opened by PostMsg.
	 */
	Handler handler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			progDialog.dismiss();
			BaseError err;
			if(msg.what == 12){
				err = JSON.parseObject(netComThread.getRetnString(), BaseError.class);
				if(err.getErrcode()!=0){
					AppUtils.showToast(TelIndentEnsureOrder.this, err.getErrmsg());
					finish();
				}
				// The length test skips empty or near-empty payloads before parsing the doctor's
				// settings.
				if(err.getResponse()!= null && err.getResponse().length() >= 3){
					JSONObject tmpObj = JSON.parseObject(err.getResponse());
					// When the phone service bit is not set in status, only the no-service panel
					// is shown and the grid stays empty.
					if(!AppUtils.hasService(tmpObj.getIntValue("status"), ServiceEnum.PHONE.getIndex())){
						rtlnoserver.setVisibility(View.VISIBLE);
						return;
					}
					String strprice = tmpObj.getString("price");
					// Throws if price is missing or not a whole number.
					int tmpprice = Integer.parseInt(strprice);
					docperson.price = tmpprice;
					tvprice.setText("￥" + strprice);
					String tmpTimeLaw =  tmpObj.getString("time_list");
					// Strings of three characters or fewer are skipped, so an empty JSON array
					// leaves the list as it was.
					if (tmpTimeLaw != null && tmpTimeLaw.length() > 3) {
						JSONObject time_list = JSON
								.parseObject(tmpTimeLaw);
						String sub;
						sub = time_list.getString("1");
						if (sub != null && sub.length() > 3) {
							listLawTime = JSON.parseArray(sub, TeleTimeLaw.class);
						}
						sub = time_list.getString("2");
						if (sub != null && sub.length() > 3) {
							listAddLawTime = JSON.parseArray(sub,
									TeleTimeLaw.class);
						}
						sub = time_list.getString("3");
						if (sub != null && sub.length() > 3) {
							listRemoveLawTime = JSON.parseArray(sub,
									TeleTimeLaw.class);
						}
						sub = time_list.getString("4");
						if (sub != null && sub.length() > 3) {
							listOrderLawTime = JSON.parseArray(sub,
									TeleTimeLaw.class);
						}
					}
					// Starts from today going forward, so an empty today moves on to the next day
					// with slots.
					UpdateAdapter(true);
				}
			}else if(msg.what == 13){
				err = JSON.parseObject(netComThread.getRetnString(), BaseError.class);
				if(err.getErrcode()!=0){
					AppUtils.showToast(TelIndentEnsureOrder.this, err.getErrmsg());
				}else{
					Intent intent = new Intent(TelIndentEnsureOrder.this,TelIndentEnsureClientIntro.class);
					
				}
			}else if(msg.what == 0){//服务器连接失败
	        	AppUtils.showToast(TelIndentEnsureOrder.this, "连接服务器失败 请检查网络连接");
	        	finish();
	        }
		}
	};

	/**
	 * Creates a new thread for each request; handler reads the reply from whichever thread
	 * netComThread last held.
	 */
	private void PostMsg(String json, int cmdIndex) {
		netComThread = new AppJsonNetComThread(handler);
		netComThread.setCmdIndex(cmdIndex);
		netComThread.SetJsonStr(json);
		netComThread.start();
		progDialog.show();
	}
	
	@SuppressLint("NewApi")
	final void setGridViewHeight(GridView gridview) {
		ListAdapter listAdapter = gridview.getAdapter();
		  int line = listAdapter.getCount()/4;
		  if(listAdapter.getCount()%4>0){
		  	line++;
		  }
		  int totalHeight = 0;
		  for (int i = 0; i < line; i++) {
		    View listItem = listAdapter.getView(i, null, gridview);
		    listItem.measure(0, 0);
		    totalHeight += listItem.getMeasuredHeight();
		  }
		ViewGroup.LayoutParams params = gridview.getLayoutParams();
		params.height = totalHeight
				+ (listAdapter.getCount()/4);
		gridview.setLayoutParams(params);
		gridview.requestLayout(); 
		}

	/**
	 * Both times are formatted as yyyyMMdd in the default time zone and compared as numbers, so
	 * any two moments in the same calendar day match.
	 */
	boolean CheckOneDay(long timea,long timeb){
		long day1 = Long.parseLong(dayFm.format(timea));
		long day2 = Long.parseLong(dayFm.format(timeb));
		return day1 == day2;
	}
	
	/**
	 * Clears the selection because slot positions change with the day; passing true lets an empty
	 * day continue forward.
	 */
	void NextDay(){
		selectTime += oneday;
		tvtime.setText(dateFm.format(new Date(selectTime)));
		selectTimeIndex = -1;
		UpdateAdapter(true);
	}
	
	/**
	 * Never goes before currTime; since steps are whole days from currTime, equality marks today
	 * and gets the "today" label.
	 */
	void PerDay(){
		if(selectTime <= currTime){
			return;
		}
		selectTime -= oneday;
		if(selectTime == currTime){
			tvtime.setText(curDateFm.format(new Date(selectTime))
					+"\t今天");
		}else{
			tvtime.setText(dateFm.format(new Date(selectTime)));
		}
		selectTimeIndex = -1;
		UpdateAdapter(false);
	}
	
	/**
	 * Counts consecutive days stepped over without slots; reset when a day has some, at an empty
	 * today and when a search gives up.
	 */
	int NextCount=0;
	IndentOrderGridViewAdapter adapter;
	/**
	 * Rebuilds the slot lists for selectTime; bnext tells which way to keep stepping when the day
	 * has no slots.
	 */
	void UpdateAdapter(boolean bnext){
		NextCount++;
		// Slot ids are strings; id n covers hour n/2, plus 30 minutes when n is odd.
		int day = AppUtils.getWeekday(selectTime);
		List<String> listTimes = new ArrayList<String>();
		List<String> listLockTimes = new ArrayList<String>();
		for(TeleTimeLaw item : listLawTime){
			if(item.getWeekday() == day){
				for(String it: item.getTime_id().split(",")){
					if(!AppUtils.isTimeLocked(it)){
						listTimes.add(it);
					}
				}

				// These date-specific loops sit inside the weekly rule loop, so they take effect
				// only on a weekday that has a matching weekly rule, once per such rule.
				for (TeleTimeLaw addtime : listAddLawTime) {
					// Special timestamps are in seconds and are scaled to milliseconds before the
					// same-day test.
					if (addtime.getWeekday() == day
							&& CheckOneDay(
									addtime.getSpecial_timestamp() * 1000L,
									selectTime)) {
						listTimes.add(addtime.getTime_id());
					}
				}

				for (TeleTimeLaw removetime : listRemoveLawTime) {
					if (removetime.getWeekday() == day
							&& CheckOneDay(removetime.getSpecial_timestamp()
									* 1000L, selectTime)) {
						// Removes only the first equal id from the free list.
						listTimes.remove(removetime.getTime_id());
					}
				}

				for (TeleTimeLaw lockTime : listOrderLawTime) {
					if (lockTime.getWeekday() == day
							&& CheckOneDay(lockTime.getSpecial_timestamp()
									* 1000L, selectTime)) {
						listLockTimes.add(lockTime.getTime_id());
					}
				}
				if(CheckOneDay(System.currentTimeMillis(),selectTime)){
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(System.currentTimeMillis());
					// Locks every slot that has already started today: at 14:40, mtime is 14*2+1 =
					// 29, so ids 0 to 28 are locked and 29 (14:30) stays open.
					int mtime = calendar.get(Calendar.HOUR_OF_DAY)<<1;
					if(calendar.get(Calendar.MINUTE)>29){
						mtime ++;
					}
					for(int i=0;i<mtime;i++) {
						if (!listLockTimes.contains(i + "")) {
							listLockTimes.add(i + "");
						}
					}
				}
			}
		}

		if(listTimes.size()>0){
			// Sorted as numbers, so slot 2 comes before slot 10.
			Collections.sort(listTimes, new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					return Integer.parseInt(lhs) - Integer.parseInt(rhs);
				}
			});
			// A day with slots ends any search in progress.
			NextCount = 0;
			if(adapter == null){
				adapter = new IndentOrderGridViewAdapter(TelIndentEnsureOrder.this,listTimes,listLockTimes);
				gridview.setAdapter(adapter);
			}else{
				adapter.UpdateItem(listTimes,listLockTimes);
			}
			setGridViewHeight(gridview);
			
		}else if(selectTime == currTime && !bnext){
			NextCount = 0;
			if(adapter == null){
				adapter = new IndentOrderGridViewAdapter(TelIndentEnsureOrder.this,listTimes,listLockTimes);
				gridview.setAdapter(adapter);
			}else{
				adapter.UpdateItem(listTimes,listLockTimes);
			}
		}else{
			// Stops after more than 21 empty days in a row, on an empty grid for the shown day; the
			// next tap searches 21 days again.
			if(NextCount > 21){
				NextCount = 0;
				if(adapter != null){
					adapter.UpdateItem(listTimes,listLockTimes);
				}
				AppUtils.showToast(this, "无更多可预约时间");
				return;
			}
			
			// Recurses through NextDay or PerDay, each step raising NextCount once more.
			if(bnext){
				NextDay();
			}else{
				PerDay();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView(R.layout.indent_ensure_order);

		Bundle extras = getIntent().getExtras();
		// Missing extras or doctor data leave the screen without a progress dialog or request.
		if (extras == null){
			return;
		}
		String tmp_json = extras.getString("DOCPERSON");
		if (tmp_json == null) {
			return;
		}
		docperson = JSON.parseObject(tmp_json,DocPerson.class);
		if (docperson == null) {
			return;
		}
		progDialog = new ProgressDialog(this);
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.setCancelable(false);
		
		currTime = System.currentTimeMillis();
		selectTime = currTime;
		tvtime = (TextView) findViewById(R.id.indent_order_time);
		tvtime.setText(curDateFm.format(new Date(selectTime)) + "\t今天");
		ImageButton left = (ImageButton) findViewById(R.id.indent_order_pre);
		ImageButton right = (ImageButton) findViewById(R.id.indent_order_next);
		tvprice = (TextView) findViewById(R.id.indent_tele_price);
		TextView talk = (TextView) findViewById(R.id.indent_order_btntalk);
		  tvName =(TextView) findViewById(R.id.my_mainview_name);
		  fortimage = (ImageView)findViewById(R.id.my_preview_logo);
		  tvDocTitle = (TextView)findViewById(R.id.my_mainview_title);
		  tvDepartment = (TextView)findViewById(R.id.my_mainview_dev);
		  tvHospital = (TextView)findViewById(R.id.my_mainview_hospotial);
		  tvSign = (TextView)findViewById(R.id.my_mainview_sign);
		  myV = (ImageView)findViewById(R.id.my_mainview_v);
		  rtlnoserver = (RelativeLayout)findViewById(R.id.rl_indent_tele_2);
		  tvName.setText(docperson.real_name);	
		tvprice.setText("￥" + docperson.price);
	
		tvDocTitle.setText(docperson.title);
		tvHospital.setText(docperson.hospital);
		tvDepartment.setText(docperson.department);
		tvSign.setText(docperson.sign);
		com.lidroid.xutils.util.c.g().display(fortimage, docperson.logo);
		gridview = (GridView) findViewById(R.id.gridView);
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				boolean blarge = false;
				// With more than 12 slots, taps on position 11 or the last item also re-measure
				// the grid after the adapter updates its selection.
				if(adapter.getItemSize()>12 && (position==11||position==(adapter.getCount()-1))){
					blarge = true;
				}
				// The position is kept only when the adapter accepts it as selected; talk checks
				// it before building an order.
				if(adapter.UpdateSelect(position)){
					selectTimeIndex = position;
				}
				if(blarge){
					setGridViewHeight(gridview);
				}
			}
		});
		
		left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PerDay();
			}
		});
		
		right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NextDay();
			}
		});
		
		talk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectTimeIndex < 0){
					AppUtils.showToast(TelIndentEnsureOrder.this, "请选择预约时间段");
					return;
				}
				int indextime = adapter.getSelectTimeID();
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(selectTime);
				// Turns the slot id into a time of day on selectTime: id 19 gives 9:30:00.
				int hour = indextime/2;
				int min = (indextime%2>0)?30:0;
				calendar.set(Calendar.HOUR_OF_DAY, hour); 
				calendar.set(Calendar.MINUTE,min);
				calendar.set(Calendar.SECOND, 0);
				// Order time is kept in seconds, while the check below compares milliseconds.
				orderTime = calendar.getTimeInMillis()/1000;
				AppUtils.logInfo("seltime", AppUtils.formatTime(orderTime, null));
				
				// A slot that has already started on today is refused here even though it is shown
				// as open.
				if(calendar.getTimeInMillis() <= System.currentTimeMillis()){
					AppUtils.showToast(TelIndentEnsureOrder.this, "预约时间不能小于当前时间,请重新选择");
					return;
				}
				
	
				AppUtils.logInfo("day:",AppUtils.getWeekday(selectTime)+"");
				TeleOrderInfo result = new TeleOrderInfo();
				result.setUser_id(AppConfig.userId);
				result.setToken(AppConfig.token);
				result.setProduct_type(2);
				result.setDoctor_id(docperson.user_id);
				result.setTime_id(indextime);
				result.setPrice(docperson.price);
				result.setTimestamp(orderTime);
				result.setOrder_desc(docperson.real_name+"医师电话咨询服务");
				result.setWeekday(AppUtils.getWeekday(selectTime));
				
				Intent ntent = new Intent(TelIndentEnsureOrder.this, TelIndentEnsureClientIntro.class);
				ntent.putExtra("DOC", JSON.toJSONString(docperson));
				ntent.putExtra("ORDER", JSON.toJSONString(result));
				// Request code 73; onActivityResult does not check it.
				startActivityForResult(ntent,73);
			}
		});
		
		 // Asks for this doctor's phone service time settings; the reply is read by handler, which
		 // fills the price and timetable.
		 TeleServiceBean service = new TeleServiceBean();
		    service.setSetting_type(TelSettingEnum.TYPE_PHONE_SERVICE_TIME.getIndex());
		    service.setToken(AppConfig.token);
		    service.setUser_id(AppConfig.userId);
		    Map<String, Object> param = new HashMap<String, Object>();
		    param.put("doctor_id", docperson.user_id);
		    service.setParam(param);
			PostMsg(JSON.toJSONString(service), AppJsonCmdTransfer.APP_XML_DOCSERVICEGET);
	}
}
