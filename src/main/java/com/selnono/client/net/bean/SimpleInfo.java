/*
 * Carries an int error code, an error message and a list of AdresBack items.
 */
package com.selnono.client.net.bean;

import java.util.ArrayList;
import java.util.List;

public class SimpleInfo {

    private int errcode;
    private String errmsg;
    /**
     * Empty by default, so getResponse returns an empty list until setResponse replaces it, and
     * returns null if null was passed in.
     */
    private List<AdresBack> response = new ArrayList<AdresBack>();

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<AdresBack> getResponse() {
        return response;
    }



    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
    public void setResponse(List<AdresBack> response) {
        this.response = response;
    }

}
