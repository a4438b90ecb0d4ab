/*
 * Groups reminders under one category heading. The list is stored and returned by reference, so
 * changes made through the getter show up in this bean.
 */
package com.prinero.single_coach_module.ui.main.performance_report.xiaomi.model;

import java.util.List;

public class PPXiaoMiReminderListBean {
    /**
     * categoryName : 分类名称 例如“运动任务”，显示在头部标题
     */

    private String categoryName;
    /**
     * coachTaskMessageItemList : 列表 文案
     */

    private List<PPXiaoMiReminderBean> coachTaskMessageItemList;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Returns null when no list was set, because the field has no initial value.
     */
    public List<PPXiaoMiReminderBean> getCoachTaskMessageItemList() {
        return coachTaskMessageItemList;
    }

    public void setCoachTaskMessageItemList(List<PPXiaoMiReminderBean> coachTaskMessageItemList) {
        this.coachTaskMessageItemList = coachTaskMessageItemList;
    }
}
