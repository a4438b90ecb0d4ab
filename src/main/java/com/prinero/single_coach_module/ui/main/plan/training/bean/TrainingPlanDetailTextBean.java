package com.prinero.single_coach_module.ui.main.plan.training.bean;

/**
 * One article of a plan's detail page: a title and its text.
 */
public class TrainingPlanDetailTextBean {

    /**
     * title			标题
     * content			内容
     */
    public String title;
    public String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
