/*
 * Holds what sharing a work report needs: a title, a description, two kinds of link and a picture
 * given either as a URL or as Base64 text. Every field has a getter and setter that pass the value
 * through untouched.
 */
package com.prinero.single_coach_module.ui.main.performance_report.reportform;

/*
*  "mpappShareUrl": 分享链接   小程序跳转URL
*  "imgBase64Str": 分享图片的Base64字符串
*  "title": 分享标题
*  "descr": 分享内容
*  "webpageShareUrl": H5分享消息链接
*  "imgUrl": 图片地址
*
* */
public class WorkReportShareBean {
    private String descr;
    /**
     * imgBase64Str and imgUrl are both kept side by side. Nothing here decodes the string or picks
     * one over the other, so the code that shares decides which picture to use.
     */
    private String imgBase64Str;
    private String imgUrl;
    private String mpappShareUrl;
    private String title;
    private String webpageShareUrl;

    public String getMpappShareUrl() {
        return mpappShareUrl;
    }

    public void setMpappShareUrl(String mpappShareUrl) {
        this.mpappShareUrl = mpappShareUrl;
    }

    public String getImgBase64Str() {
        return imgBase64Str;
    }

    public void setImgBase64Str(String imgBase64Str) {
        this.imgBase64Str = imgBase64Str;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWebpageShareUrl() {
        return webpageShareUrl;
    }

    public void setWebpageShareUrl(String webpageShareUrl) {
        this.webpageShareUrl = webpageShareUrl;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
