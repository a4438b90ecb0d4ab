/*
 * Shows a bottom sheet of actions for one appointment, whose id comes in through the fragment
 * arguments. On creation it reads the coach mode from the stored user and asks the server for the
 * break-appointment counts; the success callback builds the option list and hands it to the
 * adapter. Row taps come back through the adapter listener, which keeps the selection rules and
 * turns the deduct-lesson option on or off. The OK button sends the chosen option to the host
 * through Listener, then closes the sheet.
 */
package com.prinero.single_coach_module.ui.main.appointment.bottom_sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.User
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleBreakAppointBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.appointment.bottom_sheet.bean.CourseOperationBean

class BottomSheetCourse : BottomSheetDialogFragment() {

    companion object {
        /**
         * Option ids stored in CourseOperationBean.id; the row click handler and the confirm
         * callback branch on them.
         */
        const val ID_LESSON = 0
        const val ID_CANCEL_APPOINTMENT = 1
        const val ID_BREAK_APPOINTMENT = 2
        const val ID_DEDUCT_LESSON = 3

        /**
         * Argument keys read in onCreate.
         */
        const val APPOINT_ID = "appoint_id"

        const val SHOW_VERIFICATION = "show_verification"
    }

    lateinit var adapter: BottomSheetCourseAdapter

    var listener: Listener? = null

    var list = arrayListOf<CourseOperationBean>()

    /**
     * Start values before the server replies: -1 >= 1 is false, so the deduct option stays
     * disabled until real counts arrive.
     */
    var alreadyBreakTime = -1
    var breakNum = 1

    var appointId: String? = ""

    var showVerification: Boolean? = false

    /**
     * Filled from the stored user's versionType; a value of 1 adds the lesson option at the top of
     * the list.
     */
    private var coachMode = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        appointId = arguments?.getString(APPOINT_ID) ?: ""
        showVerification = arguments?.getBoolean(SHOW_VERIFICATION, false)
        // A missing or empty id shows a toast and closes the sheet.
        if (appointId.isNullOrEmpty()) {
            ToastUtil.showText("appointId 不能为null")
            dismiss()
        }
        initializeData()
    }


    override fun onStart() {
        super.onStart()
        // Runs in onStart because the dialog and its bottom-sheet container exist by then; the
        // collapsed height is fixed at 474dp.
        BottomSheetBehavior.from(dialog!!.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)).apply {
            peekHeight = CommonUtil.dp2px(context, 474f)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_course_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The verification entry shows only when the argument was true; a null value hides it.
        requireView().findViewById<ConstraintLayout>(R.id.cl_verification_code).isVisible = showVerification == true

        requireView().findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
            adapter.listener = object : BottomSheetCourseAdapter.Listener {
                override fun itemClick(pos: Int, courseOperationBean: CourseOperationBean) {
                    when (courseOperationBean.id) {
                        // These options act as a single choice: every flag, including deduct, is
                        // cleared first. Deduct is then disabled.
                        ID_LESSON, ID_CANCEL_APPOINTMENT -> {
                            list.forEach {
                                it.selected = false
                            }
                            list[pos].selected = true
                            list.firstOrNull { it.id == ID_DEDUCT_LESSON }?.enable = false
                            adapter.notifyDataSetChanged()
                        }
                        ID_BREAK_APPOINTMENT -> {
                            list.forEach {
                                it.selected = false
                            }
                            list[pos].selected = true
                            // Deduct becomes tappable only once the member has reached the limit.
                            // For example, 3 breaks with a limit of 3 enables it, and 2 with a
                            // limit of 3 does not.
                            list.firstOrNull { it.id == ID_DEDUCT_LESSON }?.enable = alreadyBreakTime >= breakNum
                            adapter.notifyDataSetChanged()
                        }
                        ID_DEDUCT_LESSON -> {
                            // Deduct toggles on its own without clearing the others, so it can be
                            // selected together with the break option.
                            list[pos].selected = !list[pos].selected
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_look_over_course).setOnClickListener {
            listener?.viewCourse()
            dismiss()
        }

        requireView().findViewById<Button>(R.id.btn_ok).setOnClickListener {
            val selected = arrayListOf<CourseOperationBean>()
            list.forEach {
                if (it.selected)
                    selected.add(it)
            }
            if (selected.isNotEmpty()) {
                // The click rules allow only break plus deduct as a multi-selection, so this is
                // reported as a break with the deduction flag set.
                if (selected.size > 1) {
                    listener?.confirm(ID_BREAK_APPOINTMENT, true)
                } else {
                    listener?.confirm(selected[0].id)
                }
            }
            // The sheet closes even when nothing was selected; in that case confirm is not called.
            dismiss()
        }

        requireView().findViewById<ImageView>(R.id.iv_bottom_back).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<ConstraintLayout>(R.id.cl_verification_code).setOnClickListener {
            listener?.showVerification()
            dismiss()
        }

    }

    private fun initializeData() {
        val user: User = DBManager.getInstance().queryUser()
        coachMode = user.versionType
        val map = hashMapOf<String, String>()
        // Key name expected by the break-count request.
        map["privateapply2memberId"] = appointId!!
        // The observer is tied to the fragment lifecycle. On failure the sheet closes without
        // showing any options.
        HttpManager.queryBreakAppointNum(map, object : ResponseObserver<SingleBreakAppointBean>(lifecycle) {
            override fun onSuccess(bean: SingleBreakAppointBean) {
                breakNum = bean.breakNum
                alreadyBreakTime = bean.alreadyBreakTime
                // A negative limit gives a plain label. Otherwise the label adds the counts; with
                // 1 break and a limit of 3, it shows 1 and 3.
                getOperationList(if (breakNum >= 0) "标记为爽约\n" + "已爽约：${alreadyBreakTime}次（最多${breakNum}次）" else "标记为爽约")
            }

            override fun onFail(msg: String) {
                dismiss()
            }
        })
        // The adapter is created here, empty and synchronously, so onViewCreated can attach it
        // before the server reply fills it.
        adapter = BottomSheetCourseAdapter(requireContext(), arrayListOf())
    }


    private fun getOperationList(breakAppointmentString: String) {
        // This builds a new list object, and resetData makes the adapter hold that same instance.
        // Later flag edits in the click handler therefore change what the adapter draws.
        list = arrayListOf(
            CourseOperationBean("取消约课", ID_CANCEL_APPOINTMENT, false, true),
            CourseOperationBean(breakAppointmentString, ID_BREAK_APPOINTMENT, false, true),
            CourseOperationBean("扣一课时", ID_DEDUCT_LESSON, false, false)
        )
        if (coachMode == 1) {
            list.add(0, CourseOperationBean("上课", ID_LESSON, false, true))
        }
        adapter.resetData(list)
    }

    /**
     * Implemented by the host screen to receive the user's choice.
     */
    interface Listener {
        fun viewCourse()

        /**
         * 确认方法
         *
         * @param id 点击选项item的id
         * @param isDeduction 扣一课时标志位
         */
        fun confirm(id: Int, isDeduction: Boolean = false)

        /**
         * 进入 监督上课视图
         */
        fun showVerification()
    }
}
