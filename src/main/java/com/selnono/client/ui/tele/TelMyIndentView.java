/*
 * Shows the signed-in user's orders as a list and opens a detail screen for a tapped order. On
 * every resume it builds a request with the user id, token and current time in seconds, then
 * PostMsg sends it on a fresh background network thread and shows a progress dialog. The handler
 * gets the thread's result: code 0 means the connection failed, and code 15 carries a JSON
 * envelope whose response field holds the order array. The first good reply creates the adapter,
 * and later replies update it. A row tap checks the order status and starts one of three screens,
 * passing the order fields as extras.
 */
package com.selnono.client.ui.tele;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.adapter.TelMyIndentAdapter;
import com.selnono.client.enums.OrderStatusEnum;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.TeleOrderGetBean;
import com.selnono.client.net.bean.TeleSeachOrder;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;

import java.util.List;

public class TelMyIndentView extends BaseActivity {
	AppJsonNetComThread netComThread;
	ProgressDialog progDialog;
	TelMyIndentAdapter adapter;
	
	ListView myIndentList;
	/**
	 * Each call replaces netComThread. The handler reads the reply through this field, so it must
	 * point to the thread that sent the message.
	 */
	private void PostMsg(String cmd,int cmdIndex)
	{
		netComThread = new AppJsonNetComThread(handler);
		netComThread.setCmdIndex(cmdIndex);
		netComThread.SetJsonStr(cmd);
		netComThread.start();
		progDialog.show();
	}
	/**
	 * Binds to the looper of the thread that builds the activity. Any message code other than 0 or
	 * 15 only closes the dialog.
	 */
	Handler handler = new Handler(Looper.myLooper() ){
		public void handleMessage(Message msg) {
			 progDialog.dismiss();
			 if(msg.what == 0)
			 {
				 AppUtils.showToast(TelMyIndentView.this, "连接服务器失败 请检查网络连接");
				 return; 
			 }
			 if(msg.what == 15)
			 {
			   BaseError err = JSON.parseObject(netComThread.getRetnString(), BaseError.class);
			   // A non-zero errcode stops here, so the list keeps its last contents.
			   if(err.getErrcode() != 0)
			   {
				   AppUtils.showToast(TelMyIndentView.this, err.getErrmsg());
				   return;
			   }
			   // A response of three characters or fewer, such as "[]" (length 2), is skipped and
			   // the list is left unchanged.
			   if(err.getResponse() != null && err.getResponse().length() > 3)
			   {
				  List<TeleSeachOrder> orders = JSON.parseArray(err.getResponse(),TeleSeachOrder.class);
				  // The adapter is created only on the first successful reply. Later replies reuse
				  // it through UpdateItem.
				  if(adapter == null)
				  {
					  adapter = new TelMyIndentAdapter(TelMyIndentView.this,orders);
					  myIndentList.setAdapter(adapter);
				  }else
				  {
					  adapter.UpdateItem(orders);
				  }
			   }
			 }
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_indent);
		progDialog = new ProgressDialog(this);
		myIndentList = (ListView)findViewById(R.id.my_indent_list);
		myIndentList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 AppUtils.log("orderItem", position+"");
				 TeleSeachOrder order = (TeleSeachOrder) adapter.getItem(position);
				 // The status is matched against each enum index in turn. A status that matches
				 // none of the four does nothing.
				 if(order.getOrder_status() == OrderStatusEnum.未付款.getIndex())
				 {
					 Intent intent=new Intent(TelMyIndentView.this, TelIndentPaystyle.class);
					 intent.putExtra("ORDERID", order.getOrder_sn());
					 // Seconds left before the order's end time. For example, an end time of 1000
					 // and a current time of 940 seconds give 60.
					 intent.putExtra("ENDTIME",order.getOrder_end_time() - System.currentTimeMillis()/1000);
					 intent.putExtra("ORDERPRICE", order.getPrice());
					 intent.putExtra("ORDERTIME", order.getService_time());
					 // These two payment screens get only the doctor's real_name. The closed and
					 // completed branches serialize the whole doctor info as JSON.
					 intent.putExtra("ORDERDOC", order.getDoctor_info().real_name);
					 intent.putExtra("DOCID", order.getDoctor_id());
					 startActivity(intent);
				 }else 
				 if(order.getOrder_status() == OrderStatusEnum.已付款.getIndex())
				 {
					 Intent intent=new Intent(TelMyIndentView.this, TelPayFinishdetails.class);
					 intent.putExtra("ORDERID",order.getOrder_sn());
					 intent.putExtra("ORDERPRICE", order.getPrice());
					 intent.putExtra("ORDERTIME", order.getService_time());
					 intent.putExtra("ORDERDOC", order.getDoctor_info().real_name);
					 intent.putExtra("DOCID", order.getDoctor_id());
					 startActivity(intent);
				 }else if(order.getOrder_status() == OrderStatusEnum.已完成.getIndex())
				 {
					 // The closed and completed orders open the same screen and differ only in the
					 // TITLE extra.
					 Intent intent=new Intent(TelMyIndentView.this, TelIndentFinishdetails.class);
					 intent.putExtra("TITLE", "已完成");
					 intent.putExtra("ORDERID", order.getOrder_sn());
					 intent.putExtra("ORDERPRICE", order.getPrice());
					 intent.putExtra("ORDERTIME", order.getService_time());
					 intent.putExtra("ORDERDOC", JSON.toJSONString(order.getDoctor_info()));
					 startActivity(intent);
				 }else if(order.getOrder_status() == OrderStatusEnum.已关闭.getIndex()){
					 Intent intent=new Intent(TelMyIndentView.this, TelIndentFinishdetails.class);
					 intent.putExtra("TITLE", "已关闭");
					 intent.putExtra("ORDERID", order.getOrder_sn());
					 intent.putExtra("ORDERPRICE", order.getPrice());
					 intent.putExtra("ORDERTIME", order.getService_time());
					 intent.putExtra("ORDERDOC", JSON.toJSONString(order.getDoctor_info()));
					 startActivity(intent);
				 }
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		TeleOrderGetBean tel = new TeleOrderGetBean();
		tel.setUser_id(AppConfig.userId);
		tel.setToken(AppConfig.token);
		// Current time in seconds, matching the seconds used in ENDTIME above.
		tel.setEnd_date(System.currentTimeMillis()/1000);
		// Runs on every resume, so returning from a detail screen fetches the list again.
		PostMsg(JSON.toJSONString(tel), AppJsonCmdTransfer.APP_XML_MYORDER);
	}
}
