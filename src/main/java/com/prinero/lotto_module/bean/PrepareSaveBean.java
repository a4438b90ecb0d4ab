/*
 * Holds the data gathered for a save: an id, a title, a style code, log text and time, two lists
 * of image strings, a list of groups, new start and end date-time strings and an open-to-member
 * flag. This class and its nested group type are both Java-serializable, so an instance and its
 * groups, each with its own list of action items, can be written out as one object graph. Nothing
 * here validates or converts a value: dates and times stay strings. Lists are stored and returned
 * as the same reference, so a caller that changes a returned list changes this bean.
 */
package com.prinero.lotto_module.bean;

import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes that value, and earlier serialized forms then fail to read back.
 */
public class PrepareSaveBean implements Serializable {

    private String appointId;
    private String title;
    private int style;
    private String logTxt;
    private String logTime;
    private ArrayList<String> phoneImgUrls;
    private ArrayList<String> logImgs;
    private ArrayList<ActGroupListBean> actGroupList;
    private String newEndDateTime;
    private String newStartDateTime;
    private int openToMember;

    public String getAppointId() {
        return appointId;
    }

    public void setAppointId(String appointId) {
        this.appointId = appointId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getLogTxt() {
        return logTxt;
    }

    public void setLogTxt(String logTxt) {
        this.logTxt = logTxt;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public ArrayList<String> getPhoneImgUrls() {
        return phoneImgUrls;
    }

    public void setPhoneImgUrls(ArrayList<String> phoneImgUrls) {
        this.phoneImgUrls = phoneImgUrls;
    }

    public ArrayList<String> getLogImgs() {
        return logImgs;
    }

    public void setLogImgs(ArrayList<String> logImgs) {
        this.logImgs = logImgs;
    }

    public ArrayList<ActGroupListBean> getActGroupList() {
        return actGroupList;
    }

    public void setActGroupList(ArrayList<ActGroupListBean> actGroupList) {
        this.actGroupList = actGroupList;
    }

    public String getNewEndDateTime() {
        return newEndDateTime;
    }

    public void setNewEndDateTime(String newEndDateTime) {
        this.newEndDateTime = newEndDateTime;
    }

    public String getNewStartDateTime() {
        return newStartDateTime;
    }

    public void setNewStartDateTime(String newStartDateTime) {
        this.newStartDateTime = newStartDateTime;
    }

    public int getOpenToMember() {
        return openToMember;
    }

    public void setOpenToMember(int openToMember) {
        this.openToMember = openToMember;
    }


    /**
     * Being static, it holds no reference to an enclosing PrepareSaveBean and can be serialized
     * alone. Serializing a non-empty actionLibList needs every ActionItemBean in it to be
     * serializable too, or writeObject throws NotSerializableException.
     */
    public static class ActGroupListBean implements Serializable{

        private String title;
        private int actType;
        private int maxCount;
        private ArrayList<ActionItemBean> actionLibList;


        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getActType() {
            return actType;
        }

        public void setActType(int actType) {
            this.actType = actType;
        }

        public ArrayList<ActionItemBean> getActionLibList() {
            return actionLibList;
        }

        public void setActionLibList(ArrayList<ActionItemBean> actionLibList) {
            this.actionLibList = actionLibList;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }
    }
}
