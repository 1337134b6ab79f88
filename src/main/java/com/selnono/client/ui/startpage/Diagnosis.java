/*
 * Runs a yes/no triage quiz over nodes decoded from the content extra. That extra is a JSON object
 * whose integer-string keys map to JSON-encoded SelfBaseValue nodes. Node 0 is shown first, and
 * CurYes and CurNo hold the ids of the nodes each button leads to. Reaching a node whose YES is 0
 * ends the quiz, passing its title to DiagnosisFinish and returning RESULT_OK.
 */
package com.selnono.client.ui.startpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selnono.client.R;
import com.selnono.client.net.bean.SelfBaseValue;
import com.selnono.client.ui.BaseActivity;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class Diagnosis extends BaseActivity {
	Map<Integer, SelfBaseValue> ListDia = new HashMap<Integer, SelfBaseValue>();
	Integer CurNo;
	Integer CurYes;
	TextView txtContent;

	/**
	 * Returns the map's entries sorted by key using each key's compareTo. Keys must be mutually
	 * Comparable, and string keys sort as text, so "10" precedes "2".
	 */
	public static Entry[] getSortedHashtableByKey(Map map) {
		Set set = map.entrySet();
		Entry[] entries = (Entry[]) set.toArray(new Entry[set.size()]);
		Arrays.sort(entries, new Comparator() {
			public int compare(Object arg0, Object arg1) {
				Object key1 = ((Entry) arg0).getKey();
				Object key2 = ((Entry) arg1).getKey();
				return ((Comparable) key1).compareTo(key2);
			}
		});
		return entries;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.diagnosis_ui);

		Bundle bdl = getIntent().getExtras();
		final String object_title = bdl.getString("title");
		String Object_content = bdl.getString("content");
		Map map = JSON.parseObject(Object_content,
				new TypeReference<Map<String, String>>() {
		});
		for (Entry entry : getSortedHashtableByKey(map)) {
			SelfBaseValue value = JSON.parseObject(
					(String) map.get(entry.getKey()), SelfBaseValue.class);
			// A key that is not a decimal integer makes parseInt throw.
			ListDia.put(Integer.parseInt(entry.getKey().toString()), value);
		}
		TextView txtTitle = (TextView) findViewById(R.id.diagnosis_title_text);
		txtTitle.setText(object_title + "分诊自测");

		txtContent = (TextView) findViewById(R.id.diagnosis_content);
		// A node with key 0 must exist, as it is the starting question.
		txtContent.setText(ListDia.get(0).getTITLE());

		CurNo = ListDia.get(0).getNO();
		CurYes = ListDia.get(0).getYES();

		Button btnyes = (Button) findViewById(R.id.diagnosis_yes);
		Button btnno = (Button) findViewById(R.id.diagnosis_no);
		btnyes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: if node 0 has YES 1 and node 1 has YES 0, the first yes press shows
				// DiagnosisFinish with node 1's title.
				if (ListDia.get(CurYes).getYES() == 0) {
					Intent Finish = new Intent(Diagnosis.this,
							DiagnosisFinish.class);
					Finish.putExtra("content", ListDia.get(CurYes).getTITLE());
					startActivity(Finish);
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					txtContent.setText(ListDia.get(CurYes).getTITLE());
					// CurNo is updated before CurYes because CurYes is the lookup key; swapping
					// them would read the new node's successor instead.
					CurNo = ListDia.get(CurYes).getNO();
					CurYes = ListDia.get(CurYes).getYES();
				}
			}
		});

		btnno.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ListDia.get(CurNo).getYES() == 0) {
					Intent Finish = new Intent(Diagnosis.this,
							DiagnosisFinish.class);
					Finish.putExtra("content", ListDia.get(CurNo).getTITLE());
					startActivity(Finish);
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					txtContent.setText(ListDia.get(CurNo).getTITLE());
					// Mirror of the yes branch: CurYes is set first so that CurNo still names the
					// node being read.
					CurYes = ListDia.get(CurNo).getYES();
					CurNo = ListDia.get(CurNo).getNO();
				}
			}
		});
	}
}
