/*
 * Extends BasePostBean with a list of Answer objects, an issue id and a user name, matching the
 * keys in the sample below.
 */
package com.selnono.client.net.bean;

import com.selnono.client.domain.Answer;

import java.util.List;

public class SaqAnswerPost extends BasePostBean{
    /**
     * answer_list : [{"question_id":"91","desc":"答案","answer":"0"},{"question_id":"92","desc":"答案","answer":"1"}]
     * issue_id : 4
     * user_name :
     */

    private List<Answer> answer_list;
    /**
     * issue_id is an int, so it reads as 0 when never set, and the answer list reads as null.
     */
    private int issue_id;
    private String user_name;

    public List<Answer> getAnswer_list() {
        return answer_list;
    }

    public int getIssue_id() {
        return issue_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setAnswer_list(List<Answer> answer_list) {
        this.answer_list = answer_list;
    }

    public void setIssue_id(int issue_id) {
        this.issue_id = issue_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
