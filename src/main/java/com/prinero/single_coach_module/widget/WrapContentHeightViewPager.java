/*
 * Sizes a ViewPager to the height of its current page, with a 240dp floor. onMeasure takes the
 * adapter's item for the current position as a Fragment, measures that Fragment's view, and fixes
 * the pager to the result. onPageScrolled asks for a new layout on every scroll step, so the
 * height follows the page being swiped in.
 */
package com.prinero.single_coach_module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prinero.commonlib.util.CommonUtil;

/*
 *<p>类说明:自适应高度的ViewPager</p>
 */
public class WrapContentHeightViewPager  extends ViewPager {
    private int minHeight;

    public WrapContentHeightViewPager(Context context) {
        super(context);
        minHeight = CommonUtil.dp2px(getContext(),240);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        minHeight = CommonUtil.dp2px(getContext(),240);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = ((Fragment) getAdapter().instantiateItem(this,
                getCurrentItem())).getView();
        int height = 0;
        if (view != null) {
            // An unspecified height lets the page report its full content height instead of being
            // clipped to the pager's own height.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED));
            height = view.getMeasuredHeight();
        }

        height = height >= minHeight ? height : minHeight;

        // EXACTLY makes the pager take this height whatever its layout params ask for.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        requestLayout();
    }
}
