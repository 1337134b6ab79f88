/*
 * Gives each service-setting type a fixed int code through getIndex; TYPE_NONE is 0 and the others
 * use 100 to 106 and 110.
 */
package com.selnono.client.enums;

public enum TelSettingEnum {
    TYPE_NONE(0),
    TYPE_OPEN_SERVICE(100),
    TYPE_CHAT_PRICE(101),
    TYPE_PHONE_PRICE(102),
    TYPE_PHONE_SERVICE_TIME(103),
    TYPE_ACCOUNT_INFO(104),
    TYPE_CHAT_INFO(105),
    TYPE_SUIFANG_CHATINFO(106),
    TYPE_PHONE_SERVICE(110);

    private int index;

    TelSettingEnum(int index) {
        this.index = index;
    }

    public final int getIndex(){
        return index;
    }
}
