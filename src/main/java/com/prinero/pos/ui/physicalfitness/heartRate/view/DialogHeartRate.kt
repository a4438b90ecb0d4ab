/*
 * A dialog with three text fields: Commit reads them, trimmed, and passes them to the listener
 * only when all three are filled, while Cancel just dismisses. The listener must be set with
 * setDialogListener before Commit is pressed, or a complete entry goes nowhere.
 */
package com.prinero.pos.ui.physicalfitness.heartRate.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.prinero.commonlib.util.ToastUtil
import com.prinero.pos.R

/**
 * 台阶测试心率录入弹窗
 * Asks for the three pulse counts and hands them to the listener; dismissing is left to the
 * listener.
 */
class DialogHeartRate : DialogFragment() {

    private var listener: DialogHeartListener? = null

    fun setDialogListener(listener: DialogHeartListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE removes the dialog's title bar, and theme 0 keeps the default theme for
        // that style.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_heart_rate, container, false)
        val etFirst = view.findViewById<EditText>(R.id.et_first_rate)
        val etSecond = view.findViewById<EditText>(R.id.et_second_rate)
        val etThird = view.findViewById<EditText>(R.id.et_third_rate)
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tv_commit).setOnClickListener {
            val first = etFirst.text.toString().trim()
            val second = etSecond.text.toString().trim()
            val third = etThird.text.toString().trim()
            // Only blankness after trimming is checked here, so input of spaces alone counts as
            // empty, a toast is shown and the dialog stays open.
            if (first.isEmpty() || second.isEmpty() || third.isEmpty()) {
                ToastUtil.showText("请录入三次心率")
                return@setOnClickListener
            }
            // With no listener set, a complete entry does nothing and the dialog stays open.
            listener?.commit(first, second, third)
        }
        return view
    }

    interface DialogHeartListener {
        /**
         * 三次心率，依次为运动后1分钟、2分钟、3分钟测得的30秒脉搏数
         */
        fun commit(time1: String, time2: String, time3: String)
    }
}
