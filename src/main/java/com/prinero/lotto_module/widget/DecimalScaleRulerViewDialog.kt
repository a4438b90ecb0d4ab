/*
 * Shows a bottom-anchored, full-width dialog with a title, a DecimalScaleRulerView and a live
 * readout of its value, and hands the chosen value to a listener as a string on confirm.
 * Constructor arguments are copied into mutable fields, onCreate sets the style, onCreateView
 * builds and wires the layout, and onActivityCreated then resizes the window. The ruler's change
 * callback keeps mValue current so the confirm handler can pass it on.
 */
package com.prinero.lotto_module.widget

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.prinero.lotto_module.R
import com.prinero.pos.widget.DecimalScaleRulerView

class DecimalScaleRulerViewDialog (title:String = "", defaultValue:Float = 0f, minValue:Float = 0f, maxValue:Float = 0f, spanValue:Float = 1f,callBack: SelectItemListener? = null) : DialogFragment() {

    var listener: SelectItemListener? = null
    var title: String? = ""
    var defaultValue:Float = 0f
    var minValue:Float = 0f
    var maxValue:Float = 0f
    var spanValue:Float = 1f
    /**
     * Last value reported by the ruler; stays "0" if confirm is tapped before any change is
     * reported.
     */
    var mValue = "0"

    init {
        this.listener = callBack
        this.defaultValue= defaultValue
        this.minValue = minValue
        this.maxValue = maxValue
        this.spanValue = spanValue
        this.title = title
    }

    /**
     * Runs after onCreateView, so this full-width, wrap-height size and the removed background are
     * applied last.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window
        window?.run {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundDrawable(null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be called here, before the dialog is built, for the style to take effect.
        setStyle(STYLE_NORMAL, R.style.BottomDialog)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog?.window
        val lp = window?.attributes
        // Pins the window to the bottom of the screen across its full width.
        lp?.gravity = Gravity.BOTTOM
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.setAttributes(lp)
        val inflate = LayoutInflater.from(activity).inflate(R.layout.lt_dialog_decimalrulerview, container)

        val rulerView = inflate.findViewById<DecimalScaleRulerView>(R.id.view_ruler_weight)
        val tvWeight = inflate.findViewById<TextView>(R.id.tv_weight)
        val tvTitle = inflate.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
        rulerView.initViewParam(defaultValue, minValue, maxValue, spanValue)
        // Registered before setDefaultValue so that, if setting the default reports a change, both
        // the readout and mValue pick it up.
        rulerView.setValueChangeListener(object : DecimalScaleRulerView.OnValueChangeListener {
            override fun onValueChange(value: String) {
                tvWeight.text = value
                mValue = value
            }

        })
        rulerView.setDefaultValue(defaultValue)

        inflate.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        inflate.findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // With no listener set, confirm only closes the dialog.
            listener?.selectResult(mValue)
            dismiss()
        }

        return inflate
    }

    interface SelectItemListener {
        fun selectResult(value: String)
    }
    fun showPicker(fragmentManager: FragmentManager) {
        this.show(fragmentManager, "")
    }


    override fun dismiss() {
        activity?.window?.run {
            // setFlags with value 0 and the dim-behind mask clears that flag on the host
            // activity's window before the dialog closes.
            setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        super.dismiss()
    }
}
