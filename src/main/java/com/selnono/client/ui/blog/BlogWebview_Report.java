/*
 * Lets the user file a complaint against the blog item whose ID arrives in the "ID" extra. Preset
 * reasons picked from a list and free text typed in a field are joined into one complaint string.
 * The complaint is sent as JSON on a background AppJsonNetComThread with command index 50. That
 * thread reports back through handler, which closes the progress dialog and either shows the
 * server's error message or finishes the activity.
 */
package com.selnono.client.ui.blog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.user.UserComplaint;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;

public class BlogWebview_Report extends BaseActivity {
	
	
	private ListView listview;
	private TextView save;
	private String[] strs;
	EditText details;
	ReportAdapter adapter;
	private String reason = null;
	String web_id;
	AppJsonNetComThread netComThread;
    ProgressDialog progDialog;
    /**
     * Bound to the looper of the thread that creates the activity, so results posted by the
     * network thread are handled there. A what of 0 means the request failed, and 50 matches the
     * command index used by the save button.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            progDialog.dismiss();
            if (msg.what == 0) {
                AppUtils.showToast(BlogWebview_Report.this, "提交失败 请检查网络连接");
            } else if (msg.what == 50) {
                // The reply is kept on the thread object, so this reads the thread started by the
                // latest PostMsg call.
                String strResult = netComThread.getRetnString();
                BaseError baseerror = JSON.parseObject(strResult,
                        BaseError.class);
                // A non-zero errcode keeps the screen open so the user can submit again; zero
                // closes it.
                if (baseerror.getErrcode() != 0) {
                    AppUtils.showToast(BlogWebview_Report.this, baseerror.getErrmsg());
                } else {
                    AppUtils.showToast(BlogWebview_Report.this, "提交成功");
                 	finish();
                }

            }
        }

    };

    /**
     * The dialog is built once and reused, so the cancelable flag only takes effect on the first
     * call. Each call starts a fresh thread and replaces netComThread, which the handler reads
     * later.
     */
    final void PostMsg(int nCmdIndex, String msg, boolean cancelable) {
        if (progDialog == null) {
            progDialog = new ProgressDialog(this);
            progDialog.setCancelable(cancelable);
        }

        netComThread = new AppJsonNetComThread(handler);
        netComThread.setCmdIndex(nCmdIndex);
        netComThread.SetJsonStr(msg);
        netComThread.start();
        progDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview_report);
       
        // Views and the click listener are wired only when extras are present.
        Bundle extras = getIntent().getExtras();
		if (extras != null) {
			web_id = extras.getString("ID");
			listview = (ListView) findViewById(R.id.chat_setting_report_list);
			details = (EditText) findViewById(R.id.chat_setting_report);
			save = (TextView) findViewById(R.id.chat_setting_report_save);
			strs = new String[] { "色情", "欺诈", "骚扰", "广告", "政治" };

			adapter = new ReportAdapter(this, strs);
			listview.setAdapter(adapter);
			setListViewHeight(listview);
			save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String strmsg = "";
					// Each selected reason is followed by a full-width comma, then any typed text
					// is appended. For example, picks A and B plus text x give A，B，x, while picks
					// alone leave a trailing comma.
					if (adapter.selList.size() > 0) {
						for (String r : adapter.selList) {
							strmsg = strmsg + r + "，";
						}

					}
					String info = details.getText().toString();
					if (!AppUtils.isEmpty(info)) {
						strmsg = strmsg + info;
					}
					if (!AppUtils.isEmpty(strmsg)) {
						UserComplaint post = new UserComplaint();
						post.setToken(AppConfig.token);
						post.setUser_id(AppConfig.userId);
						post.setTarget(web_id);
						post.setContent(strmsg);
						post.setComplaint_type(2); // blog
						// command index 50: submit complaint
						PostMsg(50,
								JSON.toJSONString(post), true);
					} else {
						AppUtils.showToast(BlogWebview_Report.this,
								"请填写投诉内容");
					}
				}
			});
		}
    }

	/**
	 * Sets the list's height to the sum of its rows so every reason shows without scrolling inside
	 * the parent. Each row is measured with measure(0, 0), an unspecified size, and one divider is
	 * added between each pair of rows. For example, five rows of 40 px with a 1 px divider give
	 * 200 + 4 = 204 px.
	 */
	private void setListViewHeight(ListView listview) {
		ListAdapter listAdapter = listview.getAdapter();
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listview);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listview.getLayoutParams();
		params.height = totalHeight
				+ (listview.getDividerHeight() * (listAdapter.getCount() - 1));
		listview.setLayoutParams(params);
		listview.requestLayout();

	}
}
