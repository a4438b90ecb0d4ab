/*
 * Edits one piece of text in a full-screen dialog, prefilled from the arguments Bundle read in
 * onCreate, with the keyboard raised once the view is laid out. The check icon, or the Done action
 * in single-line mode, passes the text to the setListener callback, hides the keyboard and
 * dismisses. The close icon only dismisses.
 */
package com.prinero.single_coach_module.ui.main.marketingtools

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.prinero.single_coach_module.R
import kotlinx.android.synthetic.main.dialog_market_tools_edit.view.*

class MarketToolsEditDialogFragment : DialogFragment() {

    // Callback that receives the committed text; when it is null, committing still hides the
    // keyboard and dismisses.
    private var listener: ((String) -> Unit)? = null
    var content: String? = ""
    var needWrap = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments Bundle, content becomes null and the field stays empty; a Bundle
        // without CONTENT yields the given default.
        content = arguments?.getString(CONTENT, "")
        needWrap = arguments?.getBoolean(NEEDWRAP, false) ?: false
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.also {
            it.setDimAmount(0.8f);
            it.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    android.R.color.transparent
                )
            )
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Resize keeps the field above the keyboard, and the visible state asks for the
            // keyboard when the window gains focus.
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_market_tools_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        content?.also {
            requireView().et_content.setText(it)
            requireView().et_content.setSelection(it.length)
        }

        requireView().iv_close.setOnClickListener { dismiss() }
        requireView().iv_check.setOnClickListener { commitData() }

        // In multi-line mode IME_NULL lets Enter insert a line break instead of sending Done, so
        // only the check icon commits.
        if (needWrap) {
            requireView().et_content.setSingleLine(false)
            requireView().et_content.imeOptions = EditorInfo.IME_NULL
        }

        requireView().et_content.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                commitData()
            }
            // Returning false leaves the event unconsumed, so the default editor handling still
            // runs.
            false
        }

        // Posting waits until the view is attached, so the focus and keyboard request are not made
        // too early.
        requireView().et_content.post { showSoftInput() }
    }

    private fun commitData() {
        hideSoftInput()
        // The text is read before dismiss, while the view still exists.
        listener?.invoke(requireView().et_content.text.toString() ?: "")
        dismiss()
    }

    private fun showSoftInput() {
        requireView().et_content.requestFocus();
        val inputManager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(requireView().et_content, 1);
    }

    private fun hideSoftInput() {
        val manager: InputMethodManager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(requireView().et_content.windowToken, 0)
    }

    fun setListener(listener: ((String) -> Unit)?) {
        this.listener = listener
    }

    companion object {
        const val CONTENT = "content"
        const val NEEDWRAP = "needWrap"
    }
}
