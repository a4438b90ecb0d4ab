package com.prinero.commonlib.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.prinero.commonlib.R

/**
 * 简单提示弹窗：一段内容，一个关闭按钮和一个操作按钮。
 */
class TipsDialog : DialogFragment() {
    private var listenter: TipsListener? = null

    companion object {
        private const val CONTENT = "content"
        private const val POSITIVE = "positive"

        fun newInstents(content: String, positiveText: String): TipsDialog {
            return TipsDialog().apply {
                arguments = Bundle().apply {
                    putString(CONTENT, content)
                    putString(POSITIVE, positiveText)
                }
            }
        }
    }

    fun setListenter(listenter: TipsListener?) {
        this.listenter = listenter
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_normal_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        view.findViewById<TextView>(R.id.tv_content).text = arguments?.getString(CONTENT)
        view.findViewById<TextView>(R.id.tv_negative).apply {
            text = "取消"
            setOnClickListener {
                dismiss()
                listenter?.negativeClick()
            }
        }
        view.findViewById<TextView>(R.id.tv_positive).apply {
            text = arguments?.getString(POSITIVE)
            setOnClickListener {
                dismiss()
                listenter?.positiveClick()
            }
        }
    }

    interface TipsListener {
        fun positiveClick()
        fun negativeClick()
    }
}
