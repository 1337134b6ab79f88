/*
 * Agreement screen whose only setup beyond the base activity is hiding the window title; no
 * content view is set here.
 */
package com.selnono.client.ui.my;

import android.os.Bundle;
import android.view.Window;

import com.selnono.client.ui.BaseActivity;

public class MyAgreement extends BaseActivity
{

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
