/*
 * Builds the personal tab: it shows the user's avatar and wires rows to the profile, QR code,
 * picture-text consultation, bonus, health record and a one-item settings list. Two red-dot
 * reminders come from per-user status rows in DbActionRelateFile. Each status is read once into a
 * field in onActivityCreated, and the first tap updates both the field and the database. Profile
 * and settings are opened for a result. onActivityResult then either reloads the avatar (111) or
 * logs out and goes back to the welcome screen (110).
 */
package com.selnono.client.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.c;
import com.selnono.client.AppConfig;
import com.selnono.client.MDApplication;
import com.selnono.client.R;
import com.selnono.client.adapter.my_list_adapter;
import com.selnono.client.db.DbActionRelateFile;
import com.selnono.client.domain.ActionRelateFileEntity;
import com.selnono.client.enums.ActionRelateEnum;
import com.selnono.client.ui.WelcomeActivity;
import com.selnono.client.ui.contact.ClientHealthPerview;
import com.selnono.client.ui.my.MyMoreSetting;
import com.selnono.client.ui.my.MyQrcode;
import com.selnono.client.ui.my.MyViewActivity;
import com.selnono.client.ui.pictxt.PicTxtList;
import com.selnono.client.ui.suifangchat.SfChatMyBonus;

/**
 * 个人信息界面
 */
public class MyFragment extends Fragment {

	private RelativeLayout rl_my_health;
	private RelativeLayout rlmymsg;
	private RelativeLayout rl_my_pictxt;
	private RelativeLayout rl_my_bonus;
	private ImageView myencode;
	private ImageView mylogo;
	private View rootView;
	BitmapUtils bitmapUtils;
	Bitmap bplogo;
	ImageView my_pictxt_point;
	ImageView my_bonus_point;
	/**
	 * Cached status of the consultation reminder: 0 shows the dot, and the first tap sets it to 1.
	 */
	int qustip;
	/**
	 * Cached status of the bonus reminder: -1 shows the dot, and the first tap sets it to 1.
	 */
	int MybonusTip;
	DbActionRelateFile db_action;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frament_my, container, false);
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
		rlmymsg = (RelativeLayout) getActivity().findViewById(
				R.id.rl_fragment_my);
		myencode = (ImageView) getActivity().findViewById(
				R.id.fragment_my_encode);
		mylogo = (ImageView) getActivity().findViewById(R.id.fragment_my_logo);
		bitmapUtils=c.g();
		bitmapUtils.configDefaultLoadingImage(R.drawable.mini_avatar_shadow);
		// The avatar is loaded from AppConfig.userLogo, and the default image is shown while it
		// loads.
		bitmapUtils.display(mylogo, AppConfig.userLogo);
		

		// The helper is created only once and then reused if onActivityCreated runs again.
		if (db_action == null)
			db_action = new DbActionRelateFile(getActivity());
		
		/**
		 * 点击查看个人信息
		 */
		rlmymsg.setOnClickListener(new View.OnClickListener(

		) {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyViewActivity.class);
				// Request code 111 tells onActivityResult to reload the avatar when the profile
				// screen returns OK.
				startActivityForResult(intent, 111);
			}
		});

		/**
		 * 点击查看二维码
		 */
		myencode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyQrcode.class);
				startActivity(intent);
			}
		});

		// 我的图文咨询
		rl_my_pictxt = (RelativeLayout) getActivity().findViewById(R.id.rl_my_pictxt);
		my_pictxt_point=(ImageView) getActivity().findViewById(R.id.my_pictxt_point);
		// 读取提醒状态
		qustip = db_action.getStatus(AppConfig.userId, ActionRelateEnum.SUIFANGCHAT_NOQUESTION.getIndex());
		if (qustip == 0) {
			// 设置图文咨询红点可见
			my_pictxt_point.setVisibility(View.VISIBLE);
		}
		
		rl_my_pictxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field changes together with the database write, so later taps in this
				// session skip both the write and the hide.
				if (qustip == 0) {
					qustip=1;
					my_pictxt_point.setVisibility(View.GONE);
					// 更新数据库提醒状态
					db_action.setStatus(AppConfig.userId,
							ActionRelateEnum.SUIFANGCHAT_NOQUESTION.getIndex(),
							1);
				}
				Intent intent = new Intent(getActivity(), PicTxtList.class);
				startActivity(intent);
			}
		});

		// 我的维醣
		rl_my_bonus = (RelativeLayout) getActivity().findViewById(R.id.rl_my_bonus);
		my_bonus_point=(ImageView) getActivity().findViewById(R.id.my_bonus_point);
		// 获得数据库信息，初始化提醒信息
		MybonusTip=db_action.getStatus(AppConfig.userId, ActionRelateEnum.MY_BONUS_TIP.getIndex());
		// Unlike the consultation dot, this dot is shown for a status of -1, not 0.
		if(MybonusTip == -1){
			my_bonus_point.setVisibility(View.VISIBLE);
		}
		
		rl_my_bonus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击维醣之后，将提醒状态设置为已经提醒
				if(MybonusTip == -1){
					MybonusTip = 1;
					my_bonus_point.setVisibility(View.GONE);
					// 更新数据库提醒状态
					ActionRelateFileEntity actionentity = new ActionRelateFileEntity();
					actionentity.setAction_id(ActionRelateEnum.MY_BONUS_TIP.getIndex());
					actionentity.setAction_status(1);
					actionentity.setUser_id(AppConfig.userId);
					db_action.InsertRetl(actionentity);
				}
				Intent intent = new Intent(getActivity(), SfChatMyBonus.class);
				startActivity(intent);
			}
		});

		// 我的健康档案
		rl_my_health = (RelativeLayout) getActivity().findViewById(R.id.rl_my_health);
		rl_my_health.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ClientHealthPerview.class);
				startActivity(intent);
			}
		});

		ListView list2 = (ListView) getActivity().findViewById(R.id.list_my2);
		// The list has one entry, so position 0 is the only item with an action, and imageId2 and
		// info2 must stay the same length.
		int[] imageId2 = new int[] { R.drawable.my_setting };
		String[] info2 = new String[imageId2.length];
		info2[0] = "更多设置";
		list2.setAdapter(new my_list_adapter(getActivity(), info2, imageId2, false));
		
		list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					Intent intent = new Intent(getActivity(), MyMoreSetting.class);
					// Request code 110: an OK result from settings triggers logout in
					// onActivityResult.
					startActivityForResult(intent, 110);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or any other result leaves the screen unchanged.
		if (resultCode == getActivity().RESULT_OK) {
			if (requestCode == 110) {
				// After logout the welcome screen is started and the host activity finished, so
				// back does not return to these tabs.
				MDApplication.getInstance().logout();
				startActivity(new Intent(getActivity(), WelcomeActivity.class));
				getActivity().finish();
			} else if (requestCode == 111) {
				// AppConfig.userLogo is read again, so a value changed while the profile screen
				// was open is shown.
				bitmapUtils.display(mylogo, AppConfig.userLogo);
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

}
