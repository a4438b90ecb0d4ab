/*
 * A popup that shows a fixed layout at a computed screen position and dismisses itself 20 seconds
 * after it is shown. Call setLeftTopMargin before showAddVipPop. Any dismissal cancels the pending
 * timer.
 */
package com.prinero.lotto_module.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import com.prinero.lotto_module.R

class AddVipPop(context: Context) : PopupWindow(context) {
    var popWidth = 0f    //弹出窗宽度
    var widthRate = 0f   //宽度占比，计算left用
    var popMarginLeft = 0
    var popMarginTop = 0
    var handler: Handler? = null
    var runnable: Runnable? = null
    var showFlag = false

    init {
        val mContentView =
            LayoutInflater.from(context).inflate(R.layout.lt_pop_pos_addvip_coach_pos, null)
        mContentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        contentView = mContentView
        //宽占坐标点的比例
        widthRate = 0.125f
        // The width is measured once, unconstrained, and stays fixed after this.
        popWidth = contentView.measuredWidth.toFloat()
        popMarginLeft = 0
        popMarginTop = 0
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        handler = Handler()
        runnable = Runnable { dismiss() }

        // Removing the runnable stops an earlier countdown from closing a later showing.
        setOnDismissListener {
            //关闭pop后移除handler监听
            if (handler != null) handler!!.removeCallbacks(runnable)
        }
    }

    fun setLeftTopMargin(left: Int, top: Int) {
        // The popup moves left by an eighth of its width. For example, left 400 and popWidth 160
        // give 400 − 0.125 × 160 = 380.
        popMarginLeft = (left - widthRate * popWidth).toInt()
        popMarginTop = top
    }

    fun showAddVipPop(decorView: View) {
        //防止重复显示
        if (!isShowing) {
            // With NO_GRAVITY, the offsets are measured from the top-left corner of the window.
            showAtLocation(decorView, Gravity.NO_GRAVITY, popMarginLeft, popMarginTop)

            //handler里面做20秒倒计时
            handler!!.postDelayed(runnable, 20000)
        }
    }
}
