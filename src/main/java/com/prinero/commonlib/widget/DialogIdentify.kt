/*
 * Offers two choices in one dialog, starting identification or buying membership, plus a close
 * icon that only dismisses. onCreate reads whether the buy option is a real purchase; when it is
 * false, the buy button shows a skip label instead. onStart clears the window background so the
 * layout's own background shows, and sets the width to the screen width minus 106dp. Each action
 * button first dismisses the dialog and then calls the matching Listener method, if one is set.
 */
package com.prinero.commonlib.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.prinero.commonlib.R
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.system.ScreenUtil
import kotlinx.android.synthetic.main.dialog_identity.view.*

/*
* 购买会员
* */
class DialogIdentify : DialogFragment() {
    companion object {
        const val IS_BUY_VIP = "is_buy_vip"
    }

    var isBuyVip = true
    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val width: Int = ScreenUtil.getScreenWidth(requireContext()) - CommonUtil.dp2px(requireContext(), 106f)
        dialog?.window?.run {
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing argument bundle or a missing key both fall back to true, which keeps the
        // purchase label.
        isBuyVip = arguments?.getBoolean(IS_BUY_VIP, true) ?: true

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_identity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only the label changes here; the click still goes to buyVip, so the listener cannot tell
        // skip from buy through the callback alone.
        if (isBuyVip.not()) {
            requireView().btn_buy_vip.text = "暂时跳过"
        }
        requireView().iv_close.setOnClickListener { dismiss() }
        requireView().btn_identify.setOnClickListener {
            dismiss()
            listener?.toIdentify()
        }
        requireView().btn_buy_vip.setOnClickListener {
            dismiss()
            listener?.buyVip()
        }
    }

    // The listener is not saved in the arguments, so it is lost when the fragment is recreated and
    // must be set again.
    private var listener: Listener? = null
    fun getListener(): Listener? {
        return listener
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        fun buyVip()

        fun toIdentify()
    }
}
