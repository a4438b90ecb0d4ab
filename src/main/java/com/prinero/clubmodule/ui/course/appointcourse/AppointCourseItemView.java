/*
 * A LinearLayout subclass that chains its three standard view constructors into the three-argument
 * one and adds no behaviour of its own.
 */
package com.prinero.clubmodule.ui.course.appointcourse;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppointCourseItemView extends LinearLayout {
    public AppointCourseItemView(Context context) {
        this(context, null);
    }

    public AppointCourseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppointCourseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
