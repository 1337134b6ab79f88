/*
 * Payment notice for an image-text consultation. It reads the doctor's details as JSON (DOCPERSON)
 * and a price (PRICE, default 0) from the starting intent and fills the header, the profile views
 * and both price views. The confirm button opens ClientHealthPerview with TYPE 3 under request
 * code 31, and a RESULT_OK answer with data to that request is passed back to this screen's caller
 * before the screen closes.
 */
package com.selnono.client.ui.pictxt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.util.c;
import com.selnono.client.R;
import com.selnono.client.adapter.TelAskAdapter;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.contact.ClientHealthPerview;

//支付提示单，医生的基本信息，价格，以及确定按钮
public class PicTxtNotice extends BaseActivity{
	
	private TextView tvTitle;
	private TextView tvprice2;
	private TextView tvprice;
	private TextView tvName;
	
	ListView indentTeleList;
	ProgressDialog progDialog;
	
	TelAskAdapter aAdapter;
	private DocPerson docperson;
	
	private TextView tvDocTitle;
	private TextView tvDepartment;
	private TextView tvHospital;
	private TextView tvSign;
	private int price;
	
	private ImageView fortimage;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	      // Only request 31 with RESULT_OK and non-null data closes this screen; a cancel from the
	      // next screen leaves the notice open.
	      if(resultCode==RESULT_OK && requestCode==31&&data!=null){  
	    	setResult(RESULT_OK, data);
	    	finish();
	      }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pictxt_ask_chat_notice);
		Bundle bundle = getIntent().getExtras();
		// Without extras, without DOCPERSON, or when it parses to null, no view is filled and the
		// button gets no listener, so the layout stays as inflated.
		if(bundle!=null){
			/**
			 * 获取医生的详情
			 */
			String json = bundle.getString("DOCPERSON");
			price=bundle.getInt("PRICE",0);
			if(json!=null){
				docperson =JSON.parseObject(json, DocPerson.class);
				if(docperson!=null){
					progDialog = new ProgressDialog(this);
					tvTitle = (TextView) findViewById(R.id.pictxt_nitice_tip);
					tvTitle.setText(docperson.real_name+"医师的图文咨询");
					tvprice2 = (TextView) findViewById(R.id.pictxt_notice_price2);
					tvprice = (TextView) findViewById(R.id.pictxt_notice_price1);
					TextView button = (TextView) findViewById(R.id.pictxt_notice_sure);
					tvName= (TextView) findViewById(R.id.pictxt_nitice_name);
					fortimage= (ImageView) findViewById(R.id.my_preview_logo);
					
					tvDocTitle=(TextView) findViewById(R.id.pictxt_nitice_title);
					tvDepartment = (TextView) findViewById(R.id.pictxt_nitice_dev);
					tvHospital=(TextView) findViewById(R.id.pictxt_nitice_hospotial);
					tvSign =(TextView)findViewById(R.id.pictxt_nitice_sign);
					
					tvName.setText(docperson.real_name);
					// Both price views show the same integer price, so with PRICE missing both
					// show 0.
					tvprice.setText("\uffe5"+price);
					tvprice2.setText("\uffe5"+price);
					
					tvDocTitle.setText(docperson.title);
					tvHospital.setText(docperson.hospital);
					tvDepartment.setText(docperson.department);
					
					tvSign.setText(docperson.sign);
					
					c.g().display(fortimage, docperson.logo);
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PicTxtNotice.this, ClientHealthPerview.class);
							intent.putExtra("TYPE", 3);
							// Request code 31 is the one onActivityResult waits for before it
							// hands the result back.
							startActivityForResult(intent, 31);
						}
					});
				}
			}
		}
			
	}
	
}
