/*
 * Shows a list of doctors fetched from the server and opens a detail screen for the tapped one.
 * onCreate builds a request with action id 7 plus the stored token and user id, and PostMsg runs
 * it on an AppJsonNetComThread while a progress dialog shows. The thread reports back through
 * handler, which reads the reply from the same netComThread field and fills the ListView through a
 * new TelAskAdapter. A RESULT_OK from the screen started on tap closes this one.
 */
package com.selnono.client.ui.tele;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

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
import com.selnono.client.ui.my.MyPreView;
import com.selnono.client.utils.AppUtils;

public class TelAsk extends BaseActivity {
	ProgressDialog progDialog;
	AppJsonNetComThread netComThread;
	TelAskAdapter aAdapter;
	ListView indentTeleList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.indent_tele);
		progDialog = new ProgressDialog(this);
		indentTeleList = (ListView) findViewById(R.id.indent_tele_list);
		// Taps can only arrive once aAdapter is set, because the list has no adapter, and so no
		// rows, until a non-empty reply is shown.
		indentTeleList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				DocPerson docperson = (DocPerson) aAdapter.getItem(position);
				Intent intent = new Intent(TelAsk.this, MyPreView.class);
				intent.putExtra("ACTION", 1);
				// The doctor travels as a JSON string, so the receiving screen has to parse it
				// back into a DocPerson.
				intent.putExtra("DOC", JSON.toJSONString(docperson));
				startActivityForResult(intent, 71);
			}
		});
		GroupAddCline peerask = new GroupAddCline();
		peerask.setAction_id(7);
		peerask.setToken(AppConfig.token);
		peerask.setUser_id(AppConfig.userId);
		PostMsg(JSON.toJSONString(peerask));
	}

	private void PostMsg(String jonstr) {
		netComThread = new AppJsonNetComThread(handler);
		netComThread.setCmdIndex(AppJsonCmdTransfer.APP_XML_ADDPEER);
		netComThread.SetJsonStr(jonstr);
		netComThread.start();// 启动网络线程
		progDialog.show();
	}

	/**
	 * Bound to the looper of the thread that constructs the activity, so handleMessage runs there
	 * and may touch the dialog and the list.
	 */
	Handler handler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {

			progDialog.dismiss();
			String respon = netComThread.getRetnString();

			if (msg.what == 7) {

				GroupAddPeerBack peerAddBack = JSON.parseObject(respon,
						GroupAddPeerBack.class);
				// A non-zero error code or an empty response list leaves the list unchanged, with
				// no message to the user.
				if (peerAddBack.getErrcode() == 0
						&& peerAddBack.getResponse().size() > 0) {
					aAdapter = new TelAskAdapter(TelAsk.this,
							peerAddBack.getResponse());
					indentTeleList.setAdapter(aAdapter);

				}

			} else if (msg.what == 0)// 连接服务器失败
			{
				AppUtils.showToast(TelAsk.this, "获取失败 请检查网络连接");
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			finish();
		}
		AppUtils.log("Result", "back");
	}

}
