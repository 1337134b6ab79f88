/*
 * Shows doctors through OnLineDocAdapter and picks the source from the "actiontype" extra. For 2
 * and 1 the rows come from the DOCINFO JSON that FindDocActivity passes in. For 0, which is also
 * the default, they are fetched with action_id 5 on a background AppJsonNetComThread, and the
 * reply arrives in the handler. The same actiontype is passed on to the adapter.
 */
package com.selnono.client.ui.startpage;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.adapter.OnLineDocAdapter;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.GroupAddCline;
import com.selnono.client.net.bean.GroupAddPeerBack;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;

public class OnLineDocActivity extends BaseActivity {
	ListView lvdoc;
	OnLineDocAdapter docadpter;
	ProgressDialog progDialog = null;
	AppJsonNetComThread netComThread;
	int action_type;
	/**
	 * A what of 7 fills the list and a what of 0 shows a failure toast. A non-zero errcode or an
	 * empty list leaves the list blank with no message.
	 */
	Handler handler = new Handler(Looper.myLooper()) {
		public void handleMessage(Message msg) {

			progDialog.dismiss();
			String strresult = netComThread.getRetnString();
			if (msg.what == 7) {

				GroupAddPeerBack re = JSON.parseObject(strresult,
						GroupAddPeerBack.class);
				if (re.getErrcode() == 0) {

					if (re.getResponse().size() > 0) {
						// The adapter is created only once. A later reply does not replace it.
						if (docadpter == null) {
							docadpter = new OnLineDocAdapter(
									OnLineDocActivity.this, re.getResponse(),
									action_type);
							lvdoc.setAdapter(docadpter);
						}

					}
				}

			} else if (msg.what == 0) {
				AppUtils.showToast(OnLineDocActivity.this, "获取失败");

			}
		}
	};

	/**
	 * Uses the APP_XML_ADDPEER command. The dialog is shown after the thread starts and is
	 * dismissed by the handler.
	 */
	private void PostMsg(String json) {
		netComThread = new AppJsonNetComThread(handler);
		netComThread.setCmdIndex(AppJsonCmdTransfer.APP_XML_ADDPEER);
		netComThread.SetJsonStr(json);
		netComThread.start();
		progDialog.setMessage("获取中 请等待");
		progDialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onlinedoc_ui);
		progDialog = new ProgressDialog(this);
		TextView tvtitle = (TextView) findViewById(R.id.blog_title);
		Bundle b = getIntent().getExtras();
		// Read once here; a missing extra gives 0, which fetches the list from the server.
		action_type = b.getInt("actiontype", 0);
		lvdoc = (ListView) findViewById(R.id.blog_list);
		if (action_type == 2) {
			tvtitle.setText("查找医生结果");
			GroupAddPeerBack re = JSON.parseObject(b.getString("DOCINFO"),
					GroupAddPeerBack.class);
			if (re.getErrcode() == 0) {
				if (re.getResponse().size() > 0) {
					if (docadpter == null) {
						docadpter = new OnLineDocAdapter(this,
								re.getResponse(), action_type);
						lvdoc.setAdapter(docadpter);
					}

				}
			}
		} else if (action_type == 1) {
			String department = b.getString("DP");
			// The title is the department name from DP followed by a fixed suffix.
			tvtitle.setText(department + "医师");
			GroupAddPeerBack re = JSON.parseObject(b.getString("DOCINFO"),
					GroupAddPeerBack.class);
			if (re.getErrcode() == 0) {
				if (re.getResponse().size() > 0) {
					if (docadpter == null) {
						docadpter = new OnLineDocAdapter(this,
								re.getResponse(), action_type);
						lvdoc.setAdapter(docadpter);
					}

				}
			}
		} else if (action_type == 0) {

			GroupAddCline c = new GroupAddCline();
			c.setAction_id(5);
			c.setToken(AppConfig.token);
			c.setUser_id(AppConfig.userId);

			PostMsg(JSON.toJSONString(c));

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
