/*
 * Data holder for a sign-up form. It has one String field for each of phone, password, code, card
 * id, social security number and role id, each with a getter and setter.
 */
package com.gardevio.bgms_p.main.login.bean;

/**
 * 注册信息，整体转成 json 提交
 */
public class RegisterBean {

    /**
     * Every field stays null until its setter runs. No setter checks format, length or empty
     * input, so the values are stored exactly as given.
     */
    private String userPhone;
    private String userPassword;
    private String code;
    private String cardId;
    private String socialSecurityNo;
    private String roleId;

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getSocialSecurityNo() {
        return socialSecurityNo;
    }

    public void setSocialSecurityNo(String socialSecurityNo) {
        this.socialSecurityNo = socialSecurityNo;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
