/*
 * Holds an error code, a message and a list of String arrays: the same shape as DownBack but a
 * separate type, so the two cannot be used in place of each other.
 */
package com.selnono.client.net.bean;

import java.util.ArrayList;
import java.util.List;

public class DownBlogBack {
    private int errcode;
    private String errmsg;
    /**
     * Empty, not null, until it is replaced.
     */
    private List<String[]> response = new ArrayList<String[]>();

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<String[]> getResponse() {
        return response;
    }

    public void setErrcode(final int errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(final String errmsg) {
        this.errmsg = errmsg;
    }

    public void setResponse(final List<String[]> response) {
        this.response = response;
    }

}
