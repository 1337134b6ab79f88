/*
 * Extends BasePostBean with a begin date and an end date, both stored as long values.
 */
package com.selnono.client.net.bean;

public class TeleOrderGetBean extends BasePostBean {

    /**
     * begin_date : 1111
     * end_date : 1111
     */

    private long begin_date;
    /**
     * Nothing here checks that end_date is not before begin_date, and both read as 0 when unset.
     */
    private long end_date;

    public long getBegin_date() {
        return begin_date;
    }

    public long getEnd_date() {
        return end_date;
    }

    public void setBegin_date(long begin_date) {
        this.begin_date = begin_date;
    }

    public void setEnd_date(long end_date) {
        this.end_date = end_date;
    }
}
