/*
 * Lets the user link one private course, or none, and hands the choice back to the caller as an
 * activity result. initView first reads the launch extras and builds the presenter and adapter. It
 * then wires the bar, the month filter, the reset and the no-course row, and finally asks the
 * presenter for the member's courses. The presenter answers through showCourseList and
 * showCheckedItem. A course pick lives in the adapter's checkedPosition, while the page-level
 * iv_checked marks the no-course choice; the click handlers keep only one of the two visible.
 */
package com.prinero.lotto_module.ui.main.prepare.training_record_related

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.TrainingRecordCourseBean

import java.util.Calendar

/**
 * 关联私课
 */
class TrainingRecordRelatedActivity : MvcBaseActivity(), TrainingRecordRelatedContract.View {
    /**
     * Result extra key; its value is the chosen TrainingRecordCourseBean, or null when no course
     * was chosen.
     */
    companion object {
        // 已选择的课程
        const val CHECKED_COURSE = "checked_course"
    }

    // 会员ID
    private var memberId = ""

    // 预约ID
    private var appointId: String? = ""

    /**
     * Written only when a choice is confirmed or cleared; confirming reads the adapter again
     * rather than trusting this field.
     */
    private var checkedItem: TrainingRecordCourseBean? = null
    /**
     * Both lateinit fields are created in initializeData, so any use before it runs throws.
     */
    lateinit var presenter: TrainingRecordRelatedPresenter
    lateinit var adapter: TrainingRecordRelatedAdapter

    override val mLifecycle: Lifecycle get() = lifecycle

    override fun getLayoutID(): Int = R.layout.lt_activity_training_record_related

    /**
     * UI初始化
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Must run first, because the handlers and the RecyclerView setup below use presenter and
        // adapter.
        initializeData()
        findViewById<NavigationBar>(R.id.head).apply {
            setTitle("关联私课")
            setBackClickListener(this@TrainingRecordRelatedActivity)
            setmRightTvText("确定")
            setRightClickListener {
                // The adapter yields null when nothing is picked or the index is past the list
                // end, so confirming after the no-course row returns a null extra.
                checkedItem = adapter.getCheckedItem()
                val data = Intent().apply {
                    putExtra(CHECKED_COURSE, checkedItem)
                }
                setResult(RESULT_OK, data)
                finish()
            }
        }

        // 弹出日期选择控件
        findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            showTimePicker()
        }

        // 弹出日期选择控件
        findViewById<ImageView>(R.id.iv_filter).setOnClickListener {
            showTimePicker()
        }

        // 恢复全部显示
        findViewById<TextView>(R.id.tv_reset_filter).setOnClickListener {
            presenter.resetCourseList()
        }

        // 不选择关联的课程
        findViewById<TextView>(R.id.tv_line1).setOnClickListener {
            // Choosing no course shows the page-level mark and clears the adapter pick: resetData
            // sets checkedPosition back to -1 and rebinds presenter.courseList, so every row mark
            // hides.
            findViewById<ImageView>(R.id.iv_checked).visibility = View.VISIBLE
            checkedItem = null
            adapter.resetData(presenter.courseList)
        }

        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@TrainingRecordRelatedActivity)
            adapter = this@TrainingRecordRelatedActivity.adapter
        }
        adapter.listener = object : TrainingRecordRelatedAdapter.Listener {
            override fun itemClick(v: View, pos: Int) {
                // Any new row pick hides the no-course mark, so only one choice shows as selected.
                findViewById<ImageView>(R.id.iv_checked).visibility = View.GONE
            }
        }

        // 获取课程列表
        presenter.getCourseList(memberId, appointId)
    }

    /**
     * 弹出日期选择框
     */
    private fun showTimePicker() {
        val start = Calendar.getInstance()
        val end = Calendar.getInstance()
        // Despite their names, end is the earliest selectable month and selectedDate the latest.
        end.set(2018, 0, 1)
        val selectedDate = Calendar.getInstance()
        // The upper bound is January 1 of next year: in year Y the picker stops at the first month
        // of Y+1.
        selectedDate.set(selectedDate.get(Calendar.YEAR) + 1, 0, 1)

        // Only the year and month columns are shown and the wheel starts on today; the picked Date
        // goes to presenter.getCourseListByDate.
        TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            presenter.getCourseListByDate(date)
        }).setOutSideCancelable(false)
                .isCyclic(false)
                .setDate(start)
                .setRangDate(end, selectedDate)
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .isCenterLabel(false)
                .setBackgroundId(-0x1)
                .setTextColorCenter(Color.BLACK)
                .setTextColorOut(ContextCompat.getColor(this, R.color.color_txt_main2))
                .setOutSideCancelable(true)
                .setLineSpacingMultiplier(2f)
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_main))
                .setCancelColor(ContextCompat.getColor(this, R.color.color_txt_main2))
                .build()
                .show()
    }

    /**
     * 读取启动参数, 创建presenter和适配器
     */
    fun initializeData() {
        // Both extras are optional; when absent, memberId and appointId keep their empty-string
        // defaults.
        if (intent.hasExtra("member_id")) {
            memberId = intent.getStringExtra("member_id")
        }

        if (intent.hasExtra("appointId")) {
            appointId = intent.getStringExtra("appointId")
        }

        presenter = TrainingRecordRelatedPresenter(this, this)
        // The adapter starts empty; the presenter's later showCourseList call replaces its list.
        adapter = TrainingRecordRelatedAdapter(this, arrayListOf())
    }

    /**
     * 展示私课安排
     */
    override fun showCourseList(list: ArrayList<TrainingRecordCourseBean>) {
        adapter.resetData(list)
        // The empty view shows only for an empty list, for example a month filter with no courses.
        findViewById<EmptyView>(R.id.empty_view).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * 展示已经选中的为位置
     */
    override fun showCheckedItem(indexOfFirst: Int) {
        // -1 means no course matched, so the current marks are left unchanged.
        if (indexOfFirst == -1) {
            return
        }
        try {
            // Indices beyond the loaded list are skipped, for example index 5 with 3 courses, so
            // no row gets marked.
            if (adapter.list.size > indexOfFirst) {
                findViewById<ImageView>(R.id.iv_checked).visibility = View.GONE
                // Sets the pick directly and refreshes only that row; the no-course mark is hidden
                // first so both marks never show together.
                adapter.checkedPosition = indexOfFirst
                adapter.notifyItemChanged(indexOfFirst)
            }
        } catch (ignored: Exception) {
        }
    }

    override fun showMessage(msg: String) = ToastUtil.showText(msg)
    override fun showLoadingView(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }
}
