/*
 * Pairs a tab's display title with a boxed type number, exposed both as public fields and through
 * getters and setters.
 */
package com.prinero.lotto_module.ui.main.plan.training.Bean;

public class TrainingTabTitleBean {

    public String tabTitle;
    /**
     * Boxed, so it may be null and must be checked before unboxing.
     */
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

    @Override
    public String toString() {
        return "TrainingTabTitleBean{" +
                "tabTitle='" + tabTitle + '\'' +
                ", tabType=" + tabType +
                '}';
    }

}
