/*
 * Holds the fields of a save exchange point request, all kept as strings: the amount, the integral
 * count and the promotion id. It has plain getters and setters only, and nothing is checked or
 * converted here.
 */
package com.prinero.single_coach_module.net.requestbody;

public class SaveExchangePointRequestBody {

    private String exchangeAmt;
    private String exchangeIntegralNum;
    private String promotionId;

    public String getExchangeAmt() {
        return exchangeAmt;
    }

    public void setExchangeAmt(String exchangeAmt) {
        this.exchangeAmt = exchangeAmt;
    }

    public String getExchangeIntegralNum() {
        return exchangeIntegralNum;
    }

    public void setExchangeIntegralNum(String exchangeIntegralNum) {
        this.exchangeIntegralNum = exchangeIntegralNum;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }
}
