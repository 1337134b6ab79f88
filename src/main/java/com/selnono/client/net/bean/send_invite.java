/*
 * Extends BasePostBean with one invitation message. It holds the text, the sender and receiver
 * ids, a creation time, and int status and type codes described by the notes on those fields.
 */
package com.selnono.client.net.bean;

public class send_invite extends BasePostBean{
   /**
    * Starts as an empty string rather than null, so getInfo never returns null unless
    * setInfo(null) is called.
    */
   String info = "";		//发送邀请的消息内容
   long create_time;	//如果type为1和2,则为创建问题

    public long getCreate_time() {
        return create_time;
    }

    public String getInfo() {
        return info;
    }

    public String getRecv_id() {
        return recv_id;
    }

    public String getSend_id() {
        return send_id;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    /**
     * recv_id and send_id are declared after the getters but are ordinary package-private fields,
     * and they stay null until set.
     */
    String recv_id;
    String send_id;
    /**
     * status defaults to 0, the awaiting-reply state under the note beside it.
     */
    int status;		//0为待回复，1为同意的回复，2为不同意的回复
    int type;		//消息的类型：1为创建问题的消息，2为创建诊断结果的消息，3为创建回复的消息

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setRecv_id(String recv_id) {
        this.recv_id = recv_id;
    }

    public void setSend_id(String send_id) {
        this.send_id = send_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
