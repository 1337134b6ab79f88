/*
 * Full-screen image viewer: it reads a JSON list of URLs and a start position from the intent
 * extras, shows them in an ExpandGallery through GallyAdapter, and closes when a picture is
 * tapped. A two-finger pinch resizes the currently selected picture by giving it new layout
 * params. The finger distance is kept in fields between touch events, so each move scales relative
 * to the last accepted distance. currentScale is never reset, so its value carries over across
 * pinches and pictures.
 */
package com.selnono.client.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.adapter.GallyAdapter;
import com.selnono.client.widget.gallyview.ExpandGallery;

import java.util.ArrayList;
import java.util.List;

public class GallyImageActivity extends BaseActivity implements OnTouchListener{

	GallyAdapter gallyAdapter;
	ExpandGallery gallery;
	List<String> ListURL=new ArrayList<String>();
	float beforeLenght=0.0f;    //两触点距离      
	float afterLenght=0.0f;    //两触点距离
	boolean isScale=false;
	/**
	 * Accumulated scale factor for the selected picture; later pinches, even on another picture,
	 * start from its current value.
	 */
	float currentScale = 1.0f;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_gallyimageview);
		Bundle bd = this.getIntent().getExtras();
		String urls = bd.getString("URL");
		// The "URL" extra must be a JSON array string; the unchecked cast lets its elements be
		// used as strings.
		ListURL = (List<String>)JSON.parse(urls);
		int PT =bd.getInt("PT");
		ProgressBar mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
		gallery=(ExpandGallery)findViewById(R.id.image_gallery);
		gallery.setVerticalFadingEdgeEnabled(false);
	    gallery.setHorizontalFadingEdgeEnabled(false);
	    
	    gallyAdapter=new GallyAdapter(this,ListURL,mProgressBar);
		gallery.setAdapter(gallyAdapter);
		// PT picks the picture shown first; a missing extra gives 0 from getInt, the first
		// picture.
		gallery.setSelection(PT);
		gallery.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v,
					int pos, long arg3) {

				// Refreshes the adapter on each selection change so the gallery redraws its items.
				gallyAdapter.notifyDataSetChanged();	
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}			
		});
		
		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				finish();
				
			}
		});
		// Two fingers on the picture scale it (onTouch below).
		gallery.setOnTouchListener(this);
	}
	
	 @Override
	    public boolean onTouch(View v, MotionEvent event) {
		 
	        // Masking strips the pointer index from the action, so second-finger down and up
	        // events match the cases below.
	        switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
			    // 有手指离开屏幕，但屏幕还有触点（手指）
				case MotionEvent.ACTION_POINTER_UP:
				{
					// Lifting any one of several fingers ends the pinch; another finger must go
					// down to start a new one.
					isScale=false;
					break;
				}
				 // 当屏幕上已经有触点（手指），再有一个触点压下屏幕
				case MotionEvent.ACTION_POINTER_DOWN:
				{
					// Records the starting distance; only a distance above 5 px turns scaling on.
					beforeLenght=spacing(event);
					if(beforeLenght>5.0f)
					{
						isScale = true;
					}
					break;
				}
				case MotionEvent.ACTION_MOVE:
				{
					if(isScale)
					{
						//两手指 再移动
						afterLenght=spacing(event);
						//如果两指距离为小于规定距离，无视
						if(afterLenght<5.0f)
						{
							break;
						}
						//两指原距离 与移动后距离差
						float gapLenght=afterLenght-beforeLenght;
						if(gapLenght == 0)
						{
							break;
						}
						//大于5个像素再进行缩放处理
						else if(Math.abs(gapLenght)>5.0f)
						{
							//计算缩放比例
							float scaleRate=gapLenght  / AppConfig.screenHeight;
							//缩放补间动画（只设置，不启动）
							ScaleAnimation sa = new ScaleAnimation(currentScale,currentScale + scaleRate,
									currentScale,currentScale + scaleRate,
									Animation.RELATIVE_TO_SELF,
									0.5f,Animation.RELATIVE_TO_SELF,0.5f);
							sa.setDuration(100);
							sa.setFillAfter(true);
							sa.setFillEnabled(true);
							//当前倍数=当前倍数+变化倍数
							currentScale+=scaleRate;
							// Example: with screenHeight 1200, a gap of 60 px gives scaleRate
							// 0.05, so currentScale goes from 1.0 to 1.05 and the picture is sized
							// to 1.05 times the screen width and height.
							gallery.getSelectedView().setLayoutParams(
									new Gallery.LayoutParams((int)(AppConfig.screenWidth * currentScale),(int)(AppConfig.screenHeight * currentScale)));
							// Moving the baseline makes the next gap count from here, so scaling
							// is incremental; gaps of 5 px or less leave the baseline alone and
							// add up until they pass 5 px.
							beforeLenght=afterLenght;
						}
						// A pinch move with a nonzero gap is consumed, even when too small to
						// scale, so the gallery does not also scroll.
						return true;
					}
					break;
				}
				 // 手指离开屏幕
				case MotionEvent.ACTION_UP:
				{
					break;
				}
		 }
	        // All other events stay unconsumed, so taps, flings and selection keep working.
	        return false;
	    }
	

	
	/**
	 * 计算两指之间的距离
	 * @param event
	 * @return 两指之间的距离
	 */
	private float spacing(MotionEvent event) {
	    // Reads only the first two pointers; it is called just on second-finger down and during a
	    // pinch, when at least two pointers are down.
	    float x = event.getX(0) - event.getX(1);
	    float y = event.getY(0) - event.getY(1);
	    return (float) Math.sqrt(x * x + y * y);
	} 
}
