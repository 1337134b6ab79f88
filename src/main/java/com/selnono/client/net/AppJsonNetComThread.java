/*
 * Runs one JSON request per thread over HTTP POST and reports the outcome to an Android Handler.
 * The caller sets the command index, content values, optional JSON string and handler, then starts
 * the thread. run() asks AppJsonCmdTransfer for the request body and target URL, encodes and sends
 * the body, reads and decodes the reply into mRetnString, and posts a message whose what code
 * comes from getMessageNum. Failures post APP_MSG_APP_NET_ERROR instead. The running flag and
 * handler are guarded by mLocker, so cancel() from another thread suppresses any message still to
 * be sent.
 */
package com.selnono.client.net;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import com.selnono.client.utils.AppUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppJsonNetComThread extends Thread{
	
	private final static String TAG = "AppJsonNetComThread";
	
	/**
	 * 15000 ms, applied separately to connecting and to each read, so a slow reply can take longer
	 * than 15 seconds overall.
	 */
	private static int NET_TIMEOUT_TICK = 15*1000;	// Connection and Read timeout set:15 seconds
	/**
	 * Cleared by cancel(); checked before each response line and again, under mLocker, right
	 * before any message is posted.
	 */
	private volatile boolean isThreadRunnable = true;
	/**
	 * Sent as arg1 of the error message; this class never assigns it, so error messages carry arg1
	 * of 0.
	 */
	private int retnCode = 0;
	private ContentValues mContentValues;
	/**
	 * The posted message carries no body, so the reply is only reachable through getRetnString.
	 */
	private String mRetnString = null;
	private int mCmdIndex;
	private Handler mHandler;
	/**
	 * Guards isThreadRunnable and mHandler so cancel() and the post in run() cannot interleave:
	 * once cancel() returns, run() sends no further message.
	 */
	private Object mLocker = new Object();
	/**
	 * Passed to getRequstJsonByCmd together with the command and content values; stays null if
	 * SetJsonStr is never called.
	 */
	private String JsonStr;
	
	public AppJsonNetComThread(Handler handler) {
		mHandler = handler;
	}

	// Maps a command index to the message sent to the handler when the command completes
	private int getMessageNum(int index){
		int messageNum = 0;
		switch(index){
		case AppJsonCmdTransfer.APP_XML_LOGIN:
			messageNum = AppMessage.APP_MSG_LOGIN_END;
			break;
		case AppJsonCmdTransfer.APP_XML_MSGRC:
			messageNum = AppMessage.APP_MSG_VERMSG_END;
			break;
		case AppJsonCmdTransfer.APP_XML_REGISTER:
			messageNum = AppMessage.APP_MSG_REGISTER_END;
			break;
		case AppJsonCmdTransfer.APP_XML_DOCMSG:
			messageNum = AppMessage.APP_MSG_SIMPLEINFO_END;
			break;
		case AppJsonCmdTransfer.APP_XML_DOCPSERON:
			messageNum = AppMessage.APP_MSG_DOCPERSON_EDN;
			break;
		case AppJsonCmdTransfer.APP_XML_ADDCLIENT:
			messageNum = AppMessage.APP_MSG_ADDCLIENT_END;
			break;
		case AppJsonCmdTransfer.APP_XML_ADDPEER:
			messageNum = AppMessage.APP_MSG_ADDPEER_END;
			break;
		case AppJsonCmdTransfer.APP_XML_MSGCENTER:
			messageNum = AppMessage.APP_MSG_APPMSGCENTER_END;
			break;
		case AppJsonCmdTransfer.APP_XML_HEALTHHP:
			messageNum = AppMessage.APP_HEALTHUP_END;
			break;
		case AppJsonCmdTransfer.APP_XML_HEALTHDEL:
			messageNum = AppMessage.APP_HEALTHDEL_END;
			break;
		case AppJsonCmdTransfer.APP_XML_SAQANSWER:
			messageNum = AppMessage.APP_SAQANSWER_END;
			break;
		case AppJsonCmdTransfer.APP_XML_DOCSERVICEGET:
			messageNum = AppMessage.APP_DOCSERVICEGET_END;
			break;

		case AppJsonCmdTransfer.APP_XML_ORDERSUBMIT:
			messageNum = AppMessage.APP_ORDERSUMIT_END;
			break;

		case AppJsonCmdTransfer.APP_XML_ORDERSUCCESS:
			messageNum = AppMessage.APP_ORDERSUCCESS_END;
			break;
		case AppJsonCmdTransfer.APP_XML_MYORDER:
			messageNum = AppMessage.APP_MSG_MYORDER_END;
			break;

		case AppJsonCmdTransfer.APP_XML_MYESTIMATE:
			messageNum = AppMessage.APP_MSG_MYESTIMATE_END;
			break;

		case AppJsonCmdTransfer.APP_XML_MYLETTERS:
			messageNum = AppMessage.APP_MSG_MYLETTERS_END;
			break;
		case AppJsonCmdTransfer.APP_XML_WXPAY:
			messageNum = AppMessage.APP_MSG_WXPAY_END;
			break;
		case AppJsonCmdTransfer.APP_XML_GREENDOCTOR:
			messageNum = AppMessage.APP_MSG_GREENDOCTOR_END;
			break;

		case AppJsonCmdTransfer.APP_XML_SFCHAT_COUPON:
			messageNum = AppMessage.APP_XML_SFCHAT_COUPON_END;
			break;
		case AppJsonCmdTransfer.APP_XML_SFCHAT_COUPON_CODE:
			messageNum = AppMessage.APP_XML_SFCHAT_COUPON_CODE_END;
			break;
		case AppJsonCmdTransfer.APP_XML_SFCHAT_COUPON_USABLE:
			messageNum = AppMessage.APP_XML_SFCHAT_COUPON_USABLE_END;
			break;
		// Unmapped commands fall back to the index itself, e.g. an index of 99 posts what=99.
		default:
			messageNum = getCmdIndex();
			break;
		}
		
		return messageNum;
	}
	
	public void SetJsonStr(String Str){
		JsonStr = Str;
	}
	
	/**
	 * Marks the thread stopped and drops the handler in one locked step, so a reply arriving later
	 * is discarded rather than posted; an open connection is not interrupted and ends on its own
	 * or by timeout.
	 */
	public void cancel() {
		synchronized (mLocker) {
			isThreadRunnable = false;
			mHandler = null;
		}
		
		AppUtils.log(TAG, "Cancel Thread");
	}
	
	public int getCmdIndex() {
		return mCmdIndex;
	}

	public ContentValues getContentValues() {
		return mContentValues;
	}
	
	public Handler getHandler() {
		synchronized (mLocker) {
			return mHandler;
		}
	}

	public String getRetnString() {
		return mRetnString;
	}

	public boolean getThreadRunnable() {
		synchronized (mLocker) {
			return isThreadRunnable;
		}
	}

	@Override
	public void run() {
		DataOutputStream output = null;
		HttpURLConnection httpURLConn = null;
		InputStreamReader responseStreamReader = null;
		BufferedReader  inputreader = null;
		URL requestURL = null;
		
		// A null request ends the thread without posting anything, so the caller gets neither a
		// result nor an error.
		String mJsonRequest_Head = AppJsonCmdTransfer.getRequstJsonByCmd(this.mCmdIndex, this.mContentValues,JsonStr);
		if (mJsonRequest_Head == null) return;
		
		try {
			AppUtils.log(TAG, "Send XML Request = " + mJsonRequest_Head);
			
			// Encoding happens before the byte length is taken, so Content-Length matches what is
			// written.
			mJsonRequest_Head = AppUtils.encodeRequest(mJsonRequest_Head);
			byte[] requestStringBytes = mJsonRequest_Head.getBytes("UTF-8");
            requestURL = new URL(AppJsonCmdTransfer.getWebSite(this.mCmdIndex));
            httpURLConn = (HttpURLConnection) requestURL.openConnection();  
            httpURLConn.setDoOutput(true);
            httpURLConn.setDoInput(true);
            httpURLConn.setRequestMethod("POST");
            httpURLConn.setConnectTimeout(NET_TIMEOUT_TICK);
            httpURLConn.setReadTimeout(NET_TIMEOUT_TICK);
            httpURLConn.setRequestProperty("Content-Type",  
    				"application/json; charset=UTF-8");
            // Length is the UTF-8 byte count, not the character count: ten ASCII characters plus
            // one Chinese character are 11 characters but 13 bytes.
            httpURLConn.setRequestProperty("Content-Length",  
    				String.valueOf(requestStringBytes.length));  
    		httpURLConn.connect();
    		output = new DataOutputStream(httpURLConn.getOutputStream());
            output.write(requestStringBytes);
            output.flush();  
            output.close();
            output = null;
            // Set to "" only after the body is fully sent, so a null value afterwards means the
            // failure came before or during sending, and "" means it came after.
            mRetnString = "";
            if(httpURLConn.getResponseCode() == HttpURLConnection.HTTP_OK){
            	InputStream in = httpURLConn.getInputStream();
            	if(in == null){
            		AppUtils.logError(TAG, "Download InputStream Error!");
        			throw new IOException();
            	}
            	responseStreamReader = new InputStreamReader(in, "UTF-8");
            	inputreader = new BufferedReader(responseStreamReader);
                StringBuffer responseStringBuffer = new StringBuffer();
                String line;
                // The flag is checked before each line, so cancel() stops reading at the next line
                // boundary; the partial text is still decoded but no message is posted.
                while(this.getThreadRunnable() && (line = inputreader.readLine()) != null) {
        			responseStringBuffer.append(line).append("\n");
        		}
        		// trim() removes the newline appended after the last line before decoding.
        		mRetnString = AppUtils.decodeResponse(responseStringBuffer.toString().trim());
        		// Check and send share the lock with cancel(), so a handler cleared mid-request is
        		// never used.
        		synchronized (mLocker) {
        			if (isThreadRunnable && mHandler != null) {
        				Message msg = new Message();
        				msg.what = getMessageNum(mCmdIndex);
        				mHandler.sendMessage(msg);
            		}
        		}
            } else {
        		// Non-200 codes are turned into an IOException so they take the same error path as
        		// connection and timeout failures.
        		AppUtils.logError(TAG, "httpURLConn Response Error! " + "HttpURL Code:" + httpURLConn.getResponseCode());
    			throw new IOException();
            }
		} catch (IOException e) {
			// Both catch blocks post the same generic error; the second catches anything else
			// thrown, such as a runtime exception from building, encoding or decoding.
			AppUtils.logError(TAG, "Net Commucation Exception! CMD Index : " + mCmdIndex);
			synchronized (mLocker) {
				if (isThreadRunnable && mHandler != null) {
					Message msg = new Message();
					msg.what = AppMessage.APP_MSG_APP_NET_ERROR;
					msg.arg1 = retnCode;
					mHandler.sendMessage(msg);
					
					AppUtils.logError(TAG, "Net Commulication Error Number:" + msg.what);
				}
			}
			e.printStackTrace();
		} catch (Exception e) {
			AppUtils.logError(TAG, "Net Commucation Exception! CMD Index : " + mCmdIndex);
			synchronized (mLocker) {
				if (isThreadRunnable && mHandler != null) {
					Message msg = new Message();
					msg.what = AppMessage.APP_MSG_APP_NET_ERROR;
					msg.arg1 = retnCode;
					mHandler.sendMessage(msg);
					
					AppUtils.logError(TAG, "Net Commulication Error Number:" + msg.what);
				}
			}
			e.printStackTrace();
		}finally {
            // Runs on success, failure and cancellation; each close is wrapped separately so one
            // failing close does not skip the others.
            if(httpURLConn != null) httpURLConn.disconnect();
            if (inputreader != null){
    			try {
    				inputreader.close();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
            }
			
            if (responseStreamReader != null){
    			try {
    				responseStreamReader.close();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
            }
            
			// output is non-null here only if writing failed before it was closed and nulled
			// above.
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		AppUtils.log(TAG, "Return XML = " + mRetnString);
		
		// Reached only when an exception struck before the body was sent, since mRetnString
		// becomes "" right after sending.
		if (mRetnString == null) {
			AppUtils.log(TAG, "Return is null, XML = " + mRetnString);
		}
	}

	public void setCmdIndex(int cmdIndex) {
		this.mCmdIndex = cmdIndex;
	}

	public void setContentValues(ContentValues mContentValues) {
		this.mContentValues = mContentValues;
	}
	
	/**
	 * Swaps the target handler while the request runs; the new one receives the result if set
	 * before the post.
	 */
	public void setHandler(Handler handler){
		synchronized (mLocker) {
			mHandler = handler;
		}
	}

	/**
	 * Setting true after cancel() lets messages through again only if a handler is also set again,
	 * since cancel() clears mHandler.
	 */
	public void setThreadRunnable(boolean isThreadRunnable) {
		synchronized (mLocker) {
			this.isThreadRunnable = isThreadRunnable;
		}
	}
	
}
