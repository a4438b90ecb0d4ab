/*
 * Shows a bottom-sheet dialog of actions for one appointment, whose id comes in through the
 * fragment arguments. onCreate loads the user's coach mode and asks the server for the
 * missed-appointment counts. The response builds the action rows and hands them to
 * BottomSheetCourseAdapter. Row taps change the selected and enabled flags on the shared list and
 * redraw it. The submit button turns the selection into one call on the host's Listener before the
 * sheet closes.
 */
package com.prinero.lotto_module.ui.main.appointment.bottom_sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleBreakAppointBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.appointment.bottom_sheet.bean.CourseOperationBean

class BottomSheetCourse : BottomSheetDialogFragment() {
    /**
     * Both counts keep these defaults until queryBreakAppointNum succeeds; then onSuccess
     * overwrites them and they decide whether the deduct row can be enabled.
     */
    var alreadyBreakTime = -1
    var breakNum: Int = 1
    private var coachMode = -1
    var list: ArrayList<CourseOperationBean> = arrayListOf()
    var appointId: String? = ""
    var showVerification: Boolean? = false
    lateinit var adapter: BottomSheetCourseAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        appointId = arguments?.getString(APPOINT_ID) ?: ""
        showVerification = arguments?.getBoolean(SHOW_VERIFICATION, false)
        // Dismissal is only requested here; initializeData below still runs with the empty id.
        if (appointId.isNullOrEmpty()) {
            ToastUtil.showText("appointId 不能为null")
            dismiss()
        }
        // Must run in onCreate: onViewCreated reads the lateinit adapter, which initializeData
        // assigns.
        initializeData()
    }

    override fun onStart() {
        super.onStart()
        val bottomSheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        // The sheet peeks at 474dp converted to pixels, so the action list shows without dragging
        // it open.
        behavior.peekHeight = CommonUtil.dp2px(context, 474f)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lt_fragment_course_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().apply {
            findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
                LinearLayoutManager(requireContext())
            // After getOperationList the adapter holds this same ArrayList, so flag changes on
            // `list` items show up once notifyDataSetChanged is called.
            findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

            // 监听事件
            adapter.listener = object : BottomSheetCourseAdapter.Listener {
                override fun itemClick(pos: Int, courseOperationBean: CourseOperationBean) {
                    when (courseOperationBean.id) {
                        //上课 取消约课
                        ID_LESSON, ID_CANCEL_APPOINTMENT -> {
                            list.forEach {
                                it.selected = false
                            }
                            list[pos].selected = true
                            list.firstOrNull { item ->
                                item.id == ID_DEDUCT_LESSON // 扣一课
                            }?.apply {
                                enable = false
                            }
                            adapter.notifyDataSetChanged()
                        }

                        //标记为爽约
                        ID_BREAK_APPOINTMENT -> {
                            list.forEach {
                                it.selected = false
                            }
                            list[pos].selected = true
                            list.firstOrNull { item ->
                                item.id == ID_DEDUCT_LESSON // 扣一课
                            }?.apply {
                                // Deduct becomes usable only once the limit is reached; for
                                // example alreadyBreakTime 3 and breakNum 3 enables it, while 2
                                // and 3 leaves it greyed out.
                                enable = alreadyBreakTime >= breakNum
                            }
                            adapter.notifyDataSetChanged()
                        }

                        // 扣一课时
                        ID_DEDUCT_LESSON -> {
                            // The selection is toggled without clearing the others, so it sits
                            // alongside an already selected break row.
                            list[pos].selected = !list[pos].selected
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }

            // 查看课程档案
            requireView().findViewById<ConstraintLayout>(R.id.cl_look_over_course)
                .setOnClickListener {
                    listener?.viewCourse()
                    dismiss()
                }

            // 提交
            requireView().findViewById<Button>(R.id.btn_ok).setOnClickListener {
                // Two selected rows are taken as break plus deduct, giving
                // confirm(ID_BREAK_APPOINTMENT, true). One row sends its own id with false. No
                // selection calls nothing, but the sheet still closes.
                list.filter { item -> item.selected }.apply {
                    if (isNotEmpty()) {
                        if (size > 1) {
                            listener?.confirm(ID_BREAK_APPOINTMENT, true)
                        } else {
                            listener?.confirm(get(0).id, false)
                        }
                    }
                }
                dismiss()
            }

            requireView().findViewById<ImageView>(R.id.iv_bottom_back)
                .setOnClickListener { dismiss() }

            requireView().findViewById<ConstraintLayout>(R.id.cl_verification_code)
                .setOnClickListener {
                    listener?.showVerification()
                    dismiss()
                }

        }// end  view
    }


    /**
     * Set by the host before the user interacts; every callback is skipped while it is null.
     */
    var listener: Listener? = null

    interface Listener {
        fun viewCourse()
        fun confirm(id: Int, isDeduction: Boolean = false)
        fun showVerification()
    }

    private fun initializeData() {

        // versionType 1 adds the lesson row in getOperationList.
        coachMode = DBManager.getInstance().queryUser().versionType
        HashMap<String, String>().apply {
            put("privateapply2memberId", appointId!!)
            val obs = object : ResponseObserver<SingleBreakAppointBean>(lifecycle) {
                override fun onSuccess(bean: SingleBreakAppointBean) {
                    breakNum = bean.breakNum
                    alreadyBreakTime = bean.alreadyBreakTime
                    // A non-negative limit adds the counts to the label; for example breakNum 3
                    // and alreadyBreakTime 1 shows 1 of at most 3. A negative limit leaves only
                    // the plain text.
                    val appointmentString = if (breakNum >= 0)
                        "标记为爽约\n已爽约：${alreadyBreakTime}次（最多${breakNum}次）"
                    else "标记为爽约"
                    getOperationList(appointmentString)
                }

                override fun onFail(msg: String) {
                    dismiss()
                }
            }
            HttpManager.queryBreakAppointNum(this, obs)
        }

        // Starts empty so the RecyclerView can attach at once; resetData swaps in the real rows
        // when the response arrives.
        adapter = BottomSheetCourseAdapter(requireContext(), arrayListOf())
    }

    companion object {
        const val ID_LESSON = 0 //上课
        const val ID_CANCEL_APPOINTMENT = 1 // 取消约课
        const val ID_BREAK_APPOINTMENT = 2 // 标记爽约
        const val ID_DEDUCT_LESSON = 3 // 扣一课

        const val APPOINT_ID = "appoint_id"
        const val SHOW_VERIFICATION = "show_verification"

    }

    private fun getOperationList(breakAppointmentString: String) {
        // Replaces `list` with a fresh list, clearing earlier selections; the deduct row starts
        // disabled.
        list = arrayListOf(
            CourseOperationBean("取消约课", ID_CANCEL_APPOINTMENT, false, true),
            CourseOperationBean(breakAppointmentString, ID_BREAK_APPOINTMENT, false, true),
            CourseOperationBean("扣一课时", ID_DEDUCT_LESSON, false, false)
        )
        // Inserting at index 0 shifts the other rows down, so click handling goes by bean id, not
        // by position.
        if (coachMode == 1) list.add(
            0, CourseOperationBean("上课", ID_LESSON, false, true)
        )
        adapter.resetData(list)
    }


}
