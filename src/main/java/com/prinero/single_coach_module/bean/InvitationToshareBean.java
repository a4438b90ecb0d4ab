/*
 * Data for an invitation and share screen: an images string, two points messages whose numeric
 * parts are also kept as separate strings, a total, and a referral total description. Every field
 * is public and is also exposed through plain getters and setters.
 */
package com.prinero.single_coach_module.bean;

public class InvitationToshareBean {

    /**
     * images :
     * integral1 : 赠送2268积分
     * integral2 : 可累计赠送51048积分，上不封顶
     * integralStr1 : 2268
     * integralStr2 : 51048
     * total : 32637
     */

    public String images;
    public String integral1;
    public String integral2;
    /**
     * As the sample above shows, integralStr1 and integralStr2 hold the bare numbers that appear
     * inside integral1 and integral2, but as Strings, so they must be parsed before any
     * arithmetic.
     */
    public String integralStr1;
    public String integralStr2;
    /**
     * total is a boxed Integer, so it can be null. Unboxing a null into an int throws
     * NullPointerException.
     */
    public Integer total;
    public String userRefTotalDesc;

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getIntegral1() {
        return integral1;
    }

    public void setIntegral1(String integral1) {
        this.integral1 = integral1;
    }

    public String getIntegral2() {
        return integral2;
    }

    public void setIntegral2(String integral2) {
        this.integral2 = integral2;
    }

    public String getIntegralStr1() {
        return integralStr1;
    }

    public void setIntegralStr1(String integralStr1) {
        this.integralStr1 = integralStr1;
    }

    public String getIntegralStr2() {
        return integralStr2;
    }

    public void setIntegralStr2(String integralStr2) {
        this.integralStr2 = integralStr2;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public String getUserRefTotalDesc() {
        return userRefTotalDesc;
    }

    public void setUserRefTotalDesc(String userRefTotalDesc) {
        this.userRefTotalDesc = userRefTotalDesc;
    }

    @Override
    public String toString() {
        // The output ends at total and does not include userRefTotalDesc.
        return "InvitationToshareBean{" +
                "images='" + images + '\'' +
                ", integral1='" + integral1 + '\'' +
                ", integral2='" + integral2 + '\'' +
                ", integralStr1='" + integralStr1 + '\'' +
                ", integralStr2='" + integralStr2 + '\'' +
                ", total=" + total +
                '}';
    }
}
