/*
 * Builds the request JSON for the login, verify-code and register commands by filling a request
 * bean and serializing it with fastjson's JSON.toJSONString. AppJsonCmdTransfer.getRequstJsonByCmd
 * calls these methods for those ids.
 */
package com.selnono.client.net;

import com.alibaba.fastjson.JSON;
import com.selnono.client.net.bean.VerifyMsg;
import com.selnono.client.net.bean.user.UerRegister;
import com.selnono.client.net.bean.user.UserLogin;
import com.selnono.client.utils.AppUtils;

public class AppJsonMerge {

	private static final String TAG = AppJsonMerge.class.getSimpleName();

	public static String getLoginMessage(String phone, String m_pwd,
			int rsa_pwd) {
		UserLogin msg = new UserLogin();
		msg.setName(phone);
		msg.setPass(m_pwd);
		// Whatever its parameter name, the third argument is stored as the bean's first_login
		// value.
		msg.setFirst_login(rsa_pwd);
		// 日志中不输出密码
		AppUtils.log(TAG, TAG+" login:\n " + phone);
		return JSON.toJSONString(msg);
	}

	public static String getRegisterMeg(String phone, int m_volt, String pwd,
			 String uuid) {
		UerRegister msg = new UerRegister();
		msg.setName(phone);
		msg.setPass(pwd);
		msg.setVerify_code(m_volt);
		msg.setUuid(uuid);
		// 日志中不输出密码
		AppUtils.log(TAG, TAG+"register:\n " + phone);
		return JSON.toJSONString(msg);
	}

	public static String getVerMessage(String phone, int TempId, int MsgType) {
		VerifyMsg msg = new VerifyMsg();
		msg.setName(phone);
		msg.setTemp_id(TempId);
		msg.setMsg_type(MsgType);
		// Unlike login and register, this logs the whole request, which holds no password. The
		// bean is serialized twice, once for the log and once for the return value.
		AppUtils.log(TAG, TAG+"get verify:\n " + JSON.toJSONString(msg));
		return JSON.toJSONString(msg);
	}

}
