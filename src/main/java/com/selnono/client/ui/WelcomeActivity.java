/*
 * First-run introduction that shows three inflated pages in a ViewPager, with login and register
 * buttons that open LoginActivity or RegisterActivity and then close this screen. The pages live
 * in one list that the adapter serves by index, so swiping only attaches and detaches the same
 * three views.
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
import android.widget.Button;

import com.selnono.client.R;

import java.util.ArrayList;

public class WelcomeActivity extends Activity {
	ViewPager mViewPager;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from a child activity closes this screen too; any other result leaves it
		// open.
		if(resultCode == Activity.RESULT_OK){
			finish();
		}else{
			return;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start_welcomepage);
		mViewPager = (ViewPager)findViewById(R.id.welcome_viewpager);
		LayoutInflater inflater = LayoutInflater.from(this);		
		View vone = inflater.inflate(R.layout.start_wclone, null);
		View vtwo = inflater.inflate(R.layout.start_wcltwo, null);
		View vthree = inflater.inflate(R.layout.start_wclthree, null);
		
		// The list is final so the anonymous adapter can read it; its size sets the page count,
		// here 3.
		final ArrayList<View> pages = new ArrayList<View>();
        pages.add(vone);
        pages.add(vtwo);
        pages.add(vthree);
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key is the view itself, so an identity check matches a page to its
                // key.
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
            // Adds the stored view to the pager and returns it as the page key; destroyItem
            // removes the same view by position.
            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager)container).addView(pages.get(position));
                return pages.get(position);
            }
            
        };
        mViewPager.setAdapter(mPagerAdapter);
		
		// The buttons are found in the activity layout, not in a page, so they stay visible on
		// every page.
		Button mbtnLogin = (Button)findViewById(R.id.start_login);
		Button mbtnRegister = (Button)findViewById(R.id.start_register);
		mbtnLogin.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent it = new Intent(WelcomeActivity.this,LoginActivity.class);
				startActivity(it);
				WelcomeActivity.this.finish();
			}
		});
		mbtnRegister.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent it = new Intent(WelcomeActivity.this,RegisterActivity.class);
				startActivity(it);
				WelcomeActivity.this.finish();				
			}
		});
	}
}
