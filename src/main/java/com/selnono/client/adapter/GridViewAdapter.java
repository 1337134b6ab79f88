/*
 * Fills a grid with one thumbnail per entry in md5list. Each cell is inflated from
 * row_horizontal_item and reused through a ViewHolder. getView turns the entry into a URL with
 * AppUtils.getImageUrl(entry, 1) and lets bitmapUtils load it into the cell's ImageView.
 * default_white is shown while the image loads and if the load fails.
 */
package com.selnono.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.c;
import com.selnono.client.R;
import com.selnono.client.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> md5list = new ArrayList<String>();		
	public BitmapUtils bitmapUtils;
	private LayoutInflater mInflater;
	
	public GridViewAdapter(Context mContext,List<String> md5list) {
		this.mContext = mContext;
		this.md5list = md5list;
		mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	bitmapUtils = c.g();
    	bitmapUtils.configDefaultLoadingImage(R.drawable.default_white);
    	bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_white);
    	bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);			
	}
	
	@Override
	public int getCount() {
		return md5list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the md5list entry, so callers must index md5list
		// themselves to get the string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // findViewById runs once per inflated cell and the result is cached in the tag.
            // Recycled cells read the ImageView back with getTag instead of searching again.
            convertView = mInflater.inflate(R.layout.row_horizontal_item, null);
            holder.mImage = (ImageView)convertView.findViewById(R.id.img_list_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bitmapUtils.display(holder.mImage, AppUtils.getImageUrl(md5list.get(position),1));		
		return convertView;
	}	
	
	class ViewHolder {
		ImageView mImage;
	}
	
	
}
