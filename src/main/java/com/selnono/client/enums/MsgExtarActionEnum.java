/*
 * Gives each push-message jump action a fixed int code; getIndex returns that code, which starts
 * at 1 rather than at the 0-based ordinal.
 */
package com.selnono.client.enums;

/**
 * 消息中心推送消息跳转action
 */
public enum MsgExtarActionEnum {
    //点击消息通知，跳到小脉界面
    MD_ACTION_XIAOMAI(1),
    //点击群(MESSAGEGROUP)，跳到消息中心
    MD_ACTION_MSGCENTER(2),
    //点击接受到业务消息，跳到图文功能
    MD_ACTION_TUWEN(3);

    private int index;

    MsgExtarActionEnum(int index) {
        this.index = index;
    }

    public final int getIndex(){
        return index;
    }
}
