/*
 * Holds a single public String field named 腹泻, with no accessors.
 */
package com.selnono.client.net.bean;

public class testjson {
    public String 腹泻;
}
