/*
 * Shows a list of DocPerson entries, one row per doctor with avatar, name, title, hospital,
 * department and price. Recycled rows are reused through a ViewHolder kept in each row's tag.
 * Avatars are loaded from each entry's logo value through the BitmapUtils obtained and configured
 * in the constructor.
 */
package com.selnono.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.c;
import com.selnono.client.R;
import com.selnono.client.domain.DocPerson;

import java.util.List;

public class TelAskAdapter extends BaseAdapter {

    BitmapUtils bitmapUtils;
    LayoutInflater inflater;
    List<DocPerson> doclist;
    
    public TelAskAdapter(Context ctx,List<DocPerson> person) {
        inflater = LayoutInflater.from(ctx);
        this.doclist = person;
        bitmapUtils = c.g();   
        // RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888 for each
        // decoded avatar.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

	@Override
	public int getCount() {
		return doclist.size();
	}
	
	@Override
	public Object getItem(int position) {
		return doclist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null){
			convertView = inflater.inflate(R.layout.row_indent_tele, parent,false);
		}
		
		// A freshly inflated row has no tag yet, so the holder is built once and its lookups are
		// reused on every later bind of that view.
		ViewHolder holder = (ViewHolder)convertView.getTag();

		if(holder == null){	
			holder = new ViewHolder();
			holder.imlogo = (ImageView) convertView.findViewById(R.id.row_telask_avatar);
			holder.title = (TextView) convertView.findViewById(R.id.row_telask_title);
			holder.name = (TextView) convertView.findViewById(R.id.row_telask_name);
			holder.hos = (TextView) convertView.findViewById(R.id.row_telask_hos);
			holder.department = (TextView) convertView.findViewById(R.id.row_telask_department);
			holder.money = (TextView) convertView.findViewById(R.id.row_telask_money);
			convertView.setTag(holder);
		}
		holder.name.setText(doclist.get(position).real_name);
		holder.hos.setText(doclist.get(position).hospital);
		holder.department.setText(doclist.get(position).department);
		holder.title.setText(doclist.get(position).title);
		// The price is shown with the 元 suffix; for example, a price of 50 reads "50元".
		holder.money.setText(doclist.get(position).price+"元");
		  bitmapUtils.display(holder.imlogo, doclist.get(position).logo);//设置HTTP图片
		
		return convertView;
	}

    /**
     * Caches a row's child views so getView does not repeat findViewById on each bind.
     */
    public class ViewHolder{
		ImageView  imlogo;//头像
		TextView name ;//姓名
		TextView title ;//职称
		TextView hos ;//医院
		TextView department ;//科室
		TextView money ;//价格
    }
 	
}
