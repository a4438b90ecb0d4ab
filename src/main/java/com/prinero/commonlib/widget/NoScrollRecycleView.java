package com.prinero.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that can be locked: while locked it takes every touch, so neither the list nor its
 * children react.
 */
public class NoScrollRecycleView extends RecyclerView {
    private boolean isLocked = false;

    public NoScrollRecycleView(Context context) {
        super(context);
    }

    public NoScrollRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * true lets the list and its rows be touched; false locks them.
     */
    public void setClickFlag(boolean canClick) {
        this.isLocked = !canClick;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (isLocked) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // 锁定时吞掉事件，列表也不滑动
        if (isLocked) {
            return true;
        }
        return super.onTouchEvent(e);
    }
}
