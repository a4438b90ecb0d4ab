package com.prinero.single_coach_module.ui.main.receiptorder;

/**
 * One city that takes orders. headTypeTitle is the group (initial letter) the city is listed
 * under; it is set by the screen, not by the server.
 */
public class CitySelectBean {
    /**
     * cityName : 城市名称
     */

    private String cityName;

    private String headTypeTitle;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getHeadTypeTitle() {
        return headTypeTitle;
    }

    public void setHeadTypeTitle(String headTypeTitle) {
        this.headTypeTitle = headTypeTitle;
    }
}
