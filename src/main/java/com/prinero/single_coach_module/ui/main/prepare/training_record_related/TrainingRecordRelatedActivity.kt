/*
 * Lets the user pick one course to link from a list loaded by the presenter, and returns that
 * choice to the calling screen. initView reads the intent extras, builds the presenter and
 * adapter, wires the buttons and asks the presenter for courses. The presenter answers through
 * showCourseList and showCheckedItem. This layout's own iv_checked mark means "no row chosen". It
 * is hidden whenever a row in the adapter becomes selected and shown again when the selection is
 * cleared.
 */
package com.prinero.single_coach_module.ui.main.prepare.training_record_related

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.TrainingRecordCourseBean

import java.util.ArrayList
import java.util.Calendar

class TrainingRecordRelatedActivity : MvcBaseActivity(), TrainingRecordRelatedContract.View {


    companion object {
        /**
         * Extra key under which the chosen course, or null, goes back in the result intent.
         */
        const val CHECKED_COURSE = "checked_course"
    }

    /**
     * Both are set in initializeData, which initView runs first; touching them before that throws.
     */
    lateinit var presenter: TrainingRecordRelatedPresenter
    lateinit var adapter: TrainingRecordRelatedAdapter


    //会员id
    private var memberId = ""

    /**
     * Stays empty unless the launching intent carries "appointId"; it is only passed on to
     * presenter.getCourseList.
     */
    private var appointId: String? = ""



    //选中的课程
    private var checkedItem: TrainingRecordCourseBean? = null


    override fun initView(savedInstanceState: Bundle?) {
        // Must come first, because the listeners below and the final load use presenter and
        // adapter.
        initializeData()
        val navigationBar = findViewById<NavigationBar>(R.id.head)
        navigationBar.setTitle("关联私课")
        navigationBar.setBackClickListener(this)
        navigationBar.setmRightTvText("确定")
        navigationBar.setRightClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Reads the selection at confirm time; it is null when no row is chosen or the
                // stored position lies past the current list.
                checkedItem = adapter.checkedItem
                val intent = Intent()
                intent.putExtra(CHECKED_COURSE, checkedItem as Parcelable?)
                // RESULT_OK is sent even with a null course, so the caller gets "nothing linked"
                // as a valid answer.
                setResult(RESULT_OK, intent)
                finish()
            }
        })
        findViewById<TextView>(R.id.tv_filter).setOnClickListener { showTimePicker() }
        findViewById<ImageView>(R.id.iv_filter).setOnClickListener { showTimePicker() }
        //重置获取队列
        findViewById<TextView>(R.id.tv_reset_filter).setOnClickListener { presenter.resetCourseList() }
        //都设置为不选中
        findViewById<TextView>(R.id.tv_line1).setOnClickListener {
            findViewById<ImageView>(R.id.iv_checked).visibility = View.VISIBLE
            checkedItem = null
            adapter.resetData(presenter.courseList)
        }

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.listener = object :TrainingRecordRelatedAdapter.Listener {
            override fun itemClick(v: View, pos: Int) {
                // Hides the page-level mark so that only the tapped row looks selected.
                findViewById<ImageView>(R.id.iv_checked).visibility = View.GONE
            }
        }
        // Initial load; the results come back later through showCourseList and showCheckedItem.
        presenter.getCourseList(memberId, appointId)
    }

    private fun showTimePicker() {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so 0 is January: the picker range runs from 1 January
        // 2018 to 1 January of next year.
        startDate.set(2018, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(endDate.get(Calendar.YEAR) + 1, 0, 1)
        // Only the year and month wheels are enabled by the type array below; the picked date goes
        // to presenter.getCourseListByDate to reload the list.
        val pvTime = TimePickerBuilder(this,
                OnTimeSelectListener { date, v ->
                    presenter.getCourseListByDate(date)
                })
                .setOutSideCancelable(false)


                .isCyclic(false)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .isCenterLabel(false)
                .setBackgroundId(-0x1)
                .setTextColorCenter(-0x1000000)
                .setTextColorOut(ContextCompat.getColor(this, R.color.color_txt_main2))
                .setOutSideCancelable(true)
                .setLineSpacingMultiplier(2f)
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_main))
                .setCancelColor(ContextCompat.getColor(this, R.color.color_txt_main2))
                .build()
        pvTime.show()
    }

    fun initializeData() {
        // Each extra is read only when present, so a missing one leaves its field at the default
        // set above.
        if (intent.hasExtra("member_id")) {
            memberId = intent.getStringExtra("member_id")
        }
        if (intent.hasExtra("appointId")) {
            appointId = intent.getStringExtra("appointId")
        }

        presenter = TrainingRecordRelatedPresenter(this, this)

        adapter = TrainingRecordRelatedAdapter(this, ArrayList())
    }






    override fun getLayoutID(): Int {
        return R.layout.activity_training_record_related
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override val mLifecycle: Lifecycle
        get() = lifecycle

    override fun showLoadingView(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }


    /**
     * Replacing the data also clears any earlier row selection, because resetData resets
     * checkedPosition.
     */
    override fun showCourseList(list: ArrayList<TrainingRecordCourseBean>) {
        adapter.resetData(list)
        // Checks the adapter's list after the swap, so an empty result shows the empty view and
        // hides it again on the next non-empty one.
        findViewById<EmptyView>(R.id.empty_view).visibility = if (adapter.list.isEmpty()) View.VISIBLE else  View.GONE
    }

    override fun showCheckedItem(indexOfFirst: Int) {
        // -1 means the presenter found no matching course; an index at or past the list size is
        // also ignored, e.g. index 3 with 3 rows.
        if (indexOfFirst!=-1){
            try {
                if (adapter.list.size>indexOfFirst){
                    findViewById<ImageView>(R.id.iv_checked).visibility = View.GONE
                    // Sets the preselected row directly and redraws only that row; the page-level
                    // "none" mark is hidden first.
                    adapter.checkedPosition = indexOfFirst
                    adapter.notifyItemChanged(indexOfFirst)

                }
            } catch (e: Exception) {
                //假如在异步函数中，取不到值就不处理
            }

        }
    }

}
