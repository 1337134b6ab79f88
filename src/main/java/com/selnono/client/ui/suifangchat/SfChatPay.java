/*
 * Shows the payment screen for a doctor's follow-up chat and creates the chat order. onCreate
 * reads the doctor and an optional coupon from the intent. onResume requests the doctor's chat
 * price, and the handler fills in the price, coupon and total views; when no coupon was passed and
 * the price is positive, it also requests one in the background. Clicking the pay button posts an
 * order, whose reply is saved into the local chat tables before either the chat screen or the
 * payment-method screen opens. Every reply comes back through one main-thread handler, which reads
 * it from netComThread, except the coupon reply, which it reads from bonusThread.
 */
package com.selnono.client.ui.suifangchat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.c;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.db.ChatPTAnswer;
import com.selnono.client.db.ChatPTAnswerDetail;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.domain.pictxt.PicAnswer;
import com.selnono.client.domain.pictxt.PicAnswerDetail;
import com.selnono.client.enums.TelSettingEnum;
import com.selnono.client.net.AppJsonNetComThread;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.MyBonusBean;
import com.selnono.client.net.bean.MyBonusCodePostBean;
import com.selnono.client.net.bean.TeleServiceBean;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.utils.AppUtils;
import com.selnono.client.widget.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 随访在线咨询活动
 */
public class SfChatPay extends BaseActivity {
	/**
	 * Doctor parsed from the PERSON extra; it is required, because onCreate and onResume both
	 * dereference it.
	 */
	DocPerson dperson;
	/**
	 * Shown by PostMsg when asked, and dismissed by the handler on every incoming message,
	 * including the silent coupon reply.
	 */
	ProgressDialog progDialog;
	AppJsonNetComThread netComThread;
	/** The coupon request (49), which runs while the user may already start an order. */
	AppJsonNetComThread bonusThread;
	private BitmapUtils bitmapUtils;
	/**
	 * Parsed from the price reply and 0 until that reply arrives, so a click before then sends an
	 * order with free_care 2.
	 */
	int SuifangChatPrice; // 随访价格
	private RoundImageView roundImage;
	private TextView pay_tip, name, title;
	ChatPTAnswer chatPTAnswer;
	ChatPTAnswerDetail chatPTAnswerDetail;
	/**
	 * Coupon from the BONUS extra or from the coupon reply; once set, its money is subtracted from
	 * the price wherever a total is shown or sent.
	 */
	MyBonusBean MyBonus;
	TextView sfchat_paynum, sfchat_bonusnum, sfchat_bonusnum_desc,pay_total,pay_money_btn;
	RelativeLayout contain_bonusnum;

	/**
	 * Each call replaces netComThread, and the handler reads its reply from that field, so a reply
	 * is read correctly only if no newer request has started since; the coupon reply is read from
	 * bonusThread.
	 */
	final void PostMsg(String json, int cmdIndex, boolean isShow) {
		netComThread = new AppJsonNetComThread(handler);
		netComThread.setCmdIndex(cmdIndex);
		netComThread.SetJsonStr(json);
		netComThread.start();
		if (isShow) {
			progDialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which follows.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sfchat_pay);
		bitmapUtils = c.g();
		// RGB_565 stores two bytes per pixel without alpha, which lowers the memory used for the
		// logo.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		progDialog = new ProgressDialog(this);
		// Touching outside cannot close the dialog; only the handler's dismiss closes it.
		progDialog.setCanceledOnTouchOutside(false);
		Bundle extras = this.getIntent().getExtras();
		dperson = JSON.parseObject(extras.getString("PERSON"), DocPerson.class);
		if(extras.getString("BONUS")!=null)
		MyBonus = JSON.parseObject(extras.getString("BONUS"), MyBonusBean.class);
		pay_tip = (TextView) findViewById(R.id.sfchat_pay_tip);
		roundImage=(RoundImageView) findViewById(R.id.sfchat_pay_logo);
		name=(TextView) findViewById(R.id.sfchat_pay_name);
		title=(TextView) findViewById(R.id.sfchat_pay_title);
		pay_money_btn=(TextView) findViewById(R.id.sfchat_pay_money);
		pay_tip.setText(dperson.real_name + "医师的诊后随访");
		bitmapUtils.display(roundImage, dperson.logo);
		name.setText(dperson.real_name);
		title.setText(dperson.title);
		sfchat_paynum = (TextView) findViewById(R.id.sfchat_paynum);
		contain_bonusnum = (RelativeLayout) findViewById(R.id.ll_sfchat_bonusnum);
		sfchat_bonusnum = (TextView) findViewById(R.id.sfchat_bonusnum);
		sfchat_bonusnum_desc = (TextView) findViewById(R.id.sfchat_bonusnum_desc);
		pay_total = (TextView) findViewById(R.id.client_pay_total);
		pay_money_btn= (TextView) findViewById(R.id.sfchat_pay_money);
		
		
		pay_money_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//友盟监控点击量
				MobclickAgent.onEvent(SfChatPay.this, "suifangzixunzhifu");
				
				// The local chat tables are created on the first click and then kept, so the order
				// reply under 46 can insert into them.
				if (chatPTAnswer == null)
					chatPTAnswer = new ChatPTAnswer(SfChatPay.this);
				if (chatPTAnswerDetail == null)
					chatPTAnswerDetail = new ChatPTAnswerDetail(SfChatPay.this);

				SfGetChatOrder order = new SfGetChatOrder();
				order.setUser_id(AppConfig.userId);
				order.setToken(AppConfig.token);
				order.setSource_type(2);
				order.setName(AppConfig.currentUser.real_name);
				order.setMessage("");
				order.setPatient_id(AppConfig.userId);
				// The last times stored in the local tables are sent as begin dates, and the lists
				// in the reply are written back to the same tables.
				order.setSummary_begin_date(chatPTAnswer.getLastTime());
				order.setDetail_begin_date(chatPTAnswerDetail.getLastTime());
				order.setDoctor_id(dperson.user_id);
				// Example: a price of 30 with a 10 coupon gives a total of 20 and free_care 1; a
				// 40 coupon gives -10, so free_care becomes 2; a price of 0 sends 2 with no coupon
				// fields.
				if (SuifangChatPrice > 0) {
					order.setFree_care(1);
					if (MyBonus != null) {
						order.setCoupon_id(MyBonus.getMain_id());
						order.setCoupon_money(MyBonus.getMoney());
						int total = SuifangChatPrice-MyBonus.getMoney();
						if(total<=0){
							order.setFree_care(2);
						}
					}
				} else {
					order.setFree_care(2);
				}
				// The full price is sent, and the coupon amount is sent separately.
				order.setPrice(SuifangChatPrice);
				PostMsg(JSON.toJSONString(order), 46,
						true);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the price is fetched again after returning from another screen.
		TeleServiceBean param = new TeleServiceBean();
		param.setSetting_type(TelSettingEnum.TYPE_SUIFANG_CHATINFO.getIndex());
		param.setToken(AppConfig.token);
		param.setUser_id(AppConfig.userId);
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("doctor_id", dperson.user_id);
		param.setParam(par);
		PostMsg(JSON.toJSONString(param), 29, true);
	}

	/**
	 * Built on the creating thread's looper, which is the main thread here, so the replies can
	 * update views directly.
	 */
	Handler handler = new Handler(Looper.myLooper()) {
		public void handleMessage(Message msg) {
			progDialog.dismiss();
			if (msg.what == 0) {
				AppUtils.showToast(SfChatPay.this, "连接服务器失败 请检查网络连接");
				SfChatPay.this.finish();
			} else if (msg.what == 22) {
				BaseError error = JSON.parseObject(
						bonusThread.getRetnString(), BaseError.class);
				// A failed coupon lookup only shows the message, and the screen stays usable at
				// the full price.
				if (error.getErrcode() != 0) {
					AppUtils.showToast(SfChatPay.this, error.getErrmsg());
				} else {
					String resp = null;
					// A response of three characters or fewer counts as no coupon, so the coupon
					// row stays hidden and the total is unchanged.
					if ((resp = error.getResponse()) != null
							&& resp.length() > 3) {
						MyBonus= JSON.parseObject(resp, MyBonusBean.class);
						contain_bonusnum.setVisibility(View.VISIBLE);
						sfchat_bonusnum.setText("-" + MyBonus.getMoney()+"元");
						sfchat_bonusnum_desc.setText(MyBonus.getUse_desc());
						// Example: a price of 30 with a 50 coupon gives -20, which is shown as 0.
						if(SuifangChatPrice>0){
							int total =SuifangChatPrice-MyBonus.getMoney();
							// 设置总价值
							if(total>0){
								pay_total.setText(String.valueOf(total));
							}else{
								pay_total.setText("0");
							}
						}
					}
				}
			} else if (msg.what == 12) {
				BaseError error = JSON.parseObject(
						netComThread.getRetnString(), BaseError.class);
				if (error.getErrcode() != 0) {
					AppUtils.showToast(SfChatPay.this, error.getErrmsg());
					SfChatPay.this.finish();
				}
				String resp = null;
				// A missing or shorter response closes the screen through the else branch below.
				if ((resp = error.getResponse()) != null
						&& resp.length() >= 3) {
					JSONObject json = JSON.parseObject(resp);
					String s_price = json.getString("price");
					try {
						// A non-numeric price throws and is swallowed below, leaving the previous
						// price and all views unchanged.
						SuifangChatPrice = Integer.parseInt(s_price);
						//随访价格大于0才显示信息
						if (SuifangChatPrice > 0) {
							sfchat_paynum.setText(SuifangChatPrice + "元");
							if (MyBonus != null) {
								contain_bonusnum.setVisibility(View.VISIBLE);
								sfchat_bonusnum.setText("-"+MyBonus.getMoney()+"元");
								sfchat_bonusnum_desc.setText(MyBonus.getUse_desc());
							} 
						} else {
							sfchat_paynum.setText("免费");
							pay_money_btn.setText("立即咨询");
						}
						// Example: a price of 30 with a 10 coupon shows 20; a price of 0 with any
						// coupon shows 0.
						int coupon_money = 0;
						if(MyBonus!=null)
							coupon_money =MyBonus.getMoney();
						int total =SuifangChatPrice-coupon_money;
						// 设置总价值
						if(total>0){
							pay_total.setText(String.valueOf(total));
						}else{
							pay_total.setText("0");
						}
						//没有优惠券且需要付费时，请求可使用的优惠券
						if(MyBonus==null&&SuifangChatPrice>0){
							MyBonusCodePostBean param = new MyBonusCodePostBean();
							param.setUser_id(AppConfig.userId);
							param.setToken(AppConfig.token);
							param.setDoctor_id(dperson.user_id);
							param.setTarget(3);
							PostMsg(JSON.toJSONString(param),
									49, false);
							// Holds on to the coupon request just started, because a click can
							// replace netComThread before its reply arrives.
							bonusThread = netComThread;
						}
					} catch (NumberFormatException ex) {
					}

				} else {
					AppUtils.showToast(SfChatPay.this, "获取医生数据异常,请重试");
					SfChatPay.this.finish();
				}

			}else if (msg.what == 46) {
				BaseError error = JSON.parseObject(
						netComThread.getRetnString(), BaseError.class);
				if (error.getErrcode() != 0) {
					AppUtils.showToast(SfChatPay.this, error.getErrmsg());
				} else {
					// 拿到了订单信息
					JSONObject json = JSON.parseObject(error.getResponse());
					String summary_list = json.getString("summary_list");
					String detail_list = json.getString("detail_list");

					List<PicAnswer> summaryPatientList = null;
					List<PicAnswerDetail> detailPatientList = null;
					// A list of three characters or fewer is skipped, so an empty array adds
					// nothing to the tables.
					if (summary_list != null && summary_list.length() > 3) {
						summaryPatientList = JSON.parseArray(summary_list,
								PicAnswer.class);
					}
					if (detail_list != null && detail_list.length() > 3) {
						detailPatientList = JSON.parseArray(detail_list,
								PicAnswerDetail.class);
					}
					if (summaryPatientList != null
							&& summaryPatientList.size() > 0) {
						for (PicAnswer patientAnswer : summaryPatientList) {
							chatPTAnswer.InsertPTAnswer(patientAnswer);
						}
					}
					if (detailPatientList != null
							&& detailPatientList.size() > 0) {
						for (PicAnswerDetail detail : detailPatientList) {
							chatPTAnswerDetail.InsertPTDetail(detail);
						}
					}

					// The summary must be present, because its free_care decides which screen
					// comes next.
					PicAnswer summary = JSON.parseObject(
							json.getString("summary"), PicAnswer.class);
					// The values 0 and 2 are handled as needing no payment, so the chat opens
					// directly; any other value goes to payment.
					if (summary.getFree_care() == 0
							|| summary.getFree_care() == 2) {
						Intent intent = new Intent(SfChatPay.this,
								SfChatAskDetails.class);
						intent.putExtra("CHATID", summary.getChat_id());
						intent.putExtra("MSGID", summary.getChat_id());
						intent.putExtra("TYPE", 1);
						startActivity(intent);
						SfChatPay.this.finish();
					} else {
						// 获取实际支付的价格 去掉 优惠券的现金
						int fee = summary.getPrice();
						// The fee is recomputed here from the returned price: a price of 30 with a
						// 10 coupon passes ORDERPRICE 20, while a coupon of 30 or more stops here
						// with a toast.
						if(MyBonus!=null) fee-=MyBonus.getMoney();
						if(fee<=0){
							AppUtils.showToast(SfChatPay.this, "支付异常 请重试");
							SfChatPay.this.finish();
						}else{
							Intent intent = new Intent(SfChatPay.this,
									SfChatPaystyle.class);
							intent.putExtra("ORDERID", summary.getOrder_sn()); 
							intent.putExtra("ORDERPRICE", fee);
							intent.putExtra("CHATID", summary.getChat_id());
							intent.putExtra("CHATID", summary.getChat_id());
							startActivity(intent);
							SfChatPay.this.finish();
						}
						
					}
				}
			}
		}
	};

}
