/*
 * Stores one testing-scheme entry: an integer id and weekday, plus strings for the test flag, the
 * test type and the time of day, with plain accessors and no validation.
 */
package com.gardevio.bgms_p.main.patient.bean;

public class MyBloodGlucoseTestingSchemeBean {
    /**
     * The accessors keep the leading underscore, as get_id and set_id.
     */
    private int _id;
    /**
     * The flag is a String, not a boolean, so callers compare it as text.
     */
    private String isTest;
    /**
     * As an int, this reads 0 when no value has been set.
     */
    private int testWeekday;
    private String testType;
    private String testDaytime;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getIsTest() {
        return isTest;
    }

    public void setIsTest(String isTest) {
        this.isTest = isTest;
    }

    public int getTestWeekday() {
        return testWeekday;
    }

    public void setTestWeekday(int testWeekday) {
        this.testWeekday = testWeekday;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public String getTestDaytime() {
        return testDaytime;
    }

    public void setTestDaytime(String testDaytime) {
        this.testDaytime = testDaytime;
    }


}
