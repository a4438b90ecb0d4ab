/*
 * Shows a centered reminder dialog. onCreate reads the title and message from the fragment
 * arguments, and onViewCreated writes them into the inflated layout. onStart runs once the view
 * exists; it sets the window to 80% of the activity's display width, sizes the height to the
 * content and gives it a rounded white background. The OK button only dismisses. Every dismissal,
 * whether from the button or otherwise, passes through onDismiss, which notifies the optional
 * Listener before the base dismiss handling runs.
 */
package com.prinero.commonlib.widget

import android.content.DialogInterface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.prinero.commonlib.R
import kotlinx.android.synthetic.main.dialog_common_tips.view.*

/*
* 提醒通用弹窗
* */
class CommonTipsDialog : DialogFragment() {

    companion object {
        const val TIPS = "tips"
        const val TIPS_TITLE = "tips_title"
    }

    // Both fields start empty but become null when there are no arguments, because
    // arguments?.getString yields null then; onViewCreated treats null and empty the same way.
    var tips: String? = ""
    var title: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tips = arguments?.getString(TIPS, "")
        title = arguments?.getString(TIPS_TITLE, "")
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            //设置window背景，默认的背景会有Padding值，不能全屏,要设置dialog的通栏效果，就需要设置dialog的背景Drawable
            window?.run {
                // 设置背景
                val windowParams = attributes
                windowParams.gravity = Gravity.CENTER
                attributes = windowParams
                setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.shape_white_bg_corner5))
                val dm = DisplayMetrics()
                activity?.windowManager?.defaultDisplay?.getMetrics(dm)
                // For example, a 1080-pixel-wide display gives an 864-pixel-wide window, and the
                // height follows the layout.
                setLayout((dm.widthPixels * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_common_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title view is made visible only when a title was given; otherwise it keeps whatever
        // visibility the layout declares.
        if (!title.isNullOrEmpty()) {
            requireView().tv_title.text = title
            requireView().tv_title.visibility = View.VISIBLE
        }
        // Without tips the content view keeps the text the layout gives it.
        if (!tips.isNullOrEmpty()) {
            requireView().tv_content.text = tips
        }
        requireView().tv_ok.setOnClickListener { dismiss() }
    }

    // The listener is held only in this field and not in the arguments, so a recreated fragment
    // has no listener until the caller sets it again.
    private var listener: Listener? = null
    fun getListener(): Listener? {
        return listener
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        fun tipsDismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs for any dismissal, not only the OK button, so the listener sees every way the
        // dialog closes.
        listener?.run { tipsDismiss() }
        super.onDismiss(dialog)
    }
}
