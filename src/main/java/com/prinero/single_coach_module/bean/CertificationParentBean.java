/*
 * Groups a title and a description with a list of CertificationChildBean entries. The constructor
 * and setChildList keep the caller's list reference, and getChildList hands back that same
 * reference, so a change made on either side shows on the other.
 */
package com.prinero.single_coach_module.bean;

import java.util.List;

/**
 * ExpandableList Parent Bean
 * <p>
 * 标题
 * 描述
 */
public class CertificationParentBean {
    public String title;
    public String description;
    public List<CertificationChildBean> childList;

    public CertificationParentBean(
            String title,
            String description,
            List<CertificationChildBean> childList) {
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
        // childList is printed with the list's own toString, which for standard List types calls
        // CertificationChildBean.toString on each element; a null list prints as "null".
        return "CertificationParentBean{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", childList=" + childList +
                '}';
    }
}
