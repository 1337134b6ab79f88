/*
 * Ties each message-source system to a fixed string code; despite its name, getIndex returns that
 * string and not a number.
 */
package com.selnono.client.enums;

//消息系统来源
public enum MsgSystemFromEnum {
    /**
     * 小脉消息
     */
    XIAOMAI("selnono_10001"),
    /**
     * 聊天消息中心
     */
    MESSAGECENTER("selnono_20001"),

    TUWENZIXUN("selnono_30001"),

    SUIFANGZIXUN("selnono_31001");

    private String code;

    MsgSystemFromEnum(String code) {
        this.code = code;
    }

    public final String getIndex(){
        return code;
    }
}
