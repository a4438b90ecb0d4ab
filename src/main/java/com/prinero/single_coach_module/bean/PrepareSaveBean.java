/*
 * Serializable record of an entry prepared for saving: an appointment id, a title, a style code,
 * log text and time, phone image URLs and log images, new start and end date-times, an
 * open-to-member flag, and a list of action groups. Each ActGroupListBean group carries a title,
 * an action type, a max count and its ActionItemBean list. Both classes are Serializable so the
 * whole tree, nested lists included, can be written in one pass. Every element type inside must
 * also be Serializable, or writing throws NotSerializableException.
 */
package com.prinero.single_coach_module.bean;

import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean;

import java.io.Serializable;
import java.util.ArrayList;

public class PrepareSaveBean implements Serializable {

    /**
     * appointId : ed1ab46681ac45f990ac53251d43ae3c
     * title : 联谊新生【狂野】臂
     * style : 2
     * logTxt : 侧平1221221
     * logTime : 12:21:23
     * phoneImgUrls : []
     * logImgs :
     * actGroupList : [{"title":"","actType":2,"minCount":0,"actionLibList":[{"actionAddType":2,"actionBodyParts":2,"actionId":"150980","actionName":"wqrf","actionUrl":"","joinCourse":0}]}]
     */

    private String appointId;
    private String title;
    private int style;
    private String logTxt;
    private String logTime;
    /**
     * The list fields are declared as ArrayList rather than List because ArrayList is
     * Serializable, which List alone does not guarantee.
     */
    private ArrayList<String> phoneImgUrls;
    private ArrayList<String> logImgs;
    /**
     * The new start and end are unparsed Strings, and nothing here checks that the end comes after
     * the start.
     */
    private String newEndDateTime;
    private String newStartDateTime;
    /**
     * openToMember is an int flag that stays 0 until it is set.
     */
    private int openToMember;
    private ArrayList<ActGroupListBean> actGroupList;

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
     * title :
     * actType : 2
     * minCount : 0
     * actionLibList : [{"actionAddType":2,"actionBodyParts":2,"actionId":"150980","actionName":"wqrf","actionUrl":"","joinCourse":0}]
     */

    public static class ActGroupListBean implements Serializable {
        /**
         * The group class is static, so it holds no hidden reference to an enclosing
         * PrepareSaveBean and can be serialized on its own.
         */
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

        /**
         * Returns the stored list itself, so any edit by the caller changes this group's actions.
         */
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
