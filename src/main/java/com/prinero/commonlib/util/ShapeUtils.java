/*
 * Builds GradientDrawable backgrounds in code and sets them on a view: outlined rectangles from
 * color resource ids, or a filled shape with a fixed large radius from a raw color int; each
 * method ignores a null view.
 */
package com.prinero.commonlib.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.prinero.commonlib.application.BaseApplication;

public class ShapeUtils {



    /**
     * 设置矩形颜色
     */
    public static void setRectColor(final View view, int shapeColor, int strokeColor) {
        if (view == null) {
            return;
        }
        GradientDrawable bgdDivider = new GradientDrawable();
        // shapeColor and strokeColor are color resource ids resolved through the application
        // context, not packed ARGB values.
        bgdDivider.setColor(ContextCompat.getColorStateList(BaseApplication.instance, shapeColor));
        bgdDivider.setStroke(DensityUtil.dip2px(BaseApplication.instance, 1), ContextCompat.getColorStateList(BaseApplication.instance, strokeColor));
        // The radius is 1 raw pixel, not converted from dp, so corners are barely softened.
        bgdDivider.setCornerRadius(1);
        view.setBackground(bgdDivider);
    }

    /**
     * 设置矩形带圆角 颜色
     */
    public static void setRectRadiuColor(final View view, int cornerSize, int shapeColor, int strokeColor) {
        if (view == null) {
            return;
        }
        GradientDrawable bgdDivider = new GradientDrawable();
        bgdDivider.setColor(ContextCompat.getColorStateList(BaseApplication.instance, shapeColor));
        bgdDivider.setStroke(DensityUtil.dip2px(BaseApplication.instance, 1), ContextCompat.getColorStateList(BaseApplication.instance, strokeColor));
        // cornerSize is in dp and is converted like the stroke width, so 8 becomes
        // DensityUtil.dip2px(…, 8) pixels.
        bgdDivider.setCornerRadius(DensityUtil.dip2px(BaseApplication.instance, cornerSize));
        view.setBackground(bgdDivider);
    }

    /**
     * 设置矩形带圆角 颜色
     */
    public static void setArcColor(final View view, int color) {
        if (view == null) {
            return;
        }

        GradientDrawable bgdDivider = new GradientDrawable();
        // The 50 radius is in raw pixels and is not scaled by density.
        float f = 50.0f;
        // Unlike the other methods, color is an already resolved color int, not a resource id, and
        // no stroke is drawn.
        bgdDivider.setColor(color);
        bgdDivider.setCornerRadius(f);
        view.setBackground(bgdDivider);
    }

}
