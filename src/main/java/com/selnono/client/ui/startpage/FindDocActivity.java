/*
 * Lets the user find doctors by typing a term, by picking a department, or by scanning a QR code.
 * Typed and department searches, and the list loaded at start-up, go through PostMsg on a
 * background AppJsonNetComThread, and the reply comes back to the handler. actiontype is set just
 * before each request and tells the handler whether to open OnLineDocActivity or fill the inline
 * list. Scanned codes are turned into JSON and sent by PostPeerJson over HttpUtils, which opens
 * MyPreView on success. One shared ProgressDialog is shown for each request and dismissed by
 * whichever callback answers.
 */
package com.selnono.client.ui.startpage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.adapter.OnLineDocAdapter;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.BaseGet;
import com.selnono.client.net.bean.GroupAddCline;
import com.selnono.client.net.bean.GroupAddPeerBack;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.my.MyPreView;
import com.selnono.client.ui.userinfo.SearchDepartment;
import com.selnono.client.utils.AppUtils;
import com.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class FindDocActivity extends BaseActivity {
	EditText efadd;
	OnLineDocAdapter add_adapter;
	ListView listadd;
	ProgressDialog progDialog = null;
	AppJsonNetComThread netComThread;
	/**
	 * Tells the handler which request the next reply belongs to: 0 is a typed search, 1 a
	 * department search and 2 the inline list. It must be set before PostMsg, because the handler
	 * reads it only when the reply arrives.
	 */
	int actiontype = 0;
	/**
	 * Kept from SearchDepartment so the handler can pass it on as the "DP" extra when the
	 * department search replies.
	 */
	String department = "";
	/**
	 * Reads the text of netComThread, which is the thread most recently started by PostMsg. A what
	 * of 7 is parsed as a list of doctors. A what of 0 only shows a failure toast.
	 */
	Handler handler = new Handler(Looper.myLooper()) {
		public void handleMessage(Message msg) {
			progDialog.dismiss();
			String strresult = netComThread.getRetnString();
			if (msg.what == 7) {

				GroupAddPeerBack re = JSON.parseObject(strresult,
						GroupAddPeerBack.class);
				if (re.getErrcode() == 0) {
					// Typed results open OnLineDocActivity with actiontype 2, which it treats as
					// search results. The raw reply goes along as DOCINFO and is parsed again
					// there.
					if (actiontype == 0) {
						if (re.getResponse().size() <= 0) {
							AppUtils.showToast(FindDocActivity.this, "没有搜索到该医生");
							return;
						}
						Intent intent = new Intent(FindDocActivity.this,
								OnLineDocActivity.class);
						intent.putExtra("actiontype", 2);
						intent.putExtra("DOCINFO", strresult);
						startActivity(intent);
					} else if (actiontype == 1) {
						// Department results open the same screen with actiontype 1, so the
						// department name becomes its title.
						if (re.getResponse().size() <= 0) {
							AppUtils.showToast(FindDocActivity.this, "没有所搜索到该科室的医生");
							return;
						}
						Intent intent = new Intent(FindDocActivity.this,
								OnLineDocActivity.class);
						intent.putExtra("actiontype", 1);
						intent.putExtra("DP", department);
						intent.putExtra("DOCINFO", strresult);
						startActivity(intent);
					} else if (actiontype == 2) {
						// The start-up list is shown in place. setListViewHeight must run after
						// setAdapter because it reads the adapter.
						add_adapter = new OnLineDocAdapter(FindDocActivity.this,
								re.getResponse(), actiontype);
						listadd.setAdapter(add_adapter);
						setListViewHeight(listadd);
					}
				}

			} else if (msg.what == 0) {
				AppUtils.showToast(FindDocActivity.this, "获取失败");

			}
		}
	};

	/**
	 * All requests here use the APP_XML_ADDPEER command and differ only in the JSON body, with
	 * action_id 1, 3 or 6. Each call makes a new thread and replaces netComThread.
	 */
	final void PostMsg(String json) {
		netComThread = new AppJsonNetComThread(handler);
		netComThread.setCmdIndex(AppJsonCmdTransfer.APP_XML_ADDPEER);
		netComThread.SetJsonStr(json);
		netComThread.start();
		progDialog.setMessage("查找中 请等待");
		progDialog.show();
	}

	/**
	 * Sizes the ListView to the sum of its rows plus the dividers between them. Each row is built
	 * with getView and measured with measure(0, 0), an unspecified spec. For example, three 100 px
	 * rows with a 2 px divider give 300 + 2 × 2 = 304 px.
	 */
	final void setListViewHeight(ListView node) {

		ListAdapter listaapter = node.getAdapter();
		int totalHeight = 0;

		View itemView = null;
		int count = listaapter.getCount();
		for (int i = 0; i < count; i++) {

			itemView = listaapter.getView(i, null, node);
			itemView.measure(0, 0);
			totalHeight += itemView.getMeasuredHeight();

		}

		ViewGroup.LayoutParams pam = node.getLayoutParams();

		pam.height = totalHeight
				+ (node.getDividerHeight() * (listaapter.getCount() - 1));
		node.setLayoutParams(pam);
		node.requestLayout();
	}

	/**
	 * Posts a scanned code's JSON to the APP_XML_GETDOCINFO address. The body is encoded with
	 * AppUtils.encodeRequest and the reply is decoded with AppUtils.decodeResponse. The result
	 * arrives in the RequestCallBack, not the handler, and actiontype is not used.
	 */
	void PostPeerJson(String json) {
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(AppUtils.encodeRequest(json)));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_GETDOCINFO), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						progDialog.dismiss();
						AppUtils.showToast(FindDocActivity.this, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progDialog.dismiss();

						BaseError re = JSON.parseObject(
								AppUtils.decodeResponse(responseInfo.result),
								BaseError.class);
						// A non-zero errcode shows the raw, undecoded reply text.
						if (re.getErrcode() != 0) {

							AppUtils.showToast(FindDocActivity.this,
									responseInfo.result);

						} else {

							// Only a response longer than three characters opens MyPreView.
							// Otherwise the call ends with just the dialog dismissed.
							if (re.getResponse() != null
									&& re.getResponse().length() > 3) {
								Intent intent = new Intent(FindDocActivity.this,
										MyPreView.class);
								intent.putExtra("DOC",
										re.getResponse());
								startActivity(intent);
							}

						}

					}
				});
		progDialog.setMessage("添加中 请等待");
		progDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 212) {
				String strresult = data.getStringExtra("result");
				// indexOf(...) > 0 requires the marker after the first character. The key is the
				// text after the last "?". The type is cut from index 5 up to the last "_", and
				// the id starts four places after that "_". For example, "abcde1_xyz42" has its
				// "_" at 6, which gives type 1 and id 42.
				if (strresult.indexOf("clinic-app.example") > 0) {
					String getkey = strresult.substring(strresult
							.lastIndexOf("?") + 1);
					int index = getkey.lastIndexOf("_");
					try {
						int type = Integer.parseInt(getkey.substring(5, index));
						int getdocId = Integer.parseInt(getkey.substring(index
								+ 4));
						BaseGet bs_postchat = new BaseGet();
						bs_postchat.setSearch_id(getdocId);
						bs_postchat.setToken(AppConfig.token);
						bs_postchat.setUser_id(AppConfig.userId);
						// Only type 1 sends a request. Any other type does nothing.
						if (type == 1) {
							String strPost = JSON.toJSONString(bs_postchat);
							PostPeerJson(strPost);
						}
					} catch (IndexOutOfBoundsException | NumberFormatException e) {
						// Reached when the key is too short to cut or its parts are not integers.
						AppUtils.showToast(this, "无法识别格式");
					}

				} else if (strresult.indexOf("weixin.qq.com") > 0) {
					// These codes are sent whole in wx_qrcode instead of being split into an id.
					try {
						BaseGet g = new BaseGet();
						g.setToken(AppConfig.token);
						g.setUser_id(AppConfig.userId);
						g.setWx_qrcode(strresult);
						PostPeerJson(JSON.toJSONString(g));
					} catch (NumberFormatException e) {
						AppUtils.showToast(this, "无法识别格式");
					}
				} else {
					AppUtils.showToast(this, strresult);
				}

			} else if (requestCode == 201) {
				// 201 is the request code used for SearchDepartment. action_id 3 searches by
				// department. actiontype was already set to 1 when the picker was opened.
				department = data.getStringExtra("department");
				GroupAddCline c = new GroupAddCline();
				c.setAction_id(3);
				c.setParam(department);
				c.setToken(AppConfig.token);
				c.setUser_id(AppConfig.userId);
				PostMsg(JSON.toJSONString(c));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.finddoc_ui);
		// The dialog must exist before the PostMsg call at the end of this method.
		progDialog = new ProgressDialog(this);
		ImageButton brtseach = (ImageButton) findViewById(R.id.contact_seach);
		RelativeLayout ctqrcode = (RelativeLayout) findViewById(R.id.ct_add_qrcodeseach);
		RelativeLayout departmentseach = (RelativeLayout) findViewById(R.id.ct_add_findsecah);
		efadd = (EditText) findViewById(R.id.ct_edit_note);
		listadd = (ListView) findViewById(R.id.ct_add_list);
		ctqrcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 打开扫描界面扫描条形码或二维码
				Intent openCameraIntent = new Intent(FindDocActivity.this,
						CaptureActivity.class);
				startActivityForResult(openCameraIntent, 212);
			}
		});
		departmentseach.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actiontype = 1;
				Intent openCameraIntent = new Intent(FindDocActivity.this,
						SearchDepartment.class);
				openCameraIntent.putExtra("stype", 0);
				openCameraIntent.putExtra("leave", 10);
				startActivityForResult(openCameraIntent, 201);
			}
		});
		brtseach.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank input is ignored. action_id 1 searches by the typed text.
				String strfind = efadd.getText().toString().trim();
				if (AppUtils.isEmpty(strfind))
					return;
				actiontype = 0;
				GroupAddCline c = new GroupAddCline();
				c.setAction_id(1);
				c.setParam(strfind);
				c.setToken(AppConfig.token);
				c.setUser_id(AppConfig.userId);
				PostMsg(JSON.toJSONString(c));
			}
		});

		efadd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's search key runs the same search as the button. Every action
				// returns true.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String strfind = efadd.getText().toString().trim();
					if (AppUtils.isEmpty(strfind))
						return true;
					actiontype = 0;
					GroupAddCline c = new GroupAddCline();
					c.setAction_id(1);
					c.setParam(strfind);
					c.setToken(AppConfig.token);
					c.setUser_id(AppConfig.userId);
					PostMsg(JSON.toJSONString(c));
				}
				return true;
			}
		});
		// Loads the inline list with action_id 6, which sets no param.
		actiontype = 2;
		GroupAddCline c = new GroupAddCline();
		c.setAction_id(6);
		c.setToken(AppConfig.token);
		c.setUser_id(AppConfig.userId);
		PostMsg(JSON.toJSONString(c));
	}

}
