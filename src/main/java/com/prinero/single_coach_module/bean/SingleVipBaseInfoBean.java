package com.prinero.single_coach_module.bean;

import java.io.Serializable;

/**
 * One row of a member or potential-customer info list, read from the bundled json assets; the
 * server response fills value by key. itemType 1 is a section row, anything else a field row.
 * editType picks the editor: -1 read-only, 0 text, 1 birthday, 2 dictionary, 3 native province,
 * 4 picker or ruler, 5 tags, 6 lesson count.
 */
public class SingleVipBaseInfoBean implements Serializable {

    private int itemType;
    private String key;
    private String title;
    /**
     * Title of the edit screen opened from this row.
     */
    private String subtitle;
    private String value;
    /**
     * Appended to value when shown, e.g. "cm".
     */
    private String unit;
    private int editType;

    public int getItemType() {
        return this.itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getEditType() {
        return this.editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }
}
