package com.prinero.single_coach_module.net.requestbody;

/**
 * 单教练消息列表 请求体：one page of one message type of the user.
 */
public class SingleMessageRequestBody {

    /**
     * pageNum : 页码，从 1 开始
     */
    private int pageNum;
    /**
     * pageSize : 每页条数
     */
    private int pageSize;
    /**
     * userId : 用户id
     */
    private String userId;
    /**
     * msgType : 消息类型 1 系统消息 2 活动消息
     */
    private int msgType;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
