/*
 * Assigns each message-center JSON type a fixed int code, read through getIndex. Codes 1 to 7 are
 * business types, and codes from 10000 up cover the downstream pushes, upstream status updates and
 * authorization results described by the comments. Nothing here stops two constants from sharing a
 * value.
 */
package com.selnono.client.enums;

/**
 * 消息中心返回json类型
 */
public enum MsgExtarTypeEnum {

    //问题
    ISSUE(1),

    //随访
    ASSESSMENT(2),

    //系统消息通知
    SYSTEMNOTIFY(3),

    //用户的健康档案
    USERHEALTH(4),

    //用户的就诊卡
    USERCARD(5),

    //完善健康资料
    HEALTHCOMPLE(6),

    //发起随访咨询
    LAUNCH_SUIFANG_CONSULT(7),

    //外部消息表(下行)，消息中心 type=10000
    MESSAGECENTER(10000),

    //消息功能（下行），type=10001
    MESSAGEGROUP(10001),

    //下行，图文对话推送，type=10002
    MSGANDCHAT(10002),

    //消息中心更新状态（上行）
    MSGUPDATEMSGCENTER(10010),

    //消息功能更新状态（上行）
    MSGUPDATEGROUP(10011),

    //消息中心跟消息功能更新状态（上行）
    MSGUPDATEGROUPANDMSG(10012),

    //用户授权成功
    AUTHSUCCESS(10100),

    //用户授权错误
    AUTHERROR(10101);

    private int index;

    MsgExtarTypeEnum(int index) {
        this.index = index;
    }

    public final int getIndex(){
        return index;
    }
}
