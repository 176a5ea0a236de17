/*
 * Data holder for one doctor's profile, with plain getters and setters for the name, specialty,
 * background and role list. The nested RoleListEntity carries only a role name, so a doctor with
 * several roles has one entry per role.
 */
package com.gardevio.bgms_p.main.doctor.bean;

import java.util.List;

/**
 * 团队中一位医生的介绍：姓名、职位列表、擅长领域与从医背景
 */
public class DoctorIntroductionBean {

    private String userName;
    private String goodField;
    private String medicalBackground;

    /**
     * Stays null until setRoleList is called, so code that reads it has to allow for null.
     */
    private List<RoleListEntity> roleList;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGoodField() {
        return goodField;
    }

    public void setGoodField(String goodField) {
        this.goodField = goodField;
    }

    public String getMedicalBackground() {
        return medicalBackground;
    }

    public void setMedicalBackground(String medicalBackground) {
        this.medicalBackground = medicalBackground;
    }

    public List<RoleListEntity> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<RoleListEntity> roleList) {
        this.roleList = roleList;
    }

    /**
     * Declared static, so entries can be created without an enclosing DoctorIntroductionBean.
     */
    public static class RoleListEntity {
        private String roleName;

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }
    }
}
