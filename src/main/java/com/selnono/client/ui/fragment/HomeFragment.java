/*
 * Home tab with three entries. Two of them open AskDocChiose with different ACTIONTYPE values, and
 * the third opens AskDocShortCut directly. Each click only starts an activity; nothing is kept or
 * returned.
 */
package com.selnono.client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnono.client.R;
import com.selnono.client.ui.startpage.AskDocChiose;
import com.selnono.client.ui.startpage.AskDocShortCut;

/**
 * 首页: the entries to the ask-a-doctor screens of ui/startpage (AskDocChiose by ACTIONTYPE, AskDocShortCut).
 */
public class HomeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// The record entry starts AskDocChiose with ACTIONTYPE 0.
		view.findViewById(R.id.home_ask_record).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				askDoc(0);
			}
		});
		// The expert entry starts AskDocChiose with ACTIONTYPE 1.
		view.findViewById(R.id.home_ask_expert).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				askDoc(1);
			}
		});
		view.findViewById(R.id.home_short_cut).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AskDocShortCut.class));
			}
		});
		return view;
	}

	/**
	 * AskDocChiose tells the two entries apart only by the ACTIONTYPE extra set here.
	 */
	void askDoc(int actionType) {
		Intent intent = new Intent(getActivity(), AskDocChiose.class);
		intent.putExtra("ACTIONTYPE", actionType);
		startActivity(intent);
	}
}
