package com.prinero.single_coach_module.bean;

/**
 * Clickable title row at the top of the member list. type 1 is the potential-customer entry and
 * type 0 the member-tag entry; resId is the row's icon. The presenters rewrite the title or
 * subtitle in place when the count behind the row changes.
 */
public class VipListTitleTypeBean {
    private int type;
    private String title;
    private String subTitle;
    private int resId;

    public VipListTitleTypeBean(int type, String title, String subTitle, int resId) {
        this.type = type;
        this.title = title;
        this.subTitle = subTitle;
        this.resId = resId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
