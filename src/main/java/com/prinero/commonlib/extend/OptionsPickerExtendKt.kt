/*
 * Applies one themed look to the option and time picker builders, resolving each color from a
 * theme attribute of the given context.
 */
@file:JvmName("OptionsPickerExtendKt")

package com.prinero.commonlib.extend

import android.content.Context
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.prinero.commonlib.R
import com.prinero.commonlib.util.CommonUtil

/**
 * apply returns the same builder, so callers can keep chaining after this call; each color is read
 * from the context's theme when the call runs.
 */
fun OptionsPickerBuilder.setCommonStyle(context: Context) = apply {
    this.setLineSpacingMultiplier(2f)
        .setSubmitColor(CommonUtil.getColorByTheme(context, R.attr.brandColor))
        .setCancelColor(CommonUtil.getColorByTheme(context, R.attr.textColor2))
        .setTitleBgColor(CommonUtil.getColorByTheme(context, R.attr.bg0))
        .setBgColor(CommonUtil.getColorByTheme(context, R.attr.bg1))
        .setTextColorCenter(CommonUtil.getColorByTheme(context, R.attr.textColor0))
        .setTextColorOut(CommonUtil.getColorByTheme(context, R.attr.textColor3))
}

/**
 * Uses the same colors and doubled line spacing as the options picker, and also lets a tap outside
 * the picker dismiss it.
 */
fun TimePickerBuilder.setCommonStyle(context: Context) = apply {
    this.setBgColor(CommonUtil.getColorByTheme(context, R.attr.bg1))
        .setTextColorCenter(CommonUtil.getColorByTheme(context, R.attr.textColor0))
        .setTextColorOut(CommonUtil.getColorByTheme(context, R.attr.textColor3))
        .setTitleBgColor(CommonUtil.getColorByTheme(context, R.attr.bg0))
        .setOutSideCancelable(true)
        .setLineSpacingMultiplier(2f)
        .setSubmitColor(CommonUtil.getColorByTheme(context, R.attr.brandColor))
        .setCancelColor(CommonUtil.getColorByTheme(context, R.attr.textColor2))
}
