/*
 * A LinearLayout whose one addition, setTimeItemWidthAndHeight, gives every current child the same
 * fixed width and height.
 */
package com.prinero.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class WeekLayout extends LinearLayout {



    public WeekLayout(Context context) {
        this(context,null);
    }

    public WeekLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WeekLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 设置条目宽高
     */
    public void setTimeItemWidthAndHeight(int width,int height){
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++){
            View childAt = getChildAt(i);
            // LayoutParams here is LinearLayout.LayoutParams; the new object replaces any weight,
            // margins or gravity the child had, and children added later keep their own params.
            childAt.setLayoutParams(new LayoutParams(width,height));
        }
        requestLayout();
    }

}
