/*
 * Shows a centered popup over an activity with an empty title, a caller-supplied message, and
 * cancel and confirm buttons. show dims the activity by lowering its window alpha to 0.3 with
 * FLAG_DIM_BEHIND. The dismiss listener restores alpha 1 and clears the flag. Cancel dismisses,
 * but the confirm listener comes from the caller and the popup does not close itself on it.
 */
package com.prinero.pos.dialog

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.prinero.pos.R

class ReGenerateTipsDialog(
    private val mContext: Activity,
    tips: String,
    enterListener: View.OnClickListener
) :
    PopupWindow(mContext, null, 0) {

    //标题
    private val title = ""

    //提示
    private var tips = "您还有测试暂未生成报告，退出将不保存，请确定"


    init {
        // The default message is replaced by the constructor argument, which is also what the
        // message view shows.
        this.tips = tips
        var inflate = LayoutInflater.from(mContext)
            .inflate(R.layout.pop_regenrate_report, null)
        var titleTv = inflate.findViewById<TextView>(R.id.title_tv);
        var msgTv = inflate.findViewById<TextView>(R.id.msg_tv);
        var cancelTv = inflate.findViewById<TextView>(R.id.cancel_tv);
        var enterTv = inflate.findViewById<TextView>(R.id.enter_tv)

        titleTv.text = title
        msgTv.text = tips

        cancelTv.setOnClickListener() {
            dismiss()
        }
        enterTv.setOnClickListener(enterListener)
        setOnDismissListener(object : OnDismissListener {
            override fun onDismiss() {
                setBackgroundAlpha(1f)
            }
        })
        isOutsideTouchable = true
        isFocusable = true
        contentView = inflate
    }

    fun show() {
        // Returning early when already shown avoids dimming twice or stacking a second popup.
        if (isShowing) {
            return
        }
        setBackgroundAlpha(0.3f)
        val window: Window = mContext.window
        val decorView: View = window.decorView
        showAtLocation(decorView.rootView, Gravity.CENTER, 0, 0)
    }


    fun setBackgroundAlpha(bgAlpha: Float) {
        val window: Window = mContext.window
        val lp: WindowManager.LayoutParams = window.attributes
        lp.alpha = bgAlpha
        // At or above 1 the flag is cleared. For example, show passes 0.3, which adds the flag,
        // and dismiss passes 1, which removes it.
        if (bgAlpha >= 1) {
            mContext.window
                .clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            mContext.window
                .addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        window.attributes = lp


    }

    companion object
}
