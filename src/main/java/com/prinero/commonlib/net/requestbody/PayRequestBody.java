/*
 * Describes a prepaid order to create: device info, order body and subject, payment type, the list
 * of goods and the order amount. Each field starts unset (null, or 0 for payType) until its setter
 * runs.
 */
package com.prinero.commonlib.net.requestbody;

import java.util.List;

/**
 * 生成预支付订单
 */
public class PayRequestBody {
    private String deviceInfo;
    private String body;
    private int payType;//1 微信 2 支付宝
    private String subject;
    /**
     * The setter stores the caller's list itself, so later changes to that list show through the
     * getter.
     */
    private List<GoodsInfoListBean> goodsInfoList;
    /**
     * Text, like GoodsInfoListBean's price; nothing here checks it against the goods' prices and
     * quantities.
     */
    private String orderAmt;

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public List<GoodsInfoListBean> getGoodsInfoList() {
        return goodsInfoList;
    }

    public void setGoodsInfoList(List<GoodsInfoListBean> goodsInfoList) {
        this.goodsInfoList = goodsInfoList;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }
}
