/*
 * Shows a dialog for editing the unit, count and group count of one ActionItemBean passed in
 * through the fragment arguments, with the name shown but not editable. The bean is read in
 * onCreate and copied into the views in onViewCreated. Unit taps and text edits update the view
 * state and the confirm button's enabled state. On confirm the edits are written back into that
 * same bean object, the listener is notified, and the dialog closes. The width is fixed in
 * onStart, when the dialog window is available.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingCustomPlan

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean

class DialogEditCustomAction : DialogFragment() {

    lateinit var etName: EditText
    lateinit var iv_1: ImageView
    lateinit var iv_2: ImageView
    lateinit var iv_3: ImageView
    lateinit var iv_11: ImageView
    lateinit var iv_22: ImageView
    lateinit var iv_33: ImageView
    lateinit var tvUnitTimes: TextView
    lateinit var tvUnitSecond: TextView
    lateinit var tvUnitMinute: TextView
    lateinit var tvUnit: TextView
    lateinit var etActionNum: EditText
    lateinit var etActionGroup: EditText
    lateinit var btnConfirm: Button

    /**
     * Holds one of the three UNIT constants, which selectedUnit turns into highlight state, and
     * which is written into the bean's actUnit on confirm.
     */
    var seletedUnit = UNIT_TIMES
    /**
     * Set once in onCreate from the EDIT_BEAN argument and mutated in place on confirm, so the
     * caller's listener receives this same instance.
     */
    var actionItem: ActionItemBean? = null
    /**
     * Assigned from outside; if it is null at confirm, the bean is still changed but no callback
     * fires.
     */
    var listener: EditActionListener? = null

    interface EditActionListener {
        fun editSucceed(actionItem: ActionItemBean)
    }

    /**
     * The unit values must stay 0, 1 and 2 to match actUnit values already stored in beans.
     */
    companion object {
        val EDIT_BEAN = "editBean"
        val UNIT_TIMES = 0
        val UNIT_SECOND = 1
        val UNIT_MINUTE = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actionItem = arguments?.getParcelable<ActionItemBean>(EDIT_BEAN)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lt_dialog_add_custom_action, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        etName = view.findViewById(R.id.et_name)
        etName.isEnabled = false
        iv_1 = view.findViewById(R.id.iv_1)
        iv_2 = view.findViewById(R.id.iv_2)
        iv_3 = view.findViewById(R.id.iv_3)
        iv_11 = view.findViewById(R.id.iv_11)
        iv_22 = view.findViewById(R.id.iv_22)
        iv_33 = view.findViewById(R.id.iv_33)
        tvUnitTimes = view.findViewById(R.id.tv_unit_times)
        tvUnitSecond = view.findViewById(R.id.tv_unit_second)
        tvUnitMinute = view.findViewById(R.id.tv_unit_minute)
        tvUnit = view.findViewById(R.id.tv_unit)
        etActionNum = view.findViewById(R.id.et_action_num)
        etActionGroup = view.findViewById(R.id.et_action_group)
        btnConfirm = view.findViewById(R.id.btn_confirm)

        // A missing bean shows a toast and asks the dialog to close.
        if (actionItem == null) {
            ToastUtil.showText("动作数据 异常")
            dismiss()
        } else {
            etName.setText(actionItem!!.name)
            // A null actUnit falls back to UNIT_TIMES, so the first option is highlighted.
            seletedUnit = actionItem!!.actUnit ?: UNIT_TIMES
            etActionNum.setText(actionItem!!.actNum)
            etActionGroup.setText(actionItem!!.actGroupNum)
        }
        // Applies the highlight once for the initial unit; the click handlers below reapply it
        // after each change.
        selectedUnit(seletedUnit)

        tvUnitTimes.setOnClickListener {
            seletedUnit = UNIT_TIMES
            selectedUnit(seletedUnit)
        }
        tvUnitSecond.setOnClickListener {
            seletedUnit = UNIT_SECOND
            selectedUnit(seletedUnit)
        }
        tvUnitMinute.setOnClickListener {
            seletedUnit = UNIT_MINUTE
            selectedUnit(seletedUnit)
        }
        etActionNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // a single leading zero is not accepted
                if (s.toString().length == 1 && s.toString().startsWith("0")) {
                    s?.clear()
                }
                // Clearing the text re-enters this callback with empty text. That pass disables
                // the button, because checkComplete needs all three fields filled.
                btnConfirm.isEnabled = checkComplete()
            }
        })
        etActionGroup.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only text that is exactly "0" is cleared. For example, "10" and a pasted "05"
                // both stay, because their length is 2.
                if (s.toString().length == 1 && s.toString().startsWith("0")) {
                    s?.clear()
                }
                btnConfirm.isEnabled = checkComplete()
            }
        })

        btnConfirm.setOnClickListener {
            // This check repeats the enabled-state test, because the button starts with its layout
            // default before any text changes.
            if (!checkComplete()) {
                ToastUtil.makeText(context, "请完善所有信息", 0).show()
                return@setOnClickListener
            }

            val items = etActionNum.text
            val groupNum = etActionGroup.text
            val actionName = etName.text
            // The bean is updated only after validation passes, so a rejected tap leaves it
            // untouched.
            actionItem!!.actUnit = seletedUnit
            actionItem!!.actNum = items.toString()
            actionItem!!.actGroupNum = groupNum.toString()

            // The bean's non-null value was guaranteed at setup; confirm relies on the
            // view-created branch having filled it.
            listener?.editSucceed(actionItem!!)
            dismiss()
        }
    }

    /**
     * Returns true only when the name, count and group fields are all non-empty. The name comes
     * solely from the bean, since its field is disabled.
     */
    fun checkComplete():Boolean{
        val items = etActionNum.text
        val groupNum = etActionGroup.text
        val actionName = etName.text
        return !(actionName.isNullOrEmpty() || items.isNullOrEmpty() || groupNum.isNullOrEmpty())
    }

    override fun onStart() {
        super.onStart()
        // The window attributes exist only once the dialog is shown, so the size is set here
        // rather than in onCreateView.
        var params = dialog!!.window!!.attributes
        // The width is 280dp converted to pixels. For example, at a density of 2.0 it is 560px.
        params.width = dp2px(280f)
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = params
    }

    /**
     * Each branch selects exactly one pair of icons and one label, and sets the unit text. A value
     * outside the three constants matches no branch and leaves the views unchanged.
     */
    private fun selectedUnit(unit: Int) {
        when (unit) {
            UNIT_TIMES -> {
                iv_1.isSelected = true
                iv_11.isSelected = true
                iv_2.isSelected = false
                iv_22.isSelected = false
                iv_3.isSelected = false
                iv_33.isSelected = false

                tvUnitTimes.isSelected = true
                tvUnitSecond.isSelected = false
                tvUnitMinute.isSelected = false

                tvUnit.setText("次")
            }
            UNIT_SECOND -> {
                iv_1.isSelected = false
                iv_11.isSelected = false
                iv_2.isSelected = true
                iv_22.isSelected = true
                iv_3.isSelected = false
                iv_33.isSelected = false

                tvUnitTimes.isSelected = false
                tvUnitSecond.isSelected = true
                tvUnitMinute.isSelected = false

                tvUnit.setText("秒")
            }
            UNIT_MINUTE -> {
                iv_1.isSelected = false
                iv_11.isSelected = false
                iv_2.isSelected = false
                iv_22.isSelected = false
                iv_3.isSelected = true
                iv_33.isSelected = true

                tvUnitTimes.isSelected = false
                tvUnitSecond.isSelected = false
                tvUnitMinute.isSelected = true

                tvUnit.setText("分钟")
            }
        }
    }

    /**
     * Converts dp to pixels using the current display metrics, truncating the result toward zero.
     * It needs the fragment to be attached to a context.
     */
    fun dp2px(vaule: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, vaule, context!!.resources.displayMetrics).toInt()
    }
}
