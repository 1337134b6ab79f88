/*
 * A dismissible menu for a doctor that offers the doctor's blog and picture-text consultation. The
 * doctor arrives as JSON under "PERSON", and "HEIGHT" sets the bottom padding. Choosing
 * picture-text, or launching with ACTION 1, posts a service-info request through
 * AppJsonNetComThread. The handler then checks that the doctor offers chat service at a positive
 * price and opens PicTxtNotice for result 31. A HEALTHID returned from there opens
 * PictxtAskDetails. PostMsg shows proDialog and the handler dismisses it.
 */
package com.selnono.client.ui.chat.dialog;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.client.R;
import com.selnono.client.AppConfig;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.enums.ServiceEnum;
import com.selnono.client.enums.TelSettingEnum;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.TeleServiceBean;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.blog.MyBlog;
import com.selnono.client.ui.pictxt.PicTxtNotice;
import com.selnono.client.ui.pictxt.PictxtAskDetails;
import com.selnono.client.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class AddMoreDocService extends BaseActivity {

	/**
	 * A value of 1 makes onCreate hide the menu rows and send the service request at once.
	 */
	private int OpenAction = 0;
	private String docString;
	private String height;
	DocPerson docperson;
	AppJsonNetComThread netComThread;
	ProgressDialog proDialog;

	/**
	 * The handler fills this from chat_price, and onActivityResult reads it. It stays 0 until a
	 * valid reply arrives.
	 */
	int ChatPrice;

	/**
	 * Each call starts a new thread. The latest thread is kept in netComThread so the handler can
	 * read its reply. proDialog is created only when extras exist, which is also the only path
	 * that reaches this method.
	 */
	final void PostMsg(String params, int action) {
		netComThread = new AppJsonNetComThread(handler);
		netComThread.setCmdIndex(action);
		netComThread.SetJsonStr(params);
		netComThread.start();
		proDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK closes this menu. For request 31 with HEALTHID 7 and price 20, it first
		// opens ask details with ACTIONTYPE 3, MID 7 and PRICE 20. Other result codes leave the
		// menu open.
		if (resultCode == RESULT_OK) {
			if (requestCode == 31) {
				if (data != null) {
					int id = data.getIntExtra("HEALTHID", -1);
					if (id > 0 && ChatPrice > 0) {
						Intent esay = new Intent(this, PictxtAskDetails.class);
						esay.putExtra("ACTIONTYPE", 3);
						esay.putExtra("DOCID", docperson.user_id);
						esay.putExtra("PRICE", ChatPrice);
						esay.putExtra("MID", id);
						startActivity(esay);
					}
				}
			}

			finish();
		}
		AppUtils.log("Result", "back");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_docservice);
		Bundle extras = getIntent().getExtras();
		if (null != extras) {
			proDialog = new ProgressDialog(this);
			docString = extras.getString("PERSON");
			height = extras.getString("HEIGHT");
			OpenAction = extras.getInt("ACTION", 0);
			if (docString != null) {
				docperson = JSON.parseObject(docString, DocPerson.class);
				if (docperson != null) {
					RelativeLayout btnheight = (RelativeLayout) findViewById(R.id.docservice_list_height);
					// HEIGHT must be a numeric string, since parseInt throws NumberFormatException
					// on null or non-digits.
					btnheight.setPadding(0, 0, 0,
							Integer.parseInt(height));
					findViewById(R.id.docservice_list_blog).setOnClickListener(
							itemclick);
					findViewById(R.id.docservice_list_pic).setOnClickListener(
							itemclick);
					
					//直接先请求试图
					if(OpenAction==1) {
						// With ACTION 1 the user sees only the progress dialog until the reply
						// decides the next screen.
						btnheight.setVisibility(View.GONE);
						TeleServiceBean tsb = new TeleServiceBean();
						tsb.setSetting_type(TelSettingEnum.TYPE_CHAT_INFO.getIndex());
						tsb.setToken(AppConfig.token);
						tsb.setUser_id(AppConfig.userId);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("doctor_id", docperson.user_id);
						tsb.setParam(map);
						PostMsg(JSON.toJSONString(tsb), AppJsonCmdTransfer.APP_XML_DOCSERVICEGET);
					}
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	View.OnClickListener itemclick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.docservice_list_blog: {
				// 返回博客界面
				Intent showblog = new Intent(AddMoreDocService.this,
						MyBlog.class);
				showblog.putExtra("DOCID", docperson.user_id);
				startActivity(showblog);
				finish();
			}
				break;
			case R.id.docservice_list_pic: {
				// 图文界面转发
				TeleServiceBean tsb = new TeleServiceBean();
				tsb.setSetting_type(TelSettingEnum.TYPE_CHAT_INFO.getIndex());
				tsb.setToken(AppConfig.token);
				tsb.setUser_id(AppConfig.userId);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("doctor_id", docperson.user_id);
				tsb.setParam(map);

				PostMsg(JSON.toJSONString(tsb), AppJsonCmdTransfer.APP_XML_DOCSERVICEGET);
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The handler is built during activity construction on the main thread, so replies are handled
	 * there.
	 */
	Handler handler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			proDialog.dismiss();
			BaseError baseerr;
			// 0 is handled as a failed connection and 12 as a ready reply. Any other value only
			// dismisses the dialog.
			if (msg.what == 0) {
				AppUtils.showToast(AddMoreDocService.this, "连接服务器失败 请检查网络连接");
				finish();
			} else if (msg.what == 12) {
				baseerr = JSON.parseObject(netComThread.getRetnString(),
						BaseError.class);
				// A non-zero errcode shows the server's errmsg and closes the menu before the
				// response is inspected.
				if (baseerr.getErrcode() != 0) {
					AppUtils.showToast(AddMoreDocService.this,
							baseerr.getErrmsg());
					finish();
					return;
				}

				// A response shorter than 3 characters, such as "{}", counts as no service
				// offered.
				if (baseerr.getResponse() != null && baseerr.getResponse().length() >= 3) {
					JSONObject jo = JSON.parseObject(baseerr.getResponse());
					// AppUtils.hasService tests service_type against the CHAT index.
					if (!AppUtils.hasService(jo.getIntValue("service_type"),
							ServiceEnum.CHAT.getIndex())) {
						AppUtils.showToast(AddMoreDocService.this, "该医生未开通图文咨询服务");
						finish();
						return;
					}
					String strPrice = jo.getString("chat_price");
					try {
						// A missing or non-numeric chat_price is caught below and leaves the menu
						// open without any message.
						ChatPrice = Integer.parseInt(strPrice);
						if (ChatPrice <= 0) {
							AppUtils.showToast(AddMoreDocService.this,
									"该医生未开通图文咨询服务");
							finish();
						} else {
							// 传过给下个界面
							Intent notice = new Intent(AddMoreDocService.this,
									PicTxtNotice.class);
							notice.putExtra("DOCPERSON",
									JSON.toJSONString(docperson));
							notice.putExtra("PRICE", ChatPrice);
							// Request code 31 is the one onActivityResult matches to continue to
							// ask details.
							startActivityForResult(notice, 31);
						}

					} catch (NumberFormatException e) {
					}
				} else {
					AppUtils.showToast(AddMoreDocService.this, "该医生未开通图文咨询服务");
					finish();
				}
			}
		}
	};
}
