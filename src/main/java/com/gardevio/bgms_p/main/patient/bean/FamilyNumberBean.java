/*
 * Holds one family contact's name and mobile number as two strings. Both are null until set, and
 * no format check is applied to the phone number.
 */
package com.gardevio.bgms_p.main.patient.bean;

/**
 * 家人电话：姓名与手机号
 */
public class FamilyNumberBean {

    private String kinsfolkName;
    private String kinsfolkPhone;

    public String getKinsfolkName() {
        return kinsfolkName;
    }

    public void setKinsfolkName(String kinsfolkName) {
        this.kinsfolkName = kinsfolkName;
    }

    public String getKinsfolkPhone() {
        return kinsfolkPhone;
    }

    public void setKinsfolkPhone(String kinsfolkPhone) {
        this.kinsfolkPhone = kinsfolkPhone;
    }
}
