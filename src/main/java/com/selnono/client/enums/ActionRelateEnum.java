/*
 * Maps notification tap actions to fixed int codes through getIndex, which returns the constructor
 * value, not the ordinal.
 */
package com.selnono.client.enums;

public enum ActionRelateEnum {
    CHAT_TEMP_RECORDER(1),//点击消息通知，跳到聊天记录

    SUIFANGCHAT_TEMP_RECORDER(2),
    
    MY_BONUS_TIP(3),//系统应答后跳到优惠劵页面
    
    SUIFANGCHAT_NOQUESTION(4),
    
    SUIFANGREPORT(5);

    private int index;

    ActionRelateEnum(int index) {
        this.index = index;
    }

    public final int getIndex(){
        return index;
    }
}
