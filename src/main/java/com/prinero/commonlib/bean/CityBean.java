/*
 * Holds one city's name and its districts, the middle level between ProvinceBean and DistrictBean;
 * both fields are null until set.
 */
package com.prinero.commonlib.bean;

import java.util.List;

/**
 * 市
 */
public class CityBean {
    private String cityName;
    private List<DistrictBean> districts;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public List<DistrictBean> getDistricts() {
        return districts;
    }

    public void setDistricts(List<DistrictBean> districts) {
        this.districts = districts;
    }
}
