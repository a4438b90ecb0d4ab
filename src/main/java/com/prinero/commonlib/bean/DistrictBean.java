/*
 * Holds a district's numeric id and name, the lowest level under CityBean; an unset id reads 0.
 */
package com.prinero.commonlib.bean;

/**
 * 区县；id 为地区 id
 */
public class DistrictBean {
    private int id;
    private String districtName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }
}
