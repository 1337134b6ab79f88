/*
 * Gives each order state a fixed int code, read through getIndex; the constant names themselves
 * are the state labels.
 */
package com.selnono.client.enums;

public enum OrderStatusEnum {
    未付款(100),
    已付款(200),
    已完成(300),
    已关闭(400),

    未付款医生取消(101),
    已付款医生取消(102),

    未付款患者取消(103),
    已付款患者取消(104),

    订单超时系统取消(105),
    改约(106),
    客服处理中(107);

    private int index;

    OrderStatusEnum(int index) {
        this.index = index;
    }

    public final int getIndex(){
        return index;
    }
}
