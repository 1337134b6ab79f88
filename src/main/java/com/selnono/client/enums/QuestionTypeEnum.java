/*
 * Pairs each question type with an int code and a description. Here each description equals its
 * constant's own name, so getDescription and name() return the same text.
 */
package com.selnono.client.enums;

public enum QuestionTypeEnum {
    单选(1,"单选"),
    多选(2,"多选"),
    单行文本(3,"单行文本"),
    多行文本(4,"多行文本"),
    图片(5,"图片"),
    评价(6,"评价");

    private int index;
    private String description;

    QuestionTypeEnum(int index,String description) {
        this.index = index;
        this.description=description;
    }

    public final String getDescription(){
        return description;
    }

    public final int getIndex(){
        return index;
    }
}
