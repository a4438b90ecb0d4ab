package com.prinero.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * 首页底部导航栏：布局里的每个带 id 的直接子 View 是一个标签，点击即选中该标签。
 * The selected tab is marked selected (and checked when it is Checkable); the listener is told the
 * tab's view id each time the selection changes.
 */
public class Bottombar extends LinearLayout {
    private OnClickBottomButtonListener mListener;
    private int currentId = View.NO_ID;

    public Bottombar(Context context) {
        super(context);
    }

    public Bottombar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bottombar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getId() == View.NO_ID) {
                continue;
            }
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(v.getId());
                }
            });
        }
    }

    public void setmListener(OnClickBottomButtonListener listener) {
        this.mListener = listener;
    }

    /**
     * Selects the tab with this view id. Selecting the tab that is already selected does nothing,
     * so the listener may call back here.
     */
    public void setCurrentItem(int id) {
        if (id == currentId) {
            return;
        }
        currentId = id;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean selected = child.getId() == id;
            child.setSelected(selected);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(selected);
            }
        }
        if (mListener != null) {
            mListener.selectTab(id);
        }
    }

    public interface OnClickBottomButtonListener {
        void selectTab(int id);
    }
}
