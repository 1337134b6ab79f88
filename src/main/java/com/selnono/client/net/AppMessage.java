package com.selnono.client.net;

import android.os.Handler;
import android.os.Message;

/**
 * Codes are written with a leading zero and so are octal Java literals: 010 is 8 and 026 is 22,
 * giving consecutive values 0 to 22 with APP_MSG_APP_NET_ERROR at 0.
 */
public class AppMessage {
	// 未知网络错误
	public static final int APP_MSG_APP_NET_ERROR			= 000;

	// 登陆
	public static final int APP_MSG_LOGIN_END               = 001;
	
	//获取app版本新信息
	public static final int APP_MSG_VERMSG_END			    = 002;
	
	//注册
	public static final int APP_MSG_REGISTER_END			= 003;
	
	//医生简介
	public static final int APP_MSG_SIMPLEINFO_END			= 004;

	//医生个人信息
	public static final int APP_MSG_DOCPERSON_EDN	        = 005;

	//保存客户端
	public static final int APP_MSG_ADDCLIENT_END			= 006;
	
	//保存服务器
	public static final int APP_MSG_ADDPEER_END 			= 007;

	//App获取消息
	public static final int APP_MSG_APPMSGCENTER_END        = 010;
	
	//保存自己录入的健康数据
	public static final int APP_HEALTHUP_END			    = 011;

	//删除自己录入的健康数据
	public static final int APP_HEALTHDEL_END				= 012;

	//获取健康问卷答案
	public static final int APP_SAQANSWER_END				= 013;

	//获取医生服务接口
	public static final int APP_DOCSERVICEGET_END			= 014;

	//提交订单
	public static final int APP_ORDERSUMIT_END				= 015;

	//提交订单成功
	public static final int APP_ORDERSUCCESS_END			= 016;
	
	//获取我的订单
	public static final int APP_MSG_MYORDER_END				= 017;
	
	//获取我的评估
	public static final int APP_MSG_MYESTIMATE_END			= 020;
	
	//获取问信
	public static final int APP_MSG_MYLETTERS_END			= 021;

	//xml 获取微信预付单
	public static final int APP_MSG_WXPAY_END = 022;
	
	//xml 获取绿色通道医生列表
	public static final int APP_MSG_GREENDOCTOR_END = 023;

	//xml 获取优惠卷
	public static final int APP_XML_SFCHAT_COUPON_END = 024;
	// 验证优惠卷
	public static final int APP_XML_SFCHAT_COUPON_CODE_END = 025;
	// 使用优惠卷
	public static final int APP_XML_SFCHAT_COUPON_USABLE_END = 026;

	/**
	 * Takes the message from the handler's pool rather than allocating one, and does nothing when
	 * the handler is null.
	 */
	public static void sendMessage(Handler handler, int msgWhat) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = msgWhat;
			handler.sendMessage(msg);
		}
	}
}
