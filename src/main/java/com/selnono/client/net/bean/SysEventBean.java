/*
 * Adds three public string fields to BasePostBean, which are set and read directly because there
 * are no accessors.
 */
package com.selnono.client.net.bean;

public class SysEventBean extends BasePostBean{
    /**
     * basebean:
     * app_version :
     * android_version :
     * device_name :
     */
    public String app_version;
    public String android_version;
    public String device_name;
}
