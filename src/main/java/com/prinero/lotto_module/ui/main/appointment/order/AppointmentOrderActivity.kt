/*
 * Records one sales conversation for a member: the user builds a list of courses, sets whether the
 * deal was completed, whether it was a trial course, the date, the customer source channel, an
 * undone reason and a note, then commits it. The presenter owns `courseInfoList`, and the adapter
 * is built on that same list. Course adds and edits go through `AddCourseActivity` and come back
 * in `onActivityResult`. After every list change, `presenter.calCourseAmount()` reports the total
 * back through `courseAmount`. A successful commit broadcasts a refresh event and finishes with
 * `RESULT_OK`.
 */
package com.prinero.lotto_module.ui.main.appointment.order

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.AppointOrderReasonBean
import com.prinero.lotto_module.bean.CourseInfoBean
import com.prinero.lotto_module.event.RefreshVipFollowProgressEvent
import com.prinero.lotto_module.ui.main.appointment.add_course.AddCourseActivity
import com.prinero.lotto_module.ui.main.appointment.order.bottom_sheet.BottomSheetChannel
import com.prinero.lotto_module.ui.main.appointment.order.bottom_sheet.BottomSheetOrderReason
import com.prinero.lotto_module.ui.main.performance_report.setting.bean.PerformanceChannelBean
import com.prinero.lotto_module.ui.main.viplist.detail.progress_record.RecordListFragment
import com.prinero.lotto_module.widget.GridItemDecoration
import kotlinx.android.synthetic.main.lt_activity_appointment_order.*

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar

class AppointmentOrderActivity : MvcBaseActivity(), AppointmentOrderContract.View {

    /**
     * Created in `initializeData` before any view is wired, because the listeners and the adapter
     * all read `presenter.courseInfoList`.
     */
    lateinit var presenter: AppointmentOrderPresenter
    lateinit var adpter: AppointmentOrderAdapter
    private val orderOptions = arrayOf(
            "是", "否"
    )
    /**
     * Stays null until a channel is picked or a new one is added; it is sent to `commitData` as
     * is.
     */
    var selectedChannel: PerformanceChannelBean? = null
    var unDoneReason: AppointOrderReasonBean? = null

    /**
     * Always the inverse of `btn_switch_privacy`, so an unchecked switch means completed; it
     * starts as true to match that.
     */
    private var isCompleted: Boolean = true
    /**
     * Inverse of `btn_switch_experience`; while true the shown total is forced to ￥0.00, but
     * `amount` keeps the real total.
     */
    private var isExperience: Boolean = false
    /**
     * Last total reported by the presenter, kept so that turning the trial off can redisplay it
     * without recalculating.
     */
    var amount = 0.0f
    var memberId: String = ""//课程所属会员id
    var memberName: String = ""//课程所属会员name
    /**
     * Position of the course sent for editing; -1 means none has been started.
     */
    var editCourseIndex: Int = -1


    override fun getLayoutID(): Int {
        return R.layout.lt_activity_appointment_order
    }

    /**
     * `initializeData` must run first, since the recycler, its listener and the commit handler all
     * use `presenter` and `adpter`.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initializeData()

        head.setTitle("添加谈单记录")
        head.setBackClickListener(this)


        // Checking the switch marks the deal as not completed, which shows the reason row and
        // hides the course type and trial rows.
        btn_switch_privacy.setOnCheckedChangeListener { buttonView, isChecked ->
            isCompleted = !isChecked

            if (isCompleted) {
                cl_order_reason.visibility = View.GONE
                cl_course_type.visibility = View.VISIBLE
                cl_order_experience.visibility = View.VISIBLE
            } else {
                cl_order_reason.visibility = View.VISIBLE
                cl_course_type.visibility = View.GONE
                cl_order_experience.visibility = View.GONE
            }

        }

        btn_switch_experience.setOnCheckedChangeListener { buttonView, isChecked ->
            isExperience = !isChecked//是否体验课
            if (isExperience) {
                tv_course_amount_value.text = "￥0.00"
            } else {
                courseAmount(amount)
            }


        }


        // Courses are laid out in three columns with 10dp gaps; the decoration is given the same
        // column count.
        recycler_view_course_type.layoutManager = GridLayoutManager(this, 3)
        recycler_view_course_type.addItemDecoration(GridItemDecoration(CommonUtil.dp2px(this, 10f), 3))
        recycler_view_course_type.adapter = adpter
        adpter.listener = object : AppointmentOrderAdapter.Listener {
            override fun editItem(pos: Int) {
                // The existing bean is sent to the editor and its index is stored, so the returned
                // course can replace that entry.
                val bean = presenter.courseInfoList[pos]
                val intent = Intent(this@AppointmentOrderActivity, AddCourseActivity::class.java)
                intent.putExtra("course_info", bean)
                startActivityForResult(intent, REQUEST_CODE_EDIT_COURSE)
                editCourseIndex = pos
            }

            override fun deleteItem(v: View, pos: Int) {
                presenter.deleteCourse(pos)
            }

            override fun addItem() {
                val intent = Intent(this@AppointmentOrderActivity, AddCourseActivity::class.java)
                startActivityForResult(intent, REQUEST_CODE_ADD_COURSE)
            }

        }

        // The date defaults to today in the same "yyyy-MM-dd" pattern the picker writes; it is
        // left empty if the conversion returns null.
        val cal = Calendar.getInstance()
        val time = CommonUtil.timeStamp2Date(cal.time.time, "yyyy-MM-dd")
        tv_order_date_value.text = time ?: ""

        ll_order_date.setOnClickListener {
            orderDate()
        }


        cl_order_source.setOnClickListener {
            val channel = BottomSheetChannel()
            val bundle = Bundle()
            // When no channel is chosen yet, this fixed id is passed in place of a real one.
            val id = selectedChannel?.id ?: "-10087"
            bundle.putString("channel_id", id)
            channel.arguments = bundle
            channel.show(supportFragmentManager, "BottomSheetChannel")
            channel.listener = object : BottomSheetChannel.Listener {
                override fun channelSelected(bean: PerformanceChannelBean) {
                    selectedChannel = bean
                    tv_order_source_value.text = bean.name
                }

                // The 100ms delay lets the sheet finish closing before the inline input panel
                // takes focus and opens the keyboard.
                override fun addChannel() {
                    Handler().postDelayed({
                        cl_customer_channel.visibility = View.VISIBLE
                        et_customer_channel.requestFocus()
                        showKeyBoard(et_customer_channel)
                    }, 100)
                }

            }
        }

        // Leaving the input panel hides the keyboard and the panel, then reopens the channel sheet
        // after 100ms with the same selection handling.
        iv_bottom_back.setOnClickListener {
            et_customer_channel.clearFocus()
            hideKeyBoard(et_customer_channel)
            cl_customer_channel.visibility = View.GONE
            Handler().postDelayed({
                val channel = BottomSheetChannel()
                val bundle = Bundle()
                val id = selectedChannel?.id ?: "-10087"
                bundle.putString("channel_id", id)
                channel.arguments = bundle
                channel.show(supportFragmentManager, "BottomSheetChannel")
                channel.listener = object : BottomSheetChannel.Listener {
                    override fun channelSelected(bean: PerformanceChannelBean) {
                        selectedChannel = bean
                        tv_order_source_value.text = bean.name
                    }

                    override fun addChannel() {
                        Handler().postDelayed({
                            cl_customer_channel.visibility = View.VISIBLE
                            et_customer_channel.requestFocus()
                            showKeyBoard(et_customer_channel)
                        }, 100)
                    }

                }
            }, 100)

        }

        // The trimmed name goes to the presenter, and the created channel comes back through
        // `showAddChannel`. The panel is cleared and hidden at once, whatever the result.
        iv_bottom_check.setOnClickListener {
            val s = et_customer_channel.text.toString()
            presenter.addPerformanceChannel(s.trim())

            et_customer_channel.setText("")
            cl_customer_channel.visibility = View.GONE
            hideKeyBoard(iv_bottom_back)
        }
        // The reason sheet receives the current reason id under the same "channel_id" key, with
        // the same fallback id when nothing is chosen.
        ll_order_reason.setOnClickListener {
            val reason = BottomSheetOrderReason()
            val bundle = Bundle()
            val id = unDoneReason?.id ?: "-10087"
            bundle.putString("channel_id", id)
            reason.arguments = bundle
            reason.show(supportFragmentManager, "bottomSheetOrderReason")
            reason.listener = object : BottomSheetOrderReason.Listener {
                override fun reasonSelected(bean: AppointOrderReasonBean) {
                    unDoneReason = bean
                    tv_order_reason_value.text = bean.name
                }
            }
        }
        // The date is sent as the displayed text, so it always matches whatever was last shown in
        // `tv_order_date_value`.
        btn_commit.setOnClickListener {
            val s = et_order_record.text.toString()
            presenter.commitData(s.trim(), isCompleted,
                    tv_order_date_value.text?.toString() ?: "",
                    selectedChannel, unDoneReason, memberId, memberName, isExperience)
        }
        // Computes the first total, which covers a course that arrived with the launching intent.
        presenter.calCourseAmount()

        // Swallow touches so the guide overlay blocks the views beneath it
        cl_guide.setOnTouchListener { v, event ->
            true
        }

        iv_back_guide.setOnClickListener {
            cl_guide.visibility = View.GONE
        }

        btn_guide.setOnClickListener {
            cl_guide.visibility = View.GONE
        }


        // The guide overlay appears only while the preference is empty. Writing the marker here
        // means it is shown once per install.
        val content = SharePreferenceUtil.getString("key_appointment_order", "")
        if (content.isNullOrEmpty()) {
            SharePreferenceUtil.setString("key_appointment_order", "olderUser")
            cl_guide.visibility = View.VISIBLE
        }


    }

    /**
     * Reads the launch extras. A `course_info` extra becomes the first list entry, and missing
     * member extras leave the empty-string defaults.
     */
    private fun initializeData() {
        presenter = AppointmentOrderPresenter(this, this)
        if (intent.hasExtra("course_info")) {
            val bean = intent.getParcelableExtra<CourseInfoBean>("course_info")
            presenter.courseInfoList.add(bean)
        }

        if (intent.hasExtra("member_id")) {
            val stringExtra = intent.getStringExtra("member_id")
            memberId = stringExtra ?: ""
        }

        if (intent.hasExtra("member_name")) {
            val stringExtra = intent.getStringExtra("member_name")
            memberName = stringExtra ?: ""
        }

        adpter = AppointmentOrderAdapter(this, presenter.courseInfoList)
    }


    /**
     * Refreshes the grid from the presenter's list, then recomputes the total so the amount
     * follows the displayed courses.
     */
    override fun showCourseList(courseInfoList: ArrayList<CourseInfoBean>) {
        adpter.resetData(courseInfoList)
        presenter.calCourseAmount()

    }

    /**
     * Auto-selects the channel the presenter just created, so the user does not have to pick it
     * from the sheet.
     */
    override fun showAddChannel(fromJson: PerformanceChannelBean) {
        this.selectedChannel = fromJson
        tv_order_source_value.text = selectedChannel?.name ?: ""
    }

    /**
     * Formats with grouping and two decimals, so 1234.5 becomes "￥1,234.50". A trial overrides the
     * text with ￥0.00 after the real amount is stored. A formatting exception leaves the previous
     * text in place.
     */
    override fun courseAmount(amount: Float) {
        try {
            this.amount = amount
            var holdResult = DecimalFormat("###,##0.00").format(this.amount)
            tv_course_amount_value.text = "￥$holdResult"

            if (isExperience) {
                tv_course_amount_value.text = "￥0.00"

            }
        } catch (e: Exception) {

        }
    }


    /**
     * Tells listeners to reload the `TYPE_TANDAN_RECORDS` record list, then returns `RESULT_OK` to
     * the caller.
     */
    override fun commitSucceed() {
        RxBus.getDefault().post(RefreshVipFollowProgressEvent(RecordListFragment.TYPE_TANDAN_RECORDS))
        setResult(Activity.RESULT_OK)
        finish()
    }


    /**
     * Opens a year-month-day picker limited to 1 Jan 2018 through now. Despite its name, `endDate`
     * is the earliest selectable date. `setOutSideCancelable` is called twice, and the later
     * `true` is the one that applies.
     */
    private fun orderDate() {

        val cal = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        endDate.set(2018, Calendar.JANUARY, 1)

        TimePickerBuilder(this@AppointmentOrderActivity, OnTimeSelectListener { date, _ ->

            val dateString = SimpleDateFormat("yyyy-MM-dd")
                    .format(date)
            // Uses the same "yyyy-MM-dd" pattern as the default date, so the committed text always
            // has a single format.
            tv_order_date_value.text = dateString

        }).setOutSideCancelable(false)
                .isCyclic(false)
                .setDate(cal)
                .setRangDate(endDate, cal)
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isCenterLabel(false)
                .setBackgroundId(-0x1)
                .setTextColorCenter(Color.BLACK)
                .setTextColorOut(Color.parseColor("#999999"))
                .setOutSideCancelable(true)
                .setLineSpacingMultiplier(2f)
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_main))
                .setCancelColor(ContextCompat.getColor(this, R.color.color_txt_main2))
                .build()
                .show()
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    /**
     * These codes tell `onActivityResult` whether a returned course is new or replaces an edited
     * one.
     */
    companion object {
        const val REQUEST_CODE_ADD_COURSE = 101
        const val REQUEST_CODE_EDIT_COURSE = 102
    }

    /**
     * Only `RESULT_OK` results with a `course_info` extra change the list. Adds are appended. An
     * edit removes the entry at `editCourseIndex` if it is in range, then appends the new bean.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_COURSE) {
                if (data != null && data.hasExtra("course_info")) {
                    val bean = data.getParcelableExtra<CourseInfoBean>("course_info")
                    presenter.courseInfoList.add(bean)
                    adpter.resetData(presenter.courseInfoList)
                    presenter.calCourseAmount()
                }
            } else if (requestCode == REQUEST_CODE_EDIT_COURSE) {
                // The edited course moves to the end of the list. For example, editing index 0 of
                // three courses removes it and puts the new bean at index 2.
                if (data != null && data.hasExtra("course_info")) {
                    if (editCourseIndex != -1) {
                        if (!presenter.courseInfoList.isNullOrEmpty()) {
                            if (presenter.courseInfoList.size > editCourseIndex) {
                                presenter.courseInfoList.removeAt(editCourseIndex)
                            }
                        }
                    }

                    val bean = data.getParcelableExtra<CourseInfoBean>("course_info")
                    presenter.courseInfoList.add(bean)
                    adpter.resetData(presenter.courseInfoList)
                    presenter.calCourseAmount()
                }
            }
        }
    }


}
