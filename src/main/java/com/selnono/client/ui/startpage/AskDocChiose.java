/*
 * Shows a list of consultation options whose title, rows and click handling depend on the
 * ACTIONTYPE extra: 0 gives two rows and 1 gives one row. For type 0, the first row opens
 * PictxtAskDetails directly. The second row opens ClientHealthPerview to pick a record, and
 * onActivityResult forwards the returned HEALTHID to PictxtAskDetails. For type 1, the single row
 * opens PicTxt. Any RESULT_OK result closes this screen.
 */
package com.selnono.client.ui.startpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.selnono.client.R;
import com.selnono.client.adapter.Ask_Doc_Choiseadapter;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.contact.ClientHealthPerview;
import com.selnono.client.ui.pictxt.PicTxt;
import com.selnono.client.ui.pictxt.PictxtAskDetails;
import com.selnono.client.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

public class AskDocChiose extends BaseActivity {
	private ListView listview;
	private Ask_Doc_Choiseadapter adapter;
	private TextView title;
	private String strlist[];
	private String strlist2[];
	private int drawlist[];
	int asktype;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result acts, and every OK result finishes the screen after handling,
		// including request 22 from the first row.
		if (resultCode == RESULT_OK) {
			int mid;
			switch (requestCode) {
			case 21:
				if (data != null) {
					mid = data.getIntExtra("HEALTHID", -1);
					// HEALTHID defaults to -1 and must be positive, so a missing or invalid id
					// opens nothing but still reaches finish().
					if (mid > 0) {
						Intent intent3 = new Intent(AskDocChiose.this,
								PictxtAskDetails.class);
						// Sends ACTIONTYPE 2 plus the chosen MID, whereas the first row sends
						// ACTIONTYPE 1 with no MID.
						intent3.putExtra("ACTIONTYPE", 2);
						intent3.putExtra("MID", mid);
						startActivity(intent3);
					}
				}
				break;
			default:
				break;
			}
			finish();
		}
		AppUtils.log("Result", "back");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ask_doc_choise);
		// 0 is used when the extra is absent from the bundle; values other than 0 and 1 set up
		// neither branch below.
		asktype = this.getIntent().getExtras().getInt("ACTIONTYPE", 0);
		listview = (ListView) this.findViewById(R.id.ask_doc_list);
		title = (TextView) this.findViewById(R.id.ask_doc_style);
		if (asktype == 0) {
			title.setText("病历解读");
			strlist = new String[] { "还没去医院看过", "已在医院看过" };
			// strlist, strlist2 and drawlist are parallel arrays: row i takes its main text,
			// subtext and icon from index i.
			strlist2 = new String[] { "根据病情描述,为您提供诊前指导", "上传您的病历,酌情向您推荐专家转诊" };
			drawlist = new int[] { R.drawable.ask_doc_free_no,
					R.drawable.ask_doc_free_yes };
		} else if (asktype == 1) {
			title.setText("专家咨询");
			strlist = new String[] { "图文咨询" };
			strlist2 = new String[] { "可将病历传给医生并进行咨询" };
			drawlist = new int[] { R.drawable.my_pictxt };
		}
		adapter = new Ask_Doc_Choiseadapter(this, strlist, strlist2, drawlist,
				true);
		listview.setAdapter(adapter);
		if (asktype == 0) {
			listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = null;
					// position is the row index into strlist, so 0 and 1 match the two rows built
					// above.
					switch (position) {
					case 0:
						if (asktype == 0) {
							MobclickAgent.onEvent(AskDocChiose.this, "OCNotTreated");
							intent = new Intent(AskDocChiose.this,
									PictxtAskDetails.class);
							intent.putExtra("ACTIONTYPE", 1);
						}
						break;
					case 1:
						if (asktype == 0) {
							MobclickAgent.onEvent(AskDocChiose.this, "OCTreated");
							Intent intent3 = new Intent(AskDocChiose.this,
									ClientHealthPerview.class);
							// Request code 21 routes the picked record to onActivityResult, which
							// opens PictxtAskDetails with it.
							intent3.putExtra("TYPE", 3);
							AskDocChiose.this.startActivityForResult(intent3,
									21);
						}
						break;
					default:
						break;
					}
					if (intent != null) {
						AskDocChiose.this
								.startActivityForResult(intent, 22);
					}
				}
			});
		} else if (asktype == 1) {
			listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					switch (position) {
					case 0:
						MobclickAgent.onEvent(AskDocChiose.this, "OCOnlineSelect");
						Intent intent = new Intent(AskDocChiose.this,
								PicTxt.class);
						startActivity(intent);
						break;
					default:
						break;
					}
				}
			});
		}
	}
}
