/*
 * Builds the rows of a doctor's profile list from one DocPerson: a header, specialty tags, an
 * optional expandable introduction, service buttons and an outpatient schedule grid. getCount
 * returns 5 when the summary is non-empty and 4 otherwise. getView picks the row kind with the
 * same summary test, so the service row moves from position 3 to 2 and the last position falls
 * through to the schedule row. Every call inflates a new row and never reuses convertView. Taps
 * start other activities, passing the doctor as fastjson text, and the schedule grid is backed by
 * my_perview_opgrid, fed from the parsed call list.
 */
package com.selnono.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.c;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.domain.OutPatient;
import com.selnono.client.enums.ServiceEnum;
import com.selnono.client.ui.GallyImageActivity;
import com.selnono.client.ui.chat.dialog.AddMoreDocService;
import com.selnono.client.ui.my.outpatientAction;
import com.selnono.client.ui.tele.TelIndentEnsureOrder;
import com.selnono.client.utils.AppUtils;
import com.selnono.client.widget.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class my_perview_adapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	public BitmapUtils bitmapUtils;
	
	Context ctx;
	DocPerson docPerson;
	public my_perview_adapter(Context ctx,DocPerson docPerson)
	{
		this.ctx=ctx;
		this.docPerson=docPerson;  	
		this.inflater = LayoutInflater.from(ctx);

		// The loader comes from c.g() and is then configured for this adapter: the same white
		// drawable is used while loading and on failure, and RGB_565 takes 2 bytes per pixel
		// instead of 4.
		bitmapUtils=c.g();
		
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_white);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_white);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}


	@Override
	public int getCount() {
		if(AppUtils.isEmpty(docPerson.summary))
		{
			return 4;
		}
		else
		{
			return 5;	
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a data object, because every row is built from the
		// single docPerson.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	
	public View getView(int position, View convertView, ViewGroup parent)  
    {  
		if(position==0){
        convertView = inflater.inflate(R.layout.perview_row_top, parent, false);  
		// The holder is only looked up and filled for the header row; the other row kinds look up
		// their views directly each time.
		ViewHolder cvh = (ViewHolder) convertView.getTag();    
 		if (cvh == null) {  
 		
 			cvh = new ViewHolder();  
 			cvh.title = (TextView) convertView.findViewById(R.id.my_mainview_name);   
 			cvh.fortimage = (ImageView) convertView.findViewById(R.id.my_preview_logo);  
 			
 			cvh.likecount = (TextView) convertView.findViewById(R.id.my_mainview_title); 
 			cvh.blog_time = (TextView) convertView.findViewById(R.id.my_mainview_dev); 
 			cvh.summary = (TextView) convertView.findViewById(R.id.my_mainview_hospotial); 
 			cvh.readall = (TextView) convertView.findViewById(R.id.my_mainview_sign); 
 			cvh.myV = (ImageView) convertView.findViewById(R.id.my_mainview_v); 
 		}	
 		if(docPerson!=null)
 		{
 			  cvh.title.setText(docPerson.real_name);
 			  bitmapUtils.display(cvh.fortimage,docPerson.logo);
 			  cvh.likecount.setText(docPerson.title);
 			  cvh.summary.setText(docPerson.hospital);
			  cvh.blog_time.setText(docPerson.department);
 			  cvh.readall.setText(docPerson.sign);
 			  
 			  cvh.fortimage.setOnClickListener(new  OnClickListener() {

				  @Override  
				  public void onClick(View v) {
					  // Swaps the thumbnail suffix to get the full-size image, e.g. "x_thumb.jpg"
					  // becomes "x_origin.jpg"; a logo URL without that suffix is passed on
					  // unchanged.
					  String originimag= docPerson.logo.replace("_thumb.jpg", "_origin.jpg");
					  List<String> imageurl=new ArrayList<String>();
					  imageurl.add(originimag);
					  // The gallery gets a one-element list and opens on index 0.
					  StartGallyView(imageurl,0);
				  }  
			  });
 		 }
		}//end bio
		else if(position==1)
		{
			convertView = inflater.inflate(R.layout.perview_row_center, parent, false);
			FlowLayout flowlayout=(FlowLayout) convertView.findViewById(R.id.flow1);
			if(docPerson.specialty!=null)
			{
				// Each space-separated piece of the specialty string becomes one tag button in the
				// flow layout, in order; a null specialty leaves the layout empty.
				String[] ss=docPerson.specialty.split(" ");
				for(int i=0;i<ss.length;i++){
					CreateAddresButton(flowlayout,ss[i]);
				}
			}
		}
		else if(position==2&&(!AppUtils.isEmpty(docPerson.summary))){
			convertView = inflater.inflate(R.layout.perview_row_introtop, parent, false);
			RelativeLayout rl_upordown=(RelativeLayout) convertView.findViewById(R.id.rl_intro_upordown);
			final TextView introPast=(TextView) convertView.findViewById(R.id.my_mainview_intro_past);
			final TextView introAll=(TextView) convertView.findViewById(R.id.my_mainview_intro_all);
			introPast.setText(docPerson.summary);
			introAll.setText(docPerson.summary);
			// Kept in a field so the click listener below can change its image after getView has
			// returned.
			imMore = (ImageView) convertView.findViewById(R.id.im_more);
			// The collapse threshold is a character count chosen by screen width. E.g. at 720 px
			// wide the limit is 90, so a 120-character summary gets the 5-line cap and the toggle,
			// while an 80-character one shows in full with the arrow hidden.
			int strLength = introPast.getText().toString().length();
			int size = 0;
			if(AppConfig.screenWidth>=1080){
				size = 100;
			} else if(AppConfig.screenWidth>=960){
				 size = 95;
			} else if(AppConfig.screenWidth>=720){
				 size = 90;
			} else if(AppConfig.screenWidth>=640){
				 size = 85;
			} else{
				 size = 80;
			}
			if(strLength<=size){
				imMore.setVisibility(View.GONE);
				rl_upordown.setClickable(false);
			}else {
				introPast.setMaxLines(5);
				imMore.setVisibility(View.VISIBLE);
				rl_upordown.setClickable(true);
				rl_upordown.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// Toggles between the capped view and the full view by swapping which
						// TextView is visible, and flips the arrow between up and down to match.
						if(introPast.getVisibility()==View.VISIBLE){
							introAll.setVisibility(View.VISIBLE);
							introPast.setVisibility(View.GONE);
							imMore.setImageResource(R.drawable.intro_up);
						}else if(introPast.getVisibility()==View.GONE){
							introAll.setVisibility(View.GONE);
							introPast.setVisibility(View.VISIBLE);
							imMore.setImageResource(R.drawable.intro_down);
						}
					}
				});
			}
		}
		else if((position==3&&(!AppUtils.isEmpty(docPerson.summary)))||(position==2&&(AppUtils.isEmpty(docPerson.summary)))){
			convertView = inflater.inflate(R.layout.perview_row_myservice, parent, false);
			
			ImageView teleaskLogo=(ImageView) convertView.findViewById(R.id.teleask_logo);
			ImageView pictextLogo=(ImageView) convertView.findViewById(R.id.pictext_logo);
			//电话可用状态开通
			if(AppUtils.hasService(docPerson.open_service, ServiceEnum.PHONE.getIndex())){
				teleaskLogo.setImageResource(R.drawable.tele_open_yes);
			}else{
				//不可用
				teleaskLogo.setImageResource(R.drawable.tele_open_no);
			}
			RelativeLayout teleaskLayout=(RelativeLayout) convertView.findViewById(R.id.preview_myservice_teleask);
			RelativeLayout pictextLayout=(RelativeLayout) convertView.findViewById(R.id.preview_myservice_pictext);
			
			teleaskLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
			if(AppUtils.hasService(docPerson.open_service, ServiceEnum.PHONE.getIndex())){	
				Intent intentTele=new Intent(ctx,TelIndentEnsureOrder.class);
				// The receiving screen gets the whole doctor as JSON under the "DOCPERSON" key.
				intentTele.putExtra("DOCPERSON", JSON.toJSONString(docPerson));
				ctx.startActivity(intentTele);
			}else{
				AppUtils.showToast(ctx, "该医生尚未开通电话咨询");
			}
				}
			});
			
			
			//open_service是否可用
			if(AppUtils.hasService(docPerson.open_service, ServiceEnum.CHAT.getIndex())){
				pictextLogo.setImageResource(R.drawable.pictxt_open_yes);
			}else{
				pictextLogo.setImageResource(R.drawable.pictxt_open_no);
			}
			
			pictextLayout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(AppUtils.hasService(docPerson.open_service, ServiceEnum.CHAT.getIndex())){
						Intent intentPic=new Intent(ctx,AddMoreDocService.class);
						// The chat screen gets the doctor under "PERSON", the string "0" under
						// "HEIGHT" and the int 1 under "ACTION".
						intentPic.putExtra("PERSON",JSON.toJSONString(docPerson));
						intentPic.putExtra("HEIGHT", "0");
						intentPic.putExtra("ACTION", 1);
						ctx.startActivity(intentPic);
					}else{
						AppUtils.showToast(ctx, "该医生尚未开通图文咨询");
					}
				}
			});

		}
		else{
			// Reached for the last position: 4 when a summary exists, 3 otherwise.
			convertView = inflater.inflate(R.layout.perview_row_outpatient, parent, false);
			GridView gv=(GridView) convertView.findViewById(R.id.gridView);
			final Map<Integer, OutPatient> map=new HashMap<Integer, OutPatient>();
			// The call list is parsed only when its text is longer than three characters, so "[]"
			// or an empty string leaves the map empty and every grid cell blank.
			if(docPerson.call_list!=null&&docPerson.call_list.length()>3){
				List<OutPatient> outlist=JSON.parseArray(docPerson.call_list,OutPatient.class);
				for(OutPatient outPatient : outlist){
					// Slot times are 1-based and grid cells 0-based, so out_call_time 1 goes to
					// cell 0; two entries with the same time leave only the later one in the map.
					map.put(outPatient.getOut_call_time()-1, outPatient);
				}
				
			}
				
			gv.setAdapter(new my_perview_opgrid(ctx,map));
			gv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Taps on cells with no slot do nothing; the map is final so this listener
					// reads the same instance the grid adapter shows.
					if(map.containsKey(position)){
					OutPatient out=map.get(position);
					int[] location = new int[2];
					view.getLocationOnScreen(location);
					Intent intent=new Intent(ctx,outpatientAction.class);
					intent.putExtra("LOGO", docPerson.logo);
					intent.putExtra("OPTYPE", out.getOut_patient_type());
					intent.putExtra("OPPRICE", out.getOut_patient_price());
					intent.putExtra("OPADS", out.getAddress());
					// The tapped cell's on-screen y coordinate plus 20 is passed as "TY", so the
					// next screen knows where the cell sits vertically.
					intent.putExtra("TY", location[1]+20);
					ctx.startActivity(intent);
					}
				}
			});
			
			
			TextView tv_Notice=(TextView) convertView.findViewById(R.id.tv_my_notice);
			// A null notice clears the text rather than leaving whatever the layout held.
			if(docPerson.notice!=null){
				tv_Notice.setText(docPerson.notice);
			}else{
				tv_Notice.setText("");
			}
		}
		return convertView;  
    }  
	
	ImageView imMore;
	
	/**
	 * Adds one tag button with 10 px margins, single-line text cut off with an ellipsis at the
	 * end. It is not clickable and is forced into the selected state, so the selector background
	 * always draws its selected look. Returns the button after adding it.
	 */
	Button CreateAddresButton(final FlowLayout mFlowLayout,final String text){  
        Button bt = new Button(ctx); 
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
        mLayoutParams.setMargins(10,10,10,10);
        bt.setLayoutParams(mLayoutParams);  
        
        bt.setClickable(false);  
        bt.setBackgroundResource(R.drawable.flowlayout_select);  
        bt.setText(text);  
        // 设置文字 字体 
        bt.setTextSize(16);  
        bt.setSingleLine();  
        bt.setEllipsize(TruncateAt.END);  
        bt.setTextColor(ctx.getResources().getColor(R.color.white));
        mFlowLayout.addView(bt);  
        // 根据选择的 状态设置控件的 选中文字颜色 和 背景  

        bt.setSelected(true);  
        return bt;  
        
    } 
	
	/**
	 * Passes the image URL list as JSON under "URL" and the index to open under "PT".
	 */
	void StartGallyView(List<String> imgurl,int position){
		Intent intent=new Intent(ctx,GallyImageActivity.class);
		intent.putExtra("URL", JSON.toJSONString(imgurl));
		intent.putExtra("PT", position);
		ctx.startActivity(intent);
	}
	
	/**
	 * Holds the header row's views; only title, fortimage, likecount, blog_time, summary, readall
	 * and myV are filled in this adapter.
	 */
	public static class ViewHolder {  
        TextView title;
        ImageView fortimage;  
        Button btnlike;  
        TextView summary; 
        TextView blog_time; 
        TextView likecount;  
        TextView readall;  
        public TextView focus; 
        public TextView focused; 
        ImageView myV; 
        public RelativeLayout rlfocus; 
        
    }  


}
