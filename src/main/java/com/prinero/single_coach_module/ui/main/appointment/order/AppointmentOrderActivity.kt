/*
 * Builds the form for recording one negotiation entry for a member: its courses, date, customer
 * source, completion status with a reason when not completed, an experience flag and a free-text
 * note, then hands them to AppointmentOrderPresenter. The presenter's courseInfoList is the one
 * list that the grid adapter shows and that add, edit and delete all change. Courses are added or
 * edited in AddCourseActivity through the two request codes. After each list change the total is
 * recalculated and shown through courseAmount. A successful commit posts a refresh event and
 * closes with RESULT_OK.
 */
package com.prinero.single_coach_module.ui.main.appointment.order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.AppointOrderReasonBean
import com.prinero.single_coach_module.bean.CourseInfoBean
import com.prinero.single_coach_module.event.RefreshVipFollowProgressEvent
import com.prinero.single_coach_module.ui.main.appointment.add_course.AddCourseActivity
import com.prinero.single_coach_module.ui.main.appointment.order.bottom_sheet.BottomSheetChannel
import com.prinero.single_coach_module.ui.main.appointment.order.bottom_sheet.BottomSheetOrderReason
import com.prinero.single_coach_module.ui.main.performance_report.setting.bean.PerformanceChannelBean
import com.prinero.single_coach_module.ui.main.viplist.detail.progress_record.RecordListFragment
import com.prinero.single_coach_module.widget.GridItemDecoration

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Serves as the contract View, so the presenter reports lists, new channels, totals, messages,
 * loading state and commit success back through the overrides below.
 */
class AppointmentOrderActivity: MvcBaseActivity(), AppointmentOrderContract.View{

    companion object{
        /**
         * The two request codes tell onActivityResult whether a returned course is appended as new
         * or replaces the entry at editCourseIndex.
         */
        const val REQUEST_CODE_ADD_COURSE = 101
        const val REQUEST_CODE_EDIT_COURSE = 102
    }

    /**
     * Created in initializeData, which initView runs before anything else touches presenter or
     * adpter.
     */
    lateinit var presenter: AppointmentOrderPresenter
    /*添加课程适配器*/
    lateinit var adpter:AppointmentOrderAdapter
    /**
     * Stays null until a channel is picked or created; commitData then receives null.
     */
    internal var selectedChannel: PerformanceChannelBean? = null
    /**
     * The reason picked for an unfinished order, or null if none was chosen; it is sent even when
     * the order is marked completed.
     */
    internal var unDoneReason: AppointOrderReasonBean? = null

    /**
     * Holds the last total passed to courseAmount, so switching the experience flag off can show
     * it again without recalculating.
     */
    var amount: Float = 0f //计算订单金额

    /*是否体验*/
    private var isExperience = false

    //订单是否完成选项数组
    private val orderOptions = arrayOf("是","否")

    /*记录订单是否完成*/
    private var isCompleted = true

    override fun getLayoutID() = R.layout.activity_appointment_order

    /**
     * Sets up the header, both switches, the course grid, the date, channel and reason pickers,
     * the commit button and the first-run guide, in that order.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Must run first, because the adapter and listener code below use the lateinit presenter
        // and adpter.
        initializeData()

        findViewById<NewStyleNavigationBar>(R.id.head).apply {
            setTitle("添加谈单记录")
            setBackClickListener(this@AppointmentOrderActivity)
        }

        // 订单隐私
        findViewById<Switch>(R.id.btn_switch_privacy).setOnCheckedChangeListener { button, checked ->
            isCompleted = !checked
            // A completed order shows the course grid and experience row and hides the reason row;
            // an unfinished one does the reverse. Only visibility changes, and the hidden values
            // are still sent on commit.
            if(isCompleted){
                findViewById<ConstraintLayout>(R.id.cl_order_reason).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_course_type).visibility = View.VISIBLE
                //是否体验订单
                findViewById<ConstraintLayout>(R.id.cl_order_experience).visibility = View.VISIBLE
            }else{
                findViewById<ConstraintLayout>(R.id.cl_order_reason).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_course_type).visibility = View.GONE
                //是否体验订单
                findViewById<ConstraintLayout>(R.id.cl_order_experience).visibility = View.GONE
            }
        }
        //体验状态切换时，调整金额显示
        findViewById<Switch>(R.id.btn_switch_experience).setOnCheckedChangeListener { button, checked ->
            isExperience = !checked
            // While isExperience is true the label is forced to zero; otherwise the stored amount
            // is shown again through courseAmount.
            if(isExperience){
                findViewById<TextView>(R.id.tv_course_amount_value).text = "\uFFE50.00"
            }else{
               courseAmount(amount)
            }
        }

        // 添加的课程
        findViewById<RecyclerView>(R.id.recycler_view_course_type)
                .layoutManager = GridLayoutManager(this@AppointmentOrderActivity,3)


        // The 10 dp gap is converted to pixels, and the span of 3 matches the GridLayoutManager
        // above.
        findViewById<RecyclerView>(R.id.recycler_view_course_type)
                .addItemDecoration(GridItemDecoration(CommonUtil.dp2px(this@AppointmentOrderActivity,10f),3))


        findViewById<RecyclerView>(R.id.recycler_view_course_type).adapter = adpter

        // Each pos refers to presenter.courseInfoList, the same list instance the adapter
        // displays.
        adpter.listener = object :AppointmentOrderAdapter.Listener{
            override fun editItem(pos: Int) {
                val courseInfoBean = presenter.courseInfoList[pos]
                val intent = Intent(this@AppointmentOrderActivity, AddCourseActivity::class.java)
                intent.putExtra("course_info", courseInfoBean as Parcelable)
                startActivityForResult(intent, REQUEST_CODE_EDIT_COURSE)
                // Remembered so that the edit result can replace this entry in onActivityResult.
                editCourseIndex = pos

            }

            override fun deleteItem(v:View,pos: Int) {
               // Removal goes through the presenter, which owns the list.
               presenter.deleteCourse(pos)
            }

            override fun addItem() {
                val intent = Intent(this@AppointmentOrderActivity, AddCourseActivity::class.java)
                startActivityForResult(intent, REQUEST_CODE_ADD_COURSE)
            }

        }


        // 订单日期
        val now = Calendar.getInstance()
        // Today's date in yyyy-MM-dd is the default order date; a null format result leaves the
        // label empty.
        val nowDate = now.time
        val orderDate = CommonUtil.timeStamp2Date(nowDate.time, "yyyy-MM-dd")
        findViewById<TextView>(R.id.tv_order_date_value).text = orderDate ?: ""

        findViewById<LinearLayout>(R.id.ll_order_date).setOnClickListener {
            orderDate()
        }

        // 客户来源
        findViewById<ConstraintLayout>(R.id.cl_order_source).setOnClickListener {
            // Passes the current channel id to the sheet, or the fixed fallback id when nothing is
            // selected yet.
            BottomSheetChannel().let { channel ->
                val bundle = Bundle()
                val id = selectedChannel?.id ?: "-10087"
                bundle.putString("channel_id", id)
                channel.arguments = bundle
                channel.show(supportFragmentManager, "BottomSheetChannel")
                // The listener is assigned after show; it is only needed once the user picks an
                // entry.
                channel.listener = object : BottomSheetChannel.Listener {
                    override fun channelSelected(bean: PerformanceChannelBean) {
                        selectedChannel = bean
                        findViewById<TextView>(R.id.tv_order_source_value).text = bean.name
                    }

                    override fun addChannel() {
                        // After a 100 ms delay, shows the inline field for a new channel name,
                        // focuses it and opens the keyboard.
                        Handler().postDelayed({
                            findViewById<ConstraintLayout>(R.id.cl_customer_channel).visibility = View.VISIBLE
                            findViewById<EditText>(R.id.et_customer_channel).requestFocus()
                            showKeyBoard(findViewById<EditText>(R.id.et_customer_channel))
                        }, 100)
                    }
                }
            }
        }
        // Cancelling the inline field clears focus, hides the keyboard and the field, then reopens
        // the channel sheet 100 ms later with the same setup as the source row.
        findViewById<ImageView>(R.id.iv_bottom_back).setOnClickListener {
            findViewById<EditText>(R.id.et_customer_channel).clearFocus()
            hideKeyBoard(findViewById<EditText>(R.id.et_customer_channel))
            findViewById<ConstraintLayout>(R.id.cl_customer_channel).visibility = View.GONE
            Handler().postDelayed({
                BottomSheetChannel().let { channel ->
                    val bundle = Bundle()
                    val id = selectedChannel?.id ?: "-10087"
                    bundle.putString("channel_id", id)
                    channel.arguments = bundle
                    channel.show(supportFragmentManager, "BottomSheetChannel")
                    channel.listener = object : BottomSheetChannel.Listener {
                        override fun channelSelected(bean: PerformanceChannelBean) {
                            selectedChannel = bean
                            findViewById<TextView>(R.id.tv_order_source_value).text = bean.name
                        }

                        override fun addChannel() {
                            Handler().postDelayed({
                                findViewById<ConstraintLayout>(R.id.cl_customer_channel).visibility = View.VISIBLE
                                findViewById<EditText>(R.id.et_customer_channel).requestFocus()
                                showKeyBoard(findViewById<EditText>(R.id.et_customer_channel))
                            }, 100)
                        }
                    }
                }
            }, 100)
        }
        // Sends the trimmed name to the presenter even if it is empty, then clears and hides the
        // field. The created channel is expected back through showAddChannel.
        findViewById<ImageView>(R.id.iv_bottom_check).setOnClickListener {
            presenter.addPerformanceChannel(findViewById<EditText>(R.id.et_customer_channel).text.toString().trim())
            findViewById<EditText>(R.id.et_customer_channel).setText("")
            findViewById<ConstraintLayout>(R.id.cl_customer_channel).visibility = View.GONE
            hideKeyBoard(findViewById<ImageView>(R.id.iv_bottom_back))
        }

        //未完成订单原因
        findViewById<LinearLayout>(R.id.ll_order_reason).setOnClickListener {
            // The reason sheet reuses the "channel_id" argument key, carrying the selected reason
            // id or the same fallback id.
            BottomSheetOrderReason().let { channel ->
                val bundle = Bundle()
                val id = unDoneReason?.id ?: "-10087"
                bundle.putString("channel_id", id)
                channel.arguments = bundle
                channel.show(supportFragmentManager, "bottomSheetOrderReason")
                channel.listener = object : BottomSheetOrderReason.Listener {
                    override fun reasonSelected(bean: AppointOrderReasonBean) {
                        unDoneReason = bean
                        findViewById<TextView>(R.id.tv_order_reason_value).text = bean.name
                    }
                }
            }
        }

        // 提交按钮
        findViewById<Button>(R.id.btn_commit).setOnClickListener {
            // Collects the trimmed note, the completion flag, the date text exactly as displayed,
            // the optional channel and reason, the member fields from the intent and the
            // experience flag.
            val desc = findViewById<EditText>(R.id.et_order_record).text.toString().trim()
            val status = isCompleted
            val date = findViewById<TextView>(R.id.tv_order_date_value).text?.toString() ?: ""
            presenter.commitData(desc, status, date, selectedChannel, unDoneReason, memberId, memberName,isExperience)
        }

        //计算初始化金额
        presenter.calCourseAmount()


        //引导页
        findViewById<ConstraintLayout>(R.id.cl_guide).setOnTouchListener(object : View.OnTouchListener {
            // Returning true consumes every touch, so the views under the guide overlay cannot be
            // used while it is visible.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return true
            }

        })
        findViewById<ImageView>(R.id.iv_back_guide).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.cl_guide).visibility = View.GONE
        }
        findViewById<TextView>(R.id.btn_guide).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.cl_guide).visibility = View.GONE
        }
        // The guide is shown only when the preference is empty. Writing a value before showing it
        // means later visits skip it.
        val isUser = SharePreferenceUtil.getString("key_appointment_order", "")
        if(isUser.isNullOrEmpty()){
            SharePreferenceUtil.setString("key_appointment_order", "olderUser")
            findViewById<ConstraintLayout>(R.id.cl_guide).visibility = View.VISIBLE
        }
    }



    /**
     * memberId and memberName come from the launching intent and default to empty strings when the
     * extras are absent.
     */
    var memberId = ""
    var memberName=""
    /**
     * -1 means no edit is pending.
     */
    var editCourseIndex = -1

    private fun initializeData(){
        // The activity is passed in twice, once as its context and once as its View.
        presenter = AppointmentOrderPresenter(this@AppointmentOrderActivity,this@AppointmentOrderActivity)
        if(intent.hasExtra("course_info")){
            val courseInfoBean = intent.getParcelableExtra<CourseInfoBean>("course_info")
            // A course passed in by the caller pre-fills the list before the adapter is built.
            presenter.courseInfoList.add(courseInfoBean)
        }
        if(intent.hasExtra("member_id")) memberId = intent.getStringExtra("member_id") ?: ""
        if(intent.hasExtra("member_name"))  memberName = intent.getStringExtra("member_name") ?: ""

        // The adapter wraps the presenter's list itself, so direct changes to courseInfoList show
        // after resetData.
        adpter = AppointmentOrderAdapter(this@AppointmentOrderActivity,presenter.courseInfoList)
    }

    /**
     * Refreshes the grid from the presenter's list and recomputes the total, which then arrives
     * through courseAmount.
     */
    override fun showCourseList(courseInfoList: ArrayList<CourseInfoBean>) {
        adpter.resetData(courseInfoList)
        presenter.calCourseAmount()
    }

    /**
     * Selects the newly created channel; a null bean clears both the selection and the label.
     */
    override fun showAddChannel(fromJson: PerformanceChannelBean?) {
        selectedChannel=fromJson
        findViewById<TextView>(R.id.tv_order_source_value).text = selectedChannel?.name ?: ""
    }

    /** 计算/展示订单金额 **/
    override fun courseAmount(amount_: Float) {
        // Any formatting or view exception is swallowed, leaving the label unchanged.
        try {
            amount = amount_
            // The pattern groups thousands and keeps two decimals: 1234.5 becomes "1,234.50" and 0
            // becomes "0.00".
            val amountStr = DecimalFormat("###,##0.00").format(amount)
            findViewById<TextView>(R.id.tv_course_amount_value).text = "\uFFE5$amountStr"
            // The real amount is still stored above, so only the display is zeroed for experience
            // orders.
            if(isExperience){//是体验
                findViewById<TextView>(R.id.tv_course_amount_value).text = "\uFFE50.00"
            }
            } catch (e: Exception) {
        }
    }

    /**
     * Posts the refresh event tagged with the negotiation-record type so the follow-progress list
     * reloads, then returns RESULT_OK to the caller.
     */
    override fun commitSucceed() {
        RxBus.getDefault().post(
                RefreshVipFollowProgressEvent(RecordListFragment.TYPE_TANDAN_RECORDS))
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Opens a day-precision picker with today preselected; the selection is written back as
     * yyyy-MM-dd text, which commit reads.
     */
    private fun orderDate(){
        //时间选择器
        val pvTime = TimePickerBuilder(this@AppointmentOrderActivity, object:OnTimeSelectListener{
            @SuppressLint("SimpleDateFormat")
            override fun onTimeSelect(date: Date, v: View?) {
                //选中事件回调
                findViewById<TextView>(R.id.tv_order_date_value).text = SimpleDateFormat("yyyy-MM-dd").format(date)
            }
        })
                .setOutSideCancelable(false)
                .isCyclic(false)
                .setDate(Calendar.getInstance())
                .setRangDate(Calendar.getInstance().apply { set(2018,0,1) }, Calendar.getInstance())
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isCenterLabel(false)
                .setBackgroundId(0xFFFFFFFF.toInt()) //设置外部遮罩颜色
                .setTextColorCenter(0xff000000.toInt())
                .setTextColorOut(Color.parseColor("#999999"))
                .setOutSideCancelable(true)
                .setLineSpacingMultiplier(2.0f)
                .setSubmitColor(ContextCompat.getColor(this@AppointmentOrderActivity, R.color.color_main))
                .setCancelColor(ContextCompat.getColor(this@AppointmentOrderActivity, R.color.color_txt_main2))
                .build()
        // The picker is built again on every tap of the date row.
        pvTime.show()

    }

    /**
     * Gives the presenter the activity's lifecycle.
     */
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    /**
     * true shows the base activity's loading indicator and false hides it.
     */
    override fun showLoadingDialog(b: Boolean) {
        if (b) {
            showLoading()
        } else {
            hideLoading()
        }
    }
    /**
     * Only RESULT_OK results that carry a "course_info" extra change the list; cancelled or empty
     * results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_COURSE) {
                if(data != null){
                    if(data.hasExtra("course_info")){
                        val courseInfoBean = data.getParcelableExtra<CourseInfoBean>("course_info")
                        // New courses are appended, then the grid and total are refreshed.
                        presenter.courseInfoList.add(courseInfoBean)
                        adpter.resetData(presenter.courseInfoList)
                        presenter.calCourseAmount()
                    }
                }
            }else if(requestCode == REQUEST_CODE_EDIT_COURSE){
                if(data != null){
                    if(data.hasExtra("course_info")){
                        // Removes the old entry first and then appends the edited one, so the
                        // edited course moves to the end: editing index 0 of [A,B,C] gives
                        // [B,C,A'].
                        if(editCourseIndex != -1) {
                            // Bounds check so that a stale index, left over after a delete, is not
                            // removed from a shorter list.
                            if (presenter.courseInfoList!=null&&!presenter.courseInfoList.isEmpty()&&presenter.courseInfoList.size>editCourseIndex) {
                                presenter.courseInfoList.removeAt(editCourseIndex);
                            }
                        }
                        val courseInfoBean = data.getParcelableExtra<CourseInfoBean>("course_info")
                        presenter.courseInfoList.add(courseInfoBean)
                        adpter.resetData(presenter.courseInfoList)
                        presenter.calCourseAmount()
                    }
                }
            }
        }
    }
}
