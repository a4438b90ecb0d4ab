/*
 * Describes one tab of the training screen by a display title and a nullable integer type, with
 * plain accessors and a toString for logging.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean;

public class TrainingTabTitleBean {

    /* tab名称 */
    public String tabTitle;
    /* tab类型 */
    public Integer tabType;

    public String getTabTitle() {
        return tabTitle;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public Integer getTabType() {
        return tabType;
    }

    public void setTabType(Integer tabType) {
        this.tabType = tabType;
    }

    /**
     * Leaves both fields null until they are set.
     */
    public TrainingTabTitleBean() {
    }

    @Override
    public String toString() {
        return "TrainingTabTitleBean{" +
                "tabTitle='" + tabTitle + '\'' +
                ", tabType=" + tabType +
                '}';
    }
}
