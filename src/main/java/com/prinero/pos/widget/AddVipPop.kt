/*
 * Shows a transparent popup at a point the caller gives, and closes it on an outside touch or by
 * itself after 20 seconds. Call setLeftTopMargin before showAddVipPop, because the show reads its
 * position from the margins. However the popup is dismissed, the pending timer is removed.
 */
package com.prinero.pos.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import com.prinero.pos.R

class AddVipPop(context: Context) : PopupWindow(context) {
    var popWidth = 0f
    var widthRate = 0f
    var popMarginLeft = 0
    var popMarginTop = 0

    var handler: Handler? = null
    var runnable: Runnable? = null

    init{
        val view = LayoutInflater.from(context).inflate(R.layout.pop_pos_addvip, null)
        // Measuring here makes measuredWidth usable for positioning before the popup is ever
        // shown.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        setContentView(view)

        widthRate=0.125f
        popWidth = contentView.measuredWidth.toFloat()
        popMarginLeft = 0
        popMarginTop = 0
        val dw = ColorDrawable(0x00000000)
        isClippingEnabled = true
        setBackgroundDrawable(dw)

        handler = Handler()
        runnable = Runnable { dismiss() }
        setOnDismissListener{
            if (handler != null) {
                handler!!.removeCallbacks(runnable)
            }
        }
        isFocusable = true
        isOutsideTouchable = true
    }

    fun setLeftTopMargin(left: Int, top: Int) {
        // Moves the popup left by an eighth of its width, e.g. left 300 with width 400 gives 250.
        popMarginLeft = (left - popWidth * widthRate).toInt()
        popMarginTop = top
    }

    fun showAddVipPop(decorView: View) {
        // The isShowing check keeps a second call from posting another timer.
        if (!isShowing) {
            this.showAtLocation(decorView, 0, popMarginLeft, popMarginTop)
            // 20秒后自动关闭
            handler!!.postDelayed(runnable, 20000)
        }
    }
}
