/*
 * Shows a single picture-and-text consultation chat with one doctor and keeps it in step with the
 * server. onCreate reads the doctor and chat id from the intent extras, loads the stored answer
 * details from the local database, marks them read and tells the server through a background
 * command thread. While the screen is resumed, a receiver listens for the chat SDK's new-message
 * broadcasts. A matching broadcast starts a sync POST that stores every new summary and detail and
 * appends only this chat's details to the shown list. Results from the ask-details screen (101)
 * and the evaluation screen (102) either reload the list or switch the footer to its ended state.
 */
package com.selnono.client.ui.pictxt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.lidroid.xutils.util.c;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.adapter.PicTxtChatAdapter;
import com.selnono.client.db.DbActionRelateFile;
import com.selnono.client.db.DocPTAnswer;
import com.selnono.client.db.DocPTAnswerDeatil;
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

public class PicTxtChat extends BaseActivity {
	private ListView picchatlist;
	private LinearLayout picchatmore;
	private TextView pctxt, pcdraft;
	private LinearLayout rlevaluate;
	private TextView evaluateBtn;
	List<PicAnswerDetail> listpic;
	PicTxtChatAdapter adapter;
	int CHATID;
	int viewCount;
	int CHATSTATUS;
	/**
	 * Stays -1 until the list reports a scroll, so the jump-to-end branch in onResume cannot fire
	 * before then.
	 */
	int firstViewItem = -1;
	DocPTAnswer dbPT;
	DocPTAnswerDeatil dpdetail;
	/**
	 * Set by the receiver and cleared in onResume once the visible row count is known, so one sync
	 * causes at most one scroll decision.
	 */
	boolean haveNewRecorder = false;
	AppJsonNetComThread netComThread;

	/**
	 * Each call builds and starts a new thread; the field keeps only the most recent one.
	 */
	final void PostMsg(int cmdInt, String jsonMsg) {
		netComThread = new AppJsonNetComThread(null);
		netComThread.setCmdIndex(cmdInt);
		netComThread.SetJsonStr(jsonMsg);
		netComThread.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results change nothing, not even the draft marker.
		if (resultCode == RESULT_OK) {
			if (requestCode == 101) {
				// Reloads the whole chat from the database rather than appending, so replies
				// stored by the details screen appear in order.
				listpic = dpdetail.getChatPTAnswer(CHATID);
				adapter.updateItem(listpic);
				dpdetail.updateReadStatus(CHATID);
			} else if (requestCode == 102) {
				rlevaluate.setVisibility(View.GONE);
				picchatmore.setVisibility(View.VISIBLE);
				picchatmore.setBackgroundColor(getResources().getColor(
						R.color.mybackground));
				pctxt.setTextColor(getResources().getColor(R.color.gray));
				// Same ended-state footer that onCreate shows when CHATSTATUS is above 2.
				pctxt.setText("问题已结束 ");
			}
			// Checked again after either result so the draft marker matches whether a temporary
			// recording file is still stored for this chat.
			DbActionRelateFile dbRelateFile = new DbActionRelateFile(this);
			if (dbRelateFile.haveTempRelateFile(ActionRelateEnum.CHAT_TEMP_RECORDER.getIndex(), CHATID)) {
				pcdraft.setVisibility(View.VISIBLE);
			} else {
				pcdraft.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pictxt_ask_chat);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			final DocPerson person = JSON.parseObject(
					extras.getString("DOCINFO"), DocPerson.class);
			CHATID = extras.getInt("CHATID", 0);
			CHATSTATUS = extras.getInt("CHATSTATUS", 0);
			// A missing or non-positive chat id closes the screen before any view or database
			// object is made; the other methods rely on those objects.
			if (CHATID > 0) {
				dbPT = new DocPTAnswer(this);
				dpdetail = new DocPTAnswerDeatil(this);
				listpic = dpdetail.getChatPTAnswer(CHATID);
				dpdetail.updateReadStatus(CHATID);

				picchatlist = (ListView) findViewById(R.id.pictxt_ask_chat_list);
				picchatmore = (LinearLayout) findViewById(R.id.pic_txt_chat_next);
				pctxt = (TextView) findViewById(R.id.pic_txt_chat_next_txt);
				pcdraft = (TextView) findViewById(R.id.pic_txt_chat_draft);
				rlevaluate = (LinearLayout) findViewById(R.id.pic_txt_chat_evaluate);
				evaluateBtn = (TextView) findViewById(R.id.pic_txt_chat_evaluatebtn);
				
				RelativeLayout head = (RelativeLayout) LayoutInflater.from(this)
						.inflate(R.layout.row_pictxt_chat_docdetails, null);
				picchatlist.addHeaderView(head);
				RelativeLayout rt_docdetail = (RelativeLayout) head.findViewById(R.id.rt_pictxt_chat_docdetailt);
				ImageView avatar = (ImageView) head.findViewById(R.id.pictxt_chat_my_avatar);
				ImageView vb = (ImageView) head.findViewById(R.id.pictxt_chat_v);
				TextView name = (TextView) head.findViewById(R.id.pictxt_chat_name);
				TextView hos = (TextView) head.findViewById(R.id.pictxt_chat_hos);
				TextView title1 = (TextView) head.findViewById(R.id.pictxt_chat_title);
				TextView depart = (TextView) head.findViewById(R.id.pictxt_chat_depart);

				// The header's avatar falls back to the default white image while loading and on
				// failure.
				BitmapUtils bitmapUtils = c.g();
				bitmapUtils.configDefaultLoadingImage(R.drawable.default_white);
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_white);
				bitmapUtils.display(avatar, person.logo);
				name.setText(person.real_name);
				hos.setText(person.hospital);
				title1.setText(person.title);
				depart.setText(person.department);		
				// The verified badge is shown only when auth_status is 1; otherwise it keeps its
				// layout visibility.
				if(person.auth_status==1){
					vb.setVisibility(View.VISIBLE);
				}	
				
				rt_docdetail.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(PicTxtChat.this, MyPreView.class);
						intent.putExtra("ID",person.user_id);
						startActivity(intent);			
					}					
				});
				
				adapter = new PicTxtChatAdapter(this, listpic, person);
				picchatlist.setAdapter(adapter);
				picchatlist.setOnScrollListener(new AbsListView.OnScrollListener() {
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// Keeps the scroll position for onResume; these positions count the header
						// row added above.
						firstViewItem = firstVisibleItem;
						viewCount = visibleItemCount;
					}
				});

				DbActionRelateFile dbRelateFile = new DbActionRelateFile(this);
				if (dbRelateFile.haveTempRelateFile(ActionRelateEnum.CHAT_TEMP_RECORDER.getIndex(), CHATID)) {
					pcdraft.setVisibility(View.VISIBLE);
				} else {
					pcdraft.setVisibility(View.GONE);
				}
				
				
				// Runs after the draft check, so a finished chat always hides the draft marker.
				// Status 2 offers evaluation; any higher status shows the ended text instead.
				if (CHATSTATUS > 1) {// 已经完成问诊了
					pcdraft.setVisibility(View.GONE);
					if (CHATSTATUS == 2) {

						rlevaluate.setVisibility(View.VISIBLE);
						picchatmore.setVisibility(View.GONE);
					} else {
						rlevaluate.setVisibility(View.GONE);
						picchatmore.setVisibility(View.VISIBLE);
						picchatmore.setBackgroundColor(getResources().getColor(
								R.color.mybackground));
						pctxt.setTextColor(getResources().getColor(
								R.color.gray));
						pctxt.setText("问题已结束 ");
					}
				}

				evaluateBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(PicTxtChat.this,
								PicTxteValuate.class);
						intent.putExtra("CHATID", CHATID);
						intent.putExtra("DOCPER", JSON.toJSONString(person));
						startActivityForResult(intent, 102);
					}
				});

				picchatmore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Opens the details screen only while the chat is still open (status 0 or
						// 1).
						if (CHATSTATUS <= 1) {
							Intent intent = new Intent(PicTxtChat.this,
									PictxtAskDetails.class);
							intent.putExtra("CHATID", CHATID);
							intent.putExtra("ACTIONTYPE", 4);
							startActivityForResult(intent, 101);
						}
					}
				});

				// 发给服务器
				ChatReadCallBack cr = new ChatReadCallBack();
				// Tells the server this chat has been read, matching the local updateReadStatus
				// call above.
				cr.setChat_id(CHATID);
				cr.setToken(AppConfig.token);
				cr.setUser_id(AppConfig.userId);
				PostMsg(42, JSON.toJSONString(cr));
			} else {
				finish();
			}
		}
	}

	private NewMessageBroadcastReceiver receiver;

	@Override
	protected void onResume() {
		super.onResume();
		// A resume without a stop (a screen over this one that leaves it visible) still holds
		// the receiver of the last resume.
		if (receiver != null) {
			// Prevents two receivers from being registered at once.
			unregisterReceiver(receiver);
		}
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		// Priority 5 lets this receiver run before lower-priority ones, so abortBroadcast below
		// can stop them.
		intentFilter.setPriority(5);
		registerReceiver(receiver, intentFilter);
		// Rule for moving to the end of the list. If the list sits on its first row, it always
		// jumps to the last item. After new records, it jumps only when the unseen rows are at
		// most half the visible count plus one. Example: first 10, visible 6, 20 items leaves 4
		// unseen, and 4 <= 6/2+1, so it scrolls; with 25 items, 9 unseen, it stays put.
		if (firstViewItem == 0) {
			picchatlist.setSelection(listpic.size() - 1);
		} else if (haveNewRecorder) {
			if (viewCount > 0) {
				haveNewRecorder = false;
				int counts = listpic.size();
				if ((firstViewItem + viewCount) < counts) {
					if ((counts - (firstViewItem + viewCount)) <= ((viewCount / 2) + 1)) {
						picchatlist.setSelection(listpic.size() - 1);
					}
				}
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with registration in onResume; the field is cleared so the next onResume does not
		// unregister it twice.
		unregisterReceiver(receiver);
		receiver = null;
	}

	class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("from");
			// Only messages from the picture-and-text source are consumed; other sources pass on
			// to other receivers.
			if (from.equals(MsgSystemFromEnum.TUWENZIXUN.getIndex())) {
				abortBroadcast();
				updateChatRecorder();
				// The flag is set right after the sync starts; the sync finishes later, and the
				// scroll decision waits for the next onResume.
				haveNewRecorder = true;
			}
		}
	}

	void updateChatRecorder() {
		// Adding 1 to the newest stored time asks only for newer entries: a last time of 1000
		// requests from 1001.
		long summary_date = dbPT.getLastTime() + 1;
		long detail_date = dpdetail.getLastTime() + 1;
		ChatSyncBean cs = new ChatSyncBean();
		cs.setSummary_begin_date(summary_date);
		cs.setDetail_begin_date(detail_date);
		cs.setUser_id(AppConfig.userId);
		cs.setToken(AppConfig.token);
		RequestParams params = new RequestParams();
		try {
			// The JSON body is encoded with AppUtils before sending; if building the entity
			// throws, the request goes out with no body.
			params.setBodyEntity(new StringEntity(AppUtils.encodeRequest(JSON.toJSONString(cs))));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_CHAT_SYNC),
				params, new RequestCallBack<String>() {
					// A failed sync is ignored; the next matching broadcast retries from the same
					// stored times.
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						List<PicAnswer> listPL = null;
						List<PicAnswerDetail> listPLDetail = null;
						BaseError recvPa = JSON.parseObject(AppUtils.decodeResponse(responseInfo.result),
								BaseError.class);
						// Parses only when errcode is 0 and the response holds at least 3
						// characters.
						if (recvPa.getErrcode() == 0
								&& recvPa.getResponse().length() >= 3) {
							JSONObject receiveJson = JSON.parseObject(recvPa
									.getResponse());
							String summary = receiveJson
									.getString("summary_list");
							String detail = receiveJson.getString("detail_list");
							// A list must be longer than 3 characters to be parsed, so an empty
							// array such as "[]" leaves the list null.
							if (summary.length() > 3) {
								listPL = JSON.parseArray(summary, PicAnswer.class);
							}
							if (detail.length() > 3) {
								listPLDetail = JSON.parseArray(detail,
										PicAnswerDetail.class);
							}
							if (listPL != null && listPL.size() > 0) {
								for (PicAnswer item : listPL) {
									// Summaries for every chat are stored, not only this one.
									dbPT.InsertPTAnswer(item);
								}
							}
							boolean bChange = false;
							if (listPLDetail != null && listPLDetail.size() > 0) {
								for (PicAnswerDetail it : listPLDetail) {
									dpdetail.InsertPTDetail(it);
									// Every detail goes to the database, but only rows for this
									// chat join the shown list; bChange tracks whether any did.
									if (it.getChat_id() == CHATID) {
										bChange = true;
										listpic.add(it);
									}
								}
							}
							if (bChange) {
								// The adapter, the read status and the server read notice are
								// updated only when this chat actually got new rows.
								adapter.updateItem(listpic);
								dpdetail.updateReadStatus(CHATID);
								// 发给服务器
								ChatReadCallBack cr = new ChatReadCallBack();
								cr.setChat_id(CHATID);
								cr.setToken(AppConfig.token);
								cr.setUser_id(AppConfig.userId);
								PostMsg(42,
										JSON.toJSONString(cr));
							}
						}
					}
				});
	}

}
