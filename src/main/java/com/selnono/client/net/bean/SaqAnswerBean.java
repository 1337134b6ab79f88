/*
 * Holds a map of string answers keyed by string, plus a creation time as a long that stays 0 when
 * never set.
 */
package com.selnono.client.net.bean;

import java.util.Map;

public class SaqAnswerBean {
    Map<String,String> answer_list;
    long create_time;

    public Map<String, String> getAnswer_list() {
        return answer_list;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setAnswer_list(Map<String, String> answer_list) {
        this.answer_list = answer_list;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
