/*
 * Intercepts every touch when the click flag is on, so its items receive none; otherwise touches
 * are handled as usual.
 */
package com.prinero.pos.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 非滑动模式下拦截所有触摸事件
 */
public class PosTestRecyclerView extends RecyclerView {
    public PosTestRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private boolean isClick=false;
    /**
     * The argument is stored inverted: passing false turns interception on, and passing true
     * restores normal touch handling.
     */
    public void setClickFlag(boolean isMove) {
        this.isClick = !isMove;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if(isClick){
            return  true;
        }else{
            return super.onInterceptTouchEvent(e);
        }

    }
}
