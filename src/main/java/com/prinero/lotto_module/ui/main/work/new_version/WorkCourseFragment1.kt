/*
 * Shows the courses for one date, given in the arguments under COURSE_DATE, and reloads them from
 * the server each time the fragment resumes. The adapter reports taps by position, and each
 * callback looks the item up in lessonList, so lessonList must match what the adapter was last
 * given. Row actions either open another screen or post a course action through the bottom sheet;
 * a successful post reloads the list. Activity results chain member selection into time booking
 * and then an offer to prepare the lesson. A registered Listener is told whether the day has data
 * and when to refresh calendar marks.
 */
package com.prinero.lotto_module.ui.main.work.new_version

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.bean.EmptyBean
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NormalTipsDialog
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.AddBean
import com.prinero.lotto_module.bean.SingleCourseInfoBean
import com.prinero.lotto_module.bean.SingleCourseInfoListBean
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.appointment.AppointTimeActivity
import com.prinero.lotto_module.ui.main.appointment.appointment_tabel.ClearCourseDialog
import com.prinero.lotto_module.ui.main.appointment.bottom_sheet.BottomSheetCourse
import com.prinero.lotto_module.ui.main.prepare.course.main.TrainingActivity
import com.prinero.lotto_module.ui.main.prepare.course_send.TrainingCourseSendActivity
import com.prinero.lotto_module.util.LottoBuildIntentUtils
import org.json.JSONObject

class WorkCourseFragment1 : Fragment() {


    private val tag1 = "WorkCourseFragment"

    /**
     * Sent as the "yyyymmdd" request parameter and passed on to the booking screen. It is empty
     * when no date argument was given; onViewCreated then only shows a toast, and loading still
     * runs with the empty value.
     */
    var selectDay = ""
    /**
     * Created in onCreate with an empty list, so it exists before onViewCreated attaches it and
     * sets its click listener.
     */
    lateinit var adapter: WorkTodayLessenAdapter1
    private var listener: Listener? = null
    /**
     * Holds course beans followed by one AddBean row, or a single EmptyBean row when the day has
     * no courses. Adapter positions index straight into this list.
     */
    internal var lessonList = ArrayList<Any>();

    /**
     * Stops list requests from overlapping. Both callbacks clear it. A call made while a request
     * is in flight returns at once and is not queued.
     */
    private var isLoading = false

    /**
     * The preparation and course-view screens here are started with REQUEST_CODE_SEND_REPORT, so
     * their results are handled by that branch of onActivityResult.
     */
    companion object {
        const val COURSE_DATE = "course_date"
        const val REQUEST_CODE_APPOINTMENT_ORDER = 145 // 预约
        const val REQUEST_CODE_APPOINTMENT = 189 // 预约
        const val REQUEST_CODE_SEND_REPORT = 190 // 发送报告
        const val REQUEST_CODE_PREPARE = 191 // 备课
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        selectDay = arguments?.getString(COURSE_DATE) ?: ""
        adapter = WorkTodayLessenAdapter1(requireContext(), ArrayList())

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.lt_fragment_work_course1, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(
            requireContext(), RecyclerView.VERTICAL, false
        )

        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        //课程点击
        adapter.listener = object : WorkTodayLessenAdapter1.ItemClickListener {
            //去约课
            override fun toReservationLesson(view: View, pos: Int) {
                //进入会员列表
                startActivityForResult(
                    LottoBuildIntentUtils.generalSelectVip(requireContext(), 2),
                    REQUEST_CODE_APPOINTMENT_ORDER
                )
            }

            // 点击头像
            override fun toMemberDetail(view: View, pos: Int) {
                // Only SingleCourseInfoBean rows open member detail; taps that resolve to AddBean
                // or EmptyBean rows do nothing.
                val bean = lessonList[pos]
                if (bean is SingleCourseInfoBean) {
                    startActivity(
                        LottoBuildIntentUtils.vipDetailIntent(
                            requireContext(), bean.memberId
                        )
                    )
                }
            }

            //发送报告
            override fun toSendCourseReport(view: View, pos: Int) {
                val bean = lessonList[pos]
                if (bean is SingleCourseInfoBean) {
                    val intent = Intent(requireContext(), TrainingCourseSendActivity::class.java)
                    // The report screen gets the course's p2mId and from_prepare set to false.
                    intent.putExtra("appoint_id", bean.p2mId);
                    intent.putExtra("from_prepare", false);
                    startActivityForResult(intent, REQUEST_CODE_SEND_REPORT)
                }
            }

            // 立即备课
            override fun toPrepareLesson(view: View, pos: Int) {
                val bean = lessonList[pos]
                if (bean is SingleCourseInfoBean) {
                    val intent = Intent(requireContext(), TrainingActivity::class.java)
                    intent.putExtra("appointId", bean.p2mId)
                    // Started with REQUEST_CODE_SEND_REPORT, so a RESULT_OK return reloads the
                    // list.
                    startActivityForResult(intent, REQUEST_CODE_SEND_REPORT)
                }
            }

            // item操作
            override fun operate(view: View, pos: Int) {
                val bean = lessonList[pos]
                if (bean is SingleCourseInfoBean) {
                    val courseDialog = BottomSheetCourse()
                    val bundle = Bundle()

                    // Only statuses 1 and 7 add the show_verification flag; for any other status
                    // the key is absent.
                    when (bean.status) {
                        1, 7 -> {
                            bundle.putBoolean("show_verification", true)
                        }
                    }
                    bundle.putString("appoint_id", bean.p2mId ?: "")
                    courseDialog.arguments = bundle

                    // The listener is set right after show(). The show transaction is committed
                    // asynchronously, so the sheet cannot call back before the listener is
                    // assigned.
                    courseDialog.show(childFragmentManager, "BottomSheetCourse")

                    courseDialog.listener = object : BottomSheetCourse.Listener {
                        override fun confirm(id: Int, isDeduction: Boolean) {
                            // id 0 calls attentLesson, 1 calls cancleLesson and 2 calls
                            // markDefault; any other id is ignored. isDeduction is used only by
                            // markDefault.
                            when (id) {
                                0 -> attentLesson(bean.p2mId)
                                1 -> cancleLesson(bean.p2mId)
                                2 -> markDefault(bean.p2mId, isDeduction)
                            }
                        }

                        override fun viewCourse() {
                            val intent =
                                Intent(requireContext(), TrainingActivity::class.java)
                            intent.putExtra("appointId", bean.p2mId)
                            startActivityForResult(intent, REQUEST_CODE_SEND_REPORT)
                        }

                        override fun showVerification() {
                            //核销
                            val clearCourseDialog =
                                ClearCourseDialog(bean.p2mId ?: "")
                            clearCourseDialog.show(childFragmentManager, "ClearCourseDialog")
                        }
                    }

                }
            }
        }

        // This only warns; onResume still requests the list with the empty date.
        if (selectDay.isEmpty())
            ToastUtil.showText("课程日期异常")
    }

    override fun onResume() {
        super.onResume()

        // onActivityResult runs before onResume, so when a returning screen has already started a
        // reload, this call usually stops at the isLoading check.
        Log.e("getCourseList", "getCourseList:${selectDay} ");
        getCourseList(0);


    }

    /**
     * Sends selectDay. On success it rebuilds lessonList, pushes it to the adapter and reports to
     * the listener whether there is data. On failure it only shows the message.
     */
    fun getCourseList(i: Int? = -1) {
        if (isLoading) return;

        isLoading = true
        showDiaLoading(true)

        val parms = HashMap<String, Any>();
        parms.put("yyyymmdd", selectDay);
        HttpManager.getCourseInfoList(parms, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                isLoading = false

                showDiaLoading(false)
                try {
                    // The list is cleared first, so each load rebuilds every row from scratch
                    // rather than appending to the last result.
                    this@WorkCourseFragment1.lessonList.clear();

                    val bean = Gson().fromJson(
                        result.toString(), SingleCourseInfoListBean::class.java
                    );
                    val courseList = bean.courseOnThatDay;
                    // Example: three courses give four rows, the three beans plus the "去约课"
                    // AddBean. A null or empty list gives one EmptyBean row.
                    if (null != courseList && !courseList.isEmpty()) {
                        lessonList.addAll(courseList);
                        lessonList.add(AddBean("去约课"));
                        listener?.setParentHeight(true)
                    } else {
                        lessonList.add(EmptyBean("show"));
                        listener?.setParentHeight(false)
                    }
                    // The adapter receives the same lessonList instance that the click callbacks
                    // read by position.
                    adapter.updateData(lessonList)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // On failure, lessonList and the adapter keep their previous contents.
            override fun onFail(msg: String) {
                isLoading = false
                showDiaLoading(false)

                ToastUtil.showText(msg)
            }
        })

    }

    //出缺席
    fun attentLesson(appointId: String) {
        // On success the loader is hidden and then shown again by the reload that follows.
        showDiaLoading(true)
        HttpManager.postInClass(appointId, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                ToastUtil.showText("操作成功");
                showDiaLoading(false)
                getCourseList()
            }

            override fun onFail(msg: String) {
                showDiaLoading(false)
                ToastUtil.showText(msg)
            }
        })
    }

    //取消约课
    fun cancleLesson(appointId: String) {
        showDiaLoading(true)
        val parms = HashMap<String, String>();
        // The appointment id is sent under the key privateapply2memberId, as it is in markDefault.
        parms.put("privateapply2memberId", appointId)
        HttpManager.cancelCourse(parms, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                showDiaLoading(false)
                getCourseList()
            }

            override fun onFail(msg: String) {
                showDiaLoading(false)
                ToastUtil.showText(msg)
            }
        })
    }

    //标记违约
    fun markDefault(appointId: String, isDeduction: Boolean) {
        showDiaLoading(true)
        val parms = HashMap<String, String>();
        parms.put("privateapply2memberId", appointId)
        // The flag is sent as the string "1" or "0".
        parms.put("isDeduction", "" + (if (isDeduction) 1 else 0));
        HttpManager.signBreakAppoint(parms, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                showDiaLoading(false)
                getCourseList()
            }

            override fun onFail(msg: String?) {
                showDiaLoading(false)
                ToastUtil.showText(msg)
            }
        })
    }

    /**
     * Shows the loader only when the host is an MvcBaseActivity. It does nothing when the fragment
     * is detached and activity is null.
     */
    fun showDiaLoading(show: Boolean) {
        val mainAct = activity;
        if (null != mainAct) {
            if (mainAct is MvcBaseActivity) {
                if (show) mainAct.showLoading()
                else mainAct.hideLoading()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The first three branches run only when the result is RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_APPOINTMENT_ORDER) {
                // The member chosen in the selection screen. If none came back, nothing else
                // happens.
                val bean = data?.getParcelableExtra<SingleVipBean?>("selectedMember");
                bean?.let {
                    val intent =
                        Intent(requireContext(), AppointTimeActivity::class.java)
                    intent.putExtra(AppointTimeActivity.param1, bean.id)
                    intent.putExtra(AppointTimeActivity.param2, bean.name)
                    // The booking screen gets the member's id and name plus this fragment's date.
                    intent.putExtra(AppointTimeActivity.param6, selectDay)
                    startActivityForResult(intent, REQUEST_CODE_APPOINTMENT);
                }
            } else if (requestCode == REQUEST_CODE_APPOINTMENT) {
                if (data != null) {

                    // The dialog appears only when the booking screen returns an appoint_course
                    // id. The positive button opens preparation for that id, and both buttons ask
                    // the host to refresh calendar marks.
                    if (data.hasExtra("appoint_course")) {
                        val appointId = data.getStringExtra("appoint_course");
                        val dialog = NormalTipsDialog.newInstents(
                            "预约成功", "立即备课，让你的学员充分准备吧", "完成", "立即备课"
                        )
                        dialog.setListenter(object : NormalTipsDialog.TipsListener {
                            override fun positiveClick() {
                                val intent =
                                    Intent(requireContext(), TrainingActivity::class.java)
                                intent.putExtra("appointId", appointId)
                                startActivityForResult(intent, REQUEST_CODE_SEND_REPORT)
                                listener?.reShowCalendarPoint()
                            }

                            override fun negativeClick() {
                                listener?.reShowCalendarPoint()
                            }
                        })
                        dialog.show(this@WorkCourseFragment1.childFragmentManager, "")
                    }
                }
            } else if (requestCode == REQUEST_CODE_SEND_REPORT) {
                getCourseList()
            }
        }

        // This reload runs whatever the result code.
        if (requestCode == REQUEST_CODE_PREPARE) {
            getCourseList()
        }

    }


    fun getListener(): Listener? {
        return listener
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * setParentHeight is called after each successful load, with true when courses exist.
     * reShowCalendarPoint is called when the post-booking dialog is dismissed by either button.
     */
    interface Listener {
        fun setParentHeight(hasData: Boolean)
        fun reShowCalendarPoint()
    }
}
