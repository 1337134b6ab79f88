/*
 * Shows one follow-up consultation chat from the local store and keeps it current. onCreate reads
 * CHATID, CHATSTATUS and the doctor JSON from the intent extras, loads the stored details into
 * listpic, builds the doctor header, sets the bottom bar by status, starts a countdown to 48 hours
 * after the doctor's first reply, and posts a read receipt. Between onResume and onStop, a
 * receiver for the chat library's new-message broadcast pulls newer records over HTTP into the
 * local store and into listpic. onResume then uses the scroll position kept by the list's scroll
 * listener to decide whether to jump to the last message.
 */
package com.selnono.client.ui.suifangchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.adapter.PicTxtChatAdapter;
import com.selnono.client.db.ChatPTAnswer;
import com.selnono.client.db.ChatPTAnswerDetail;
import com.selnono.client.db.DbActionRelateFile;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.domain.pictxt.PicAnswer;
import com.selnono.client.domain.pictxt.PicAnswerDetail;
import com.selnono.client.enums.ActionRelateEnum;
import com.selnono.client.enums.MsgSystemFromEnum;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.pictxt.ChatReadCallBack;
import com.selnono.client.net.bean.pictxt.ChatSyncBean;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.my.MyPreView;
import com.selnono.client.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 即时通讯
 */
public class SfChat_chat extends BaseActivity {

	private ListView picchatlist;
	private LinearLayout picchatmore;
	private TextView pctxt;
	private TextView pcdraft;
	private LinearLayout rlevaluate;
	private TextView evaluateBtn;
	
	/**
	 * Stays -1 until the scroll listener first reports. A value of 0 means the header row is at
	 * the top, and onResume then jumps to the last message.
	 */
	int firstViewItem=-1;
	int viewCount;
	/**
	 * CHATID is read from the extras, and any value of 0 or below ends the screen. A CHATSTATUS
	 * above 1 is treated as a closed chat throughout.
	 */
	int CHATID;
	  int CHATSTATUS;
	
	PicTxtChatAdapter adapter;
	List<PicAnswerDetail> listpic;
	ChatPTAnswer dbPT;
	ChatPTAnswerDetail dpdetail;
	
	LinearLayout bgcontains;
	ImageView imgbacktime;
	TextView tvbacktime;
	/**
	 * Set in onCreate, then refreshed on each tick, and set to 0 by onFinish. The click handler
	 * reads it to build its text.
	 */
	long EndTime;  //剩余的时间
	BackTimeCount countDownTimer;

	/**
	 * 获取第一次不能重新咨询的医生回复的时间
	 */
	private long getDocFirstReTime(){
		// A list with fewer than two entries returns 0. Otherwise the create_time of the first
		// entry with source_type 1 is returned, and onCreate treats that value as seconds.
		if (listpic!=null&&listpic.size()>1) {
			for (PicAnswerDetail answerDetail : listpic) {
				if (answerDetail.getSource_type()==1) {
					return answerDetail.getCreate_time();
				}
			}
			
		}
		return 0;
	}
	
	private boolean hasDocRecorder(){
		// Uses the same two-entry minimum as getDocFirstReTime. A single entry of source_type 1
		// therefore still gives false.
		if (listpic!=null&&listpic.size()>1) {
			for (PicAnswerDetail answerDetail : listpic) {
				if (answerDetail.getSource_type()==1) {
					return true;
				}
			}
			
		}
		return false;
	}
	
	
	/**
	 * 剩余时间格式化
	 * @param time 毫秒数
	 */
	String getStringTime(long time){
		String str="";
		// Uses integer division and strict comparisons. For example, 5,400,000 ms gives "1小时",
		// exactly 3,600,000 ms falls through to "60分钟", and 60,000 ms or less gives an empty
		// string.
		if (time>60*60*1000) {
			str=time/(60*60*1000)+"小时";
		}else if(time>1*60*1000){
			str=time/(60*1000)+"分钟";
		}
		return str;
	
	}
	
	/**
	 * 新消息广播接收者
	 * 
	 */
	private NewMessageBroadcastReceiver receiver;
	class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("from");
			// Only broadcasts whose "from" equals the SUIFANGZIXUN index are consumed. Any other
			// broadcast goes on to the remaining receivers.
			if (from.equals(MsgSystemFromEnum.SUIFANGZIXUN.getIndex())) {
				// Stops receivers registered with a lower priority from getting this ordered
				// broadcast while the chat is in front.
				abortBroadcast();
				updateChatRecorder();
				// Tells the next onResume that new rows may have arrived, so it can consider
				// scrolling.
				haveNewRecorder = true;
			}
		}
	}
	
	void updateChatRecorder() {
		// The last stored summary and detail times become the begin dates, so the server is asked
		// only for newer records.
		long max = dbPT.getLastTime();
		long detaillasttime = dpdetail.getLastTime();
		ChatSyncBean requestEntity = new ChatSyncBean();
		requestEntity.setSummary_begin_date(max);
		requestEntity.setDetail_begin_date(detaillasttime);
		requestEntity.setUser_id(AppConfig.userId);
		requestEntity.setToken(AppConfig.token);
		RequestParams requestParams = new RequestParams();
		try {
			// If encoding fails, the request is still sent, but without a body.
			StringEntity se=new StringEntity(AppUtils.encodeRequest(JSON
					.toJSONString(requestEntity)));
			requestParams.setBodyEntity(se);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpUtils httpUtils = new HttpUtils();
		// The request runs asynchronously, and a failure is ignored. The list then stays as it was
		// until the next broadcast.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_SUIFANGCHAT_SYNC), requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						boolean needChangeView=false;
						BaseError error = JSON.parseObject(
								AppUtils.decodeResponse(responseInfo.result),
								BaseError.class);
						// The sync proceeds only when errcode is 0. A response shorter than three
						// characters is treated as carrying nothing.
						if (error.getErrcode() == 0
								&& error.getResponse().length() >= 3) {
							List<PicAnswer> listConv = null;
							List<PicAnswerDetail> listDeal = null;
							JSONObject json = JSON.parseObject(error
									.getResponse());

							String summary = json
									.getString("summary_list");
							String detail = json
									.getString("detail_list");

							// A list string of three characters or fewer is treated as holding no
							// records and is left unparsed.
							if (summary.length() > 3) {
								listConv = JSON
										.parseArray(
												summary,
												PicAnswer.class);
							}
							if (detail.length() > 3) {
								listDeal = JSON
										.parseArray(
												detail,
												PicAnswerDetail.class);
							}
							if (listConv != null
									&& listConv.size() > 0) {
								for (PicAnswer picAnswer : listConv) {
									// Every returned summary is stored, whichever chat it belongs
									// to.
									dbPT.InsertPTAnswer(picAnswer);
								}
							}
							if (listDeal != null
									&& listDeal.size() > 0) {
								for (PicAnswerDetail picAnswerDetail : listDeal) {
									// Every returned detail is stored. Only details for this
									// CHATID are appended to listpic, which is the same list
									// object the adapter was given.
									dpdetail.InsertPTDetail(picAnswerDetail);
									if (picAnswerDetail
											.getChat_id() == CHATID) {
										needChangeView=true;
										listpic
										.add(picAnswerDetail);
									}
								}
								
								}
							
							 // Runs only if at least one detail matched this chat. It then
							 // refreshes the adapter, marks the chat read locally, and sends the
							 // read receipt with command 47.
							 if (needChangeView) {
				                 	adapter.updateItem(listpic);
				     		        dpdetail.updateReadStatus(CHATID);

				                	ChatReadCallBack readCall=new ChatReadCallBack();
				                	readCall.setChat_id(CHATID);
				                	readCall.setToken(AppConfig.token);
				                	readCall.setUser_id(AppConfig.userId);
				                	PostMsg(47, JSON.toJSONString(readCall));
				                	
							 }
						}
					}

				});
	}
	
	
	final void PostMsg(int Cmdindex,String cmdStr){
		// Each call builds and starts a new thread and overwrites the field. The command index and
		// the JSON string are the only inputs passed to it.
		netComThread=new AppJsonNetComThread(null);
		netComThread.setCmdIndex(Cmdindex);
		netComThread.SetJsonStr(cmdStr);
		netComThread.start();
	}
	
	AppJsonNetComThread netComThread;
	
	/**
	 * Set by the receiver and cleared by onResume once it has been acted on.
	 */
	boolean haveNewRecorder=false;
	@Override
	protected void onResume() {
		super.onResume();
		// 注册接收消息; a resume without a stop still holds the receiver of the last resume.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		// Priority 5 lets this receiver get the ordered broadcast ahead of receivers with a lower
		// priority, which is what makes abortBroadcast effective.
		intentFilter.setPriority(5);
		registerReceiver(receiver, intentFilter);
		// With the header at the top, the view jumps to the end. Otherwise, after new records
		// arrive, it jumps only when few rows lie below the visible ones. For example, with 20
		// items, a first visible item of 10 and 8 visible rows, 2 rows remain, which is at most
		// 8/2+1 = 5, so it jumps; with a first visible item of 5, 7 rows remain, so it stays.
		if (firstViewItem == 0) {
			picchatlist.setSelection(listpic.size() - 1);
		} else if (haveNewRecorder && viewCount > 0) {
			haveNewRecorder=false;
			int all = listpic.size();
			if ((firstViewItem + viewCount) < all) {

				int curr = all - (firstViewItem + viewCount);

				if (curr <= viewCount / 2 + 1) {
					picchatlist.setSelection(listpic.size() - 1);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the field keeps the next onResume from unregistering a receiver that is already
		// gone.
		unregisterReceiver(receiver);

		receiver = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown is created only in onCreate, so it runs on while the screen is stopped.
		if (countDownTimer!=null) {
			countDownTimer.cancel();
			countDownTimer=null;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Result 101 comes from SfChatAskDetails and reloads the details from the store.
			// Result 102 comes from the evaluation screen and swaps the evaluate bar for the ended
			// bar.
			if (requestCode==101) {
				listpic = dpdetail.getChatPTAnswer(CHATID);
		        adapter.updateItem(listpic);
				dpdetail.updateReadStatus(CHATID);
			}else if (requestCode==102) {
             rlevaluate.setVisibility(View.GONE);
             picchatmore.setVisibility(View.VISIBLE);
             picchatmore.setBackgroundColor(getResources().getColor(R.color.mybackground));
             pctxt.setTextColor(getResources().getColor(R.color.gray));
             pctxt.setText("问题已结束 ");
			}
			// The draft marker is checked again after either result, because the other screen may
			// have saved or cleared a draft.
			DbActionRelateFile dbrelate=new DbActionRelateFile(this);
			if (dbrelate.haveTempRelateFile(ActionRelateEnum.SUIFANGCHAT_TEMP_RECORDER.getIndex(), CHATID)) {
				pcdraft.setVisibility(View.VISIBLE);
			}else {
				pcdraft.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.sfchat_ask_chat);
		Bundle bundle=getIntent().getExtras();
		// With no extras, or with a CHATID of 0 or below, the activity finishes without building
		// its views.
		if (bundle!=null) {
			final DocPerson person=JSON.parseObject(bundle.getString("DOCINFO"), DocPerson.class);
			
		    CHATID=bundle.getInt("CHATID", 0);
		    CHATSTATUS=bundle.getInt("CHATSTATUS", 0);
			if (CHATID>0) {
			   dbPT=new ChatPTAnswer(this);
			   dpdetail=new ChatPTAnswerDetail(this);
		    listpic = dpdetail.getChatPTAnswer(CHATID);
		    // When the first stored record has source_type 2 and passes checkMessage, the chat is
		    // handed to SfChatAskDetails. finish() does not return, so the setup below still runs
		    // for this instance.
		    if (listpic.size()>0&&listpic.get(0).getSource_type()==2&&AppUtils.checkMessage(listpic.get(0).getMessage())) {
		    	Intent intent=new Intent(SfChat_chat.this, SfChatAskDetails.class);
				intent.putExtra("CHATID", CHATID);
				intent.putExtra("MSGID", CHATID);
				startActivity(intent);
				this.finish();
				
			  }
			
           // Opening the chat marks its stored details read. The server is told through the
           // command 47 sent at the end of onCreate.
           dpdetail.updateReadStatus(CHATID);
        	picchatlist = (ListView) this.findViewById(R.id.pictxt_ask_chat_list);
          picchatmore = (LinearLayout) this.findViewById(R.id.pic_txt_chat_next);
          pctxt = (TextView) this.findViewById(R.id.pic_txt_chat_next_txt);
          pcdraft = (TextView) this.findViewById(R.id.pic_txt_chat_draft);
          rlevaluate= (LinearLayout) this.findViewById(R.id.pic_txt_chat_evaluate);
          evaluateBtn= (TextView) this.findViewById(R.id.pic_txt_chat_evaluatebtn);
           // The header is added before setAdapter, which older Android versions require for
           // addHeaderView.
           final LayoutInflater Inflater = LayoutInflater.from(this);
        						// 利用layoutInflater获得View
        	  final  RelativeLayout   headerView = (RelativeLayout) Inflater.inflate(
        		     R.layout.row_pictxt_chat_docdetails, null);
        						// 添加到listview中
        	picchatlist.addHeaderView(headerView);
        	
        	RelativeLayout docDetail=(RelativeLayout) headerView.findViewById(R.id.rt_pictxt_chat_docdetailt);

        	ImageView userLog = (ImageView) headerView.findViewById(R.id.pictxt_chat_my_avatar);
    		ImageView isVip = (ImageView) headerView.findViewById(R.id.pictxt_chat_v);
    		TextView txName = (TextView) headerView.findViewById(R.id.pictxt_chat_name);
    		TextView txHos = (TextView) headerView.findViewById(R.id.pictxt_chat_hos);
    		TextView txTitle = (TextView) headerView.findViewById(R.id.pictxt_chat_title);
    		TextView txDep = (TextView) headerView.findViewById(R.id.pictxt_chat_depart);
    		
    	
			BitmapUtils bitmapUtils = com.lidroid.xutils.util.c.g();
		 bitmapUtils.configDefaultLoadingImage(R.drawable.default_white);
		 bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_white);
		
			bitmapUtils.display(userLog, person.logo);
			txName.setText(person.real_name);
			txHos.setText(person.hospital);
			txTitle.setText(person.title);
			txDep.setText(person.department);
			// The badge is shown only when auth_status is 1, and it otherwise keeps its layout
			// visibility.
			if (person.auth_status == 1) {
				isVip.setVisibility(View.VISIBLE);
			}
			docDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
		    		Intent intent=new Intent(SfChat_chat.this, MyPreView.class);
		    		intent.putExtra("ID", person.user_id);
		    		startActivity(intent);
				}
			});
		 // The adapter gets the listpic reference. updateChatRecorder appends to that list, while
		 // onActivityResult replaces it and then passes the new list on.
		 adapter = new PicTxtChatAdapter(this, listpic, person);
          
          
        	picchatlist.setAdapter(adapter);
          
        	picchatlist.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Only keeps the values, which onResume reads later.
					firstViewItem=firstVisibleItem;
					viewCount=visibleItemCount;
				}
			});
        	
        	
            DbActionRelateFile dbrelate=new DbActionRelateFile(this);
            // The draft marker shows while a temporary recorder file exists for this chat.
            if (dbrelate.haveTempRelateFile(ActionRelateEnum.SUIFANGCHAT_TEMP_RECORDER.getIndex(), CHATID)) {
    			pcdraft.setVisibility(View.VISIBLE);
    		}else {
				pcdraft.setVisibility(View.GONE);
			}
            // A status of 1 or below leaves the bars as the layout defines them. Status 2 with a
            // doctor reply offers the evaluation. Any other closed status, or status 2 with no
            // doctor reply, shows the gray "问题已结束" bar.
            if (CHATSTATUS>1) {
            	pcdraft.setVisibility(View.GONE);
				if (CHATSTATUS==2) {
					if (hasDocRecorder()) {
		            	rlevaluate.setVisibility(View.VISIBLE);
		            	picchatmore.setVisibility(View.GONE);
					}else{
						rlevaluate.setVisibility(View.GONE);
						picchatmore.setVisibility(View.VISIBLE);
		                picchatmore.setBackgroundColor(getResources().getColor(R.color.mybackground));
		                pctxt.setTextColor(getResources().getColor(R.color.gray));
		                pctxt.setText("问题已结束 ");
					}
				  
			   }else{
				  rlevaluate.setVisibility(View.GONE);
          	      picchatmore.setVisibility(View.VISIBLE);
                  picchatmore.setBackgroundColor(getResources().getColor(R.color.mybackground));
                  pctxt.setTextColor(getResources().getColor(R.color.gray));
                  pctxt.setText("问题已结束 ");
			   }
				
			}
            evaluateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		    		
				   	Intent intent=new Intent(SfChat_chat.this, SfChatEvaluate.class);
		    		intent.putExtra("CHATID", CHATID);
		    		intent.putExtra("DOCPER", JSON.toJSONString(person));
		    		// Request code 102 is answered in onActivityResult.
		    		startActivityForResult(intent, 102);
				}
			});
            
            picchatmore.setOnClickListener(new View.OnClickListener() {
                 @Override
			public void onClick(View v) {
                	 // A closed chat ignores the tap. Otherwise SfChatAskDetails opens under
                	 // request code 101.
                	 if (CHATSTATUS>1) {
                		 return;
					}
		    		
				   	Intent intent=new Intent(SfChat_chat.this, SfChatAskDetails.class);
		    		intent.putExtra("CHATID", CHATID);
		    		startActivityForResult(intent, 101);
			}
		});
        	
        	// 医生首次回复后 48 小时的剩余时间
        	EndTime=getDocFirstReTime()*1000+(2*24*60*60*1000)-System.currentTimeMillis();
        	bgcontains=(LinearLayout) findViewById(R.id.bg_sfclient_backtime);
        	imgbacktime=(ImageView) findViewById(R.id.img_sfclient_backtime);
        	tvbacktime=(TextView) findViewById(R.id.tv_sfclient_backtime);
        	// EndTime is the first reply time in seconds times 1000, plus 172,800,000 ms, minus
        	// the current time. For example, a reply 1,000 s ago leaves 171,800,000 ms. With no
        	// doctor reply, getDocFirstReTime gives 0, EndTime turns far negative, and the bar is
        	// hidden.
        	if (CHATSTATUS>1||EndTime<=10) {
            bgcontains.setVisibility(View.GONE);
			}
        	else{
        	  // Ticks once a minute, so the shown text changes at most once per minute.
        	  countDownTimer =new BackTimeCount(EndTime,60*1000);
        	  countDownTimer.start();
        	}
        		
        	bgcontains.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap switches between the bare remaining time with the icon and the
					// "后问题将关闭" sentence without the icon.
					if (EndTime>=0) {
						if (imgbacktime.getVisibility()==View.VISIBLE) {
							tvbacktime.setText(getStringTime(EndTime) + "后问题将关闭");
							imgbacktime.setVisibility(View.GONE);
						}else {
							tvbacktime.setText(getStringTime(EndTime));
							imgbacktime.setVisibility(View.VISIBLE);
						}
					}else {
						if (countDownTimer!=null) {
							countDownTimer.cancel();
						}
					}
				}
			});
		// A read receipt is sent with command 47 each time the chat is opened.
		ChatReadCallBack readCall=new ChatReadCallBack();
    	readCall.setChat_id(CHATID);
    	readCall.setToken(AppConfig.token);
    	readCall.setUser_id(AppConfig.userId);
    	PostMsg(47, JSON.toJSONString(readCall));
	   }else {
		finish();
	}
	}
}
	
	/**
	 * Being an inner class, it writes the activity's EndTime and views directly.
	 */
	class BackTimeCount extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            总计时长
		 * @param countDownInterval
		 *            时间间隔
		 */

		public BackTimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}


		@Override
		public void onFinish() {// 计时完毕时触发
			// When the time runs out, the bar stops taking taps, and the text switches to
			// "本次咨询已结束".
			bgcontains.setClickable(false);
			imgbacktime.setVisibility(View.GONE);
			EndTime=0;
			tvbacktime.setText("本次咨询已结束");
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			// Brings the icon back if a tap had hidden it. The icon turns red at 10,800,000 ms (3
			// hours) or less and is green above that.
			if (imgbacktime.getVisibility()==View.GONE) {
				imgbacktime.setVisibility(View.VISIBLE);
			}
			EndTime=millisUntilFinished;
			tvbacktime.setText(getStringTime(EndTime));
			//3小时变化颜色
			if (millisUntilFinished<=10800000) {
				imgbacktime.setBackgroundResource(R.drawable.sfclient_backtime_red);
			}else {
				imgbacktime.setBackgroundResource(R.drawable.sfclient_backtime_green);
			}
		}

	}
}
