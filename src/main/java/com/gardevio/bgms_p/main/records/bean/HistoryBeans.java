/*
 * Wraps one page of glucose history. It holds three paging values kept as strings, so any
 * arithmetic on them, such as deciding whether another page exists, needs parsing first. It also
 * holds the list of HistoryDateBean days on the page.
 */
package com.gardevio.bgms_p.main.records.bean;

import java.util.List;

/**
 * 一页血糖历史记录：分页参数（文本）以及按日期分组的记录
 */
public class HistoryBeans {

    private String fromPage;
    private String pageNum;
    private String total;
    private List<HistoryDateBean> list;

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<HistoryDateBean> getList() {
        return list;
    }

    public void setList(List<HistoryDateBean> list) {
        this.list = list;
    }
}
