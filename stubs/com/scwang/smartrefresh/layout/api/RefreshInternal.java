package com.scwang.smartrefresh.layout.api;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshInternal (not served by any registry): what the
 * layout asks of its header and footer. Only getView is required; the hooks default to nothing.
 */
public interface RefreshInternal {

    /** The view the layout places above (header) or below (footer) its content. */
    @NonNull
    View getView();

    /** The layout's primary colours (from setPrimaryColorsId), first = background. */
    default void setPrimaryColors(@ColorInt int... colors) {
    }

    /**
     * Pulled by offset px (height = this view's height); percent = offset / height. isDragging is
     * false while the layout settles on its own.
     */
    default void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    /** Refreshing (header) or loading (footer) has started. */
    default void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
    }

    /** It has finished; the returned ms are waited before the view is hidden. */
    default int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return 0;
    }
}
