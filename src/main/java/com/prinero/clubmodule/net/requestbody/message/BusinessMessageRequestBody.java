package com.prinero.clubmodule.net.requestbody.message;

/**
 * 业务消息列表 请求体：one page of the user's business messages.
 */
public class BusinessMessageRequestBody {

    /**
     * pageNum : 页码，从 1 开始
     */
    private int pageNum;
    /**
     * pageSize : 每页条数
     */
    private int pageSize;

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
