/*
 * A ScrollView that decides for each touch gesture whether it scrolls itself or leaves the gesture
 * to child controls, using screen regions given through setBtnSelectArea and setHeightWeightArea.
 * On DOWN, onInterceptTouchEvent turns the touch into content coordinates and sorts it into a
 * state. On MOVE, a touch on a ruler is settled by comparing horizontal and vertical travel.
 * onTouchEvent reads the same state field and consumes events, without scrolling, while a child
 * owns the gesture.
 */
package com.prinero.pos.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 会员建档页面的ScrollView
 */
public class AddVipScrollView extends ScrollView {

    private final int POINTER_DIAL = -1;//无手势
    final int STATE_UP = 1;//抬起
    final int STATE_DIAL = 2;//无Move
    final int STATE_FLING = 3;//fling
    final int STATE_DOWN = 4;//已响应DOWN的普通触摸事件
    final int STATE_WHEEL_DOWN = 5;//已响应DOWN的滚轮手势
    final int STATE_RULER_DOWN = 6;//已响应DOWN的尺子手势
    final int STATE_RULER_FOUCE = 7;//属于尺子上的手势，并获取到焦点

    private boolean birthResponse = false;//响应滚轮DOWN事件
    boolean heightResponse = false;//响应滚轮DOWN事件
    boolean weightResponse = false;//响应滚轮DOWN事件
    boolean selectResponse = false;//响应性别选中DOWN事件

    /**
     * Vertical bounds here are compared with the touch y plus getScrollY(), so they are in
     * scrolled-content coordinates, not on-screen ones.
     */
    private int birthTopY;
    private int birthBottomY;
    //选中标记的区域
    private int btnSelectLeft;
    private int btnSelectRight;
    private int btnSelectTop;
    private int btnSelectBottom;
    //身高
    private int heightTopY;
    private int heightBottomY;
    //体重
    private int weightTopY;
    private int weightBottomY;

    float firstX;
    float firstY;

    /** 当前手势状态  */
    int state = 2;

    public AddVipScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddVipScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Left and right are compared with the unscrolled view x, while top and bottom are compared
     * with the content y.
     */
    public void setBtnSelectArea(int left, int right, int top, int bottom){
        this.btnSelectLeft = left;
        this.btnSelectRight = right;
        this.btnSelectTop = top;
        this.btnSelectBottom = bottom;
    }

    public void setHeightWeightArea(int birthTopY, int birthBottomY,
                                    int heightTopY, int heightBottomY,
                                    int weightTopY, int weightBottomY){
        this.birthTopY = birthTopY;
        this.birthBottomY = birthBottomY;
        this.heightTopY = heightTopY;
        this.heightBottomY = heightBottomY;
        this.weightTopY = weightTopY;
        this.weightBottomY = weightBottomY;
    }

    /**
     * -1 marks that no MOVE sample has been stored yet in this gesture; each DOWN resets both
     * values.
     */
    float lastX = -1;
    float lastY = -1;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();//getX和getRawX的区别：getX是获取相对于View本身的坐标点，而getRawX则是获取相对于手机屏幕左上角的坐标点
        // Adding the scroll offset keeps the fixed region bounds valid however far the view has
        // scrolled.
        float y = ev.getY() + this.getScrollY();//getScrollY()获取移除屏幕顶部的距离
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                state = STATE_DOWN;
                lastX = -1;
                lastY = -1;

                firstX = x;
                firstY = y;

                // Each DOWN recomputes every flag, so a region match from an earlier gesture never
                // carries over.
                birthResponse = (y >= birthTopY && y <= birthBottomY);
                heightResponse = isInsideHeightView(y);
                weightResponse = isInsideWeightView(y);

                selectResponse = x >= btnSelectLeft && x <= btnSelectRight
                        && y >= btnSelectTop && y <= btnSelectBottom;//若选中的应该是textView，响应该事件
                // The birth wheel and the select area take priority: a touch that is also inside a
                // ruler still becomes STATE_WHEEL_DOWN.
                if (birthResponse || selectResponse) {
                    state = STATE_WHEEL_DOWN;
                } else if (heightResponse || weightResponse) {
                    state = STATE_RULER_DOWN;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Once a ruler owns the gesture, and likewise in STATE_WHEEL_DOWN, MOVE is never
                // intercepted, so the child receives the rest of the gesture.
                if (state == STATE_RULER_FOUCE) return false;
                if (state == STATE_RULER_DOWN) {
                    // The first MOVE only stores a reference point; a direction can only be judged
                    // from the second one.
                    if (lastX == -1 || lastY == -1) {
                        lastX = x;
                        lastY = y;
                    }else {
                        float absX = Math.abs(lastX - x);
                        float absY = Math.abs(lastY - y);

                        // With no travel on one axis the direction is still undecided, so the
                        // reference moves and the choice waits for a later MOVE.
                        if (absX == 0f || absY == 0f) {
                            lastX = x;
                            lastY = y;
                        } else {
                            // Example: lastX=100, x=130 gives absX=30; lastY=200, y=210 gives
                            // absY=10. The ruler takes focus. If absY were larger, the state
                            // becomes STATE_DOWN and returning true lets the ScrollView scroll.
                            if (absX > absY && (isInsideHeightView(y) || isInsideWeightView(y))) {
                                state = STATE_RULER_FOUCE;
                                return false;
                            } else {
                                state = STATE_DOWN;
                                return true;//触发原生滚动事件
                            }
                        }
                    }
                } else if (state == STATE_WHEEL_DOWN) return false;
                break;
        }
        // Plain touches in STATE_DOWN fall through to the ScrollView's own interception logic.
        return super.onInterceptTouchEvent(ev);
    }

    /** 判断Y轴是否处于身高尺子视图 */
    private boolean isInsideHeightView(float y) {
        return y >= heightTopY && y <= heightBottomY;
    }
    /** 判断Y轴是否处于体重尺子视图 */
    private boolean isInsideWeightView(float y) {
        return y >= weightTopY && y <= weightBottomY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The state is set only during interception; in these states events that reach the
        // ScrollView are consumed, so it does not scroll.
        switch (state) {
            case STATE_WHEEL_DOWN:
            case STATE_RULER_DOWN:
            case STATE_RULER_FOUCE:
            case STATE_FLING:
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
