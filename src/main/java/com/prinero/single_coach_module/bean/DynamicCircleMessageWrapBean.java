package com.prinero.single_coach_module.bean;

import java.util.ArrayList;

/**
 * The unread likes and comments of the coach's dynamics.
 */
public class DynamicCircleMessageWrapBean {
    /**
     * dataList : 消息列表
     */
    private ArrayList<DynamicCircleMessageBean> dataList;

    public ArrayList<DynamicCircleMessageBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<DynamicCircleMessageBean> dataList) {
        this.dataList = dataList;
    }
}
