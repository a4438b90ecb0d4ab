/*
 * A dialog for editing the unit, count and group count of an action bean passed in through the
 * fragment arguments under EDIT_BEAN. onCreate reads the bean. onViewCreated fills the fields from
 * it and wires up the unit tabs and text watchers. On confirm, the bean's fields are overwritten
 * with the edited values and the bean is handed to the listener. The current unit is kept in
 * seletedUnit and shown on screen by selectedUnit, and the confirm button's enabled state follows
 * checkComplete after each edit of the two number fields.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_custom_plan

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean

class DialogEditCustomAction : DialogFragment() {

    /**
     * The three unit codes are the values stored in the bean's actUnit; selectedUnit recognises
     * only these three.
     */
    companion object {
        val EDIT_BEAN = "editBean"
        // 单位 次
        val UNIT_TIMES = 0
        // 单位 秒
        val UNIT_SECOND = 1
        // 单位 分
        val UNIT_MINUTE = 2
    }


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
     * Read once in onCreate; null when the argument is missing, in which case onViewCreated shows
     * a toast and dismisses the dialog.
     */
    var actionItem: ActionItemBean? = null
    /**
     * Set by the caller; when it is null, confirming still updates the bean and closes the dialog,
     * but no callback is made.
     */
    var listener: EditActionListener? = null

    /**
     * Holds the unit tab the user last picked; it is written into actionItem only when confirm
     * passes checkComplete.
     */
    var seletedUnit = UNIT_TIMES

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actionItem = arguments?.getParcelable(EDIT_BEAN)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_add_custom_action, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        etName = view.findViewById(R.id.et_name)
        // The name is shown for reference only, yet checkComplete still requires it to be
        // non-empty.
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

        // dismiss() does not return from this method, so the unit selection and listeners below
        // are still set up when the bean is missing.
        if (actionItem == null) {
            ToastUtil.showText("动作数据 异常")
            dismiss()
        }else {
            etName.setText(actionItem!!.name)
            // A bean with no unit starts on the times unit.
            seletedUnit = actionItem!!.actUnit?:UNIT_TIMES
            etActionNum.setText(actionItem!!.actNum)
            etActionGroup.setText(actionItem!!.actGroupNum)
        }

        // Applied once here so the tabs and unit label match the loaded unit before any click.
        selectedUnit(seletedUnit)

        tvUnitTimes.setOnClickListener {
            seletedUnit = UNIT_TIMES
            selectedUnit(seletedUnit )
        }
        tvUnitSecond.setOnClickListener {
            seletedUnit = UNIT_SECOND
            selectedUnit(seletedUnit )
        }
        tvUnitMinute.setOnClickListener {
            seletedUnit = UNIT_MINUTE
            selectedUnit(seletedUnit )
        }

        etActionNum.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Clears a field that holds just "0", so the first digit cannot be zero; "10" is
                // kept because only length-one text is checked. The clear re-enters this watcher
                // with empty text, which then disables confirm.
                if (s?.toString()?.length == 1 && s.toString().startsWith("0") && s != null) {
                    s.clear()
                }
                btnConfirm.isEnabled = checkComplete()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        } )

        etActionGroup.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (s?.toString()?.length == 1 && s.toString().startsWith("0") && s != null) {
                    s.clear()
                }
                btnConfirm.isEnabled = checkComplete()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        } )
        // Completeness is checked again on click because the button's enabled state is only
        // updated from the two watchers.
        btnConfirm.setOnClickListener {
            if (checkComplete()) {
                val actNum = etActionNum.text
                val actGroup = etActionGroup.text
                val acName = etName.text
                // The listener receives actionItem itself, with its unit, count and group count
                // replaced by the current field values.
                actionItem!!.actUnit = seletedUnit
                actionItem!!.actNum = actNum.toString()
                actionItem!!.actGroupNum = actGroup.toString()
                listener?.editSucceed(actionItem!!)
                dismiss()
            }else {
                ToastUtil.makeText(context, "请完善所有信息",0).show()
            }
        }
    }

    /**
     * True only when name, count and group count each hold at least one character; the contents
     * are not parsed as numbers.
     */
    fun checkComplete():Boolean {
        val actNum = etActionNum.text
        val actGroup = etActionGroup.text
        val actName = etName.text
        return !(actName.isNullOrEmpty() || actNum.isNullOrEmpty() || actGroup.isNullOrEmpty())
    }

    override fun onStart() {
        super.onStart()
        // The window attributes are WindowManager.LayoutParams, which is why the cast back
        // succeeds; this runs in onStart because the dialog's window exists by then.
        val attributes: ViewGroup.LayoutParams = dialog!!.window!!.attributes
        attributes.width = dp2px(280f)
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = attributes as WindowManager.LayoutParams
    }


    /**
     * Marks exactly one tab and its two icons as selected and sets the matching unit label; any
     * other value leaves the views as they were.
     */
    private fun selectedUnit(unit:Int) {
        if (unit == UNIT_TIMES){
            iv_1.isSelected = true
            iv_11.isSelected = true
            iv_2.isSelected = false
            iv_22.isSelected = false
            iv_3.isSelected = false
            iv_33.isSelected = false
            tvUnitTimes.isSelected = true
            tvUnitSecond.isSelected = false
            tvUnitMinute.isSelected = false
            tvUnit.text = "次"
        }else if (unit == UNIT_SECOND){
            iv_1.isSelected = false
            iv_11.isSelected = false
            iv_2.isSelected = true
            iv_22.isSelected = true
            iv_3.isSelected = false
            iv_33.isSelected = false
            tvUnitTimes.isSelected = false
            tvUnitSecond.isSelected = true
            tvUnitMinute.isSelected = false
            tvUnit.text = "秒"
        }else if (unit == UNIT_MINUTE){
            iv_1.isSelected = false
            iv_11.isSelected = false
            iv_2.isSelected = false
            iv_22.isSelected = false
            iv_3.isSelected = true
            iv_33.isSelected = true
            tvUnitTimes.isSelected = false
            tvUnitSecond.isSelected = false
            tvUnitMinute.isSelected = true
            tvUnit.text = "分钟"
        }
    }


    /**
     * Converts density-independent pixels to pixels with the current display density; for example,
     * 280 at density 2.0 gives 560, and toInt truncates any fraction.
     */
    fun dp2px(vaule : Float) : Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, vaule, context!!.resources.displayMetrics).toInt()
    }


    /**
     * Callback through which the edited bean is returned when confirm succeeds.
     */
    interface EditActionListener {
        fun editSucceed(actionItem: ActionItemBean)
    }
}
