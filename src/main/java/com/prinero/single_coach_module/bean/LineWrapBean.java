/*
 * Holds one tag label and its selected flag; the no-argument constructor leaves tag null and
 * isSelected false.
 */
package com.prinero.single_coach_module.bean;

/**
 * 流式标签（LineWrapContainer）中的一项：显示文字与选中状态
 */
public class LineWrapBean {
    /**
     * Protected, so subclasses and classes in this package can reach these fields without the
     * accessors.
     */
    protected String tag;
    protected boolean isSelected;

    public LineWrapBean() {
    }

    public LineWrapBean(String tag, boolean isSelected) {
        this.tag = tag;
        this.isSelected = isSelected;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
