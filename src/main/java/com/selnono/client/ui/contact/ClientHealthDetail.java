/*
 * Shows one health record of a patient, passed in as JSON under "INFO", with the patient's name
 * under "NAME". onCreate parses the record into HealthPerview and fills the text views. It then
 * parses relate_file into HealthRelateList and, if there are medical record images, shows them in
 * a horizontal list. Tapping an image hands the whole list and the tapped position to
 * StartGallyView, which opens the gallery.
 */
package com.selnono.client.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selnono.client.R;
import com.selnono.client.adapter.HorizontalListViewAdapter;
import com.selnono.client.net.bean.HealthPerview;
import com.selnono.client.net.bean.HealthRelateList;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.GallyImageActivity;
import com.selnono.client.utils.AppUtils;
import com.selnono.client.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class ClientHealthDetail extends BaseActivity {
	/**
	 * Kept as a field so the item click listener can read the medical record list after onCreate
	 * returns.
	 */
	HealthRelateList hl;
	HealthPerview hp;

	/**
	 * Converts each url with AppUtils.getImageUrl(wei, 0) and keeps the order, so pt still points at the image that
	 * was tapped. The list travels as a JSON string under "URL", with the start index under "PT".
	 */
	void StartGallyView(List<String> strurl, int pt) {
		List<String> mdurls = new ArrayList<String>();
		for (String wei : strurl) {
			String weiy = AppUtils.getImageUrl(wei, 0);
			mdurls.add(weiy);
		}
		Intent intent = new Intent(ClientHealthDetail.this,
				GallyImageActivity.class);
		intent.putExtra("URL", JSON.toJSONString(mdurls));
		intent.putExtra("PT", pt);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_health_deatil);

		Bundle bundle = this.getIntent().getExtras();
		String data = bundle.getString("INFO");
		String clientName = bundle.getString("NAME");

		// Without "INFO" nothing is parsed and every view keeps its layout text.
		if (data != null) {
			hp = JSON.parseObject(data, HealthPerview.class);

			TextView tvTitle = (TextView) findViewById(R.id.blog_title);

			TextView textTimePre = (TextView) findViewById(R.id.dt_hh_time);
			TextView textHosPre = (TextView) findViewById(R.id.dt_hh_hosptial);
			TextView textDevPre = (TextView) findViewById(R.id.dt_hh_devment);
			TextView textDocPre = (TextView) findViewById(R.id.dt_hh_doc);
			TextView textDiaPre = (TextView) findViewById(R.id.dt_hh_kind);
			TextView textDiaDetail = (TextView) findViewById(R.id.dt_hh_self);

			// The title uses the name from the extras, not a field of the record.
			tvTitle.setText("患者 " + clientName);
			// create_time is in seconds; the long literal makes the product long before
			// formatting, so 1,000 s becomes 1,000,000 ms.
			textTimePre.setText("时间:  "
					+ AppUtils.formatTime(hp.getCreate_time() * 1000L,
							"yyyy年-MM月-dd日"));
			textHosPre.setText("医院:  " + hp.getHospital_name());
			textDevPre.setText("部门:  " + hp.getDepartment());
			textDocPre.setText("医生:  " + hp.getDoctor_name());
			textDiaPre.setText("诊断:  " + hp.getDiagnose());

			textDiaDetail.setText(hp.getSelf_description());

			// relate_file holds a JSON string of its own, so it is parsed a second time; an empty
			// or missing one parses to null.
			hl = JSON.parseObject(hp.getRelate_file(), HealthRelateList.class);

			HorizontalListView hBlist = (HorizontalListView) findViewById(R.id.dt_hh_bl);
			// The row and its container become visible only for a non-empty medical record list;
			// otherwise they keep the visibility the layout gives them.
			if (hl != null && hl.getMedical_record() != null
					&& hl.getMedical_record().size() > 0) {
				((LinearLayout) this.findViewById(R.id.dt_line_bl))
						.setVisibility(View.VISIBLE);
				hBlist.setVisibility(View.VISIBLE);
				hBlist.setAdapter(new HorizontalListViewAdapter(this, hl
						.getMedical_record()));
				hBlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes the same list the adapter was built from, so it names
						// the tapped image.
						StartGallyView(hl.getMedical_record(), position);
					}
				});
			}
		}
	}
}
