/*
 * Shows the user's consultations and keeps them in step with the server. The rows come from two
 * pairs of local stores: summaries in dbPT and chatPT, and messages in dbPTDetail and
 * chatPTDetail. A pull-down starts two POST syncs at once, and each sync writes what it receives
 * into its own pair of stores. LOADCOMPLECOUNT counts the answers, and only the second answer ends
 * the refresh and rebuilds the list through LoadChatList, which sets each row's display status and
 * sorts the newest first. onResume resets the unread count, registers a receiver for new-message
 * broadcasts and starts a refresh, and onStop unregisters that receiver.
 */
package com.selnono.client.ui.pictxt;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.adapter.PicTxtListAdapter;
import com.selnono.client.db.ChatPTAnswer;
import com.selnono.client.db.ChatPTAnswerDetail;
import com.selnono.client.db.DocPTAnswer;
import com.selnono.client.db.DocPTAnswerDeatil;
import com.selnono.client.domain.pictxt.PicAnswer;
import com.selnono.client.domain.pictxt.PicAnswerDetail;
import com.selnono.client.enums.MsgSystemFromEnum;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.pictxt.ChatSyncBean;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.suifangchat.SfChatAskDetails;
import com.selnono.client.ui.suifangchat.SfChat_chat;
import com.selnono.client.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.entity.StringEntity;

//文字咨询主界面
public class PicTxtList extends BaseActivity{
	PullToRefreshListView pullListPic;//刷新控件
	ListView pictxtlist;
	
	PicTxtListAdapter adapter;
	/**
	 * Rows shown by the adapter; LoadChatList replaces this field with a new list, so after each
	 * reload the new list is passed to the adapter through updateItem.
	 */
	List<PicAnswer> listPA = new ArrayList<PicAnswer>();
	DocPTAnswer dbPT;
	DocPTAnswerDeatil dbPTDetail;
	ChatPTAnswer chatPT;
	ChatPTAnswerDetail chatPTDetail;
	ProgressDialog progDialog;
	
	/**
	 * Counts the answers to the current pair of sync requests, whether success or failure; the
	 * callback that brings it to 2 finishes the refresh and sets it back to 0.
	 */
	int LOADCOMPLECOUNT;//标示上拉下拉刷新 加载记录的个数
	BroadcastReceiver receiver;
	
	RelativeLayout isEmpty;
	private TextView tvEmpty;
	
	/**
	 * 是否存在语音回复咨询内容
	 * @param list
	 * @return
	 */
	private boolean hasDocRecorder(List<PicAnswerDetail> list) {
		// A list with fewer than two entries always gives false, even when its only entry has
		// source_type 1.
		if(list != null && list.size() > 1){
			for(PicAnswerDetail detail : list){
				if(detail.getSource_type() == 1){
					return true;
				}
			}
		}
		
		return false;
	}
    /**
     * 根据最后一条消息的时间排序
     */
    private void sortConversationByLastChatTime(List<PicAnswer> list) {
        // An item without details (not synced yet) counts by its own create_time.
        Collections.sort(list, new Comparator<PicAnswer>() {
            @Override
            public int compare(final PicAnswer con1, final PicAnswer con2) {
            	
            	// The two sides are read crosswise (time1 from con2, time2 from con1), which
            	// reverses the order: with con1 at 100 and con2 at 200 the result is 1, so con2
            	// comes first and the newest conversation heads the list.
            	List<PicAnswerDetail> pads1 = con2.getPicAnswerDetails(), pads2 = con1.getPicAnswerDetails();
            	long time1 = pads1 == null ? con2.getCreate_time() : pads1.get(pads1.size()-1).getCreate_time();
            	long time2 = pads2 == null ? con1.getCreate_time() : pads2.get(pads2.size()-1).getCreate_time();
                if (time1 == time2) {
                    return 0;
                } else if (time1 > time2) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }
	
	/**
	 * 加载本地聊天记录
	 */
	void LoadChatList(){
		
		
	
		// Starts from a fresh list of dbPT rows and appends the chatPT rows; the sort at the end
		// alone decides the order of the combined list.
		listPA = dbPT.getPicAnswerList();
		listPA.addAll(chatPT.getPicAnswerList());
		
		for (PicAnswer pa : listPA) {
			List<PicAnswerDetail> listpd = null;
			// A source_from of 0 reads messages from dbPTDetail and 1 reads them from
			// chatPTDetail; any other value leaves the row with no messages.
			if(pa.getSource_from() == 0)
				listpd = dbPTDetail.getChatPTAnswer(pa.getChat_id());
			else if(pa.getSource_from() == 1)
				listpd = chatPTDetail.getChatPTAnswer(pa.getChat_id());
			// A row without messages keeps its stored status and read flag and is skipped here,
			// but it still takes part in the sort by its create_time.
			if(listpd != null && listpd.size() > 0)
				pa.setPicAnswerDetails(listpd);
			else continue;
			
			// The last message gives the read flag and, when chat_status matches no case below,
			// the unread icons.
			PicAnswerDetail pDetail = listpd.get(listpd.size()-1);
			// free_care 1 takes precedence over chat_status: the row is marked as awaiting payment
			// and as read.
			if(pa.getFree_care() == 1){
				pa.setChat_detail_status(5);//待支付
				pa.setReadstatus(1);
			}else{
				pa.setReadstatus(pDetail.getPat_read_status());
				if(pa.getChat_status() == 3)//关闭
					pa.setChat_detail_status(6);
				else if(pa.getChat_status() == 2){//进行中
					pa.setChat_detail_status(3);
					if(pa.getSource_from() == 1){//如果是对话，则没有 回复录音 没有 未回复录音 图标
						// hasDocRecorder needs at least two messages, one of them with source_type
						// 1; otherwise the row shows like a closed one (6).
						if(!hasDocRecorder(listpd)){
							pa.setChat_detail_status(6);
						}
					}
				}else if(pa.getChat_status() == 4)//待确认  等待医生接受 
					pa.setChat_detail_status(4);
				else{
					// For example, a last message with source_type 2 and pat_read_status 0 gives
					// 1, and the same message once read gives 0.
					if(pDetail.getSource_type() == 1 && pDetail.getPat_read_status() == 0)
						pa.setChat_detail_status(2);//有未读语音回复
					else if(pDetail.getSource_type() == 2 && pDetail.getPat_read_status() == 0)
						pa.setChat_detail_status(1);//有未回复语音消息
					else 
						pa.setChat_detail_status(0);
				}
			}
		}
		sortConversationByLastChatTime(listPA);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pictxt_ask_list);
		progDialog = new ProgressDialog(this);
		
		pullListPic = (PullToRefreshListView) findViewById(R.id.pictxt_ask_list);
		pictxtlist = pullListPic.getRefreshableView();
		
		isEmpty = (RelativeLayout) findViewById(R.id.pictxt_ask_empty);
		tvEmpty = (TextView) findViewById(R.id.tv_pictxt_ask_empty);
		

		dbPT = new DocPTAnswer(this);
		dbPTDetail = new DocPTAnswerDeatil(this);
		chatPT = new ChatPTAnswer(this);
		chatPTDetail = new ChatPTAnswerDetail(this);
		// The adapter gets the list that exists now; later reloads hand their new list over
		// through updateItem.
		adapter = new PicTxtListAdapter(this, listPA);
		pictxtlist.setAdapter(adapter);
		pictxtlist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position runs one ahead of the listPA index, so position 1 opens the first row.
				PicAnswer pa = listPA.get(position-1);
				Intent intent = null;
				if(pa.getSource_from() == 0){//文字
					if(pa.getChat_detail_status() == 5){//需要进行支付
						intent = new Intent(PicTxtList.this, PictxtPaystyle.class);
						intent.putExtra("ORDERID", pa.getOrder_sn());
						intent.putExtra("ORDERPRICE", pa.getPrice());
						intent.putExtra("CHATID", pa.getChat_id());
					}
					else{
						pa.setChat_detail_status(0);//点开后，需要把状态还原成初始化状态
						intent = new Intent(PicTxtList.this, PicTxtChat.class);
						intent.putExtra("DOCINFO", pa.getDoctor_info());
						intent.putExtra("CHATID", pa.getChat_id());
						intent.putExtra("CHATSTATUS", pa.getChat_status());
					}
				}else if(pa.getSource_from() == 1){//对话
					// Uses the first detail, the opening message. Status below 2 with a patient
					// message that passes checkMessage opens the details page; without details the
					// chat opens.
					PicAnswerDetail pad = pa.getPicAnswerDetails() == null ? null : pa.getPicAnswerDetails().get(0);
					if(pa.getChat_status() < 2 && pad != null && pad.getSource_type() == 2 && AppUtils.checkMessage(pad.getMessage())){
						intent = new Intent(PicTxtList.this, SfChatAskDetails.class);
						intent.putExtra("CHATID", pa.getChat_id());
						intent.putExtra("MSGID", pa.getChat_id());
					}else{
						intent = new Intent(PicTxtList.this, SfChat_chat.class);
						intent.putExtra("DOCINFO", pa.getDoctor_info());
						intent.putExtra("CHATID", pa.getChat_id());
						intent.putExtra("CHATSTATUS", pa.getChat_status());
					}
				}else return;
				// Only rows with source_from 0 or 1 reach this point, so intent is always set
				// here.
				startActivity(intent);
			}
		});
		
		//开启下拉刷新
		pullListPic.setMode(Mode.PULL_FROM_START);
		//设置下拉刷新事件
		pullListPic.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			// Both syncs start together and finish on their own; LOADCOMPLECOUNT joins them, so
			// neither request alone ends the refresh.
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//开启下拉刷新，服务器发送请求
				updateChatRecorder();  //更新第一部分的数
				updateSuifangRecorder();  //更新第二部分的数
			
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
			}
			
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the unread count of the conversation kept under the TUWENZIXUN index, because
		// this screen lists those messages.
		EMConversation conver = EMChatManager.getInstance().getConversation(MsgSystemFromEnum.TUWENZIXUN.getIndex());
		conver.resetUnsetMsgCount();
		// A resume without a stop (a screen over this one that leaves it visible) still holds
		// the receiver of the last resume.
		if(receiver != null){
			unregisterReceiver(receiver);
		}
		receiver= new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String from = intent.getStringExtra("from");
				// Only broadcasts from TUWENZIXUN are consumed; any other broadcast passes on
				// untouched to lower-priority receivers.
				if(from.equals(MsgSystemFromEnum.TUWENZIXUN.getIndex())){
					abortBroadcast();//设置收到之后，在广播中断
					pullListPic.setRefreshing(true);
				}
			}
		};
		IntentFilter intentfilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());  
		// Priority 5 lets this receiver run before lower-priority receivers of the same ordered
		// broadcast, and that order is what gives abortBroadcast its effect.
		intentfilter.setPriority(5);
		registerReceiver(receiver, intentfilter); 
		// Each return to the screen puts the list into its refreshing state, so the list is
		// refreshed on every resume.
		pullListPic.setRefreshing(true);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Registered again in every onResume, so each register has a matching unregister here or
		// at the next resume.
		unregisterReceiver(receiver);
		// Set to null so that the next onResume does not unregister the same receiver a second
		// time.
		receiver = null;
	}
	
	/**
	 * 更新第一部分数
	 */
	void updateChatRecorder(){
		
		// Each range starts one past the newest stored time, so records already stored at that
		// instant are not asked for again; with a newest time of 1000 the request asks from 1001.
		long summary_begin_date = dbPT.getLastTime()+1;
		long detail_begin_date= dbPTDetail.getLastTime()+1;
		
		ChatSyncBean bean = new ChatSyncBean();
		bean.setSummary_begin_date(summary_begin_date);
		bean.setDetail_begin_date(detail_begin_date);
		bean.setUser_id(AppConfig.userId);
		bean.setToken(AppConfig.token);
		
		RequestParams params = new RequestParams();
		try {
			// The bean is turned into JSON and passed through AppUtils.encodeRequest; the
			// callbacks undo this with decodeResponse before they parse the answer.
			params.setBodyEntity(new StringEntity(AppUtils.encodeRequest(JSON.toJSONString(bean))));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_CHAT_SYNC), params, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				// Only the later of the two answers shows the network toast, reloads from the
				// local stores and ends the refresh.
				LOADCOMPLECOUNT++;
				if(LOADCOMPLECOUNT >= 2){
					LOADCOMPLECOUNT = 0;
					AppUtils.showToast(PicTxtList.this, "加载失败，请检查网络连接");
					pullListPic.onRefreshComplete();
					LoadChatList();
					adapter.updateItem(listPA);
				}
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// These locals hide the field of the same name, which is why the field is reached
				// as PicTxtList.this.listPA below.
				List<PicAnswer> listPA = null;
				List<PicAnswerDetail> listPD = null;
				
				LOADCOMPLECOUNT++;
				// The decoded body is read as BaseError: errcode 0 means success, and getResponse
				// then holds the payload as a JSON string.
				BaseError error = JSON.parseObject(AppUtils.decodeResponse(responseInfo.result), BaseError.class);
				if(error.getErrcode() != 0){
					// A server error still waits for the other request, then ends the refresh and
					// loads what that request stored.
					if(LOADCOMPLECOUNT >= 2){
						LOADCOMPLECOUNT = 0;
						pullListPic.onRefreshComplete();
						LoadChatList();
						adapter.updateItem(PicTxtList.this.listPA);
					}
					AppUtils.showToast(PicTxtList.this, error.getErrmsg());
				}else{
					// A payload shorter than 3 characters carries nothing new; the refresh ends if
					// this is the second answer, but the list is not reloaded on this path.
					if(error.getResponse().length() < 3){
						if(LOADCOMPLECOUNT >= 2){
							LOADCOMPLECOUNT = 0;
							pullListPic.onRefreshComplete();
						}
						return;
					}else{
						JSONObject json = JSON.parseObject(error.getResponse());
						String summary_list = json.getString("summary_list");
						String detail_list = json.getString("detail_list");
						// A list of 3 characters or fewer, such as an empty array, is left
						// unparsed, and nothing from it is stored.
						if(summary_list.length() > 3)
							listPA = JSON.parseArray(summary_list, PicAnswer.class);
						if(detail_list.length() > 3)
							listPD = JSON.parseArray(detail_list, PicAnswerDetail.class);
						if(listPA != null && listPA.size() > 0){
							for (PicAnswer pa : listPA) {
								// Each summary goes into dbPT and each message into dbPTDetail;
								// LoadChatList later reads them back together with the other pair.
								dbPT.InsertPTAnswer(pa);
							}
						}
						if(listPD != null && listPD.size() > 0){
							for (PicAnswerDetail pd : listPD) {
								dbPTDetail.InsertPTDetail(pd);
							}
						}
						if(LOADCOMPLECOUNT >= 2){
							LOADCOMPLECOUNT = 0;
							pullListPic.onRefreshComplete();
							LoadChatList();
							adapter.updateItem(PicTxtList.this.listPA);
							// The empty view is switched only on this path, after new data has
							// been stored and reloaded.
							if(PicTxtList.this.listPA.size() <= 0)
								isEmpty.setVisibility(View.VISIBLE);
							else isEmpty.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}
	
	/**
	 * 更新第二部分数
	 */
	void updateSuifangRecorder(){
		
		// Unlike the first sync, the begin dates are the newest stored times themselves, with
		// nothing added.
		long summary_begin_date = chatPT.getLastTime();
		long detail_begin_date= chatPTDetail.getLastTime();
		
		ChatSyncBean bean = new ChatSyncBean();
		bean.setSummary_begin_date(summary_begin_date);
		bean.setDetail_begin_date(detail_begin_date);
		bean.setUser_id(AppConfig.userId);
		bean.setToken(AppConfig.token);
		
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(AppUtils.encodeRequest(JSON.toJSONString(bean))));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_SUIFANGCHAT_SYNC), params, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				// This toast shows at once, whether or not the other request has answered, so when
				// both requests fail and this one answers first, the toast appears twice.
				AppUtils.showToast(PicTxtList.this, "加载失败，请检查网络连接");
				LOADCOMPLECOUNT++;
				if(LOADCOMPLECOUNT >= 2){
					LOADCOMPLECOUNT = 0;
					pullListPic.onRefreshComplete();
					LoadChatList();
					adapter.updateItem(listPA);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				List<PicAnswer> listPA = null;
				List<PicAnswerDetail> listPD = null;
				
				LOADCOMPLECOUNT++;
				BaseError error = JSON.parseObject(AppUtils.decodeResponse(responseInfo.result), BaseError.class);
				// Like the first request, an error here still waits for the other request before
				// ending the refresh.
				if(error.getErrcode() != 0){
					
					if(LOADCOMPLECOUNT >= 2){
						LOADCOMPLECOUNT = 0;
						pullListPic.onRefreshComplete();
						LoadChatList();
						adapter.updateItem(PicTxtList.this.listPA);
					}
					AppUtils.showToast(PicTxtList.this, error.getErrmsg());
					
				}else{
					if(error.getResponse().length() < 3){
						if(LOADCOMPLECOUNT >= 2){
							LOADCOMPLECOUNT = 0;
							pullListPic.onRefreshComplete();
						}
						return;
					}
					JSONObject json = JSON.parseObject(error.getResponse());
					String summary_list = json.getString("summary_list");
					String detail_list = json.getString("detail_list");
					if(summary_list.length() > 3)
						listPA = JSON.parseArray(summary_list, PicAnswer.class);
					if(detail_list.length() > 3)
						listPD = JSON.parseArray(detail_list, PicAnswerDetail.class);
					// Results are stored in chatPT and chatPTDetail, the pair that LoadChatList
					// reads for rows with source_from 1.
					if(listPA != null && listPA.size() > 0){
						for (PicAnswer pa : listPA) {
							chatPT.InsertPTAnswer(pa);
						}
					}
					if(listPD != null && listPD.size() > 0){
						for (PicAnswerDetail pd : listPD) {
							chatPTDetail.InsertPTDetail(pd);
						}
					}
					if(LOADCOMPLECOUNT >= 2){
						LOADCOMPLECOUNT = 0;
						pullListPic.onRefreshComplete();
						LoadChatList();
						adapter.updateItem(PicTxtList.this.listPA);
						if(PicTxtList.this.listPA.size() <= 0){
							isEmpty.setVisibility(View.VISIBLE);
						}
						else isEmpty.setVisibility(View.GONE);
					}
				}
			}
		});
	
	}
	
	
}
