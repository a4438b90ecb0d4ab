package com.prinero.single_coach_module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

/*
 *<p>类说明:高度随当前页变化的ViewPager</p>
 */
public class DynamicHeightViewPager extends ViewPager {
    /**
     * The page whose content height the pager takes. The screen sets it when a page is selected
     * and then asks for a new layout.
     */
    private int position;

    public DynamicHeightViewPager(Context context) {
        super(context);
    }

    public DynamicHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Pages are Fragments, added by the pager's own measure pass for the current page and its
        // neighbours within the offscreen limit; asking the adapter for any other page would add
        // its fragment a second time. While the page has no view yet, the pager keeps that first
        // measure.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getAdapter() != null && position < getAdapter().getCount()
                && Math.abs(position - getCurrentItem()) <= getOffscreenPageLimit()) {
            Object item = getAdapter().instantiateItem(this, position);
            View view = item instanceof Fragment ? ((Fragment) item).getView() : null;
            if (view != null) {
                // An unspecified height spec yields the page's natural content height.
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
    }
}
