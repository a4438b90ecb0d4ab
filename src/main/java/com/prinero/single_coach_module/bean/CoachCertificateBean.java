/*
 * Holds a certificate identity type code and its pictures as a list of groups, each group being a
 * list of image strings. The two fields are package-private, so other classes in this package can
 * reach them without the getters.
 */
package com.prinero.single_coach_module.bean;

import java.util.List;

/**
 * 教练认证证书
 */

public class CoachCertificateBean {

    /**
     * identType : 4
     * picGroupList : [[""]]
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
                "identType=" + identType +
                ", picGroupList=" + picGroupList +
                '}';
    }
}
