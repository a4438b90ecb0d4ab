/*
 * Holds the filter options of the action library as five public lists of ActionFilterItemBean.
 * They can be read directly or through the getters, and a list that is never assigned stays null.
 */
package com.prinero.single_coach_module.ui.main.action.bean;

import java.util.ArrayList;

/**
 * Filter options of the action library, one list per filter group.
 */
public class ActionFilterBean {

    /**
     * equipmentOneList         器械要求
     * equipmentFreedomList     自由器械
     * equipmentFixedList       固定器械
     * actLevelList             难度
     * actTypeList              类型
     */
    public ArrayList<ActionFilterItemBean> equipmentOneList;
    public ArrayList<ActionFilterItemBean> equipmentFreedomList;
    public ArrayList<ActionFilterItemBean> equipmentFixedList;
    public ArrayList<ActionFilterItemBean> actLevelList;
    public ArrayList<ActionFilterItemBean> actTypeList;

    /**
     * Each getter returns the live list, not a copy, so changing it changes this bean.
     */
    public ArrayList<ActionFilterItemBean> getEquipmentOneList() {
        return equipmentOneList;
    }

    public ArrayList<ActionFilterItemBean> getEquipmentFreedomList() {
        return equipmentFreedomList;
    }

    public ArrayList<ActionFilterItemBean> getEquipmentFixedList() {
        return equipmentFixedList;
    }

    public ArrayList<ActionFilterItemBean> getActLevelList() {
        return actLevelList;
    }

    public ArrayList<ActionFilterItemBean> getActTypeList() {
        return actTypeList;
    }
}
