/*
 * Holds the province list of a region response; setDataList stores the given reference, so later
 * changes to that list show through getDataList.
 */
package com.prinero.commonlib.bean;

import java.util.List;

/**
 * 省市区列表
 */
public class RegionBean {
    private List<ProvinceBean> dataList;

    public List<ProvinceBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<ProvinceBean> dataList) {
        this.dataList = dataList;
    }
}
