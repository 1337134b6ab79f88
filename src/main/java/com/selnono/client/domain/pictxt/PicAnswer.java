/*
 * Holds one chat consultation as a mutable bean. It links the chat to a patient, a doctor and an
 * order number, and carries two status codes, a read flag, price fields, a creation time and the
 * list of messages in the chat. Every field is read and written only through plain getters and
 * setters with no checks, so any int is accepted. Fields that are never set stay 0, null or false.
 */
package com.selnono.client.domain.pictxt;

import java.util.List;

public class PicAnswer {

    /**
     * chat_id is the same key that each PicAnswerDetail repeats in its own chat_id; nothing here
     * checks that the two match.
     */
    private int chat_id;
    private int patient_id;
    private int doctor_id;
    private int chat_status; //0:待回答，1:已回答
    private int chat_detail_status;    // 0:待回答 , 1:进行中 , 2:已完成
    private String doctor_info;
    private String patient_info;
    private int readstatus;//0未读，1已读
    private int price;
    private int free_care;
    private int source_from;
    private String order_sn;
    /**
     * Kept as a long, unlike the int ids, so a timestamp beyond the int range is stored without
     * overflow.
     */
    private long create_time;
    /**
     * Null until setPicAnswerDetails is called. The setter keeps the caller's list and the getter
     * returns that same list, so a change made through either side is seen by the other.
     */
    private List<PicAnswerDetail> picAnswerDetails;
    /**
     * Starts false and changes only through setHasNewAnswer; nothing in this class derives it from
     * the details or the read status.
     */
    private boolean hasNewAnswer; //是否有新回答

    public int getChat_detail_status() {
        return chat_detail_status;
    }

    public int getChat_id() {
        return chat_id;
    }

    public int getChat_status() {
        return chat_status;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public String getDoctor_info() {
        return doctor_info;
    }

    public int getFree_care() {
        return free_care;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public int getPatient_id() {
        return patient_id;
    }

    public String getPatient_info() {
        return patient_info;
    }

    public List<PicAnswerDetail> getPicAnswerDetails() {
        return picAnswerDetails;
    }

    public int getPrice() {
        return price;
    }

    public int getReadstatus() {
        return readstatus;
    }

    public int getSource_from() {
        return source_from;
    }

    /**
     * Uses the JavaBean "is" prefix for a boolean, so bean introspection sees a property named
     * hasNewAnswer.
     */
    public boolean isHasNewAnswer() {
        return hasNewAnswer;
    }

    public void setChat_detail_status(int chat_detail_status) {
        this.chat_detail_status = chat_detail_status;
    }

    public void setChat_id(int chat_id) {
        this.chat_id = chat_id;
    }

    public void setChat_status(int chat_status) {
        this.chat_status = chat_status;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }

    public void setDoctor_info(String doctor_info) {
        this.doctor_info = doctor_info;
    }

    public void setFree_care(int free_care) {
        this.free_care = free_care;
    }

    public void setHasNewAnswer(boolean hasNewAnswer) {
        this.hasNewAnswer = hasNewAnswer;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setPatient_id(int patient_id) {
        this.patient_id = patient_id;
    }

    public void setPatient_info(String patient_info) {
        this.patient_info = patient_info;
    }

    public void setPicAnswerDetails(List<PicAnswerDetail> picAnswerDetails) {
        this.picAnswerDetails = picAnswerDetails;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setReadstatus(int readstatus) {
        this.readstatus = readstatus;
    }

    public void setSource_from(int source_from) {
        this.source_from = source_from;
    }
}
