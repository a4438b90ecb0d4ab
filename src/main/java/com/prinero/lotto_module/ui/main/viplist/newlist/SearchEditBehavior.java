/*
 * Slides the child up out of view and back as a RecyclerView scrolls vertically, moving it only
 * while the list's first item is fully visible and taking that scroll distance for itself
 * meanwhile.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SearchEditBehavior extends CoordinatorLayout.Behavior {
    public SearchEditBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // only react to vertical nested scrolls
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes, int type) {
        return axes == 2;
    }

    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        if (target instanceof RecyclerView) {
            // The list must use a LinearLayoutManager or this cast throws.
            int findFirstCompletelyVisibleItemPosition = ((LinearLayoutManager) ((RecyclerView) target).getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            // Treats getY as the translation, which holds when the child is laid out at top 0; for
            // example height 100, y 0 and dy 30 give -30.
            float y = child.getY() - ((float) dy);
            if (y < (-((float) child.getHeight()))) {
                child.setTranslationY((float) (-child.getHeight()));
            } else if (y > 0.0f) {
                child.setTranslationY(0.0f);
            } else if (findFirstCompletelyVisibleItemPosition == 0) {
                child.setTranslationY(y);
            }
            if (y >= (-((float) child.getHeight())) && y <= 0.0f && findFirstCompletelyVisibleItemPosition == 0) {
                // Consuming dy here keeps the list still while the child moves.
                consumed[1] = dy;
            }
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }
}
