/*
 * Shows a modal input box with a title, one text field and cancel and confirm buttons, and hands
 * the trimmed entry to an InputListener. onCreate reads the title and hint from the arguments
 * Bundle under the companion keys. onViewCreated binds the views and wires both buttons, and
 * onStart clears the window background so only the layout's own drawing shows. The listener is a
 * plain field, not part of the arguments, so it must be set with setListener on the instance that
 * is shown.
 */
package com.prinero.commonlib.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.prinero.commonlib.R
import com.prinero.commonlib.util.ToastUtil

/**
 * @desc   :自定义分类
 */
class InputDialogFragment : DialogFragment() {
    private var listener: InputListener? = null
    lateinit var tvTitle: TextView
    lateinit var tvCancel: TextView
    lateinit var tvConfirm: TextView
    lateinit var etContent: EditText
    /**
     * Assigning title or editHint before showing has no effect, because onCreate overwrites both
     * from the arguments or these same defaults.
     */
    var title = "自定义分类名称"
    var editHint = "请填写分类名"

    companion object {
        const val TITLE = "title"
        const val EDIT_HINT = "edit_hint"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString(TITLE) ?: "自定义分类名称"
        editHint = arguments?.getString(EDIT_HINT) ?: "请填写分类名"
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle = view.findViewById(R.id.tv_title)
        tvCancel = view.findViewById(R.id.tv_cancel)
        tvConfirm = view.findViewById(R.id.tv_confirm)
        etContent = view.findViewById(R.id.et_content)
        tvTitle.text = title
        etContent.hint = editHint
        tvCancel.setOnClickListener { dismiss() }
        tvConfirm.setOnClickListener {
            // Empty input shows a toast and closes the dialog without calling the listener; the
            // check runs on the untrimmed text, so input of only spaces passes and reaches confirm
            // as an empty string.
            if (etContent.text.isNullOrEmpty()) {
                ToastUtil.showText(activity, "请填写完相关信息")
                dismiss()
                return@setOnClickListener
            }
            listener?.confirm(etContent.text.toString().trim())
            etContent.setText("")
            dismiss()
        }
    }

    interface InputListener {
        fun confirm(msg: String)
        fun cancel()
    }


    fun getListener(): InputListener? {
        return listener
    }

    fun setListener(listener: InputListener?) {
        this.listener = listener
    }

}
