/*
 * Shows a one-level or multi-level pick list, either built from local arrays or loaded from the
 * server, and returns the tapped value to the calling activity. The fields sid (id of the last
 * tapped row) and leave (current level) are shared state: taps update them and getinfo posts them
 * to load the next list. For server-backed types, taps go one level deeper until a final level or
 * an empty reply ends the pick. GoBack packs the result under a key chosen by action_type and
 * finishes.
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
import com.selnono.client.widget.Sidebar_Hosptial;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class UserListInfo extends BaseActivity {

	ListView lv;
	Simple_list_adapter sd;
	List<AdresBack> ads;
	/**
	 * Id of the most recently tapped row; getinfo sends it as the parent whose children are
	 * wanted.
	 */
	int sid;
	/**
	 * Current level of the list, taken from the "leave" extra; taps raise it and getinfo sends it
	 * with sid.
	 */
	int leave;
	int action_type;
	Sidebar_Hosptial sidebar;
	/**
	 * Name of the last tapped row, returned when the server reports no deeper entries.
	 */
	String lastSelectNmae = "";

	// action_type：1省市，2职业，3血型，4科室，5医院

	void GoBack(String data) {
		// For province/city the data argument is ignored; both names come from the fields set by
		// the two taps.
		Intent intent = new Intent();
		if (action_type == 1) {
			intent.putExtra("cityname", cityname);
			intent.putExtra("provincename", provincename);
		} else if (action_type == 2) {
			intent.putExtra("trade", data);
		} else if (action_type == 3) {
			intent.putExtra("bloodtype", data);
		} else if (action_type == 4) {
			intent.putExtra("department", data);
		} else if (action_type == 5) {
			intent.putExtra("hospital", data);
		}
		// RESULT_OK is the value onActivityResult callers check for.
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Filled in by the level-1 and level-2 taps of the province/city flow.
	 */
	String provincename;
	int provinceid;
	String cityname;
	int cityid;
	ProgressDialog progDialog = null;

	String jobtype[];
	String blood_type[];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simplelistview_ui);
		
		TextView page_title = (TextView) findViewById(R.id.simple_list_title);

		jobtype = new String[] {"销售",
				"个体经营/零售",
				"市场/市场拓展/公关",
				"商务/采购/贸易",
				"酒店/餐饮/旅游",
				"客户服务/技术支持",
				"计算机/互联网/IT",
				"通信技术",
				"美术/设计/创意",
				"电子/半导体/仪器仪",
				"电气/能源/动力",
				"生产/加工/制造",
				"工程/机械",
				"技工",
				"交通/仓储/物流",
				"建筑/房地产/装修",
				"金融/银行/证券/投资",
				"财务/审计/统计",
				"保险", "法律",
				"教育/培训",
				"医疗/卫生",
				"经营管理/高级管理",
				"人力资源",
				"政府工作人员",
				"美容/保健",
				"行政/后勤",
				"生物/制药/医疗器械",
				"化工",
				"能源/矿产/地质勘查",
				"军人/警察", "文体/影视/写作/媒体",
				"学术/科研", "翻译",
				"农村外出务工人员",
				"农村牧渔劳动者",
				"在校学生",
				"自由职业者",
				"待业/失业/无业",
				"退休",
				"其他" };
		
		blood_type=new String[]{"A","B","AB","O","未知"};
		progDialog = new ProgressDialog(this);
		progDialog.setCancelable(true);
		progDialog.setMessage("获取中 请等待");

		// Bundle.getInt returns 0 for any of these keys that is absent.
		Bundle bd = this.getIntent().getExtras();
		action_type = bd.getInt("actiontype");
		sid = bd.getInt("stype");
		leave = bd.getInt("leave");
		lv = (ListView) findViewById(R.id.simple_listview);
		lv.setDivider(null);

		sidebar = (Sidebar_Hosptial) findViewById(R.id.sidebar);
		sidebar.setListView(lv);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// sid is updated before branching so that getinfo requests the children of this
				// row.
				sid = ads.get(position).getId();
				String name = ads.get(position).getName();
				lastSelectNmae = name;
				if (action_type == 1) {

					// Level 1 holds provinces: a tap moves to level 2 and loads that province's
					// cities. A level-2 tap ends the pick with both names.
					if (leave == 1) {
						leave++;
						provinceid = sid;
						provincename = name;
						getinfo();

					} else if (leave == 2) {
						cityid = sid;
						cityname = name;
						GoBack("");
					}
				} else if (action_type == 2) {
					// The final occupation entry opens a free-text screen; its answer arrives in
					// onActivityResult under request code 14.
					if(position==(jobtype.length-1))
					{
						Intent intent = new Intent(UserListInfo.this,StepOtherActivity.class);
						intent.putExtra("title", "职业");
						startActivityForResult(intent, 14);
					}
					else
					{
						GoBack(name);
					}

				} else if (action_type == 3) {
					GoBack(name);
				} else if (action_type == 4) {
					// Each department tap goes one level deeper. For example, a tap at level 5
					// makes leave 6, which is above 5, so the name is returned. A tap at level 4
					// makes it 5 and loads the next list.
					leave++;
					if (leave > 5) {
						GoBack(name);
					} else {
						getinfo();
					}
				} else if (action_type == 5) {
					GoBack(name);
				}

			}

		});
		if (action_type == 1) {
			getinfo();
			progDialog.show();
		} else if (action_type == 2) {
			page_title.setText("职业");
			// Local lists use the array index as the id, so a row's id equals its position.
			ads = new ArrayList<AdresBack>();
			AdresBack ab = null;
			for (int loop = 0; loop < jobtype.length; loop++) {
				ab = new AdresBack();
				ab.setName(jobtype[loop]);
				ab.setId(loop);
				ads.add(ab);
			}
			sd = new Simple_list_adapter(this, ads, sid, 1);
			lv.setAdapter(sd);
		} else if (action_type == 3) {
			page_title.setText("血型");
			ads = new ArrayList<AdresBack>();
			AdresBack ab = null;
			for (int loop = 0; loop < blood_type.length; loop++) {
				ab = new AdresBack();
				ab.setName(blood_type[loop]);
				ab.setId(loop);
				ads.add(ab);
			}
			sd = new Simple_list_adapter(this, ads, sid, 1);
			lv.setAdapter(sd);

		} else if (action_type == 4) {
			page_title.setText("选择科室");
			getinfo();
			progDialog.show();
		} else if (action_type == 5) {
			page_title.setText("选择医院");
			getinfo();
			progDialog.show();
		}

	}

	public void getinfo() {
		
		// The request body is the current sid and leave, serialized to JSON and passed through
		// AppUtils.encodeRequest.
		Adres ad = new Adres();
		ad.setId(sid);
		ad.setLevel(leave);

		HttpUtils cu = new HttpUtils();
		RequestParams pa = new RequestParams();
		try {
			pa.setBodyEntity(new StringEntity(AppUtils.encodeRequest(JSON.toJSONString(ad))));
		} catch (UnsupportedEncodingException e) {
 			e.printStackTrace();
		}
		cu.send(HttpMethod.POST,
				AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_DOCMSG), pa,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						AppUtils.log("stepone", "onFailure");
						// On failure only the dialog is closed; the list on screen stays as it
						// was.
						progDialog.dismiss();

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@SuppressWarnings("static-access")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progDialog.dismiss();
						AppUtils.log("stepone", "onSuccess");
						SimpleInfo si = JSON.parseObject(AppUtils.decodeResponse(responseInfo.result), SimpleInfo.class);
						// Any positive errcode counts as failure; zero or below is treated as
						// success.
						if (si.getErrcode() > 0) {
							AppUtils.showToast(UserListInfo.this, "获取信息失败 请检查网络连接");
						} else {
							
							AppUtils.log("ADS", "id:" + sid + ":levae" + leave
									+ responseInfo.result);
							ads = si.getResponse();
							// An empty reply means the tapped row has no children, so its name
							// becomes the chosen value.
							if (ads.size() == 0) {
								GoBack(lastSelectNmae);
							} else {
								// The first reply creates the adapter; later replies reuse it,
								// passing the new level and replacing its rows.
								if (sd == null) {

									sd = new Simple_list_adapter(
											UserListInfo.this, ads, sid, leave);
									lv.setAdapter(sd);

								} else {
									sd.setlivelid(leave);
									sd.updateTips(ads);
								}

							}

						}

					}
				});

	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (reqCode == 14) {
				String data1 = data.getStringExtra("data");
				GoBack(data1);
			} 
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // monitor phone
															// keys
		if (keyCode == KeyEvent.KEYCODE_BACK) // if the keycode is equal to
												// return:
		{
			// Back at level 5 steps up to level 4 with sid 0 and reloads that list instead of
			// leaving. At any other level the screen finishes with result code -2.
			if (leave == 5) {
				leave--;
				sid = 0;
				getinfo();
				return true;
			} else {
				setResult(-2);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
