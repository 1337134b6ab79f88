/*
 * Find tab with two tappable rows that open the doctor blog screen and the self-diagnosis screen.
 * The layout is inflated once and kept in rootView, so each onCreateView call returns the same
 * view tree. The row click handlers are wired later, in onActivityCreated.
 */
package com.selnono.client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selnono.client.R;
import com.selnono.client.adapter.BlogAdapter;
import com.selnono.client.db.DocBlog;
import com.selnono.client.net.bean.BlogBean;
import com.selnono.client.ui.blog.DoctorBlogActivity;
import com.selnono.client.ui.startpage.SelfDiagnosisActivity;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends Fragment {
	
	List<BlogBean> listblog = new ArrayList<BlogBean>();
	ListView lvfind;
	BlogAdapter adblog;
	DocBlog dbblog;
	private RelativeLayout docblog;
	private RelativeLayout selfdiagnosis;
	
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			
		// Inflation happens only on the first call, and later calls hand back the cached tree with
		// its current state.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_find, container, false);
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The rows are looked up through the activity, not through rootView, so these ids must be
		// unique in the whole activity layout.
		docblog = (RelativeLayout) getActivity().findViewById(R.id.rl_find_doc_blog);
		selfdiagnosis = (RelativeLayout) getActivity().findViewById(R.id.rl_find_self_diagnosis);
		
		docblog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The screen is started without asking for a result, and the fragment keeps no
				// state for either target screen.
				Intent intent = new Intent(getActivity(), DoctorBlogActivity.class);
				startActivity(intent);
			}
		});
		
		selfdiagnosis.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SelfDiagnosisActivity.class);
				startActivity(intent);
			}
		});
		
	}
}
