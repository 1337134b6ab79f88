/*
 * Feeds a Gallery with full-screen GallyImageView pages, one per image URI in imagelist, and loads
 * each bitmap asynchronously through bitmapUtils. getView builds a new view or reuses a recycled
 * one, then passes it to bitmapUtils.display together with the shared callback. The callback shows
 * the ProgressBar given to the constructor when a load starts and hides it when a load completes.
 * It also records the bitmap's pixel size on the view before setting the image. Because every page
 * drives the same ProgressBar, whichever load event arrives last decides whether the bar is
 * visible.
 */
package com.selnono.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ProgressBar;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.util.c;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.widget.gallyview.GallyImageView;

import java.util.ArrayList;
import java.util.List;

public class GallyAdapter extends BaseAdapter{
	
	/**
	 * Holds the URIs passed to bitmapUtils.display. The constructor replaces this default list
	 * with the caller's list reference, so the caller's later edits appear after
	 * notifyDataSetChanged.
	 */
	public List<String> imagelist = new ArrayList<String>();
	Context ctx;

	public com.lidroid.xutils.BitmapUtils bitmapUtils;
	
	ProgressBar PBload;
	
	public  GallyAdapter(Context ctx,List<String> imagelist,ProgressBar PBload){
		this.imagelist = imagelist;
		this.ctx= ctx;
		this.PBload = PBload;
		// The loading and failed placeholders are both default_black. RGB_565 stores 2 bytes per
		// pixel instead of the 4 used by ARGB_8888, which halves bitmap memory for opaque photos.
		bitmapUtils = c.g();
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_black);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_black);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);		
	}

	@Override
	public int getCount() {
		return imagelist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return imagelist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every item reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GallyImageView imageView;		
		
		if (convertView == null){// if it's not recycled, initialize some attributes
			// New views are sized from AppConfig.screenWidth and screenHeight and fill the Gallery
			// in both directions. Recycled views keep the size they were built with.
			imageView = new GallyImageView(ctx, AppConfig.screenWidth, AppConfig.screenHeight);
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));	        
	    }else
	        imageView = (GallyImageView) convertView;		
		//异步加载图片
		bitmapUtils.display(imageView, imagelist.get(position), callback);		
		return imageView;
	}
	    /**
	     * A single instance is shared by every getView call, so all pages toggle the same PBload.
	     */
	    BitmapLoadCallBack<GallyImageView> callback = new DefaultBitmapLoadCallBack<GallyImageView>() {	        
	        @Override
	        public void onLoadCompleted(GallyImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {	           
	            super.onLoadCompleted(container, uri, bitmap, config, from);
	            PBload.setVisibility(View.GONE);
	            // Width and height are stored on the container after super.onLoadCompleted runs
	            // and before the bitmap is set on it.
	            container.setImageWidth(bitmap.getWidth());
	            container.setImageHeight(bitmap.getHeight());
	            container.setImageBitmap(bitmap);
	        }
	        @Override
		     public void onLoadStarted(GallyImageView container, String uri, BitmapDisplayConfig config) {	
		     	super.onLoadStarted(container, uri, config);
		     	PBload.setVisibility(View.VISIBLE);
		     }
	    };
}
