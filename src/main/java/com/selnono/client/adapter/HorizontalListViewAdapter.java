/*
 * Shows a list of image keys as thumbnails in row_horizontal_item rows, one ImageView each,
 * reusing views through a ViewHolder stored as the view tag. Each key is turned into a URL by
 * AppUtils.getImageUrl with argument 1 and loaded asynchronously by BitmapUtils.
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

public class HorizontalListViewAdapter extends BaseAdapter {



	private Context mContext;
	private LayoutInflater mInflater;
	private List<String> md5list = new ArrayList<String>();
	public BitmapUtils bitmapUtils; // 异步加载器

	public HorizontalListViewAdapter(Context context,List<String> md5list) {
		mContext = context;
        this.md5list = md5list;        
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = c.g();
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_white);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_white);
		// RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	public int getCount() {
		return md5list.size();
	}

	/**
	 * Returns the position itself, not the key string at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the layout parameters declared on the row's root
			// element are not applied.
			convertView = mInflater.inflate(R.layout.row_horizontal_item,null);
			holder.mImage = (ImageView) convertView.findViewById(R.id.img_list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bitmapUtils.display(holder.mImage,AppUtils.getImageUrl(md5list.get(position), 1));
		return convertView;
	}

	class ViewHolder {
		ImageView mImage;
	}
}
