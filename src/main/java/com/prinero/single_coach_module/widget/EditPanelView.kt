package com.prinero.single_coach_module.widget

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.prinero.single_coach_module.R

/**
 * 评论输入面板：输入框加发送按钮，平时隐藏。
 * showEditPanel opens it with the soft keyboard; when the keyboard comes up the listener learns
 * where the panel's top sits on screen, so the list can scroll the commented item above it. When
 * the keyboard goes down the panel closes. Sending hands the text to the listener; the caller
 * decides whether to dismiss.
 */
class EditPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface EditPanelListener {
        fun commitMessage(mesagge: String?)

        /**
         * mDisplayHeight is the screen y of the panel's top, keyboardHeight the keyboard's height.
         */
        fun softKeyBoardShow(mDisplayHeight: Int, keyboardHeight: Int)
    }

    private val etComment: EditText
    private var activity: Activity? = null
    private var editPanelListener: EditPanelListener? = null
    private var autoAnimation = false
    private var keyboardShowing = false

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { checkKeyboard() }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_edit_panel, this, true)
        orientation = VERTICAL
        visibility = View.GONE
        etComment = findViewById(R.id.et_comment)
        findViewById<Button>(R.id.btn_send).setOnClickListener {
            editPanelListener?.commitMessage(etComment.text.toString())
        }
    }

    /**
     * The keyboard is detected from the activity window's visible frame.
     */
    fun setActivityContext(activity: Activity) {
        this.activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        this.activity = activity
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * true: the panel slides in from the bottom when opened.
     */
    fun setFlagAutoAnimation(flag: Boolean) {
        autoAnimation = flag
    }

    fun setEditPanelListenter(listener: EditPanelListener) {
        editPanelListener = listener
    }

    fun setEditHintText(name: String?) {
        etComment.hint = if (name.isNullOrEmpty()) "评论" else "回复$name"
    }

    fun showEditPanel() {
        visibility = View.VISIBLE
        if (autoAnimation) {
            translationY = height.toFloat()
            animate().translationY(0f).setDuration(200).start()
        }
        etComment.requestFocus()
        inputMethodManager()?.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 收起键盘、清空输入并隐藏面板
     */
    fun dismiss() {
        inputMethodManager()?.hideSoftInputFromWindow(etComment.windowToken, 0)
        etComment.setText("")
        visibility = View.GONE
    }

    private fun inputMethodManager(): InputMethodManager? =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    private fun checkKeyboard() {
        val decorView = activity?.window?.decorView ?: return
        val frame = Rect()
        decorView.getWindowVisibleDisplayFrame(frame)
        val screenHeight = decorView.rootView.height
        val keyboardHeight = screenHeight - frame.bottom
        // A covered quarter of the screen counts as a keyboard rather than a navigation bar.
        val showing = keyboardHeight > screenHeight / 4
        if (showing && !keyboardShowing) {
            editPanelListener?.softKeyBoardShow(frame.bottom - height, keyboardHeight)
        } else if (!showing && keyboardShowing && visibility == View.VISIBLE) {
            visibility = View.GONE
        }
        keyboardShowing = showing
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
    }
}
