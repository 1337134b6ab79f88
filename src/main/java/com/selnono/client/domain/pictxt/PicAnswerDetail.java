/*
 * Holds one message within a chat as a mutable bean: its own msg_id, the chat_id of the
 * conversation it belongs to, who sent it and when, separate read flags for the patient and the
 * doctor, the text and a related file reference. All accessors are plain field reads and writes
 * with no checks.
 */
package com.selnono.client.domain.pictxt;

public class PicAnswerDetail {

    private int msg_id;
    private int chat_id;
    private int source_type;//1app用户，2医生，3随访，4专呼
    private long create_time;
    /**
     * The patient and doctor read flags are kept apart, so marking a message read for one side
     * leaves the other side's flag unchanged.
     */
    private int pat_read_status;
    private int doc_read_status;
    private String message;
    private String relate_file;

    public int getChat_id() {
        return chat_id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getDoc_read_status() {
        return doc_read_status;
    }

    public String getMessage() {
        return message;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public int getPat_read_status() {
        return pat_read_status;
    }

    public String getRelate_file() {
        return relate_file;
    }

    public int getSource_type() {
        return source_type;
    }

    public void setChat_id(int chat_id) {
        this.chat_id = chat_id;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setDoc_read_status(int doc_read_status) {
        this.doc_read_status = doc_read_status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public void setPat_read_status(int pat_read_status) {
        this.pat_read_status = pat_read_status;
    }

    public void setRelate_file(String relate_file) {
        this.relate_file = relate_file;
    }

    public void setSource_type(int source_type) {
        this.source_type = source_type;
    }
}
