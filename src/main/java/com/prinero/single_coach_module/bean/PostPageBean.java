/*
 * Stores a page number and page size exactly as given; nothing checks for zero, negative or
 * oversized values.
 */
package com.prinero.single_coach_module.bean;

/**
 * 分页请求体（邀请记录）
 */
public class PostPageBean {
    private int pageNum;
    private int pageSize;

    public PostPageBean(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
