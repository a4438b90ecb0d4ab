/*
 * A hidden comment bar that showPanel reveals with focus and the soft keyboard. The send button
 * passes the trimmed text to the EditPanelListener and hides the bar again. The input method
 * manager comes from the activity given to setActivityContext when one is set, and from the view's
 * own context otherwise.
 */
package com.prinero.single_coach_module.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.prinero.single_coach_module.R

/**
 * 简单评论输入框：showPanel 打开输入框和键盘，发送非空内容后清空并收起。
 */
class SimpleEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface EditPanelListener {
        fun commitMessage(mesagge: String?)
    }

    private val etComment: EditText
    private var activity: Activity? = null
    private var editPanelListener: EditPanelListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_edit_panel, this, true)
        orientation = VERTICAL
        // Starts hidden until showPanel is called.
        visibility = View.GONE
        etComment = findViewById(R.id.et_comment)
        findViewById<Button>(R.id.btn_send).setOnClickListener {
            // Surrounding whitespace is removed, so "  hi " is sent as "hi".
            val message = etComment.text.toString().trim()
            // Blank text is not sent; the panel stays open.
            if (message.isEmpty()) return@setOnClickListener
            // With no listener set, the text is dropped but the panel still closes.
            editPanelListener?.commitMessage(message)
            hidePanel()
        }
    }

    fun setActivityContext(activity: Activity) {
        this.activity = activity
    }

    fun setEditPanelListenter(listener: EditPanelListener) {
        editPanelListener = listener
    }

    fun setEditHintText(name: String?) {
        // A null or empty name gives "评论"; the name "A" gives "回复A".
        etComment.hint = if (name.isNullOrEmpty()) "评论" else "回复$name"
    }

    fun showPanel() {
        visibility = View.VISIBLE
        etComment.requestFocus()
        // Focus is requested first, because the keyboard is shown for the focused field.
        inputMethodManager()?.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hidePanel() {
        // The keyboard is closed while the field is still attached and visible, using its window
        // token.
        inputMethodManager()?.hideSoftInputFromWindow(etComment.windowToken, 0)
        // The field is emptied so the next showPanel opens with empty text.
        etComment.setText("")
        visibility = View.GONE
    }

    private fun inputMethodManager(): InputMethodManager? =
        (activity ?: context).getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
}
