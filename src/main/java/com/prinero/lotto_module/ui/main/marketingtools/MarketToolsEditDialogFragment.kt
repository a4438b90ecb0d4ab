/*
 * A full-screen dialog for editing one text value. Arguments give the starting text and whether
 * multi-line input is allowed. The view fills the field and opens the keyboard. Confirming with
 * the check icon or the keyboard's Done action hides the keyboard, passes the text to the listener
 * from setListener, and dismisses. The close icon dismisses without calling the listener.
 */
package com.prinero.lotto_module.ui.main.marketingtools

import android.content.Context.INPUT_METHOD_SERVICE
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.prinero.lotto_module.R

class MarketToolsEditDialogFragment : DialogFragment() {
    /**
     * Read from the NEEDWRAP argument in onCreate; true switches the field to multi-line in
     * onViewCreated.
     */
    var needWrap:Boolean = false
    var content:String? = ""
    /**
     * Only read in commitData; being a plain field, it is lost if the system recreates the
     * fragment.
     */
    private var listener:((String) -> Unit)? = null

    companion object{
        const val CONTENT = "content"
        const val NEEDWRAP = "needWrap"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle, content becomes null and the prefill is skipped; a bundle
        // lacking the key gives an empty string.
        content = arguments?.getString(CONTENT, "")
        needWrap = arguments?.getBoolean(NEEDWRAP, false)?:false
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {window ->
            window.setDimAmount(0.8f)
            window.setBackgroundDrawable(ContextCompat.getDrawable(this.requireContext(),
                    android.R.color.transparent))
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            // Requests the keyboard when the dialog shows and resizes the window so the layout
            // stays above it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lt_dialog_market_tools_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        content?.let {
            getView()!!.findViewById<EditText>(R.id.et_content).setText(it)
            // Places the cursor after the prefilled text.
            getView()!!.findViewById<EditText>(R.id.et_content).setSelection(it.length)
        }

        getView()!!.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        getView()!!.findViewById<ImageView>(R.id.iv_check).setOnClickListener {
            commitData()
        }

        if(needWrap){
            getView()!!.findViewById<EditText>(R.id.et_content).setSingleLine(false)
            // Clearing imeOptions drops any action set in the layout, so with multi-line input
            // Enter adds a line break.
            getView()!!.findViewById<EditText>(R.id.et_content).imeOptions = 0
        }

        getView()!!.findViewById<EditText>(R.id.et_content).setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
            if(actionId == EditorInfo.IME_ACTION_DONE){
                commitData()
            }
            // Returning false leaves the event unconsumed, so default handling still runs after
            // commitData.
            false
        }
        // Posting waits until the field is attached and laid out before asking for focus and the
        // keyboard.
        getView()!!.findViewById<EditText>(R.id.et_content).post{
            showSoftInput()
        }
    }

    private fun commitData() {
        // Hidden before dismiss, while the field's window token is still valid.
        hideSoftInput()
        // This local shadows the content property, which keeps its original value.
        val content = getView()!!.findViewById<EditText>(R.id.et_content).text.toString()
        listener?.let {
            it.invoke(content)
        }
        dismiss()
    }

    private fun showSoftInput(){
        getView()!!.findViewById<EditText>(R.id.et_content).requestFocus()
        val inputMethodManager: InputMethodManager =
            requireContext().getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(getView()!!.findViewById<EditText>(R.id.et_content), InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideSoftInput(){
        val inputMethodManager: InputMethodManager =
            requireContext().getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(getView()!!.findViewById<EditText>(R.id.et_content).windowToken, 0)
    }

    /**
     * Replaces any earlier listener; passing null makes commits only dismiss.
     */
    fun setListener(listener:((String) -> Unit)?){
        this.listener = listener
    }
}
