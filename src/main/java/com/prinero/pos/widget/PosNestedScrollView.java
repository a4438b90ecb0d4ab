/*
 * Lets horizontal swipes reach children inside a vertical scroll view. On a move whose horizontal
 * distance from the down point is more than twice the vertical distance, this view declines to
 * intercept. All other events go through the normal NestedScrollView interception.
 */
package com.prinero.pos.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * 解决嵌套横滚的水平滑动冲突
 */
public class PosNestedScrollView extends NestedScrollView {
    public PosNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moving 30 px across and 10 px down gives 30 > 20, so the move is left to the
                // child. Moving 30 px across and 20 px down gives 30 > 40, which is false, so the
                // normal handling decides.
                float currentX = ev.getX();
                //后一个为y轴偏移
                float currentY = ev.getY();
                //水平方向的距离大
                if (Math.abs(currentX - firstX) > Math.abs(currentY - firstY) * 2) {
                    //事件不拦截 水平事件不被拦截由子类自由处理
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                firstX = ev.getX();
                firstY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;

        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * These are reset on each ACTION_DOWN, so distances are measured from where the current
     * gesture began.
     */
    float firstX;
    float firstY;
}
