/*
 * Keeps the child placed just below a FrameLayout sibling, moving it whenever that sibling's size
 * or translation changes.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class RecyclerViewBehavior extends CoordinatorLayout.Behavior {
    public RecyclerViewBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public boolean layoutDependsOn(CoordinatorLayout coordinatorLayout, View child, View dependency) {
        // Any FrameLayout sibling becomes a dependency.
        return dependency instanceof FrameLayout;
    }

    public boolean onDependentViewChanged(CoordinatorLayout coordinatorLayout, View child, View dependency) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) dependency.getLayoutParams();
        // Bottom edge of the dependency: height 120, translationY -50 and bottomMargin 10 give 80;
        // at -200 it gives -70, which is clamped to 0 below.
        float height = ((float) dependency.getHeight()) + dependency.getTranslationY() + ((float) marginLayoutParams.bottomMargin);
        if (height < 0.0f) {
            height = 0.0f;
        }
        child.setY(height);
        return true;
    }
}
