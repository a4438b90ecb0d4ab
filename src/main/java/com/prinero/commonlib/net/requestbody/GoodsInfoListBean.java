/*
 * One line item of a prepaid order: goods id and name, a quantity and a price. The price is held
 * as text rather than a number, so its format is whatever the caller sets.
 */
package com.prinero.commonlib.net.requestbody;

/**
 * 预支付订单中的商品
 */
public class GoodsInfoListBean {
    private String goodsId;
    private String goodsName;
    /**
     * Stays 0 when setGoodsNum is never called.
     */
    private int goodsNum;
    private String price;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
