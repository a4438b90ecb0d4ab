/*
 * Keeps the attached view positioned directly below a FrameLayout sibling in the
 * CoordinatorLayout, following that sibling as its translation changes.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class RecyclerViewBehavior extends CoordinatorLayout.Behavior {
    public RecyclerViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof FrameLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dependency.getLayoutParams();
        // Bottom edge of the dependency after translation, plus its bottom margin. Height 120 with
        // translation -150 gives -30, which is clamped to 0 so the child never rises above the
        // parent's top.
        float targetY = dependency.getHeight() + dependency.getTranslationY() + params.bottomMargin;
        child.setY(targetY < 0 ? 0 : targetY);
        return true;
    }
}
