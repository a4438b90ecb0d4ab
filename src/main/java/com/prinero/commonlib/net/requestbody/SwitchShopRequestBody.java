/*
 * Request body holding only the id of the shop to switch to, through plain accessors.
 */
package com.prinero.commonlib.net.requestbody;

/**
 * 切换门店
 */
public class SwitchShopRequestBody {
    private String shopId;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
