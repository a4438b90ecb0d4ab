package com.prinero.commonlib.ui.exchangebindphone

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RadioButton

import com.prinero.commonlib.R

/**
 * Shown when the phone is bound to several clubs: asks whether the new phone replaces the binding
 * of every club or of the current club only.
 */
class AlertReplaceBindClubPhonePop(context: Context) : PopupWindow(context), View.OnClickListener {

    private var onSelectLisener: OnSelectLisener? = null
    private val rbReplaceAll: RadioButton

    interface OnSelectLisener {
        /**
         * @param isReplaceAll true = 更换所有门店的绑定手机号, false = 仅当前门店
         */
        fun onConfirm(isReplaceAll: Boolean)

        fun onCancel()
    }

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_replace_bind_club_phone, null)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        rbReplaceAll = contentView.findViewById(R.id.rb_replace_all)
        contentView.findViewById<View>(R.id.tv_pop_confirm).setOnClickListener(this)
        contentView.findViewById<View>(R.id.tv_pop_cancel).setOnClickListener(this)
    }

    fun setOnSelectLisener(onSelectLisener: OnSelectLisener?) {
        this.onSelectLisener = onSelectLisener
    }

    override fun onClick(v: View) {
        // 先关闭弹窗再回调,回调里会打开下一个页面
        dismiss()
        when (v.id) {
            R.id.tv_pop_confirm -> onSelectLisener?.onConfirm(rbReplaceAll.isChecked)
            R.id.tv_pop_cancel -> onSelectLisener?.onCancel()
        }
    }

    /**
     * 显示popupWindow时背景处理
     * @param bgAlpha 0.0-1.0, 1.0 restores the window
     */
    fun setBackgroundAlpha(activity: Activity, bgAlpha: Float) {
        val lp = activity.window.attributes
        lp.alpha = bgAlpha
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity.window.attributes = lp
    }
}
