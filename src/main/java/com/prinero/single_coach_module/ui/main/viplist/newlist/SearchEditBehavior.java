/*
 * Slides the attached view up out of sight or back down as a RecyclerView scrolls vertically
 * beneath it. While the view is between fully shown and fully hidden and the list's first item is
 * fully visible, it takes the scroll distance for itself, so the list does not scroll.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SearchEditBehavior extends CoordinatorLayout.Behavior {
    public SearchEditBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes, int type) {
        // Takes part only in purely vertical nested scrolls.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        if (target instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) target;
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Position of the first fully visible item; the view only moves inside its range when
            // this is 0. The cast assumes the list uses a LinearLayoutManager.
            int id = layoutManager.findFirstCompletelyVisibleItemPosition();
            // Where the view would sit after this scroll: getY 0 and dy 30 give -30, hiding 30 px
            // of it; beyond the height it is pinned fully hidden.
            float offset = child.getY() - dy;
            if (offset < -child.getHeight()) {
                child.setTranslationY(-child.getHeight());
            } else if (offset > 0) {
                child.setTranslationY(0);
            } else {
                if (id == 0) {
                    child.setTranslationY(offset);
                }
            }
            // Consuming dy keeps the RecyclerView from also scrolling by the same amount while the
            // view moves.
            if (offset >= -child.getHeight() && offset <= 0 && id == 0) {
                consumed[1] = dy;
            }
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);

    }
}
