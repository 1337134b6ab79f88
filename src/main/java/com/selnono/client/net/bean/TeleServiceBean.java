/*
 * Extends BasePostBean with a setting type and an untyped param map.
 */
package com.selnono.client.net.bean;

import java.util.Map;

public class TeleServiceBean extends BasePostBean {

    /**
     * setting_type : 2
     * param : {"online":0,"sunday":{"ampm":2,"enable":1,"timeslot":[{"am":0,"id":1,"pm":3},{"am":1,"id":2,"pm":3},{"am":3,"id":3,"pm":3}]}}
     */

    private int setting_type;
    /**
     * Declared as Map<String,Object> because, as the sample shows, values can be numbers or nested
     * objects holding arrays, so callers must cast each value themselves.
     */
    private Map<String,Object> param;

    public Map<String, Object> getParam() {
        return param;
    }

    public int getSetting_type() {
        return setting_type;
    }

    public void setParam(Map<String, Object> param) {
        this.param = param;
    }

    public void setSetting_type(int setting_type) {
        this.setting_type = setting_type;
    }

}
