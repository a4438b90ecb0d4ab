package com.prinero.single_coach_module.bean;

import java.util.ArrayList;

/**
 * One page of the dynamic circle.
 */
public class DynamicCircleWrapBean {
    /**
     * records : 动态列表
     */
    private ArrayList<DynamicCircleBean> records;

    public ArrayList<DynamicCircleBean> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<DynamicCircleBean> records) {
        this.records = records;
    }
}
