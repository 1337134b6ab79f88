/*
 * Bundles a question set for sending: a list of Question objects with a title, a description, a
 * doctor id, an issue id, a question id and a creation time. The sample below shows the keys the
 * fields line up with, with question_array as an array of objects.
 */
package com.selnono.client.net.bean;

import com.selnono.client.domain.Question;

import java.util.List;

public class SaqSendBean {
    /**
     * create_time : 12345
     * doctor_id : 0
     * issue_id : 1
     * question_array : [{"desc":"文字描述","question":"这是第一个问题"},{"desc":"文字描述","question":"这是第二个问题"}]
     * question_id : 1234
     * title : 下次一定不给你了
     */

    private long create_time;
    /**
     * description has no entry in the sample above, so it is the one field whose key is not shown
     * there.
     */
    private String description;
    private int doctor_id;
    private int issue_id;
    /**
     * Left null until setQuestion_array is called, because no empty list is made by default.
     */
    private List<Question> question_array;
    /**
     * question_id is kept as a String, unlike the int ids beside it, so it holds whatever text it
     * is given.
     */
    private String question_id;
    private String title;

    public long getCreate_time() {
        return create_time;
    }

    public String getDescription() {
        return description;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public int getIssue_id() {
        return issue_id;
    }

    public List<Question> getQuestion_array() {
        return question_array;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public String getTitle() {
        return title;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }

    public void setIssue_id(int issue_id) {
        this.issue_id = issue_id;
    }

    public void setQuestion_array(List<Question> question_array) {
        this.question_array = question_array;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
