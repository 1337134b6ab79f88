/*
 * Carries an error code, an error message and a list of MessageCenter items, the same shape as
 * ResourcePostList with a different item type.
 */
package com.selnono.client.net.bean;

import java.util.ArrayList;
import java.util.List;

public class SyncMesgCenter {
    private int errcode;
    private String errmsg;
    /**
     * Starts empty, and setResponse swaps in the given list object itself rather than adding its
     * entries to this one.
     */
    private List<MessageCenter> response = new ArrayList<MessageCenter>();

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<MessageCenter> getResponse() {
        return response;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setResponse(List<MessageCenter> response) {
        this.response = response;
    }
}
