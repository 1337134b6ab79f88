/*
 * Turns a numeric command id into what a network request needs. getRequstJsonByCmd chooses the
 * JSON body from a ContentValues map, delegating to AppJsonMerge. getWebSite builds the endpoint
 * by appending a per-command path to the base site and passing the result through
 * AppConfig.server. isValidateForCmd bounds-checks an id. The APP_XML_* constants are the shared
 * ids that link these methods, so a new command needs a constant, a case in getWebSite and, if its
 * body is generated rather than passed in, a case in getRequstJsonByCmd.
 */
package com.selnono.client.net;

import android.content.ContentValues;

import com.selnono.client.AppConfig;
import com.selnono.client.utils.AppUtils;

public class AppJsonCmdTransfer {
    /**
     * Base for every path built in getWebSite except two: file upload clears it, and weixin pay
     * returns its own full address.
     */
    public static final String TARGET_WEBSITE = "https://app.service.example/app11/";

	/**
	 * These ids serve as case labels in both lookup methods, so each value must stay unique or the
	 * switch will not compile.
	 */
	public static final int APP_XML_LOGIN = 0;// 登陆协议

	public static final int APP_XML_MSGRC = 1;// 获取校验码

	public static final int APP_XML_REGISTER = 2;// 注册

	public static final int APP_XML_FILEUP = 3;// 文件上传

	public static final int APP_XML_DOCMSG = 4;// 获取地区，性别等静态信息

	public static final int APP_XML_DOCPSERON = 5;// 资料完善

	public static final int APP_XML_FORGETPWD = 6;// 密码重置

	public static final int APP_XML_LOGINOUT = 7;// 注销

	public static final int APP_XML_BLOG = 8;// 社区列表

	public static final int APP_XML_RESOURCE = 9;// 资源下载

	public static final int APP_XML_GROUP = 10;// 关注

	public static final int APP_XML_MODITYPWD = 11;// 密码修改

	public static final int APP_XML_GROUPSYNC = 12;// 关注列表同步

	public static final int APP_XML_ADDCLIENT = 13;// 搜索病人

	public static final int APP_XML_ADDPEER = 14;// 搜索医生

	public static final int APP_XML_MSGCENTER = 15;// 邀请

	public static final int APP_XML_BLOGPERSON = 16;// 我的社区

	public static final int APP_XML_GETDOCINFO = 17;// 获取某个医生信息

	public static final int APP_XML_GETCLIENTINFO = 18;// 获取某个病人信息

	public static final int APP_XML_BLOGLIKE = 19;// 社区点赞

	public static final int APP_XML_HEALTHDC = 20;// 病历搜索

	public static final int APP_XML_SYNCMSGCENT = 21;// 同步消息中心

	public static final int APP_XML_VERSONCHECK = 22;// 版本检测

	public static final int APP_XML_REMARKS = 23;// 备注补全

	public static final int APP_XML_HEALTHHP = 24;// 上传

	public static final int APP_XML_HEALTHSYNC = 25;// 同步

	public static final int APP_XML_HEALTHDEL = 26;// 删除

	public static final int APP_XML_INDIFYUSER = 27;// 用户信息识别

	public static final int APP_XML_SAQANSWER = 28;// saq 提交

	public static final int APP_XML_DOCSERVICEGET = 29;// doctor服务设置获取

	public static final int APP_XML_ORDERSUBMIT = 30;// 订单提交

	public static final int APP_XML_ORDERSUCCESS = 31;// 订单提交成功返回
	
	public static final int APP_XML_MYORDER = 32;//我的订单

	public static final int APP_XML_MYORDERCANCEL = 33;//取消订单
	
	public static final int APP_XML_MYFANS = 34; //我的粉丝
	
	public static final int APP_XML_MYESTIMATE = 35;//我的评价
	
	public static final int APP_XML_MYLETTERS = 36;//我的微函
	
	public static final int APP_XML_SYSTEM_EVENT = 37; // system event

	public static final int APP_XML_WXPAY = 38; // weixin pay
	
	public static final int APP_XML_GREENDOCTOR = 39;//绿色通道提交

	public static final int APP_XML_CHAT_RECORDE= 40;//图文聊天提交订单
	
	public static final int APP_XML_CHAT_SYNC = 41; //同步聊天记录
	
	public static final int APP_XML_CHAT_READCALLBACK = 42;//回调已读
	
	public static final int APP_XML_SFCHAT_COUPON = 43;//优惠劵下载
	
	public static final int APP_XML_SFCHAT_COUPON_CODE = 44;//优惠劵兑换码提交
	
	public static final int APP_XML_SUIFANGCHAT_SYNC = 45; //同步随访聊天记录
	
	public static final int APP_XML_SUIFANGCHAT_RECORDE = 46; // 随访聊天提交订单

	public static final int APP_XML_SUIFANGCHAT_READCALLBACK = 47;//随访聊天回调已读

	public static final int APP_XML_SUIFANGCHAT_UPDATEMSG = 48;//随访聊天更新订单
	
	public static final int APP_XML_SFCHAT_COUPON_USABLE = 49;//优惠劵可用
	
	public static final int APP_XML_USERCOMPATINT = 50; //投诉
	
	public static final int APP_XML_PATREPORT = 51; //体检报告
	
	public static final int APP_XML_GETUSERABLEQUS = 52; //随访订单状态
	
	/**
	 * Exclusive upper bound checked by isValidateForCmd.
	 */
	public static final int APP_XML_CMD_MAX = 62;

	private static final String TAG = AppJsonCmdTransfer.class.getSimpleName();

	/**
	 * Picks the request body for a command. Login, verify-code and register bodies are built by
	 * AppJsonMerge from named ContentValues keys, and APP_XML_DOCMSG takes a ready JSON string
	 * from the key simplejson. Every other command returns buf unchanged, so callers of those
	 * commands must pass the finished body in buf.
	 */
	public static String getRequstJsonByCmd(int AppCmd, ContentValues msg,
			String buf) {
		// Starting from buf is what lets unlisted commands pass through the switch untouched; msg
		// is read only inside the cases, so it may be null for those commands.
		String xml = buf;

		switch (AppCmd) {
		case APP_XML_LOGIN:
			// getAsInteger returns an Integer that is unboxed into an int parameter, so a missing
			// firstlogin key throws NullPointerException here; the same holds for vtype and
			// msg_type below.
			xml = AppJsonMerge.getLoginMessage(msg.getAsString("name"),
					msg.getAsString("pwd"), msg.getAsInteger("firstlogin"));
			break;
		case APP_XML_MSGRC:
			xml = AppJsonMerge.getVerMessage(msg.getAsString("phone"),
					msg.getAsInteger("vtype"), msg.getAsInteger("msg_type"));
			break;
		case APP_XML_REGISTER:
			xml = AppJsonMerge.getRegisterMeg(msg.getAsString("phone"),
					msg.getAsInteger("vtype"), msg.getAsString("pwd"),
					msg.getAsString("uuid"));
			break;
		case APP_XML_DOCMSG:
			// If simplejson is absent, getAsString yields null and the method returns null rather
			// than buf.
			xml = msg.getAsString("simplejson");
			break;

		}
		return xml;
	}

	/**
	 * Builds the endpoint for a command by appending its path to TARGET_WEBSITE. An id with no
	 * case gets the bare base address, which is still logged and passed to AppConfig.server.
	 */
	public static String getWebSite(int AppCmd) {
		// A StringBuffer lets the file-upload case wipe the base with setLength(0) instead of
		// needing a second builder.
		StringBuffer url = new StringBuffer(TARGET_WEBSITE);
		switch (AppCmd) {
		case APP_XML_LOGIN:
			url.append("web/user/login.php");
			break;
		case APP_XML_MSGRC:
			url.append("web/user/verify_code_request.php");
			break;
		case APP_XML_REGISTER:
			url.append("web/user/register.php");
			break;
		case APP_XML_FILEUP:
			// 文件上传使用单独的资源服务器
			url.setLength(0);
			url.append("https://resource.service.example/app/web/file/upload_file.php");
			break;
		case APP_XML_DOCMSG:
			url.append("web/user/get_address.php");
			break;
		case APP_XML_DOCPSERON:
			url.append("web/user/patient_info_complete.php");
			break;
		case APP_XML_FORGETPWD:
			url.append("web/user/password_forget.php");
			break;
		case APP_XML_LOGINOUT:
			url.append("web/user/logout.php");
			break;
		case APP_XML_BLOG:
			url.append("web/blog/download_blog.php");
			break;
		case APP_XML_RESOURCE:
			url.append("web/file/download_file.php");
			break;
		case APP_XML_GROUP:
			url.append("web/group/group_operator.php");
			break;
		case APP_XML_MODITYPWD:
			url.append("web/setting/reset_password.php");
			break;
		case APP_XML_GROUPSYNC:
			url.append("web/file/download_group.php");
			break;
		case APP_XML_ADDCLIENT:
			url.append("web/search/search_patient.php");
			break;
		case APP_XML_ADDPEER:
			url.append("web/search/search_doctor.php");
			break;
		case APP_XML_MSGCENTER:
			url.append("web/search/send_invite.php"); // 邀请
			break;
		case APP_XML_BLOGPERSON:
			url.append("web/blog/download_my_blog.php");
			break;
		case APP_XML_GETDOCINFO:
			url.append("web/search/get_doctor_info.php");
			break;
		case APP_XML_GETCLIENTINFO:
			url.append("web/search/get_patient_info.php");
			break;
		case APP_XML_BLOGLIKE:
			url.append("web/blog/like_blog.php");
			break;
		case APP_XML_HEALTHDC:
			url.append("web/search/search_medical_record.php");
			break;
		case APP_XML_SYNCMSGCENT:
			url.append("web/file/download_message_center.php");
			break;
		case APP_XML_VERSONCHECK:
			url.append("web/setting/check_version.php");
			break;
		case APP_XML_REMARKS:
			url.append("web/user/remarks_complete.php");
			break;
		case APP_XML_HEALTHHP:
			url.append("web/file/upload_medical_record.php");
			break;
		case APP_XML_HEALTHSYNC:
			url.append("web/file/download_medical_record.php");
			break;
		case APP_XML_HEALTHDEL:
			url.append("web/file/delete_medical_record.php");
			break;
		case APP_XML_INDIFYUSER:
			url.append("web/user/get_user_status.php");
			break;
		case APP_XML_SAQANSWER:
			url.append("web/issue/submit_answer.php");
			break;
		case APP_XML_DOCSERVICEGET:
			url.append("web/setting/get_service_setting.php");
			break;
		case APP_XML_ORDERSUBMIT:
			url.append("web/order/submit_order.php");
			break;
		case APP_XML_MYORDER:
			url.append("web/order/search_order.php");
			break;
		case APP_XML_MYORDERCANCEL:
			url.append("web/order/cancel_order.php");
			break;
		case APP_XML_MYFANS:
			url.append("web/group/fans_operator.php");
			break;
		case APP_XML_MYESTIMATE:
			url.append("web/setting/estimate_operator.php");
			break;
		case APP_XML_MYLETTERS:
			url.append("web/setting/letters_operator.php");
			break;
		case APP_XML_SYSTEM_EVENT:
			url.append("web/setting/system_event.php");
			break;
		case APP_XML_WXPAY:
			// Returns at once with its own full address, so this command never uses the buffer and
			// skips the log line below.
			return AppConfig.server("https://app.service.example/pay/web/weixin/wx_order1.php");
		case APP_XML_ORDERSUCCESS:
			url.append("web/order/pay_callback.php");
			break;
		case APP_XML_GREENDOCTOR:
			url.append("web/order/green_treatment_submit.php");
			break;
		case APP_XML_CHAT_RECORDE:
			url.append("web/order/chat_order_submit.php");
			break;
		case APP_XML_CHAT_SYNC:
			url.append("web/file/download_chat_record.php");
			break;
		case APP_XML_CHAT_READCALLBACK:
			url.append("web/order/chat_read_status_callback.php");
			break;
		case APP_XML_SFCHAT_COUPON:
			url.append("web/coupon/coupon_download.php");
			break;
		case APP_XML_SFCHAT_COUPON_CODE:
			url.append("web/coupon/coupon_code_submit.php");
			break;
		// The sf_ paths pair with the SUIFANGCHAT commands, in parallel with the plain chat paths
		// above; keep the two sets in step when adding one.
		case APP_XML_SUIFANGCHAT_SYNC:
			url.append("web/file/sf_download_chat_record.php");
			break;

		case APP_XML_SUIFANGCHAT_RECORDE:
			url.append("web/order/sf_chat_order_submit.php");
			break;
		case APP_XML_SUIFANGCHAT_READCALLBACK:
			url.append("web/order/sf_chat_read_status_callback.php");
			break;
		case APP_XML_SUIFANGCHAT_UPDATEMSG:
			url.append("web/order/sf_chat_order_update.php");
			break;
		case APP_XML_SFCHAT_COUPON_USABLE:
			url.append("web/coupon/coupon_usable.php");
			break;
		case APP_XML_USERCOMPATINT:
			url.append("web/setting/user_complaint.php");
			break;
		case APP_XML_PATREPORT:
			url.append("web//user/patient_report.php");
			break;
		case APP_XML_GETUSERABLEQUS:
			url.append("web/order/sf_chat_order_status.php");
			break;
		}
		// Logs the URL as built here, before AppConfig.server receives it.
		AppUtils.log(TAG,"WebSite = " + url.toString());
		return AppConfig.server(url.toString());

	}

	/**
	 * 命令号是否在有效范围内
	 */
	public static boolean isValidateForCmd(int cmdId) {
		// Example: 0 and 61 pass, while -1 and 62 fail. The check covers only the range, not
		// whether getWebSite has a case for the id.
		if (cmdId < 0 || cmdId >= APP_XML_CMD_MAX) {
			return false;
		}
		return true;
	}
}
