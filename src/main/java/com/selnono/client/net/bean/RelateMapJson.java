/*
 * Holds one map from a string key to a list of strings, read and replaced whole through its getter
 * and setter.
 */
package com.selnono.client.net.bean;

import java.util.List;
import java.util.Map;

public class RelateMapJson {
    private Map<String,List<String>> relate_file;

    public Map<String, List<String>> getRelate_file() {
        return relate_file;
    }

    public void setRelate_file(Map<String, List<String>> relate_file) {
        this.relate_file = relate_file;
    }
}
