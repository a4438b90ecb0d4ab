/*
 * Extends the Material bottom navigation view with three toggles and a readable copy of its
 * selection listener. Shifting mode maps to the label visibility mode, and item shifting maps to
 * horizontal translation. Disabling the animation walks the menu views and forces every label in
 * an item to one text size. The listener setter stores the listener before passing it to the
 * superclass, so the getter can return it.
 */
package com.prinero.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

import java.util.ArrayList;
import java.util.List;

/**
 * BottomNavigationView with switches for the shifting behaviour and the label animation.
 */
public class BottomNavigationViewEx extends BottomNavigationView {
    private OnNavigationItemSelectedListener navigationItemSelectedListener;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * false always shows every item's label; true shows only the selected one.
     */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED
                : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    /**
     * false keeps the items in place when the selection changes.
     */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /**
     * false stops the selected label from growing: every label takes the smaller text size.
     */
    public void enableAnimation(boolean enable) {
        // Passing true returns at once and does not undo an earlier call with false; labels keep
        // the sizes that call set.
        if (enable) {
            return;
        }
        // If the first child is not a ViewGroup, this cast throws ClassCastException. Only the
        // items present at call time are resized.
        ViewGroup menuView = (ViewGroup) getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            View item = menuView.getChildAt(i);
            // The smallest label size in each item wins: a 12px label and a 14px label both end at
            // 12px. An item with no TextView leaves min at Float.MAX_VALUE but has no label to
            // set, so nothing changes.
            float min = Float.MAX_VALUE;
            for (TextView label : labelsOf(item)) {
                min = Math.min(min, label.getTextSize());
            }
            for (TextView label : labelsOf(item)) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, min);
            }
        }
    }

    /**
     * Collects every TextView under view depth first, including view itself; a leaf that is
     * neither type yields an empty list.
     */
    private static List<TextView> labelsOf(View view) {
        List<TextView> labels = new ArrayList<>();
        if (view instanceof TextView) {
            labels.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                labels.addAll(labelsOf(group.getChildAt(i)));
            }
        }
        return labels;
    }

    @Override
    public void setOnNavigationItemSelectedListener(@Nullable OnNavigationItemSelectedListener listener) {
        // Keeps its own reference so getOnNavigationItemSelectedListener can return it; passing
        // null clears both this field and the superclass listener.
        this.navigationItemSelectedListener = listener;
        super.setOnNavigationItemSelectedListener(listener);
    }

    @Nullable
    public OnNavigationItemSelectedListener getOnNavigationItemSelectedListener() {
        return navigationItemSelectedListener;
    }
}
