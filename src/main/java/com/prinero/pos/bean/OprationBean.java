package com.prinero.pos.bean;

import android.widget.TextView;

/**
 * Position of one child of PerfectBodyGroup. The anchor point is (parentWidth / widthRate,
 * parentHeight / heightRate): a label sits above the anchor, its value and add button below it
 * with marginTop. Children of the left column share the left edge minLeft, children of the right
 * column share the right edge maxLeft.
 */
public class OprationBean {
    private float widthRate;
    private float heightRate;
    //是否为左侧一列
    private boolean leftFlag;
    //是否为标题
    private boolean labelFlag;
    //是否为添加按钮
    private boolean addBtn;
    private int marginTop;
    private int parentWidth;
    private int parentHeight;
    private int width;
    private int height;
    private int minLeft;
    private int maxLeft;
    private String title;
    /**
     * The value view an add button writes into.
     */
    private TextView contentTxtView;

    public int getLeft() {
        return leftFlag ? minLeft : maxLeft - width;
    }

    public int getRight() {
        return getLeft() + width;
    }

    public int getTop() {
        int anchorY = (int) (parentHeight / heightRate);
        return labelFlag ? anchorY - height : anchorY + marginTop;
    }

    public int getBottom() {
        return getTop() + height;
    }

    public float getWidthRate() {
        return widthRate;
    }

    public void setWidthRate(float widthRate) {
        this.widthRate = widthRate;
    }

    public float getHeightRate() {
        return heightRate;
    }

    public void setHeightRate(float heightRate) {
        this.heightRate = heightRate;
    }

    public boolean isLeftFlag() {
        return leftFlag;
    }

    public void setLeftFlag(boolean leftFlag) {
        this.leftFlag = leftFlag;
    }

    public boolean isLabelFlag() {
        return labelFlag;
    }

    public void setLabelFlag(boolean labelFlag) {
        this.labelFlag = labelFlag;
    }

    public boolean isAddBtn() {
        return addBtn;
    }

    public void setAddBtn(boolean addBtn) {
        this.addBtn = addBtn;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setParentWidth(int parentWidth) {
        this.parentWidth = parentWidth;
    }

    public void setParentHeight(int parentHeight) {
        this.parentHeight = parentHeight;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMinLeft(int minLeft) {
        this.minLeft = minLeft;
    }

    public void setMaxLeft(int maxLeft) {
        this.maxLeft = maxLeft;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TextView getContentTxtView() {
        return contentTxtView;
    }

    public void setContentTxtView(TextView contentTxtView) {
        this.contentTxtView = contentTxtView;
    }
}
