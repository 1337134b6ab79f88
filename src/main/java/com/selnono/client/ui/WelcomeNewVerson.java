/*
 * Shows three introduction pages in a ViewPager. A text view on the third page continues to
 * WelcomeActivity when MDApplication reports a first login, or to LoginActivity otherwise, and
 * then closes this screen.
 */
package com.selnono.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.selnono.client.MDApplication;
import com.selnono.client.R;

import java.util.ArrayList;

public class WelcomeNewVerson extends Activity {
	ViewPager mViewPager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start_welnewpage);
		mViewPager = (ViewPager)findViewById(R.id.welcome_newviewpager);
		LayoutInflater inflater = LayoutInflater.from(this);		
		View vone = inflater.inflate(R.layout.start_welnewone, null);
		View vtwo = inflater.inflate(R.layout.start_welnewtwo, null);
		View vthree = inflater.inflate(R.layout.start_welnewthree, null);
		
		// The adapter serves these same three views by index and reuses them, so each page is
		// inflated once; getCount gives 3.
		final ArrayList<View> pages = new ArrayList<View>();
        pages.add(vone);
        pages.add(vtwo);
        pages.add(vthree);
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key is its own view, so an identity check is enough.
                return view == object;
            }
            @Override
            public int getCount() {
                return pages.size();
            }
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager)container).removeView(pages.get(position));
            }
            // Adding and removing by position keeps the pager's children in step with the list.
            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager)container).addView(pages.get(position));
                return pages.get(position);
            }
            
        };
        mViewPager.setAdapter(mPagerAdapter);
        
        // The button is looked up in the third page's view, not the activity layout, so it exists
        // only on the last page.
        TextView tv = (TextView)vthree.findViewById(R.id.tv_imgview3_btn);
        tv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent Myintent;
				// This is the same routing rule as the splash screen, so the user lands where they
				// would have without this introduction.
				if(MDApplication.getInstance().isFirstLogin()){
					Myintent = new Intent(WelcomeNewVerson.this, WelcomeActivity.class);
				}else{
					Myintent = new Intent(WelcomeNewVerson.this, LoginActivity.class);
				}
				WelcomeNewVerson.this.startActivity(Myintent);
				WelcomeNewVerson.this.finish();
			}
        	
        });
	}
}
