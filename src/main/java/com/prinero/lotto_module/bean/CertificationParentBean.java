/*
 * Groups a title and description with a list of certification children, all set through the
 * constructor and printable through toString. The list is stored as the same reference that was
 * passed in, so changes the caller makes through that list show up here.
 */
package com.prinero.lotto_module.bean;

import java.util.List;

public class CertificationParentBean {
    public CertificationParentBean(String title, String description, List<CertificationChildBean> childList) {
        this.title = title;
        this.description = description;
        this.childList = childList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<CertificationChildBean> getChildList() {
        return childList;
    }

    public void setChildList(List<CertificationChildBean> childList) {
        this.childList = childList;
    }

    @Override
    public String toString() {
        // childList is printed through the list's own toString, so a null list prints as null.
        return "CertificationParentBean{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", childList=" + childList +
                '}';
    }

    public String title;
    public String description;

    public List<CertificationChildBean> childList;
}
