/*
 * Runs a two-step symptom picker on one ListView. At step 1 it lists body regions. Tapping a
 * region reads that region's raw JSON resource into a map: the keys replace the list items, the
 * values are kept in ListMsg, and Step moves to 2. Tapping an item at step 2 opens Diagnosis with
 * the item's text and its value. Back at step 2 restores the region list, and a RESULT_OK from
 * Diagnosis closes this screen.
 */
package com.selnono.client.ui.startpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selnono.client.R;
import com.selnono.client.adapter.Simple_singlelist_adapter;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelfDiagnosisActivity extends BaseActivity {
	Simple_singlelist_adapter spadapter;
	/**
	 * Reused for each file and cleared before each read.
	 */
	StringBuffer Result = new StringBuffer();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			// 51 is the request code used when starting Diagnosis.
			if (requestCode == 51) {
				finish();
			}
		}
	}

	/**
	 * Holds the values in the same order as the keys shown, so one list position indexes both.
	 */
	List<String> ListMsg = new ArrayList<String>();
	String[] itemsStrings;
	/**
	 * Matches itemsStrings in length and order, so tapping region i reads itemFiles[i].
	 */
	int[] itemFiles;
	/**
	 * 1 while regions are shown, 2 while a region's entries are shown.
	 */
	int Step = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simplelistview_ui);
		TextView tvtitle = (TextView) findViewById(R.id.simple_list_title);
		tvtitle.setText("智能分诊");
		itemsStrings = new String[] { "头部", "耳眼口鼻", "颈部", "胸部", "腹部", "背部",
				"上肢", "下肢", "阴部", "排泄", "皮肤", "全身症状", "精神情感", "其他" };
		itemFiles = new int[] { R.raw.toubu, R.raw.eryankoubi, R.raw.jingbu,
				R.raw.xiongbu, R.raw.fubu, R.raw.beibu, R.raw.shangzhi,
				R.raw.xiazhi, R.raw.yinbu, R.raw.paixie, R.raw.pifu,
				R.raw.quanshen, R.raw.jingshenqinggan, R.raw.qita };
		ListView index_entry = (ListView) findViewById(R.id.simple_listview);
		index_entry.setDivider(null);
		findViewById(R.id.sidebar).setVisibility(View.GONE);
		spadapter = new Simple_singlelist_adapter(this, itemsStrings);
		index_entry.setAdapter(spadapter);
		index_entry
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@SuppressWarnings("resource")
					@Override
					public void onItemClick(AdapterView<?> view, final View itemView,
							int position, long id) {
						if (Step == 2) {
							Intent intent = new Intent(SelfDiagnosisActivity.this,
									Diagnosis.class);
							intent.putExtra("title", (String) view.getItemAtPosition(position));
							intent.putExtra("content", ListMsg.get(position));
							startActivityForResult(intent, 51);
						} else {

							try {
								InputStream in = getResources()
										.openRawResource(itemFiles[position]);
								InputStreamReader inputStreamReader = new InputStreamReader(
										in, "UTF-8");
								BufferedReader bufferReader = new BufferedReader(
										inputStreamReader);
								Result.setLength(0);
								String strline = "";
								// Lines are joined with no separator.
								while ((strline = bufferReader.readLine()) != null) {
									Result.append(strline);
								}
								Map<String, String> jsonData = JSON.parseObject(
										Result.toString(),
										new TypeReference<Map<String, String>>() {
										});

								String[] getdata = new String[jsonData.size()];

								int index = 0;
								ListMsg.clear();
								// Keys and values are taken in the same loop, which keeps
								// getdata[i] paired with ListMsg.get(i).
								for (Map.Entry<String, String> entry : jsonData
										.entrySet()) {
									getdata[index] = entry.getKey().toString();
									index++;
									ListMsg.add(entry.getValue().toString());
								}
								spadapter.updateItem(getdata);
								// Step advances only if the read and parse succeed. On an
								// exception the region list stays and the error is only logged.
								Step++;

							} catch (Exception e2) {
								AppUtils.log("diagosis error",e2.getMessage());
							}

						}
					}
				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// At step 1 back closes the screen. At step 2 it returns to the regions and consumes
			// the key, so the screen stays open.
			if (Step == 1)
				finish();
			else if (Step == 2) {
				Step = 1;
				spadapter.updateItem(itemsStrings);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
