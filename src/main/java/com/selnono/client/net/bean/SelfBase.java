/*
 * Wraps one map from string keys to SelfBaseValue entries.
 */
package com.selnono.client.net.bean;

import java.util.HashMap;
import java.util.Map;

public class SelfBase {
    /**
     * Begins as an empty HashMap, so callers can put entries without calling the setter first.
     */
    private Map<String,SelfBaseValue> SelfItem = new HashMap<String, SelfBaseValue>();

    public Map<String, SelfBaseValue> getSelfItem() {
        return SelfItem;
    }

    public void setSelfItem(Map<String, SelfBaseValue> selfItem) {
        SelfItem = selfItem;
    }
}
