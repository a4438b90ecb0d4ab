/*
 * Shows a full-width bottom dialog with three items: two report a choice through the callback, and
 * the third closes the dialog. showPickerVip stores the callback and then shows the dialog.
 * onCreateView anchors the window at the bottom and routes each item to onClick, which maps the
 * clicked id to a companion code.
 */
package com.prinero.pos.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.prinero.pos.R

class PosTestPickDialog : DialogFragment(), View.OnClickListener {

    /**
     * Set only by showPickerVip; clicking a pick item before that only closes
     * the dialog.
     */
    lateinit var callBack:SelectOprationCallBack

    interface SelectOprationCallBack {
        fun selectOpration(dialog: PosTestPickDialog, oprationType: Int)
    }

    override fun onClick(v: View) {
        if (!::callBack.isInitialized) {
            dismiss()
            return
        }
        // The list item sends URL_SELECT_VIP_LIST (0) and the add item sends URL_ADD_VIP (1).
        // Neither branch dismisses, so the callback must close the dialog it receives if it wants
        // it gone.
        when (v.id) {
            R.id.item_pick_viplist -> callBack.selectOpration(this, URL_SELECT_VIP_LIST)
            R.id.item_pick_addvip -> callBack.selectOpration(this, URL_ADD_VIP)
            R.id.item_pick_cancel -> dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // By this point the dialog's window exists, so this forces it to full width with wrapped
        // height and removes the default background so only the layout's own drawing shows.
        if (dialog != null) {
            dialog!!.window?.let {
                it.setLayout(MATCH_PARENT, WRAP_CONTENT)
                it?.setBackgroundDrawable(null)//去掉dialog默认带的背景白色框
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, R.style.BottomDialog);
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Window features must be requested before content is added to the window, which is why
        // this runs before inflation.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)//隐藏标题
        val dialogWindow: Window? = dialog?.window
        val lp: WindowManager.LayoutParams? = dialogWindow?.attributes
        lp?.gravity = Gravity.BOTTOM // 底部
        lp?.width = MATCH_PARENT // 宽度
        dialogWindow?.attributes = lp
        val view = LayoutInflater.from(activity).inflate(R.layout.pop_pick_vip, container)
        // 设置点击事件
        view.findViewById<View>(R.id.item_pick_viplist).setOnClickListener(this);
        view.findViewById<View>(R.id.item_pick_addvip).setOnClickListener(this);
        view.findViewById<View>(R.id.item_pick_cancel).setOnClickListener(this);
        return view
    }

    fun showPickerVip(fragmentManager: FragmentManager, callBack: SelectOprationCallBack) {
        this.callBack = callBack
        show(fragmentManager, "")
    }

    override fun dismiss() {
        // This clears dimming on the host activity's window rather than the dialog's, undoing the
        // FLAG_DIM_BEHIND that ReGenerateTipsDialog.setBackgroundAlpha adds to that same window.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        super.dismiss()
    }

    companion object {
        val URL_SELECT_VIP_LIST = 0
        var URL_ADD_VIP = 1
            private set
    }

}
