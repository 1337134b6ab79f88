/*
 * Holds a version_number string and two URL strings, one named for android and one for ios.
 */
package com.selnono.client.net.bean;

public class VersonBack {
    private String android_url;
    private String ios_url;
    /**
     * version_number is a String, so comparing two versions as text puts 1.10 before 1.9.
     */
    private String version_number;

    public String getAndroid_url() {
        return android_url;
    }

    public String getIos_url() {
        return ios_url;
    }

    public String getVersion_number() {
        return version_number;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url;
    }

    public void setIos_url(String ios_url) {
        this.ios_url = ios_url;
    }

    public void setVersion_number(String version_number) {
        this.version_number = version_number;
    }
}
