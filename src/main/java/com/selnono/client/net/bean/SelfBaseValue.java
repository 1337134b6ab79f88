/*
 * Holds a string TITLE with two int fields named NO and YES, each reading as 0 when never set.
 */
package com.selnono.client.net.bean;

public class SelfBaseValue {
    private int NO;
    private String TITLE;
    private int YES;

    public int getNO() {
        return NO;
    }

    public String getTITLE() {
        return TITLE;
    }

    public int getYES() {
        return YES;
    }

    public void setNO(int NO) {
        this.NO = NO;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public void setYES(int YES) {
        this.YES = YES;
    }
}
