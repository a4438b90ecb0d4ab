/*
 * Shows a pre-measured layout as a popup at an absolute position and dismisses it 20 seconds after
 * it appears. Call setLeftTopMargin before showAddVipPop. Any dismissal cancels the pending timer,
 * so it cannot close a later showing early.
 */
package com.prinero.single_coach_module.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.prinero.single_coach_module.R

class AddVipPop(context: Context) : PopupWindow(context) {
    // 宽度系数
    var widthRate: Float = 0.toFloat()
    // 弹窗内容的宽度
    var popWidth: Float = 0.toFloat()
    // 控件左边的距离
    var popMarginLeft: Int = 0
    // 控件顶部的距离
    var popMarginTop: Int = 0

    fun setLeftTopMargin(dLeft: Int, dTop: Int) {
        // Shifts left by an eighth of the content width, e.g. dLeft 400 with popWidth 160 gives
        // 400 - 20 = 380.
        popMarginLeft = (dLeft - widthRate * popWidth).toInt()
        popMarginTop = dTop
    }

    var showFlag: Boolean = false
    var handler: Handler? = null
    var runnable: Runnable? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_pos_addvip_coach_pos, null)
        // An UNSPECIFIED measure yields the content's natural width, which popWidth reads below.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        contentView = view
        widthRate = 0.125f
        popWidth = contentView.measuredWidth.toFloat()
        popMarginLeft = 0
        popMarginTop = 0
        setBackgroundDrawable(ColorDrawable(0x00000000))//消除背景颜色
        // The no-argument Handler binds to the constructing thread's looper, so build this on the
        // main thread.
        handler = Handler()
        runnable = Runnable { dismiss() }

        setOnDismissListener {
            if (handler != null) {
                handler!!.removeCallbacks(runnable)
            }
        }

    }
    fun showAddVipPop(parentView: View) {
        // This guard prevents a second showing and a second stacked timer.
        if (!isShowing) {
            this.showAtLocation(parentView, Gravity.NO_GRAVITY, popMarginLeft, popMarginTop)
            handler!!.postDelayed(runnable, (20 * 1000).toLong())
        }
    }

}
