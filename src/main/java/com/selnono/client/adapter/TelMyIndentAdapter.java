/*
 * Lists a user's orders, one row per order, showing the order number, description, price, service
 * time and the doctor's details. The controls depend on the order status: paid orders get a
 * countdown to the service time, unpaid orders still before their end time get pay and cancel
 * buttons, and closed or completed orders get a buy-again button. Cancelling posts a request to
 * the server and, on success, marks the order closed in orderList and refreshes, so orderList is
 * shared between getView and that network callback. Times arrive in seconds and are matched to the
 * clock in seconds or milliseconds before comparing.
 */
package com.selnono.client.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.c;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.enums.OrderStatusEnum;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.TeleCancelOrder;
import com.selnono.client.net.bean.TeleSeachOrder;
import com.selnono.client.ui.my.MyPreView;
import com.selnono.client.ui.tele.TelIndentPaystyle;
import com.selnono.client.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class TelMyIndentAdapter extends BaseAdapter{
    /**
     * Holds a row's child views so they are looked up once per inflated row. The fields are
     * grouped into order details, the countdown block and the action buttons.
     */
    public class ViewHolder{
       public RelativeLayout rtpaybt;
       public TextView name;
       public TextView status ;
       public TextView  hos ;
       public TextView department ;
       public TextView  title ;
       public ImageView  avatar;
       public TextView  indentMoney;
       public TextView  indentNum;
       public TextView  indentService;
       public TextView  indentTime;
//       倒计时
       public TextView  backDay;
       public TextView  backHour;
       public TextView  backMin;
       public RelativeLayout rtpayBttime;
       public TextView  btpay;
       public TextView  btcancerPay;
       public LinearLayout lltime;
       
//       重新购买
       public TextView buyagain;
       public LinearLayout rlHodler;
    }
	private LayoutInflater inflater;
	Context ctx;
	BitmapUtils bitmapUtils;
	List<TeleSeachOrder> orderList;
	
	public TelMyIndentAdapter(Context ctx,List<TeleSeachOrder> list) {
		this.ctx = ctx;
		 inflater = LayoutInflater.from(ctx);
		 orderList = list;
		bitmapUtils = c.g();   
		// default_avatar is shown in an avatar view while its image is still loading.
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}
	
    /**
     * Sends a cancel request for the order number temp and, when the server answers with errcode
     * 0, closes the order at position in orderList. The body is the JSON of a TeleCancelOrder
     * carrying the current token and user id, passed through AppUtils.encodeRequest. The reply
     * goes through AppUtils.decodeResponse before it is parsed as BaseError. position is read only
     * when the reply arrives, so it indexes whatever orderList holds at that time.
     */
    void SendCancelToServer(final int position,String temp)
    {
        final ProgressDialog loadProgress = new ProgressDialog(ctx);
        TeleCancelOrder order=new TeleCancelOrder();
        order.setToken(AppConfig.token);
        order.setUser_id(AppConfig.userId);
        order.setOrder_sn(temp);
        
        RequestParams parms=new RequestParams();
        try {
            parms.setBodyEntity(new StringEntity(AppUtils.encodeRequest(JSON.toJSONString(order))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
      HttpUtils http=new HttpUtils();
      http.send(HttpRequest.HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_MYORDERCANCEL), parms, 
               new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                loadProgress.cancel();
                AppUtils.showToast(ctx, "取消订单失败,请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadProgress.cancel();
                String rt=AppUtils.decodeResponse(responseInfo.result);
                BaseError base = JSON.parseObject(rt, BaseError.class);
                // A nonzero errcode shows the server's message and leaves the order unchanged.
                if(base.getErrcode()!=0)
                {
                    AppUtils.showToast(ctx, base.getErrmsg());
                }else {
                        // Only the local status changes; notifyDataSetChanged rebinds the row so
                        // it shows the closed state with buy-again.
                        orderList.get(position).setOrder_status(OrderStatusEnum.已关闭.getIndex());
                        notifyDataSetChanged();
                    
                }
            }
        }
        );
      loadProgress.show();
    }
	
	/**
	 * Replaces the backing list outright rather than merging, then redraws.
	 */
	public void UpdateItem(List<TeleSeachOrder> list)
	{
	    orderList=list;
	    notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.row_my_indent, parent,false);
		}
		
		// The holder is built only on the first bind of a newly inflated row, then kept in its tag
		// for later binds.
		ViewHolder holder = (ViewHolder)convertView.getTag();
		if(holder == null){	
			holder = new ViewHolder();
			holder.indentNum = (TextView)convertView.findViewById(R.id.tv_row_my_indent_num);
			holder.indentService = (TextView)convertView.findViewById(R.id.tv_row_my_indent_service);
			holder.indentMoney = (TextView)convertView.findViewById(R.id.tv_row_my_indent_money);
			holder.indentTime= (TextView)convertView.findViewById(R.id.tv_row_my_indent_date);
			holder.status = (TextView)convertView.findViewById(R.id.row_my_indent_status);
			holder.avatar= (ImageView)convertView.findViewById(R.id.row_my_indent_avatar);
			holder.title= (TextView)convertView.findViewById(R.id.row_my_indent_title);
			holder.name= (TextView)convertView.findViewById(R.id.row_my_indent_name);
			holder.hos= (TextView)convertView.findViewById(R.id.row_my_indent_hos);
			holder.department= (TextView)convertView.findViewById(R.id.row_my_indent_department);
			holder.department= (TextView)convertView.findViewById(R.id.row_my_indent_department);
			holder.backDay = (TextView) convertView.findViewById(R.id.back_my_indent_day);
			holder.backHour = (TextView) convertView.findViewById(R.id.back_my_indent_hour);
			holder.backMin = (TextView) convertView.findViewById(R.id.back_my_indent_min);
			holder.rtpayBttime = (RelativeLayout) convertView.findViewById(R.id.rl_row_indent_timebt);
			holder.rtpaybt = (RelativeLayout) convertView.findViewById(R.id.row_my_indent_pay);
			holder.btpay = (TextView) convertView.findViewById(R.id.row_my_indent_sure);
			holder.btcancerPay= (TextView) convertView.findViewById(R.id.row_my_indent_no);
			holder.lltime= (LinearLayout) convertView.findViewById(R.id.ll_row_my_indent_time);
			holder.buyagain= (TextView) convertView.findViewById(R.id.row_my_indent_payagain);
			holder.rlHodler= (LinearLayout) convertView.findViewById(R.id.ll_row_my_indent_msg);
			convertView.setTag(holder);
		}
		
		// item and position are final so the click listeners created below capture this row's
		// order. The listeners are set again on each bind because a recycled view would otherwise
		// keep the previous order's handlers.
		final TeleSeachOrder item=(TeleSeachOrder) getItem(position);

		holder.indentNum.setText(item.getOrder_sn());
		holder.indentService.setText(item.getOrder_desc());
		holder.indentMoney.setText(item.getPrice()+"元");
		// Service time is in seconds; the L suffix makes the product a long, so the millisecond
		// value cannot overflow int.
		holder.indentTime.setText(AppUtils.formatTime(item.getService_time()*1000L,"yyyy-MM-dd HH:mm"));
        bitmapUtils.display(holder.avatar, item.getDoctor_info().logo);
		holder.name.setText(item.getDoctor_info().real_name);
		holder.title.setText(item.getDoctor_info().title);
		holder.hos.setText(item.getDoctor_info().hospital);
		holder.department.setText(item.getDoctor_info().department);

//		倒计时时间
        if(item.getOrder_status()==OrderStatusEnum.已付款.getIndex())//已付款
        {
            // Paid orders hide the pay buttons and show the countdown block instead.
            holder.rtpaybt.setVisibility(View.GONE);
            holder.lltime.setVisibility(View.VISIBLE);
            holder.rtpayBttime.setVisibility(View.VISIBLE);
            holder.buyagain.setVisibility(View.GONE);
            holder.status.setText("已付款");
            // Once the service time has passed, the countdown stops at 00 00 00 with the
            // group_time_shape background instead of group_yellow_shape.
            if((item.getService_time()*1000L)<=System.currentTimeMillis())//已经超时间了
            {
                holder.backDay.setText("00");
                holder.backHour.setText("00");
                holder.backMin.setText("00");
                holder.backDay.setBackgroundResource(R.drawable.group_time_shape);
                holder.backHour.setBackgroundResource(R.drawable.group_time_shape);
                holder.backMin.setBackgroundResource(R.drawable.group_time_shape);
            }else {
                holder.backDay.setBackgroundResource(R.drawable.group_yellow_shape);
                holder.backHour.setBackgroundResource(R.drawable.group_yellow_shape);
                holder.backMin.setBackgroundResource(R.drawable.group_yellow_shape);
                Date d2=new Date(item.getService_time()*1000L);
                Date d1=new Date(System.currentTimeMillis());
                // diff is the time left in milliseconds, and days, hours and minutes take off
                // whole units in turn. Example: diff = 93,780,000 gives days = 93,780,000 /
                // 86,400,000 = 1, then 7,380,000 / 3,600,000 = 2 hours, then 180,000 / 60,000 = 3
                // minutes. Leftover seconds are dropped by the integer division.
                long diff = d2.getTime() - d1.getTime();   
                long days = diff / (1000 * 60 * 60 * 24);   
                int hours = (int) ((diff-(days * (1000 * 60 * 60 * 24)))/(1000* 60 * 60));   
                int minutes = (int) (diff-days * (1000 * 60 * 60 * 24)-hours * (1000* 60 * 60))/(1000* 60);
                // Single digits get a leading zero, so 1 becomes "01"; a day count of 100 or more
                // keeps all three digits.
                String temp=String.valueOf(days);
                if(temp.length()==1)
                {
                    temp="0"+temp;
                }
                holder.backDay.setText(temp);//天数
                
                temp=String.valueOf(hours);
                if(temp.length()==1)
                {
                    temp="0"+temp;
                }
                holder.backHour.setText(temp);//小时数
                
                temp=String.valueOf(minutes);
                if(temp.length()==1)
                {
                    temp="0"+temp;
                }
                holder.backMin.setText(temp);//分钟数
            }
        }else if(item.getOrder_status()==OrderStatusEnum.未付款.getIndex())//未付款
        {
            // Seconds left to pay: order_end_time is in seconds, so the clock is divided by 1000
            // to match. For example, an end time 300 seconds away gives leave = 300.
            long leave=item.getOrder_end_time()-System.currentTimeMillis()/1000;
            if(leave<=0)//已超时
            {
                // Past the end time the row is shown as closed with buy-again on screen only;
                // orderList keeps the unpaid status and no server call is made.
                holder.status.setText("已关闭");
                holder.rtpayBttime.setVisibility(View.GONE);
                holder.buyagain.setVisibility(View.VISIBLE);
            }else {
                holder.status.setText("未付款");
                holder.rtpaybt.setVisibility(View.VISIBLE);
                holder.rtpayBttime.setVisibility(View.VISIBLE);
                holder.lltime.setVisibility(View.GONE);
                holder.buyagain.setVisibility(View.GONE);
                // Opens TelIndentPaystyle with the order number, price, service time, doctor name
                // and doctor id.
                holder.btpay.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                       Intent intent=new Intent(ctx, TelIndentPaystyle.class);
                       intent.putExtra("ORDERID",item.getOrder_sn());  
                       // ENDTIME is recomputed when tapped, so it is the seconds left at that
                       // moment, not when the row was bound.
                       intent.putExtra("ENDTIME",item.getOrder_end_time()-System.currentTimeMillis()/1000);  
                       intent.putExtra("ORDERPRICE", item.getPrice());
                       intent.putExtra("ORDERTIME",item.getService_time());
                       intent.putExtra("ORDERDOC", item.getDoctor_info().real_name);     
                       intent.putExtra("DOCID", item.getDoctor_id());     
                       ctx.startActivity(intent);
                    }
                });
                holder.btcancerPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel uses this bind's position and order number; the row changes only
                        // after the server accepts.
                        SendCancelToServer(position,item.getOrder_sn());
                    }
                });
            }
         }else if(item.getOrder_status()==OrderStatusEnum.已完成.getIndex())//已完成
        {
            // Completed and closed orders swap the countdown block for buy-again.
            holder.status.setText("已完成");
            holder.rtpayBttime.setVisibility(View.GONE);
            holder.buyagain.setVisibility(View.VISIBLE);
         }else if (item.getOrder_status()==OrderStatusEnum.已关闭.getIndex()) {
             holder.status.setText("已关闭");
             holder.rtpayBttime.setVisibility(View.GONE);
             holder.buyagain.setVisibility(View.VISIBLE);
        }
        
        // The buy-again handler is attached for every status. It opens MyPreView with ACTION set
        // to 1 and this order's doctor id.
        holder.buyagain.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ctx,MyPreView.class);
                intent.putExtra("ACTION", 1);
                intent.putExtra("ID", item.getDoctor_id());
                ctx.startActivity(intent);
            }
        });
    
		return convertView;
	}

}
