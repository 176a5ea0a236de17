/*
 * Collects the user's profile answers as nine string fields without validation. Every value,
 * including numbers such as height, weight and BMI, stays text and may be null.
 */
package com.gardevio.bgms_p.main.patient.bean;

/**
 * 用户档案信息（引导页与个人信息页填写，整体以 json 提交）
 */
public class UserInfoBean {

    private String height;
    private String weight;
    /**
     * bmi is stored, not computed. Nothing here derives it from height and weight, so callers must
     * keep the three consistent. For example, 170 cm and 65 kg give 65 / 1.70² ≈ 22.5.
     */
    private String bmi;
    private String email;
    /**
     * isSmoke and isDrink are strings, not booleans, so their encoding is whatever text the caller
     * writes.
     */
    private String isSmoke;
    private String isDrink;
    private String diabetesType;
    /**
     * diagnoseTime is free text with no format enforced here.
     */
    private String diagnoseTime;
    private String drugUse;

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIsSmoke() {
        return isSmoke;
    }

    public void setIsSmoke(String isSmoke) {
        this.isSmoke = isSmoke;
    }

    public String getIsDrink() {
        return isDrink;
    }

    public void setIsDrink(String isDrink) {
        this.isDrink = isDrink;
    }

    public String getDiabetesType() {
        return diabetesType;
    }

    public void setDiabetesType(String diabetesType) {
        this.diabetesType = diabetesType;
    }

    public String getDiagnoseTime() {
        return diagnoseTime;
    }

    public void setDiagnoseTime(String diagnoseTime) {
        this.diagnoseTime = diagnoseTime;
    }

    public String getDrugUse() {
        return drugUse;
    }

    public void setDrugUse(String drugUse) {
        this.drugUse = drugUse;
    }
}
