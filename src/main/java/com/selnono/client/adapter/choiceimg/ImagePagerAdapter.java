/*
 * Shows image paths as swipeable, zoomable pages: each page is a PhotoView filled through xUtils
 * BitmapUtils, with a thumbnail placeholder while loading and on failure. instantiateItem builds
 * the view, adds it to the container and returns that same view as the page key. isViewFromObject
 * compares views with that key by identity, and destroyItem removes them. A tap on any photo goes
 * to the optional ItemClick callback.
 */
package com.selnono.client.adapter.choiceimg;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.c;
import com.selnono.client.R;
import com.selnono.client.widget.photoview.PhotoView;
import com.selnono.client.widget.photoview.PhotoViewAttacher.OnPhotoTapListener;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Holds one path per page. The constructor replaces it with the caller's list itself, so later
     * changes to that list change what getCount reports.
     */
    private List<String> mDatas = new ArrayList<String>();
    public BitmapUtils bitmapUtils;//位图工具

    /**
     * Optional; while it is null, photo taps are ignored.
     */
    public ItemClick OnItemClick;

    public ImagePagerAdapter(ArrayList<String> data){

        this.mDatas = data;
        bitmapUtils = c.g();

        bitmapUtils.configDefaultLoadingImage(R.drawable.pic_thumb);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.pic_thumb);

        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving bitmap memory but
        // dropping transparency.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the PhotoView that instantiateItem returned, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    public Object getItem(int position) {
        // Out-of-range positions yield null instead of throwing.
        return position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        String path = (String)getItem(position);
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if(OnItemClick != null){
                    OnItemClick.PhotoClick();
                }
            }
        });

        bitmapUtils.display(photoView, path);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem uses the page view itself as its key.
        return view == object;
    }

    /**
     * Implemented by the host screen; no position is passed, so it cannot tell which page was
     * tapped.
     */
    public interface ItemClick{
        void PhotoClick();
    }

}
