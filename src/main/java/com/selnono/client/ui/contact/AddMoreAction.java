/*
 * A small popup menu over the contacts. One entry opens the new-friends message center and closes
 * the menu. The other returns RESULT_OK with code 3 so the caller can start adding. The add label
 * comes from the typeid extra, and any touch the entries do not take closes the menu.
 */
package com.selnono.client.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnono.client.R;
import com.selnono.client.ui.BaseActivity;

public class AddMoreAction extends BaseActivity {
	
	View.OnClickListener itemclick=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ct_msgcenter:// 随访消息中心
				Intent intentmsg = new Intent(AddMoreAction.this,
						NewFriendsMsgActivity.class);
				startActivity(intentmsg);
				finish();
				break;
			case R.id.ct_add:
				Intent ad = new Intent();
				// The caller reads code 3 from this result intent.
				ad.putExtra("code", 3);
				setResult(RESULT_OK, ad);
				finish();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_topadd_view);
		Intent intent = getIntent();
		int type_id = intent.getExtras().getInt("typeid");
		LinearLayout linearmsg=(LinearLayout)findViewById(R.id.ct_msgcenter);
		LinearLayout linearadd=(LinearLayout)findViewById(R.id.ct_add);
		TextView add=(TextView)findViewById(R.id.ct_addtxt);
		if(type_id==1){
			add.setText("添加随访");
		}else if(type_id==2){
			add.setText("添加同行");
		}
		linearmsg.setOnClickListener(itemclick);
		linearadd.setOnClickListener(itemclick);
	}
	/**
	 * A touch that neither entry consumes ends the activity and is consumed here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
