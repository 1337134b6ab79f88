/*
 * Nests diagnoses two levels deep: an outer string key maps to an inner map, whose string keys map
 * to SelfDiagnosis objects. The outer map starts empty.
 */
package com.selnono.client.net.bean;

import java.util.HashMap;
import java.util.Map;

public class SelfDiagnosisList {
    private Map<String,Map<String,SelfDiagnosis>> listdiagnosis = new HashMap<>();
    public Map<String, Map<String, SelfDiagnosis>> getListdiagnosis() {
        return listdiagnosis;
    }

    public void setListdiagnosis(Map<String, Map<String, SelfDiagnosis>> listdiagnosis) {
        this.listdiagnosis = listdiagnosis;
    }
}
