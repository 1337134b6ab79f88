/*
 * Carries a reply made of an int error code, an error message and a list of ResourcePost items,
 * each read and set through plain accessors.
 */
package com.selnono.client.net.bean;

import java.util.ArrayList;
import java.util.List;

public class ResourcePostList {
    private int errcode;
    private String errmsg;
    /**
     * Starts as an empty list, so getResponse gives an empty list rather than null until
     * setResponse stores something else.
     */
    private List<ResourcePost> response = new ArrayList<ResourcePost>();

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<ResourcePost> getResponse() {
        return response;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setResponse(List<ResourcePost> response) {
        this.response = response;
    }
}
