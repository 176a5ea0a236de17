/*
 * Wraps the list of testing-scheme entries under the property name custom; the list is null until
 * it is set and is stored by reference.
 */
package com.gardevio.bgms_p.main.patient.bean;

import java.util.List;

public class MyBloodGlucoseTestingSchemeDatas {
    private List<MyBloodGlucoseTestingSchemeBean> custom;

    public List<MyBloodGlucoseTestingSchemeBean> getCustom() {
        return custom;
    }

    public void setCustom(List<MyBloodGlucoseTestingSchemeBean> custom) {
        this.custom = custom;
    }
}
