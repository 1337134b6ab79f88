/*
 * Lists the doctors available for picture-and-text consultation and starts a consultation with the
 * one chosen. onCreate sends a GroupAddCline request with action id 9 and the session credentials.
 * When the handler gets message code 7, it parses a GroupAddPeerBack and fills the list. Tapping a
 * row stores selectPerson and opens PicTxtNotice, expecting a result with request code 32.
 * onActivityResult reads selectPerson to open PictxtAskDetails, so that field links the click to
 * the returned result.
 */
package com.selnono.client.ui.pictxt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.adapter.TelAskAdapter;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.GroupAddCline;
import com.selnono.client.net.bean.GroupAddPeerBack;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

public class PicTxt extends BaseActivity{
	ProgressDialog progDialog;
	AppJsonNetComThread netComThread;
	TelAskAdapter aAdapter;
	ListView indentTeleList;
	// 选择的医生
	DocPerson selectPerson;
	private TextView tvTitle;
	Handler handler = new Handler(Looper.myLooper()){
		
		@Override
		public void handleMessage(Message msg) {
			progDialog.dismiss();
			// The reply string is read before the message code is checked; only code 7 parses it.
			String strResult = netComThread.getRetnString();
			if(msg.what == 7){
				GroupAddPeerBack peerAddBack = JSON.parseObject(strResult,GroupAddPeerBack.class);
				if(peerAddBack.getErrcode() == 0){
					// A non-zero errcode or an empty response leaves the list without an adapter,
					// with no message shown.
					if(peerAddBack.getResponse().size()>0){
						aAdapter = new TelAskAdapter(PicTxt.this, peerAddBack.getResponse());
						indentTeleList.setAdapter(aAdapter);
					}
					
				}
			}else if(msg.what == 0){
				AppUtils.showToast(PicTxt.this, "获取失败 请检查网络连接");
			}
		}
	};
	
	private void PostMsg(String StrJson){
		netComThread = new AppJsonNetComThread(handler);
		netComThread.setCmdIndex(AppJsonCmdTransfer.APP_XML_ADDPEER);
		netComThread.SetJsonStr(StrJson);
		netComThread.start();
		// No message is set on the dialog, so it shows only the spinner.
		progDialog.show();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 32) {
				if (data != null) {
					// A missing "HEALTHID" gives -1, which fails the check below, so no details
					// page opens.
					int mid = data.getIntExtra("HEALTHID", -1);
					if (mid > 0) {
						if (selectPerson != null) {
							Intent intent = new Intent(PicTxt.this,
									PictxtAskDetails.class);
							// Action type 3 with the doctor's id, price and the returned id are
							// passed on to the details page.
							intent.putExtra("ACTIONTYPE", 3);
							intent.putExtra("DOCID", selectPerson.user_id);
							intent.putExtra("PRICE", selectPerson.price);
							intent.putExtra("MID", mid);
							startActivity(intent);
						}

					}
				}
			}
			// Any RESULT_OK closes the list, even when no details page was opened; other result
			// codes keep the list open to pick again.
			finish();
		}
		AppUtils.log("Result", "back");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.indent_tele);
        progDialog = new ProgressDialog(this);
        indentTeleList = (ListView) this.findViewById(R.id.indent_tele_list);
        tvTitle = (TextView) findViewById(R.id.my_mainview_tip);
        tvTitle.setText("图文咨询");
        indentTeleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				MobclickAgent.onEvent(PicTxt.this, "OCProSelect");
				// Rows exist only after the adapter is set, so aAdapter is non-null whenever this
				// runs.
				selectPerson = (DocPerson) aAdapter.getItem(pos);
				Intent notice = new Intent(PicTxt.this,
						PicTxtNotice.class);
				notice.putExtra("DOCPERSON",
						JSON.toJSONString(selectPerson));
				notice.putExtra("PRICE", selectPerson.price);
				// Request code 32 is the one onActivityResult checks before using the returned id.
				startActivityForResult(notice, 32);
			}
		});
        
        GroupAddCline peerask = new GroupAddCline();
        peerask.setAction_id(9);
        peerask.setToken(AppConfig.token);
        peerask.setUser_id(AppConfig.userId);
        String strJson = JSON.toJSONString(peerask);
        PostMsg(strJson);
	}
}
