/*
 * Holds the data for an invitation-to-share view: an images string, integral1 and integral2 with
 * their display strings, a total and the userRefTotalDesc text. Every member is a plain field with
 * a getter and setter, with no parsing or checks.
 */
package com.prinero.lotto_module.bean;

public class InvitationToshareBean {
    @Override
    public String toString() {
        // userRefTotalDesc is left out of this string, so it does not appear in logs built from
        // toString.
        return "InvitationToshareBean{" +
                "images='" + images + '\'' +
                ", integral1='" + integral1 + '\'' +
                ", integral2='" + integral2 + '\'' +
                ", integralStr1='" + integralStr1 + '\'' +
                ", integralStr2='" + integralStr2 + '\'' +
                ", total=" + total +
                '}';
    }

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

    /**
     * integral1 and integral2 are strings, not numbers, so any arithmetic on them needs parsing
     * first.
     */
    public String images;
    public String integral1;
    public String integral2;
    public String integralStr1;
    public String integralStr2;
    public String userRefTotalDesc;
    /**
     * total is a boxed Integer, so an unset total stays null rather than 0, and unboxing it into
     * an int would throw a NullPointerException.
     */
    public Integer total;
}
