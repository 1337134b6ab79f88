/*
 * Holds one untyped map from string keys to values of any type, starting empty, so callers cast
 * what they read.
 */
package com.selnono.client.net.bean;

import java.util.HashMap;
import java.util.Map;

public class SelfDiagnosis {
    private Map<String,Object> BaseList=new HashMap<>();

    public Map<String, Object> getBaseList() {
        return BaseList;
    }

    public void setBaseList(Map<String, Object> baseList) {
        BaseList = baseList;
    }
}
