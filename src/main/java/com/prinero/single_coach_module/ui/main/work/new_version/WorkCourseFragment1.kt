/*
 * Lists the private-coaching courses for one day and lets the coach act on each one. onCreate
 * reads the date argument, builds an empty adapter and reads the coach mode from the local
 * database. onResume then loads the day's list from the server. Row clicks either open a screen or
 * raise a bottom sheet whose choice starts one of three requests, and each request reloads the
 * list when it succeeds. Booking runs through two activity results in turn: choose a member, then
 * choose a time. A host Listener is told whether the day has data and is asked to refresh its
 * calendar marks after a booking.
 */
package com.prinero.single_coach_module.ui.main.work.new_version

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
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NormalTipsDialog
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.AppointCourseBean
import com.prinero.single_coach_module.bean.SingleCourseInfoBean
import com.prinero.single_coach_module.bean.SingleCourseInfoListBean
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.appointment.appointment_tabel.ClearCourseDialog
import com.prinero.single_coach_module.ui.main.appointment.bottom_sheet.BottomSheetCourse
import com.prinero.single_coach_module.ui.main.appointment.AppointTimeActivity
import com.prinero.single_coach_module.ui.main.prepare.course.TrainingCourseDetailActivity
import com.prinero.single_coach_module.ui.main.prepare.training_record.TrainingRecordActivity
import com.prinero.single_coach_module.util.SingleBuildIntentUtils
import org.json.JSONObject
import java.io.Serializable

class WorkCourseFragment1:Fragment() {
    private val tag1 = "WorkCourseFragment"
    companion object{
        const val COURSE_DATE = "course_date"     // 课程日期
        /**
         * The two request codes have different values so onActivityResult can tell the
         * member-selection step from the time-selection step.
         */
        const val REQUEST_CODE_APPOINTMENT_ORDER = 145     // 预约订单请求码
        const val REQUEST_CODE_APPOINTMENT = 189     // 预约请求码
    }

    /*********************************    字段    *******************************************/

    var selectDay : String = ""                         // 当前选择的日期
    /**
     * Holds either SingleCourseInfoBean rows or one EmptyBean placeholder. Click handlers check
     * the type, so taps on the placeholder do nothing.
     */
    var lessonList: ArrayList<Any> = ArrayList()        // 当日的课程列表
    lateinit var adapter : WorkTodayLessenAdapter1              // 课程列表adapter
    /**
     * Blocks overlapping fetches. Both onSuccess and onFail clear it, so a failed request does not
     * lock later reloads.
     */
    private var isLoading = false
    /**
     * Stays -1 until onCreate reads versionType. A value of 1 hides the verification option in
     * operate().
     */
    var coachMode = -1
    private var listener : Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectDay = arguments?.getString(COURSE_DATE) ?: ""
        // The adapter starts with an empty list so onViewCreated can attach it before any data
        // arrives. Rows come later through updateData.
        adapter = WorkTodayLessenAdapter1(requireContext(),ArrayList())
        coachMode = DBManager.getInstance().queryUser().versionType
    }

    /*********************************    方法    *******************************************/

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_work_course1,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(requireContext(),RecyclerView.VERTICAL,false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Each callback's pos is used as an index into lessonList, which is the same list last
        // passed to adapter.updateData.
        adapter.listener =object :WorkTodayLessenAdapter1.ItemClickListener{
            override fun toReservationLesson(view: View, pos: Int) {
                val intent = SingleBuildIntentUtils.generalSelectVip(requireContext(),2)
                // The chosen member comes back in onActivityResult under
                // REQUEST_CODE_APPOINTMENT_ORDER.
                startActivityForResult(intent, REQUEST_CODE_APPOINTMENT_ORDER)
            }

            override fun toPrepareLesson(view: View, pos: Int) {
                val item = lessonList[pos]
                if(item is SingleCourseInfoBean){
                    startActivity(Intent(requireContext(),TrainingCourseDetailActivity::class.java).apply {
                        putExtra("appointId",item.p2mId)
                    })
                }
            }

            override fun operate(view: View, pos: Int) {
                val item = lessonList[pos]
                if(item is SingleCourseInfoBean){
                    val sheet = BottomSheetCourse()
                    val bundle = Bundle()
                    // show_verification is put in the bundle only when status is 1 or 7 and
                    // coachMode is not 1. In every other case the key is absent. For example,
                    // status 7 with coachMode 2 sets it, but status 7 with coachMode 1 does not.
                    if(item.status?.equals(1) == true
                        || item.status?.equals(7) == true){
                        if(coachMode != 1){
                            bundle.putBoolean("show_verification",true)
                        }
                    }
                    bundle.putString("appoint_id",item.p2mId ?: "")
                    sheet.arguments = bundle
                    sheet.show(childFragmentManager, "BottomSheetCourse")
                    // The listener is assigned in the same main-thread pass as show(), before any
                    // tap on the sheet can reach it.
                    sheet.listener = object :BottomSheetCourse.Listener{
                        override fun confirm(id: Int,isDeduction: Boolean) {
                            // Sheet choice 0 calls attentLesson, 1 cancels the lesson and 2 marks
                            // it with the deduction flag. Any other id is ignored.
                            when(id){
                                0 -> attentLesson(item.p2mId)
                                1 -> cancleLesson(item.p2mId)
                                2 -> markDefault(item.p2mId,isDeduction)
                            }
                        }

                        override fun viewCourse() {
                            val map = HashMap<String,String>()
                            map["appointId"] = item.p2mId ?: ""

                            IntentUtils().skipAnotherActivity(requireActivity(),TrainingCourseDetailActivity::class.java,map)
                        }

                        override fun showVerification() {
                            val verificationDialog= ClearCourseDialog(item.p2mId ?: "")
                            verificationDialog.show(childFragmentManager, "ClearCourseDialog")
                        }
                    }
                }
            }

            override fun toTrainingRecord(view: View, pos: Int) {
                val item = lessonList[pos]
                if(item is SingleCourseInfoBean){
                    val intent = Intent(requireContext(), TrainingRecordActivity::class.java)
                    intent.putExtra("appointId", item.p2mId)
                    intent.putExtra("logTxt", "")
                    intent.putExtra("logTime", "")
                    // The cast makes Kotlin pick the Serializable overload of putExtra for the
                    // empty list.
                    intent.putExtra("logImgs", ArrayList<Any>() as Serializable)
                    intent.putExtra("openToMember", 1)
                    startActivity(intent)
                }
            }

        }
        // An empty date only raises a toast. onResume still sends the request, with an empty
        // yyyymmdd.
        if(selectDay.isEmpty()){
            ToastUtil.showText("课程日期异常")
        }
    }

    override fun onResume() {
        super.onResume()
        Log.e("getCourseList","getCourseList:${selectDay} ")
        // Runs on every resume, so returning from the detail, record or booking screens reloads
        // the day. On Android, onActivityResult runs before onResume, so a completed booking is
        // also picked up here.
        getCourseList(0)
    }

    /**
     * Shows the loading overlay and requests the courses for selectDay. If a fetch is already in
     * flight, the call returns at once without queuing, so that reload is skipped.
     */
    fun getCourseList(i: Int? = -1) {
        if(isLoading){
            return
        }
        isLoading = true
        showDiaLoading(true)
        val map = HashMap<String, Any>()
        map["yyyymmdd"] = selectDay
        HttpManager.getCourseInfoList(map, object : ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject) {
                isLoading = false
                showDiaLoading(false)
                try {
                    // The list is cleared and refilled in place, and the same instance is handed
                    // to the adapter.
                    lessonList.clear()
                    val data = Gson().fromJson(result.toString(), SingleCourseInfoListBean::class.java)
                    val coachCourseList = data.courseOnThatDay
                    // A null or empty result becomes a single EmptyBean row and
                    // setParentHeight(false). Any courses make setParentHeight(true).
                    if(coachCourseList.isNullOrEmpty()){
                        var empty = EmptyBean("show")
                        lessonList.add(empty)
                       listener?.setParentHeight(false)
                    }else{
                        lessonList.addAll(coachCourseList)
                        listener?.setParentHeight(true)
                    }
                    adapter.updateData(lessonList)
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }

            override fun onFail(msg: String) {
                isLoading = false
                showDiaLoading(false)
                ToastUtil.showText(msg)
            }
        })
    }

    /**
     * Posts the appointment id to postInClass. On success it shows a toast and reloads.
     * getCourseList shows the overlay again right after it is hidden here.
     */
    fun attentLesson(appointId: String) {
        showDiaLoading(true)
        HttpManager.postInClass(appointId, object :ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject) {
                ToastUtil.showText("操作成功")
                showDiaLoading(false)
                getCourseList()
            }
            override fun onFail(msg: String) {
                showDiaLoading(false)
                ToastUtil.showText(msg)
            }
        })
    }

    fun cancleLesson(appointId: String) {
        showDiaLoading(true)
        val map = HashMap<String,String>()
        // The server key privateapply2memberId carries the appointment id.
        map["privateapply2memberId"] = appointId
        HttpManager.cancelCourse(map, object :ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject) {
                showDiaLoading(false)
                getCourseList()
            }
            override fun onFail(msg: String) {
                showDiaLoading(false)
                ToastUtil.showText(msg)
            }
        })
    }

    fun markDefault(appointId: String,isDeduction: Boolean) {
        showDiaLoading(true)

        val map = HashMap<String,String>()
        map["privateapply2memberId"] = appointId
        // The boolean is sent as text: true becomes "1" and false becomes "0".
        map["isDeduction"] = "${if(isDeduction) 1 else 0}"
        HttpManager.signBreakAppoint( map,object :ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject) {
                showDiaLoading(false)
                getCourseList()
            }

            override fun onFail(msg: String) {
                showDiaLoading(false)
                ToastUtil.showText(msg)
            }
        })
    }

    /**
     * Does nothing when the fragment is detached, because activity is then null, or when the host
     * is not an MvcBaseActivity.
     */
    fun showDiaLoading(isShow: Boolean){
        val activity = activity
        if(activity is MvcBaseActivity){
            if(isShow){
                activity.showLoading()
            }else{
                activity.hideLoading()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancelled picker, are ignored for both request
        // codes.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == REQUEST_CODE_APPOINTMENT_ORDER){
                // If no member is returned, the flow stops here and the time screen is never
                // opened.
                val bean = data?.getParcelableExtra<SingleVipBean>("selectedMember") ?: return

                val venueIntent = Intent(requireContext(),AppointTimeActivity::class.java).apply {
                    putExtra(AppointTimeActivity.param1,bean.id)
                    putExtra(AppointTimeActivity.param2,bean.name)
                    // Passes selectDay so the booking screen starts on the day this fragment
                    // shows.
                    putExtra(AppointTimeActivity.param6, selectDay)
                }
                startActivityForResult(venueIntent, REQUEST_CODE_APPOINTMENT)
            }else if(requestCode == REQUEST_CODE_APPOINTMENT){
                // A null intent or a missing appoint_course extra ends the flow without showing
                // the dialog.
                if(data?.hasExtra("appoint_course") != true){
                    return
                }
                val bean = data?.getParcelableExtra<AppointCourseBean>("appoint_course")

                // Both dialog buttons ask the host to refresh its calendar marks. The positive
                // button also opens the course detail for the new appointment id.
                val tipsDialog = NormalTipsDialog.newInstents("预约成功", "立即备课，让你的学员充分准备吧", "完成","立即备课")
                tipsDialog.setListenter(object : NormalTipsDialog.TipsListener {
                    override fun positiveClick() {
                        startActivity(Intent(requireContext(),TrainingCourseDetailActivity::class.java).apply {
                            putExtra("appointId",bean?.appointId)
                        })
                        listener?.reShowCalendarPoint()
                    }

                    override fun negativeClick() {
                        listener?.reShowCalendarPoint()
                    }

                })
                tipsDialog.show(childFragmentManager ,"")
            }
        }
    }

    /**
     * Implemented by the host. Every call goes through listener?, so a missing host listener
     * simply skips these notifications.
     */
    interface Listener{
        fun setParentHeight(hasData : Boolean)
        fun reShowCalendarPoint()
    }

    fun getListener(): Listener? {
        return listener
    }

    /**
     * Can be set before or after the view exists, because it is only read inside network and
     * dialog callbacks.
     */
    fun setListener(listener: Listener?) {
        this.listener = listener
    }
}
