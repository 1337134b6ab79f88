/*
 * Lets the user find a follow-up patient or a doctor, by name search or by scanning a QR code, and
 * add them as a contact. Name searches run on an AppJsonNetComThread, which reports back to the
 * handler through msg.what. QR lookups and adds use xUtils HTTP posts, and each callback runs the
 * next step. Adding a patient chains two posts: fetch the client info, then send an invite
 * message. After that the contact is saved to the DocGroup database and the in-memory group list,
 * and the screen closes. The single progDialog is shown when a request starts and dismissed by the
 * callback that ends it.
 */
package com.selnono.client.ui.contact;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.selnono.client.adapter.ContactAddAdapter;
import com.selnono.client.db.DocGroup;
import com.selnono.client.domain.ClientPerson;
import com.selnono.client.domain.MDGroups;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.BaseGet;
import com.selnono.client.net.bean.GroupAddCline;
import com.selnono.client.net.bean.GroupAddClienBack;
import com.selnono.client.net.bean.GroupAddPeerBack;
import com.selnono.client.net.bean.send_invite;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.my.MyPreView;
import com.selnono.client.ui.startpage.OnLineDocActivity;
import com.selnono.client.utils.AppUtils;
import com.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

//添加随访 或者添加医生
public class AddContactActivity extends BaseActivity {
	/**
	 * Shared by every request path and created in onCreate, so no request may start before
	 * onCreate has run.
	 */
	ProgressDialog progDialog = null;
	/**
	 * 1 means follow-up patient and 2 means doctor. It is read from the launching intent's typeid
	 * extra and picks the search command and the adapter's mode.
	 */
	int type_id;
	ListView listadd;
	/**
	 * Created on the first patient search result and only updated after that, so the list keeps
	 * one adapter.
	 */
	ContactAddAdapter add_adapter;
	/**
	 * Replaced by each PostMsg call; handleMessage reads the reply string from whichever thread
	 * was started last.
	 */
	AppJsonNetComThread netComThread;
	Handler handler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed for every message, including codes the branches below do not handle.
			progDialog.dismiss();
			String strRet = netComThread.getRetnString();
			if (msg.what == 6) {// 随访搜索结果
				GroupAddClienBack baseSet_r=JSON.parseObject(strRet, GroupAddClienBack.class);
				if (baseSet_r.getErrcode() == 0) 
				{
					if(add_adapter==null){
						// The adapter gets null for one list and the patient list in its last
						// argument; type_id is passed through unchanged.
						add_adapter=new ContactAddAdapter(AddContactActivity.this, type_id, null, baseSet_r.getResponse());
						listadd.setAdapter(add_adapter);
					}else{
						add_adapter.UpdateItem(null, baseSet_r.getResponse());
					}
					// The adapter is updated before this check, so an empty result still reaches
					// it before the toast is shown.
					if (baseSet_r.getResponse().size() <= 0) {
						AppUtils.showToast(AddContactActivity.this, "没有搜索到该随访用户");
					}
				}
			} else if (msg.what == 7) {// 医生搜索结果
				GroupAddPeerBack baseSet_r=JSON.parseObject(strRet, GroupAddPeerBack.class);
				if (baseSet_r.getErrcode() == 0) {
					if (baseSet_r.getResponse().size() <= 0) {
						AppUtils.showToast(AddContactActivity.this, "没有搜索到该医生");
					} else {
						// Doctor results are not listed here. The whole raw reply goes to
						// OnLineDocActivity as DOCINFO, with actiontype 2.
						Intent intent = new Intent(AddContactActivity.this,
								OnLineDocActivity.class);
						intent.putExtra("actiontype", 2);//添加
						intent.putExtra("DOCINFO", strRet);
						startActivity(intent);
					}
				}
			}else if (msg.what == 0) {// 网络请求失败
				AppUtils.showToast(AddContactActivity.this, "搜索失败");
			}

		}

	};

	/**
	 * Starts a background search: id selects the server command and the reply comes back to
	 * handler. The dialog is shown only after start().
	 */
	final void PostMsg(String jsonstr, int id) {
		netComThread = new AppJsonNetComThread(handler);
		netComThread.setCmdIndex(id);
		netComThread.SetJsonStr(jsonstr);
		netComThread.start();
		progDialog.setMessage("查找中 请等待");
		progDialog.show();
	}

	/**
	 * Step one of adding a patient: posts the encoded JSON to the client-info command. On success
	 * the response is parsed as a ClientPerson, and a send_invite is built with doc_ and pat_
	 * prefixed ids and a creation time in seconds (12345 ms becomes 12). Both go to
	 * PostClientMessageJson, and the dialog stays open for that second request.
	 */
	public void PostClientJson(String strjson){
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(AppUtils.encodeRequest(strjson)));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.configResponseTextCharset("UTF-8");
		http.send(HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_GETCLIENTINFO),
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progDialog.dismiss();
						AppUtils.showToast(AddContactActivity.this, arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						BaseError baseerror = JSON
								.parseObject(AppUtils.decodeResponse(arg0.result),
										BaseError.class);
						// A server error ends the chain here and shows the server's message.
						if (baseerror.getErrcode() != 0) {
							progDialog.dismiss();
							AppUtils.showToast(AddContactActivity.this,
									baseerror.getErrmsg());
						} else {
							//返回成功
							ClientPerson cline=JSON.parseObject(baseerror.getResponse(), ClientPerson.class);
							// A null result means the response held no client to add.
							if(cline!=null){
								send_invite msginfo=new send_invite();
								msginfo.setCreate_time(System.currentTimeMillis()/1000);
								msginfo.setRecv_id("pat_"+cline.user_id);
								msginfo.setSend_id("doc_"+AppConfig.userId);
								msginfo.setToken(AppConfig.token);
								msginfo.setType(3);
								PostClientMessageJson(JSON.toJSONString(msginfo), cline);
							}else{
								AppUtils.showToast(AddContactActivity.this, "添加失败");
								progDialog.dismiss();
							}
						}
					}

				});
		progDialog.setMessage("添加中 请等待");
		progDialog.show();

	}
	/**
	 * Step two: posts the invite to the message-center command. Only an errcode of 0 saves the
	 * contact; any other reply just closes the dialog.
	 */
	void PostClientMessageJson(String strjson,final ClientPerson cl){
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(AppUtils.encodeRequest(strjson)));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils http=new HttpUtils();
		http.send(HttpMethod.POST,
				AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_MSGCENTER), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progDialog.dismiss();
						AppUtils.showToast(AddContactActivity.this, arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						progDialog.dismiss();
						AppUtils.logInfo("add friend", arg0.result);
						BaseError error=JSON.parseObject(AppUtils.decodeResponse(arg0.result), BaseError.class);
						if (error.getErrcode() == 0) {
							//添加到数据库;
							DocGroup doc_group=new DocGroup(AddContactActivity.this);
							// Saved with type 1, an empty group name and status 0. The in-memory
							// MDGroups below gets the same values, so the database and the cached
							// list agree.
							doc_group.InsertGroup(AppConfig.userId, cl.user_id, 1, "", JSON.toJSONString(cl), 0L, 0);
							MDGroups group=new MDGroups();
							group.clientPersion=cl;
							group.friend_id=cl.user_id;
							group.groudp_name="";
							group.type_id=1;
							group.status=0;
							MDApplication.getInstance().getAllGroups().add(group);
							// Tells other screens that the group list changed; finish() then
							// returns to the caller.
							AppConfig.groupsChanged=true;
							finish();
						}

					}
				});

	}
    /**
     * Posts a lookup built from a scanned code to the doctor-info command. A non-null response
     * string is opened in MyPreView as the DOC extra.
     */
    void PostPeerJson(String str){
    	RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(AppUtils.encodeRequest(str)));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils http=new HttpUtils();
		
		http.send(HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_GETDOCINFO), params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				progDialog.dismiss();
				AppUtils.showToast(AddContactActivity.this, arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				progDialog.dismiss();
				
				BaseError baseerror = JSON
						.parseObject(AppUtils.decodeResponse(arg0.result), BaseError.class);
				
				if (baseerror.getErrcode() != 0) {
					AppUtils.showToast(AddContactActivity.this, baseerror.getErrmsg());
				} else 
				{
					if(baseerror.getResponse()!=null)
					{
						Intent intent=new Intent(AddContactActivity.this,MyPreView.class);
						intent.putExtra("DOC", baseerror.getResponse());
						startActivity(intent);
					}
				}

			}
		});
		progDialog.setMessage("添加中 请等待");
		progDialog.show();
		
    }
    
	/**
	 * Handles the scanner reply for request 212; other request codes and non-OK results are
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 212:// 扫描二维码
				String result = data.getStringExtra("result");// 二维码的数据
				// Only codes that begin with this fixed prefix are parsed; any other scanned text
				// is simply shown as a toast.
				if(result.startsWith("http://www.clinic-app.example/app/web/user/redirect.php")){
					// Worked example: a query of "abcde3_xyz42" gives separator 6, type 3 and
					// search id 42. A code that does not fit this shape is refused with a message.
					try {
						String query=result.substring(result.lastIndexOf("?")+1);
						int separator=query.lastIndexOf("_");
						int type=Integer.parseInt(query.substring(5, separator));
						int searchid=Integer.parseInt(query.substring(separator+4));
						BaseGet baseerror=new BaseGet();
						baseerror.setSearch_id(searchid);
						baseerror.setToken(AppConfig.token);
						baseerror.setUser_id(AppConfig.userId);
						// Only types other than 2 send a lookup; type 2 leaves the screen
						// unchanged.
						if(type!=2){
							PostPeerJson(JSON.toJSONString(baseerror));
						}
					} catch (IndexOutOfBoundsException | NumberFormatException e) {
						AppUtils.showToast(AddContactActivity.this, "无法识别格式");
					}
				}else{
					AppUtils.showToast(AddContactActivity.this, result);
				}
				break;
			}
		}

}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_contact);
		progDialog = new ProgressDialog(this);
		Intent intent = getIntent();
		// The launching intent must carry extras containing typeid.
		type_id = intent.getExtras().getInt("typeid");
		TextView tvtitle = (TextView) findViewById(R.id.ct_addtype);
		final EditText edseach = (EditText) findViewById(R.id.ct_edit_note);
		// Any value other than 1 or 2 keeps the layout's default title and hint, and searches then
		// send nothing.
		if (type_id == 1) {
			tvtitle.setText("添加随访");
			edseach.setHint("请输入随访姓名");
		} else if (type_id == 2) {
			tvtitle.setText("添加医生");
			edseach.setHint("请输入医生姓名");
		}
		final ImageButton seach = (ImageButton) findViewById(R.id.contact_seach);
		RelativeLayout rltsys = (RelativeLayout) findViewById(R.id.ct_add_qrcodeseach);
		listadd = (ListView) findViewById(R.id.ct_add_list);
		rltsys.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddContactActivity.this,
						CaptureActivity.class);
				// onActivityResult matches 212 to read the scan result.
				startActivityForResult(intent, 212);
			}
		});
		seach.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进行搜索
				String strseach = edseach.getText().toString().trim();
				// Blank or whitespace-only input sends no request.
				if (!AppUtils.isEmpty(strseach)) {
					GroupAddCline sub = new GroupAddCline();
					sub.setAction_id(1);
					sub.setParam(strseach);
					sub.setToken(AppConfig.token);
					sub.setUser_id(AppConfig.userId);
					if (type_id == 1) {
						// Type 1 uses command 13 and type 2 uses command 14. The keyboard path
						// below uses the same mapping.
						PostMsg(JSON.toJSONString(sub),
								13);
					} else if (type_id == 2) {
						PostMsg(JSON.toJSONString(sub),
								14);
					}
				}
			}
		});
		// Sends the same request as the search button, triggered by the keyboard's search action.
		edseach.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String strseach = edseach.getText().toString().trim();
					if (!AppUtils.isEmpty(strseach)) {
						GroupAddCline sub = new GroupAddCline();
						sub.setAction_id(1);
						sub.setParam(strseach);
						sub.setToken(AppConfig.token);
						sub.setUser_id(AppConfig.userId);
						if (type_id == 1) {
							PostMsg(JSON.toJSONString(sub),
									13);
						} else if (type_id == 2) {
							PostMsg(JSON.toJSONString(sub),
									14);
						}
					}
				}

				// Returning false lets the default editor action handling run as well.
				return false;
			}
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the list when this screen returns to the front, so the rows show changes made
		// elsewhere.
		if(add_adapter!=null)
		add_adapter.notifyDataSetChanged();
	}

	


}
