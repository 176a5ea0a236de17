/*
 * Holds a service package's name and its list of service descriptions, each wrapped in a ListBean
 * holding one string, with plain getters and setters.
 */
package com.gardevio.bgms_p.main.doctor.bean;

import java.util.List;

/**
 * 套餐详情：套餐名称及其服务内容列表
 */
public class PackageDetailBean {

    private String packagesName;

    /**
     * Stays null until setList runs; each entry gives one description line.
     */
    private List<ListBean> list;

    public String getPackagesName() {
        return packagesName;
    }

    public void setPackagesName(String packagesName) {
        this.packagesName = packagesName;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String serverDesc;

        public String getServerDesc() {
            return serverDesc;
        }

        public void setServerDesc(String serverDesc) {
            this.serverDesc = serverDesc;
        }
    }
}
