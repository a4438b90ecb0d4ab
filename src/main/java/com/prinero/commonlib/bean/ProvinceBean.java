/*
 * Holds a province's name and its cities, the top of the province, city and district tree.
 * getPickerViewText returns the name unchanged, so a null name gives a null label.
 */
package com.prinero.commonlib.bean;

import java.util.List;

/**
 * 省
 */
public class ProvinceBean {
    private String provinceName;
    private List<CityBean> citys;

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public List<CityBean> getCitys() {
        return citys;
    }

    public void setCitys(List<CityBean> citys) {
        this.citys = citys;
    }

    /**
     * 选择器中显示的文字
     */
    public String getPickerViewText() {
        return provinceName;
    }
}
