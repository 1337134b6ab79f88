/*
 * Gives each service kind a fixed int code, 1 to 3, read through getIndex.
 */
package com.selnono.client.enums;

public enum ServiceEnum {
    CHAT(1),    //图文
    PHONE(2),   //电话
    SFCAHT(3);  //随访

    private int index;

    ServiceEnum(int index) {
        this.index = index;
    }

    public final int getIndex(){
        return index;
    }
}
