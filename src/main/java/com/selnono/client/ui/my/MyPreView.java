/*
 * Shows a doctor's profile and the patient's relationship with that doctor. When intent extras are
 * present, onCreate reads ACTION, ID and an optional DOC JSON. It looks up the cached type-4 group
 * for that doctor in MDApplication to set status and a first adapter, then refreshes the profile
 * from the server through SeachDocPerson. The main button opens the chat or follows the doctor
 * through SetFansStatus(1); in booking mode it opens TelIndentEnsureOrder. The overflow button
 * ends the relationship through PostGroupJson. Each successful change is written to the DocGroup
 * table and the in-memory group list, and AppConfig.groupsChanged is set.
 */
package com.selnono.client.ui.my;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.selnono.client.AppConfig;
import com.selnono.client.MDApplication;
import com.selnono.client.R;
import com.selnono.client.adapter.my_perview_adapter;
import com.selnono.client.db.DocGroup;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.domain.MDGroups;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.BaseGet;
import com.selnono.client.net.bean.BlogBean;
import com.selnono.client.net.bean.FansOperator;
import com.selnono.client.net.bean.GroupBean;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.chat.ChatActivity;
import com.selnono.client.ui.pictxt.PictxtAskDetails;
import com.selnono.client.ui.tele.TelIndentEnsureOrder;
import com.selnono.client.utils.AppUtils;
import com.selnono.client.widget.actionsheet.ActionSheet;
import com.selnono.client.widget.actionsheet.Method.Action1;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 预览医生
 */
public class MyPreView extends BaseActivity implements OnClickListener{

	//界面元素
		private ImageButton myBtn;
		/**
		 * Shows the profile through my_perview_adapter. It is filled first from cached data and
		 * refilled when the server's profile arrives.
		 */
		ListView listPreView;
		private TextView txttip;
		Button btntalk;
		
		
		/**
		 * A new adapter is created each time a new DocPerson is received; the old one is not
		 * updated.
		 */
		my_perview_adapter adapterPerview;
		//bloglist
		List<BlogBean> bloglist;
		//数据
		DocPerson dperson;
		
		/**
		 * The doctor's user id comes from the ID extra and is replaced by the DOC JSON's user_id
		 * when that is given. It is the friend id for group lookups and the suffix of the chat id
		 * "doc_"+docid.
		 */
		int docid;
		/**
		 * Created on first use inside the network callbacks.
		 */
		DocGroup docgroup;
		/**
		 * The main button reads this value: 0 or 3 opens the chat, and any other value sends a
		 * follow request.
		 */
		int status=1;//0是随访关系，1是默认，2需发送gz给对方，3是通过的gz，有会话
		/**
		 * Created in onCreate and shared by the profile fetch and the follow request, whose
		 * callbacks both dismiss it.
		 */
		ProgressDialog progDialog = null;
		/**
		 * Fetches the doctor's profile by id with the session token. With errcode 0, a response of
		 * fewer than five characters is taken as no profile and leaves the screen as it is. A
		 * parsed DocPerson replaces dperson and the adapter. A non-zero errcode shows the server's
		 * errmsg, and a network failure only dismisses the dialog.
		 */
		void SeachDocPerson(int docid)
		{
			BaseGet baseget=new BaseGet();
			baseget.setSearch_id(docid);
			baseget.setToken(AppConfig.token);
			baseget.setUser_id(AppConfig.userId);
			
			RequestParams params=new RequestParams();
			try {
				params.setBodyEntity(new StringEntity(AppUtils.encodeRequest(JSON.toJSONString(baseget))));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			HttpUtils http=new HttpUtils();
			http.send(HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_GETDOCINFO), params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					progDialog.dismiss();
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> res) {
					progDialog.dismiss();
					// The body is decoded with AppUtils.decodeResponse, then parsed as BaseError;
					// its response field holds the payload JSON as a string.
					BaseError baseerror=JSON.parseObject(AppUtils.decodeResponse(res.result), BaseError.class);
					if(baseerror.getErrcode()==0){
						if(baseerror.getResponse().length()>=5){
							DocPerson tempdocper= JSON.parseObject(baseerror.getResponse(), DocPerson.class);
							if(tempdocper!=null){
								dperson=tempdocper;
								adapterPerview=new my_perview_adapter(MyPreView.this,dperson);
								listPreView.setAdapter(adapterPerview);
							}
						}
					}else{
						AppUtils.showToast(MyPreView.this, baseerror.getErrmsg());
					}
				}
				
			});
		}
		
		/**
		 * Does nothing until dperson is known. On success, action 1 inserts or updates the type-4
		 * group with status 3 and opens the chat. Action 2 stores status 2. Other action ids get
		 * only the server call.
		 */
		void SetFansStatus(final int action_id)
		{
			if(dperson!=null){

				progDialog.show();
				FansOperator fansopt=new FansOperator();
				fansopt.setAction_id(action_id);
				// The doctor id is taken from the loaded profile's user_id, not from docid.
				fansopt.setDoctor_id(dperson.user_id);
				fansopt.setToken(AppConfig.token);
				fansopt.setUser_id(AppConfig.userId);
				
				RequestParams params=new RequestParams();
				try {
					params.setBodyEntity(new StringEntity(AppUtils.encodeRequest(JSON.toJSONString(fansopt))));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
				HttpUtils http=new HttpUtils();
				http.send(HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_MYFANS),params,new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progDialog.dismiss();
						AppUtils.showToast(MyPreView.this, "操作失败 请检查网络连接");
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						progDialog.dismiss();
						BaseError baseerror=JSON.parseObject(AppUtils.decodeResponse(responseInfo.result), BaseError.class);
						if(baseerror.getErrcode()!=0){
							AppUtils.showToast(MyPreView.this, baseerror.getErrmsg());
						}else{
							if(docgroup==null)
								docgroup=new DocGroup(MyPreView.this);
							
							if(action_id==1){
								//插入群组 没有群组
								if(MDApplication.getInstance().getGroupByFriendAndType(dperson.user_id, 4) == null)
								{
							        // The new group is written both to the database and to the
							        // in-memory list. AppConfig.groupsChanged is set after either the
							        // insert or the update.
							        docgroup.InsertGroup(AppConfig.userId, dperson.user_id,4,"",JSON.toJSONString(dperson), 0,3);
							        //添加到内存
							         MDGroups group=new MDGroups();
							         // This in-memory record mirrors the row just inserted: type
							         // 4, status 3 and an empty name. It also holds the DocPerson
							         // object itself, which onCreate reads back when no DOC extra
							         // is given.
							         group.friend_id=dperson.user_id;
							         group.type_id=4;
							         group.status=3;
							         group.groudp_name="";
							         group.docPerson=dperson;
							         MDApplication.getInstance().getAllGroups().add(group);
							         AppConfig.groupsChanged=true;
							    }else{
							      //更新群组
							       docgroup.UpdateFirendState(dperson.user_id,4,3);
							       // Both stores are updated so that the cached lookup in onCreate
							       // shows the new status the next time this screen opens.
							       MDApplication.getInstance().updateGroupStatus(dperson.user_id, 4, 3);
							       AppConfig.groupsChanged=true;
							    }
								// With status 3, the next press of the button opens the chat
								// instead of sending another follow request.
								status=3;
								btntalk.setText("进入线上诊所");
								//startChart
                                Intent it = new Intent(MyPreView.this, ChatActivity.class);
                                // The chat id is the doctor id with a "doc_" prefix; for example,
                                // docid 57 gives "doc_57". onClick uses the same format.
                                it.putExtra("userId",  "doc_" + docid);
                                startActivity(it);
							} else if (action_id == 2) {
								// Action 2 stores status 2 in both the table and memory, but
								// leaves the status field and the button label unchanged.
								docgroup.UpdateFirendState(dperson.user_id,
										4, 2);
								MDApplication.getInstance().updateGroupStatus(dperson.user_id, 4, 2);
								AppConfig.groupsChanged = true;
							}
						}
					}
				});
				
			}
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.my_mainview);
			
            progDialog = new ProgressDialog(this);
			txttip=(TextView)findViewById(R.id.my_mainview_tip);
			listPreView=(ListView)findViewById(R.id.my_mainview_list);
			
			btntalk=(Button)findViewById(R.id.btntalk_grade);
			myBtn=(ImageButton)findViewById(R.id.my_mainview_btn);
			
			// Everything below needs extras; without them the layout shows with no data and no
			// click listeners.
			Bundle bundle=getIntent().getExtras();
			if(bundle!=null){
				bloglist=new ArrayList<BlogBean>();
				bloglist.add(null);
				bloglist.add(null);
				bloglist.add(null);
				// ACTION 0, the default, is profile mode; ACTION 1 is booking mode, which onClick
				// routes to the order screen.
				action_type=bundle.getInt("ACTION", 0);
				
				docid=bundle.getInt("ID");
				// A non-empty DOC extra is parsed, and its user_id replaces the ID extra.
				if(AppUtils.isEmpty(bundle.getString("DOC"))){
					
				}else{
					dperson=JSON.parseObject(bundle.getString("DOC"), DocPerson.class);
				    docid=dperson.user_id;
				}
				MDGroups groups = MDApplication.getInstance().getGroupByFriendAndType(docid, 4);
				if (groups != null){
					// With no DOC extra, the profile stored with the cached group is used.
					if(dperson==null){
						dperson=groups.docPerson;
					}
					status = groups.status;
					txttip.setText(dperson.real_name+"医师");
					adapterPerview = new my_perview_adapter(this, dperson);
					listPreView.setAdapter(adapterPerview);
					// Status 0 or 3 gets the chat label and keeps the overflow button. Any other
					// cached status, such as 2, gets the follow label and hides the overflow
					// button.
					if(status==0||status==3){
						btntalk.setText("进入线上诊所");
					}else{
						btntalk.setText("关注");
						myBtn.setVisibility(View.GONE);
					}
					// Cached data is shown at once, and the fetch still refreshes it, but no
					// progress dialog is shown in this branch.
					SeachDocPerson(docid);
				}else{
					// With no cached group, status is the default 1, and the dialog stays up while
					// the first fetch runs.
					status=1;
					btntalk.setText("关注");
					myBtn.setVisibility(View.GONE);
					SeachDocPerson(docid);
					progDialog.setMessage("获取中 请等待");
					progDialog.show();
				}
				
				// Booking mode replaces whatever label the relationship chose and hides the
				// overflow button.
				if(action_type==1){
					btntalk.setText("开始预约");
					myBtn.setVisibility(View.GONE);
				}
				btntalk.setOnClickListener(this);
				myBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final ActionSheet sheet=new ActionSheet(MyPreView.this);
	                    // The single option's label depends on status: 0 reads as ending the
	                    // follow-up relationship, and any other value reads as unfollowing. The
	                    // chosen index is ignored, and both send the same request.
	                    sheet.show(new String[]{status != 0 ? "不再关注" : "结束随访关系"}, new Action1<Integer>() {
	                        @Override
	                        public void invoke(Integer index) {
	                            sheet.hide();
	                            GroupBean group=new GroupBean();
	                            group.setToken(AppConfig.token);
	                            // The request uses action 5 with type 1 and the doctor as friend.
	                            // The local update in PostGroupJson uses type 4, which is passed
	                            // separately.
	                            group.setAction_id(5);
	                            group.setOwner_id(AppConfig.userId);
	                            group.setType_id(1);
	                            group.setFriend_id(docid);
	                            PostGroupJson(group,4);
	                        }
	                    });	
					}
				});
			}
		}
		
		/**
		 * Posts a group operation with its own dialog. With errcode 0 it sets status 2 in the
		 * field, the DocGroup table and memory for docid and type_id, and puts back the follow
		 * label. Any other errcode shows the raw response body as a toast; a network failure only
		 * dismisses the dialog.
		 */
		void PostGroupJson(GroupBean group,final int type_id){
			final ProgressDialog pDialog = new ProgressDialog(this);
			pDialog.setMessage("正在取消...");
			RequestParams params=new RequestParams();
			try {
				params.setBodyEntity(new StringEntity(AppUtils.encodeRequest(JSON.toJSONString(group))));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			HttpUtils http=new HttpUtils();
			http.send(HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_GROUP), params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					pDialog.dismiss();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					pDialog.dismiss();
					AppUtils.log("addgroup", responseInfo.result);
					BaseError baseerror = JSON.parseObject(AppUtils.decodeResponse(responseInfo.result), BaseError.class);
					if (baseerror.getErrcode() == 0) {
						
						if(docgroup==null){
							docgroup=new DocGroup(MyPreView.this);
						}
						status = 2;
						docgroup.UpdateFirendState(docid,type_id,2);
						MDApplication.getInstance().updateGroupStatus(docid,type_id, 2);
						AppConfig.groupsChanged = true;
						btntalk.setText("关注");
					} else {
						AppUtils.showToast(MyPreView.this, responseInfo.result);
					}
				}
			});		
			
			pDialog.show();
		}

		
		/**
		 * Set from the ACTION extra in onCreate before any click listener is attached: 0 is
		 * profile mode and 1 is booking mode.
		 */
		int action_type = 0;

        @Override
        public void onClick(View v) {
            if (action_type == 0) {
                if (status == 0 || status == 3) {
                    // Any open chat screen is finished before a new one starts, so only one chat
                    // instance remains.
                    if (ChatActivity.activityInstance != null){
                        ChatActivity.activityInstance.finish();
                    }
                    Intent it = new Intent(MyPreView.this, ChatActivity.class);
                    it.putExtra("userId",  "doc_" + docid);
                    startActivity(it);
                } else {
                    SetFansStatus(1);
                }
            }else if(action_type==1){
                Intent intent=new Intent(MyPreView.this, TelIndentEnsureOrder.class);
                intent.putExtra("DOCPERSON", JSON.toJSONString(dperson));
                // Request code 72 is matched in onActivityResult, which passes RESULT_OK back and
                // closes this screen.
                startActivityForResult(intent, 72);
            }
        }

        @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only RESULT_OK is handled. For code 31 the screen finishes even when data is null or
			// has no valid HEALTHID. Unknown codes return before finish().
			if(resultCode == RESULT_OK){
				switch (requestCode) {
					case 31:{
						//跳转到图文提问
						if(data != null){
							// A missing extra gives -1, so only positive service ids open
							// PictxtAskDetails.
							int serviceid = data.getIntExtra("HEALTHID", -1);
							if(serviceid > 0){
								Intent intent = new Intent(MyPreView.this,PictxtAskDetails.class);
								intent.putExtra("ACTIONTYPE", 3);
								startActivity(intent);
							}
						}
						break;
					}
					case 72:
						setResult(RESULT_OK);
						break;
					default:
						return;
				}
				finish();
			}
		}		

}
