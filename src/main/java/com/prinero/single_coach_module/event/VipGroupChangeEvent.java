package com.prinero.single_coach_module.event;

import com.prinero.single_coach_module.bean.SingleVipBean;

import java.util.ArrayList;

/**
 * Posted when a member tag (group) changes: a new name from the name screen, the members picked
 * for it, or a save that asks the tag list to reload. Unset fields stay null.
 */
public class VipGroupChangeEvent {

    private String title;
    private String groupId;
    private ArrayList<SingleVipBean> vipGroupList;

    public VipGroupChangeEvent() {

    }

    public VipGroupChangeEvent(String title, String groupId) {
        this.title = title;
        this.groupId = groupId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public ArrayList<SingleVipBean> getVipGroupList() {
        return vipGroupList;
    }

    public void setVipGroupList(ArrayList<SingleVipBean> vipGroupList) {
        this.vipGroupList = vipGroupList;
    }
}
