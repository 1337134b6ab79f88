/*
 * Lists the user's coupons and lets the user redeem a coupon code. onCreate sends the user id and
 * token with APP_XML_SFCHAT_COUPON, and the code dialog sends the entered code with command index
 * 44. Each request goes through PostMsg, which starts a network thread and shows a progress
 * dialog. The handler dismisses the dialog. On code 20 it fills or hides the list. On code 21 it
 * shows an error message for that code, or on success asks for the list again with index 43.
 */
package com.selnono.client.ui.suifangchat;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.adapter.Sfchat_mybonus_adapter;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.BasePostBean;
import com.selnono.client.net.bean.MyBonusBean;
import com.selnono.client.net.bean.MyBonusCodePostBean;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;

import java.util.List;

public class SfChatMyBonus extends BaseActivity {
	ProgressDialog progDialog;
	RelativeLayout my_bonus_empty;
	ListView list_my_bonus;
	private TextView btn_mybonus_num;
	/**
	 * Replaced by each list reply; the adapter is rebuilt around the new list.
	 */
	List<MyBonusBean> listMybonuslist;
	Sfchat_mybonus_adapter adapter;
	AppJsonNetComThread netComThread;

	Handler handler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed on every message, including codes that none of the branches below handle.
			progDialog.dismiss();
			if (msg.what == 20) {
				String retstring = netComThread.getRetnString();
				BaseError retn = JSON.parseObject(retstring, BaseError.class);

				if (retn.getErrcode() != 0) {
					AppUtils.showToast(SfChatMyBonus.this, retn.getErrmsg());
				} else {
					// A response of 3 characters or fewer counts as empty: "[]" has length 2, so
					// the empty layout is shown and nothing is parsed.
					if ((retn.getResponse() == null)
							|| (retn.getResponse().length() <= 3)) {
						list_my_bonus.setVisibility(View.GONE);
						my_bonus_empty.setVisibility(View.VISIBLE);
					} else {
						list_my_bonus.setVisibility(View.VISIBLE);
						my_bonus_empty.setVisibility(View.GONE);
						listMybonuslist = JSON.parseArray(retn.getResponse(),
								MyBonusBean.class);
						adapter = new Sfchat_mybonus_adapter(
								SfChatMyBonus.this, listMybonuslist);
						list_my_bonus.setAdapter(adapter);
					}
				}
			} else if (msg.what == 21) {
				// Read from the thread last stored by PostMsg, the same as the list branch.
				String retstring = netComThread.getRetnString();
				BaseError retn = JSON.parseObject(retstring, BaseError.class);

				if (retn.getErrcode() != 0) {
					// Three server codes get fixed messages; any other nonzero code shows the
					// server's own errmsg.
					if (retn.getErrcode() == 40301) {
						AppUtils.showToast(SfChatMyBonus.this,"该优惠码由于过多人使用，已经失效!");
					} else if (retn.getErrcode() == 40302) {
						AppUtils.showToast(SfChatMyBonus.this,"该优惠码已过期!");
					} else if (retn.getErrcode() == 40303) {
						AppUtils.showToast(SfChatMyBonus.this,"该优惠码不存在!");
					} else {
						AppUtils.showToast(SfChatMyBonus.this, retn.getErrmsg());
					}
				} else {
					AppUtils.showToast(SfChatMyBonus.this, "获取成功！");
					/* 刷新数据 */
					BasePostBean mybonus = new BasePostBean();
					mybonus.setUser_id(AppConfig.userId);
					mybonus.setToken(AppConfig.token);

					// The refresh reuses PostMsg, which replaces netComThread and shows the dialog
					// again.
					PostMsg(JSON.toJSONString(mybonus),
							43);

				}
			} else if (msg.what == 0) {
				AppUtils.showToast(SfChatMyBonus.this, "获取失败  请稍后重试");
			}
		}
	};

	/**
	 * index is passed straight through as the command. No network check is made here, and each
	 * call overwrites netComThread, so the handler reads the reply of the thread started last.
	 */
	final void PostMsg(String content, int index) {
		// 运行网络交换线程
		netComThread = new AppJsonNetComThread(handler);
		netComThread.setCmdIndex(index);
		netComThread.SetJsonStr(content);
		netComThread.start();
		// 显示等待信息
		progDialog.setMessage("获取中 请等待");
		progDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.sfchat_my_bonus);

		progDialog = new ProgressDialog(this);
		my_bonus_empty = (RelativeLayout) findViewById(R.id.rl_my_bonus_empty);
		list_my_bonus = (ListView) findViewById(R.id.list_my_bonus);
		btn_mybonus_num = (TextView) findViewById(R.id.btn_mybonus_num);
		btn_mybonus_num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/* 输入获取优惠码 */
				final EditText inputCode = new EditText(SfChatMyBonus.this);
				inputCode.setSingleLine(true);
				// Gives the dialog's input field a fixed id from the app resources.
				inputCode.setId(R.id.mybonus_code);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SfChatMyBonus.this);
				builder.setTitle("请输入优惠码")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(inputCode)
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										String code = inputCode.getText()
												.toString();

										// Empty input sends nothing and shows no message.
										if (!AppUtils.isEmpty(code)) {
											MyBonusCodePostBean mybonus = new MyBonusCodePostBean();
											mybonus.setNumber(code);
											mybonus.setUser_id(AppConfig.userId);
											mybonus.setToken(AppConfig.token);

											PostMsg(JSON.toJSONString(mybonus),
													44);

										}

									}
								}).setPositiveButton("取消", null).show();
			}
		});

		// The first load runs on every onCreate, so the list is fetched again whenever the
		// activity is recreated.
		BasePostBean mybonus = new BasePostBean();
		mybonus.setUser_id(AppConfig.userId);
		mybonus.setToken(AppConfig.token);

		PostMsg(JSON.toJSONString(mybonus), AppJsonCmdTransfer.APP_XML_SFCHAT_COUPON);

	}

}
