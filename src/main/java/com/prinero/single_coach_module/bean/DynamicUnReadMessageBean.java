package com.prinero.single_coach_module.bean;

import java.util.ArrayList;

/**
 * The unread-message bar at the head of the dynamic circle: how many new likes and comments there
 * are, and the avatars of the members who left them.
 */
public class DynamicUnReadMessageBean {
    /**
     * headUrlList : 新消息成员头像
     */
    private ArrayList<String> headUrlList;

    /**
     * newNum : 新消息数量
     */
    private int newNum;

    public DynamicUnReadMessageBean(ArrayList<String> headUrlList, int newNum) {
        this.headUrlList = headUrlList;
        this.newNum = newNum;
    }

    public ArrayList<String> getHeadUrlList() {
        return headUrlList;
    }

    public void setHeadUrlList(ArrayList<String> headUrlList) {
        this.headUrlList = headUrlList;
    }

    public int getNewNum() {
        return newNum;
    }

    public void setNewNum(int newNum) {
        this.newNum = newNum;
    }
}
