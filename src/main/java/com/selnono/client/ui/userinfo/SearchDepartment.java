/*
 * Lets the user pick a department from lists supplied by the server, level by level, and returns
 * the choice to the caller as the "department" extra. onCreate reads the starting id and level
 * from the intent, then getinfo posts them and fills the list when the reply arrives. Tapping an
 * entry either fetches its sub-list by raising leave or ends the screen through GoBack. The fields
 * leave, selectedId, adback and listleave are shared by the click handler, the network callbacks
 * and the back key. At level 10 the user can also type a name by hand through StepOtherActivity.
 */
package com.selnono.client.ui.userinfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.selnono.client.R;
import com.selnono.client.adapter.Simple_list_adapter;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.bean.Adres;
import com.selnono.client.net.bean.AdresBack;
import com.selnono.client.net.bean.SimpleInfo;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class SearchDepartment extends BaseActivity {
	List<AdresBack> adback;
	String department, sub_department;
	int selectedId, provinceid, leave;
	// The level of the list on screen: a failed request goes back to it.
	int listleave;
	ListView listView;
	String provincename;
	List<String> slist = new ArrayList<String>();
	Simple_list_adapter adapter;
	ProgressDialog progDialog = null;

	/**
	 * A sub-department picked at level 11 takes the place of the level-10 department, so the
	 * result carries the deepest name chosen.
	 */
	void GoBack() {
		if (!AppUtils.isEmpty(sub_department))
			department = sub_department;
		Intent intent = new Intent();
		intent.putExtra("department", department);
		setResult(RESULT_OK, intent);
		finish();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simplelistview_ui);
		progDialog = new ProgressDialog(this);
		progDialog.setCancelable(true);
		progDialog.setMessage("获取中 请等待");
		// 取出传递的数据
		Bundle bd = getIntent().getExtras();
		selectedId = bd.getInt("stype");
		leave = bd.getInt("leave");
		TextView WinTitle = (TextView) findViewById(R.id.simple_list_title);
		WinTitle.setText("选择科室");
		listView = (ListView) findViewById(R.id.simple_listview);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// adback is replaced by each successful reply, so position indexes the list now on
				// screen.
				selectedId = adback.get(position).getId();
				String name = adback.get(position).getName();
				// Only levels 10 and 11 record a name; a tap at any other level fetches or returns
				// with whatever department already holds.
				if (leave == 10) {
					if (selectedId == -1) {
						// "其他" entry: let the user enter the department by hand
						Intent intent = new Intent(SearchDepartment.this,
								StepOtherActivity.class);
						intent.putExtra("title", "科室");
						startActivityForResult(intent, 22);
						return;
					} else
						department = name;
				} else if (leave == 11)
					sub_department = name;
				// next_level 1 marks an entry with children: leave goes from 10 to 11, for
				// example, and selectedId becomes the parent id of the next request.
				if (adback.get(position).getNext_level() == 1) {
					leave++;
					getinfo();
					progDialog.show();
				} else {
					GoBack();
				}
			}
		});
		getinfo();
		progDialog.show();
	}

	/**
	 * Posts the current selectedId and leave as an Adres body, so callers set both fields before
	 * calling.
	 */
	public void getinfo() {
		Adres adres = new Adres();
		adres.setId(selectedId);
		adres.setLevel(leave);
		RequestParams params = new RequestParams();
		try {
			// The body is the JSON passed through AppUtils.encodeRequest; the reply goes through
			// AppUtils.decodeResponse before parsing.
			String jsonString = AppUtils
					.encodeRequest(JSON.toJSONString(adres));
			StringEntity entity = new StringEntity(jsonString);
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			// If the body cannot be built, the exception is only printed and the request is still
			// sent without a body.
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST,
				AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_DOCMSG),
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						AppUtils.log("stepone", "onFailure");
						progDialog.dismiss();
						// Before the first list is shown there is no level to fall back to, so
						// leave keeps its requested value.
						if (adapter != null)
							leave = listleave;
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progDialog.dismiss();
						AppUtils.log("stepone", "onSuccess");
						SimpleInfo simpleinfo = JSON.parseObject(AppUtils
								.decodeResponse(responseInfo.result), SimpleInfo.class);

						// On a positive error code the current list stays as it was, and so does its
						// level.
						if (simpleinfo.getErrcode() > 0) {
							AppUtils.showToast(SearchDepartment.this, "获取信息失败 请检查网络连接");
							if (adapter != null)
								leave = listleave;
						} else {
							AppUtils.log("ADS", "id:" + selectedId + ":levae"
									+ leave + responseInfo.result);
							adback = simpleinfo.getResponse();
							// An empty reply means the chosen entry has no children, so the screen
							// closes with the names picked so far.
							if (adback.size() == 0) {
								GoBack();
								return;
							} else {
								if (leave == 10) {
									// The added entry with id -1 is the one the click handler
									// recognises to open manual entry.
									AdresBack other = new AdresBack();
									other.setName("其他");
									other.setId(-1);
									adback.add(other);
								}
								// 检查 adress用listview 是否存在
								listleave = leave;
								// The first reply creates the adapter; later replies reuse it,
								// passing the new level and list.
								if (adapter == null) {
									adapter = new Simple_list_adapter(
											SearchDepartment.this, adback,
											selectedId, leave);
									listView.setAdapter(adapter);
								} else {
									adapter.setlivelid(leave);
									adapter.updateTips(adback);
								}
							}
						}
					}
				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from request 22 is handled; a cancelled manual entry leaves the list
		// open.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 22:
				department = data.getStringExtra("data");
				progDialog.show();
				GoBack();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && leave == 11) {
			// Back at level 11 reloads level 10 with id 0 instead of closing; at any other level
			// the key is handled as usual.
			leave--;
			selectedId = 0;
			getinfo();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
