package com.prinero.single_coach_module.ui.main.plan.training.bean;

/**
 * What a WeChat mini program share of a plan needs.
 */
public class TrainPlanShareBean {

    /**
     * imgPath			封面图片路径
     * title			标题
     * content			描述
     * shareUrl			小程序页面路径
     * userName			小程序原始id
     */
    public String imgPath;
    public String title;
    public String content;
    public String shareUrl;
    public String userName;

    public String getImgPath() {
        return imgPath;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getUserName() {
        return userName;
    }
}
