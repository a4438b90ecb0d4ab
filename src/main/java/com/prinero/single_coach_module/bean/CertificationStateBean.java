/*
 * Holds one image URL in a public field that the accessors also expose.
 */
package com.prinero.single_coach_module.bean;

/**
 * 认证资料中的一张图片
 */
public class CertificationStateBean {
    public String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
