/*
 * Wraps one page of reception records together with its page number and a total count. records is
 * null until set. total is stored separately and is not derived from the size of the current
 * page's list.
 */
package com.prinero.clubmodule.bean;

import java.util.List;

/**
 * 接待记录分页
 */
public class ReceptionListBean {
    private int pageNum;
    private int total;
    private List<ReceptionRecordBean> records;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ReceptionRecordBean> getRecords() {
        return records;
    }

    public void setRecords(List<ReceptionRecordBean> records) {
        this.records = records;
    }
}
