package com.prinero.single_coach_module.ui.main.performance_report.xiaomi.model;

import java.util.ArrayList;

/**
 * One task category. The task list is parsed as PPXiaomiTaskMsgBean items but handed out as a
 * list of Object, because the screen mixes it with other rows; it starts empty, never null.
 * hasExpend and isExpend are screen state: whether the category can be folded, and whether it
 * currently shows only its first three tasks.
 */
public class PPXiaoMiTaskListBean {
    /**
     * categoryName : 分类名称 例如“每日任务”，显示在头部标题
     */

    private String categoryName;
    /**
     * integralTaskDetailResponse : 任务列表
     */

    private ArrayList<PPXiaomiTaskMsgBean> integralTaskDetailResponse = new ArrayList<>();

    private boolean hasExpend;

    private boolean isExpend;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<Object> getIntegralTaskDetailResponse() {
        return (ArrayList<Object>) (ArrayList<?>) integralTaskDetailResponse;
    }

    @SuppressWarnings("unchecked")
    public void setIntegralTaskDetailResponse(ArrayList<Object> integralTaskDetailResponse) {
        this.integralTaskDetailResponse = (ArrayList<PPXiaomiTaskMsgBean>) (ArrayList<?>) integralTaskDetailResponse;
    }

    public boolean getHasExpend() {
        return hasExpend;
    }

    /**
     * Same value as getHasExpend, for callers reading it as a boolean flag.
     */
    public boolean isHasExpend() {
        return hasExpend;
    }

    public void setHasExpend(boolean hasExpend) {
        this.hasExpend = hasExpend;
    }

    public boolean isExpend() {
        return isExpend;
    }

    /**
     * The setter drops the "is" prefix to pair with the boolean getter isExpend.
     */
    public void setExpend(boolean expend) {
        isExpend = expend;
    }
}
