/*
 * Holds a certificate identType together with strings grouped into inner lists, one inner list per
 * group, in picGroupList.
 */
package com.prinero.lotto_module.bean;

import java.util.List;

public class CoachCertificateBean {

    /**
     * Both fields are package-private, so other classes in this package can read or set them
     * without the accessors.
     */
    int identType;

    List<List<String>> picGroupList;


    public int getIdentType() {
        return identType;
    }

    public void setIdentType(int identType) {
        this.identType = identType;
    }

    public List<List<String>> getPicGroupList() {
        return picGroupList;
    }

    public void setPicGroupList(List<List<String>> picGroupList) {
        this.picGroupList = picGroupList;
    }

    @Override
    public String toString() {
        return "CoachCertificateBean{" +
                "identType=" + identType + ", picGroupList=" + picGroupList +
                '}';
    }
}
