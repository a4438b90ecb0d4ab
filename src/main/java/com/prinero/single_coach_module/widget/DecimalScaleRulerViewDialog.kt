/*
 * A bottom-anchored dialog lets the user pick a decimal value on a DecimalScaleRulerView and
 * reports it as a string. Constructor arguments are copied into mutable fields in init, and
 * onCreateView uses them to set the title and configure the ruler. The ruler's change listener
 * keeps the value label and mValue in step. The confirm button hands mValue to the listener and
 * then dismisses; cancel dismisses without calling the listener.
 */
package com.prinero.single_coach_module.widget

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

import com.prinero.pos.widget.DecimalScaleRulerView
import com.prinero.single_coach_module.R

class DecimalScaleRulerViewDialog(
    title: String = "",
    defaultValue: Float = 0f,
    minValue: Float = 0f,
    maxValue: Float = 0f,
    spanValue: Float = 1f,
    callBack: SelectItemListener? = null
) :
    DialogFragment() {
    var defaultValue = 0f
    var minValue = 0f
    var maxValue = 0f
    var spanValue = 1f
    /**
     * Latest ruler value as text, which confirm passes on; it stays "0" if the ruler never reports
     * a change.
     */
    var mValue = "0"
    var title: String? = ""
    var listener: SelectItemListener? = null

    interface SelectItemListener {
        fun selectResult(value: String)
    }

    /**
     * The constructor parameters share the fields' names, so the fields must be qualified with
     * this to be assigned.
     */
    init {
        this.listener = callBack
        this.defaultValue = defaultValue
        this.minValue = minValue
        this.maxValue = maxValue
        this.spanValue = spanValue
        this.title = title
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Stretches the window to full width and clears its background, so only the inflated
        // layout's own drawing shows.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog?.window
        val attributes = window?.attributes
        // Bottom gravity with full width places the dialog as a sheet along the bottom edge of the
        // screen.
        attributes?.gravity = Gravity.BOTTOM
        attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = attributes


        val inflate = LayoutInflater.from(this.activity!!).inflate(R.layout.dialog_decimalrulerview, container)

        val rulerWeight: DecimalScaleRulerView = inflate.findViewById(R.id.view_ruler_weight)
        val tv_weight: TextView = inflate.findViewById(R.id.tv_weight)
        val tvTitle: TextView = inflate.findViewById(R.id.tv_title)
        tvTitle.text = title
        // The change listener is attached before setDefaultValue, so any change the ruler reports
        // while applying the default reaches both the label and mValue.
        rulerWeight.initViewParam(defaultValue, minValue, maxValue, spanValue)
        //刻度尺滑动监听
        rulerWeight.setValueChangeListener(object : DecimalScaleRulerView.OnValueChangeListener {
            override fun onValueChange(value: String) {
                tv_weight.text = value
                mValue = value
            }
        })
        rulerWeight.setDefaultValue(defaultValue)
        val tvCancel: TextView = inflate.findViewById(R.id.tv_cancel)
        tvCancel.setOnClickListener {
            dismiss()
        }
        val tvOK: TextView = inflate.findViewById(R.id.tv_sure)
        tvOK.setOnClickListener {
            // With no listener set, the value is dropped but the dialog still closes.
            listener?.selectResult(mValue)
            dismiss()
        }
        return inflate
    }

    /**
     * Shows the dialog under an empty tag.
     */
    fun showPicker(fragmentManager: FragmentManager) { //这里可以直接定义一个show方法，可以直接利用out的fragmentManager
        show(fragmentManager, "")
    }

    override fun dismiss() {
        // Passing 0 with the FLAG_DIM_BEHIND mask clears only the dim flag on the host activity's
        // window before the dialog is removed.
        activity?.window?.setFlags(
                0,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND
        )
        super.dismiss()
    }

}
