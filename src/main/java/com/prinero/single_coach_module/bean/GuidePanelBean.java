/*
 * Bundles the View a beginner guide points at with its tip text, placement and TYPE; all four are
 * fixed in the constructor and only read through getters afterwards.
 */
package com.prinero.single_coach_module.bean;

import android.view.View;

/**
 * 新手引导：指向一个控件的提示文字
 */
public class GuidePanelBean {

    /**
     * 提示显示在控件的上方或下方
     */
    public enum Direction {
        TOP, BOTTOM
    }

    /**
     * 引导的种类，已看过的种类记在偏好中，不再显示
     */
    public enum TYPE {
        TAB_HOME, TAB_MINE, MINE_PERFORMANCE_DETAIL, MINE_PERFORMANCE_ANALYZE, MINE_PERFORMANCE_REPORT
    }

    private View view;
    private String desc;
    private Direction direction;
    private TYPE type;

    public GuidePanelBean(View view, String desc, Direction direction, TYPE type) {
        this.view = view;
        this.desc = desc;
        this.direction = direction;
        this.type = type;
    }

    /**
     * Holds a strong reference to the View, so a bean kept past its screen also keeps that View
     * alive.
     */
    public View getView() {
        return view;
    }

    public String getDesc() {
        return desc;
    }

    public Direction getDirection() {
        return direction;
    }

    public TYPE getType() {
        return type;
    }
}
