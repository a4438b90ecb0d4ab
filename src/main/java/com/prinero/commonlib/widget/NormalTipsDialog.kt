/*
 * Builds a confirmation dialog whose whole setup travels in the fragment's arguments Bundle:
 * newInstents writes the keys, onCreate reads the cancelable flag, and onViewCreated fills the
 * title, the content with an optional highlight, and either one centred button or the
 * negative/positive pair. Each button tap first dismisses the dialog and then calls the
 * TipsListener. onDismiss runs the action given to setDismiss whichever way the dialog closes. The
 * listener and the dismiss action live only in fields, not in the Bundle, so they must be set on
 * the instance that is shown.
 */
package com.prinero.commonlib.widget

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.prinero.commonlib.R
import com.prinero.commonlib.util.CommonUtil

/**
 * 通用提示弹窗：标题、内容，以及“取消 / 确定”两个按钮或一个居中按钮。
 */
class NormalTipsDialog : DialogFragment() {
    private var listenter: TipsListener? = null

    companion object {
        private const val TITLE = "title"
        private const val CONTENT = "content"
        private const val NEGATIVE = "negative"
        private const val POSITIVE = "positive"
        private const val CONFIRM = "confirm"
        private const val CANCELABLE = "cancelable"
        private const val HIGHLIGHT_START = "highlight_start"
        private const val HIGHLIGHT_END = "highlight_end"
        private const val POSITIVE_COLOR = "positive_color"

        /**
         * @param title hidden when null or empty
         * @param negativeText null shows "取消", "" hides the button
         * @param positiveText null shows "确定"
         * @param confirmText when set, a single centred button with this text replaces both buttons
         * @param cancelable whether back / outside taps close the dialog; null keeps the default
         * @param highlightStart with highlightEnd, the characters of content shown in the brand
         * colour (start inclusive, end exclusive); equal values highlight nothing
         * @param positiveColor colour resource of the positive button text; 0 keeps the brand colour
         */
        fun newInstents(
            title: String? = null,
            content: String? = null,
            negativeText: String? = null,
            positiveText: String? = null,
            confirmText: String? = null,
            cancelable: Boolean? = null,
            highlightStart: Int = 0,
            highlightEnd: Int = 0,
            positiveColor: Int = 0
        ): NormalTipsDialog {
            // Every argument is written into the Bundle, nulls included, so getString later
            // returns null for anything not given and the defaults in onViewCreated apply.
            return NormalTipsDialog().apply {
                arguments = Bundle().apply {
                    putString(TITLE, title)
                    putString(CONTENT, content)
                    putString(NEGATIVE, negativeText)
                    putString(POSITIVE, positiveText)
                    putString(CONFIRM, confirmText)
                    // The key is written only for a non-null value, so onCreate can use
                    // containsKey to tell "not given" from false and keep the DialogFragment
                    // default.
                    cancelable?.let { putBoolean(CANCELABLE, it) }
                    putInt(HIGHLIGHT_START, highlightStart)
                    putInt(HIGHLIGHT_END, highlightEnd)
                    putInt(POSITIVE_COLOR, positiveColor)
                }
            }
        }
    }

    fun setListenter(listenter: TipsListener?) {
        this.listenter = listenter
    }

    /**
     * Runs from onDismiss, so a button tap and any other way of closing the dialog all reach it.
     */
    private var dismissAction: (() -> Unit)? = null

    /** Runs whenever the dialog goes away, by a button or otherwise. */
    fun setDismiss(action: () -> Unit) {
        dismissAction = action
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissAction?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey(CANCELABLE)) {
                isCancelable = it.getBoolean(CANCELABLE)
            }
        }
    }

    /**
     * The window's own background is made transparent so only the inflated layout's drawing shows
     * around the content.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_normal_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A dialog created without newInstents has no arguments, and an empty Bundle makes every
        // key read as null or 0.
        val args = arguments ?: Bundle()
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val tvNegative = view.findViewById<TextView>(R.id.tv_negative)
        val tvPositive = view.findViewById<TextView>(R.id.tv_positive)
        val tvCenter = view.findViewById<TextView>(R.id.tv_center)

        val title = args.getString(TITLE)
        tvTitle.text = title
        tvTitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE

        val content = args.getString(CONTENT) ?: ""
        val start = args.getInt(HIGHLIGHT_START)
        // The end is clamped to the content length, and the span is set only when 0 <= start <
        // end. For content "abcdef", start 2 and end 10 become 2..6 and colour "cdef", while the
        // default 0/0 or a negative start leaves plain text.
        val end = minOf(args.getInt(HIGHLIGHT_END), content.length)
        if (start in 0 until end) {
            tvContent.text = SpannableStringBuilder(content).apply {
                setSpan(
                    ForegroundColorSpan(CommonUtil.getColorByTheme(requireContext(), R.attr.brandColor)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            tvContent.text = content
        }

        val confirmText = args.getString(CONFIRM)
        // Any non-null confirm text, even an empty one, selects single-button mode; the pair's
        // click handlers below are still attached, but those buttons stay hidden.
        if (confirmText != null) {
            // 单按钮模式
            tvNegative.visibility = View.GONE
            tvPositive.visibility = View.GONE
            tvCenter.visibility = View.VISIBLE
            tvCenter.text = confirmText
            tvCenter.setOnClickListener {
                dismiss()
                listenter?.positiveClick()
            }
        } else {
            // Null falls back to the default label while an empty string hides the negative
            // button, so callers pass "" to get a positive-only pair.
            val negativeText = args.getString(NEGATIVE) ?: "取消"
            tvNegative.text = negativeText
            tvNegative.visibility = if (negativeText.isEmpty()) View.GONE else View.VISIBLE
            tvPositive.text = args.getString(POSITIVE) ?: "确定"
            val positiveColor = args.getInt(POSITIVE_COLOR)
            // positiveColor is a colour resource id resolved against the context; 0 leaves
            // whatever text colour the layout sets.
            if (positiveColor != 0) {
                tvPositive.setTextColor(ContextCompat.getColor(requireContext(), positiveColor))
            }
        }
        // Each handler dismisses before calling the listener; with no listener set, the tap only
        // closes the dialog.
        tvNegative.setOnClickListener {
            dismiss()
            listenter?.negativeClick()
        }
        tvPositive.setOnClickListener {
            dismiss()
            listenter?.positiveClick()
        }
    }

    /**
     * Callbacks for the two buttons; the single centred button reports through positiveClick.
     */
    interface TipsListener {
        fun positiveClick()
        fun negativeClick()
    }
}
