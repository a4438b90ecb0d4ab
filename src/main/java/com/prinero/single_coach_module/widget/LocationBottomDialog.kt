/*
 * Shows a location result in a full-width dialog pinned to the bottom of the screen and reports
 * the user's choice through LocationDialogCallBack. The views are looked up and wired in init, so
 * they exist before the dialog is shown. The window's gravity and width are set in onCreate, which
 * runs when the dialog is first shown.
 */
package com.prinero.single_coach_module.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.prinero.commonlib.util.DensityUtil
import com.prinero.single_coach_module.R

/**
 * 底部定位确认弹框：显示定位结果，确认或切换城市。
 * Both buttons close the dialog before calling back.
 */
class LocationBottomDialog(
    context: Context?,
    private val callBack: LocationDialogCallBack,
    themeResId: Int
) : Dialog(context!!, themeResId) {

    interface LocationDialogCallBack {
        fun confirm()
        fun cancel()
    }

    init {
        // requestFeature has to come before setContentView, because the framework throws once
        // content has been set.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_location_bottom)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            callBack.confirm()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            callBack.cancel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 宽度为屏宽，靠近屏幕底部
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            // Clearing the decor view's padding removes the theme's inset, so the width set next
            // reaches both screen edges.
            it.decorView.setPadding(0, 0, 0, 0)
            val lp = it.attributes
            lp.width = DensityUtil.getScreenWidth(context)
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = lp
        }
    }

    /**
     * 设置提示内容
     */
    fun setContent(content: String) {
        // Can be called before show, since the layout is already set in init.
        findViewById<TextView>(R.id.tv_content).text = content
    }
}
