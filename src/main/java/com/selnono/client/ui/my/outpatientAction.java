/*
 * Shows one clinic entry as a positioned panel, filled from the intent extras "LOGO", "OPTYPE",
 * "OPPRICE", "OPADS" and "TY". Any touch that reaches the activity closes it.
 */
package com.selnono.client.ui.my;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.c;
import com.selnono.client.R;
import com.selnono.client.ui.BaseActivity;

public class outpatientAction extends BaseActivity {
	private RelativeLayout rtlayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perview_row_outpatient_dialog);
		Bundle b = this.getIntent().getExtras();
		// With no extras, none of the views are filled and the panel keeps its layout position.
		if (b != null) {
			String doctype = b.getString("LOGO");
			String docintro = b.getString("OPTYPE");
			int docPrice = b.getInt("OPPRICE");
			String docAds = b.getString("OPADS");
			int docTY = b.getInt("TY");
			rtlayout = (RelativeLayout) this.findViewById(R.id.rl_out_dialog);
			RelativeLayout.LayoutParams paramplayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// "TY" sets the panel's top margin in pixels, which places it at that height; a
			// missing value gives 0.
			paramplayout.topMargin = docTY;
			rtlayout.setLayoutParams(paramplayout);
			// 设置头像
			ImageView imgDoc = (ImageView) this.findViewById(R.id.out_dialog_logo);
			c.g().display(imgDoc, doctype);
			// 设置 简介
			TextView tvDocIntro = (TextView) this.findViewById(R.id.out_dialog_intro);
			// For example, an intro of "专家" with a price of 50 reads "专家门诊￥50".
			tvDocIntro.setText(docintro+"门诊￥"+docPrice);
			TextView ads = (TextView) this.findViewById(R.id.rout_dialog_address);
			ads.setText(docAds);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the touch after closing, so a tap anywhere not handled by a
		// child view dismisses the panel.
		finish();
		return true;
	}
}
