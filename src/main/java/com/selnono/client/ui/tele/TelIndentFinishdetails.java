/*
 * Shows the details of a finished order from intent extras: the "TITLE" extra goes into the header
 * and status text, "ORDERID", "ORDERPRICE" and "ORDERTIME" fill the payment rows, and "ORDERDOC"
 * is doctor JSON for the service name, title, name, hospital, department and logo. Without extras
 * the screen closes at once.
 */
package com.selnono.client.ui.tele;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selnono.client.R;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;

public class TelIndentFinishdetails extends BaseActivity{


	private TextView payService;
	private TextView payNum;
	private TextView payMoney;
	private TextView payTime;
	private ImageView imlogo;

	private TextView title;
	private TextView name;
	private TextView hos;
	private TextView department;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.indent_pay_finish);
		
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			finish();
		} else {
			
			TextView tvTitle = (TextView) findViewById(R.id.indent_finish_title);
			TextView tvStatus = (TextView) findViewById(R.id.status);
			tvTitle.setText("" + extras.getString("TITLE")+"订单详细");
			tvStatus.setText("订单"+ extras.getString("TITLE")+"!");
			
	       	String orderid = extras.getString("ORDERID");
	    	// Read as an int, so 0 is shown when the extra is absent.
	    	int orderprice = extras.getInt("ORDERPRICE");
	    	// ORDERTIME is in seconds and is scaled to milliseconds for formatting.
	    	long orderTime = extras.getLong("ORDERTIME");
	    	String orderdoc_json = extras.getString("ORDERDOC");
	    	// Every doctor field below is read from this object, so ORDERDOC must be present and
	    	// valid JSON.
	    	DocPerson doc = JSON.parseObject(orderdoc_json, DocPerson.class);
	    	payService = (TextView)this.findViewById(R.id.tv_indent_pay_finish_service);
	    	payNum = (TextView)this.findViewById(R.id.tv_indent_pay_finish_num);
	    	payMoney = (TextView)this.findViewById(R.id.tv_indent_pay_finish_money);
	    	payTime = (TextView)this.findViewById(R.id.tv_indent_pay_finish_time);
	    	payService.setText(doc.real_name+"医师电话咨询服务");
	    	payNum.setText(orderid);
	    	payMoney.setText(orderprice+"元");
	    	payTime.setText(AppUtils.formatTime(orderTime * 1000, "yyyy年MM月dd日EEEE HH:mm"));
	    	
	    	 imlogo = (ImageView)findViewById(R.id.indent_pay_finish_avatar);
	    	 

	    	 title =(TextView) findViewById(R.id.tv_indent_pay_finish_title);
		    	 name  =(TextView) findViewById(R.id.tv_indent_pay_finish_name);
		    	 hos  =(TextView) findViewById(R.id.tv_indent_pay_finish_hos);
		    	 department =(TextView) findViewById(R.id.tv_indent_pay_finish_department);
		    	 
		    	 
		    	title.setText(doc.title);
		    	name.setText(doc.real_name);
		    	hos.setText(doc.hospital);
		    	department.setText(doc.department);
		    	
		    	 com.lidroid.xutils.util.c.g().display(imlogo, doc.logo);
		}
	}
	

}
