/*
 * Shows one member's follow-up records for a chosen year, split across three RecordListFragment
 * tabs: all records, daily records and tandan records. The member id and name come in through the
 * launching intent. The year label tv_year acts as the shared filter: page changes, picks from the
 * year picker and RxBus refresh events all read its text and pass it to the matching fragment's
 * loadData. Buttons on the screen open the add-daily or add-tandan screens.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.progress_record

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.prinero.commonlib.base.BasePagerAdapter
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.widget.PagerSlidingTabStrip
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.event.RefreshVipFollowProgressEvent
import com.prinero.single_coach_module.ui.main.appointment.order.AppointmentOrderActivity
import com.prinero.single_coach_module.ui.main.viplist.detail.SingleVipDtailFollowAdapter
import com.prinero.single_coach_module.util.SingleBuildIntentUtils
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_progress_record.*
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 跟进进度
 */
class ProgressRecordActivity : MvcBaseActivity(), View.OnClickListener {
    /**
     * Read from the required "id" intent extra; passed to every fragment and to both add-record
     * screens.
     */
    lateinit var memberId:String
    lateinit var memberName:String
    var adapter = SingleVipDtailFollowAdapter()
    lateinit var presenter: ProgressRecordPresenter
    /**
     * Last date picked, so the year picker reopens on it instead of today.
     */
    lateinit var selectDateCalendar: Calendar
    /**
     * Created in initView and reused for the whole activity, so loadData calls always reach the
     * same instances the pager shows.
     */
    lateinit var allFragment: RecordListFragment
    lateinit var dailyFragment: RecordListFragment
    lateinit var tandanFragment: RecordListFragment

    override fun getLayoutID(): Int {
        return R.layout.activity_progress_record
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Subscribes before the fragments exist; the subscription is bound to this lifecycle.
        addRecordFollowProgressEvent()
        IntentUtils().statisticsCount(mContext!!, lifecycle, "app_workbench_gjjl")
        selectDateCalendar = Calendar.getInstance()
        // The !! throws if the launching intent lacks the "id" or "name" extra.
        memberId = intent.getStringExtra("id")!!
        memberName = intent.getStringExtra("name")!!
        val linBack: LinearLayout = findViewById(R.id.lin_back)
        val tvYear: TextView = findViewById(R.id.tv_year)
        val tvAddDaily: TextView = findViewById(R.id.tv_add_daily)
        val tvAddTandan: TextView = findViewById(R.id.tv_add_tandan)
        linBack.setOnClickListener(this)
        tvYear.setOnClickListener(this)
        tvAddDaily.setOnClickListener(this)
        tvAddTandan.setOnClickListener(this)
        val userModel = DBManager.getInstance().queryUser()

        // Double negation means the add-tandan button is hidden only when versionType equals 3;
        // any other value shows it.
        tvAddTandan.visibility = if (!(userModel.versionType!=3))View.GONE else View.VISIBLE
        val formatYear = SimpleDateFormat("yyyy")
        // Initial filter is the current year as a four-digit string, also handed to each fragment
        // at creation.
        val year = formatYear.format(selectDateCalendar.time)
        tvYear.text = year
        val titleList = ArrayList<String>()
        val fragmentList = ArrayList<RecordListFragment>()

        titleList.add("全部记录")
        titleList.add("日常记录")
        titleList.add("谈单记录")
        // The order of fragmentList must match titleList and the positions handled in
        // loadDataByPosition.
        allFragment = RecordListFragment.newInstance(memberId, RecordListFragment.TYPE_ALL_RECORDS, year)
        dailyFragment = RecordListFragment.newInstance(memberId, RecordListFragment.TYPE_DAILY_RECORDS, year)
        tandanFragment = RecordListFragment.newInstance(memberId, RecordListFragment.TYPE_TANDAN_RECORDS, year)
        fragmentList.add(allFragment)
        fragmentList.add(dailyFragment)
        fragmentList.add(tandanFragment)

        view_pager.adapter = BasePagerAdapter(
                supportFragmentManager, fragmentList, titleList)

        // With three pages, a limit of 2 keeps every fragment alive however far the user swipes.
        view_pager.offscreenPageLimit = 2
        val tab = findViewById<PagerSlidingTabStrip>(R.id.tabs)
        tab.setViewPager(view_pager)
        //设置选择当前fragment

        view_pager.currentItem = 0
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Each tab reloads on selection, so a year changed while on another tab takes effect
            // here.
            override fun onPageSelected(position: Int) {
                loadDataByPosition(position)
            }
        })
    }

    /**
     * Maps pager position 0, 1 or 2 to its fragment and type; any other position does nothing.
     */
    fun loadDataByPosition(position: Int) {
        when (position) {
            0 -> allFragment.loadData(RecordListFragment.TYPE_ALL_RECORDS, tv_year.text.toString())
            1 -> dailyFragment.loadData(RecordListFragment.TYPE_DAILY_RECORDS, tv_year.text.toString())
            2 -> tandanFragment.loadData(RecordListFragment.TYPE_TANDAN_RECORDS, tv_year.text.toString())
        }
    }

    //时间选择器
    fun showPickerView() {
        val startDate = Calendar.getInstance()
        // Months are zero-based, so 0 is January; the picker range runs from January 1, 2018 to
        // January 1, 2118.
        startDate.set(2018, 0, 1) //控制时间范围

        val endDate = Calendar.getInstance()
        endDate.set(2118, 0, 1)

        val listener = OnTimeSelectListener { date, v -> //选中事件回调
            val format = SimpleDateFormat("yyyy")
            val year = format.format(date)
            tv_year.text = year
            val calendar = Calendar.getInstance()
            calendar.time = date
            // Stored so the next showPickerView call starts on this date.
            selectDateCalendar = calendar
            //加载对应选择时间段的数据
            loadDataByPosition(view_pager.currentItem)
        }

        TimePickerBuilder(this, listener)
                .setLineSpacingMultiplier(2f)
                .setDate(selectDateCalendar)
                .setRangDate(startDate, endDate)
                .setType(booleanArrayOf(true, false, false, false, false, false)) //年月日时分秒的显示与否
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_main))
                .setCancelColor(ContextCompat.getColor(this, R.color.color_main))
                .build()
                .show()
    }

    override fun onClick(v: View) {
        val id = v.id
        // Compares against the synthetic view ids from the layout.
        if (id == lin_back.id) {
            finish()
        } else if (id == tv_year.id) {
            showPickerView()
        } else if (id == tv_add_daily.id) {
            startActivity(SingleBuildIntentUtils.recordFollow(this,memberId))
        } else if (id == tv_add_tandan.id) {
            val intent = Intent(this, AppointmentOrderActivity::class.java)
            intent.putExtra("member_id", memberId)
            intent.putExtra("member_name", memberName)
            // Request code 101 tags the result of the appointment-order screen.
            startActivityForResult(intent, 101)
        }
    }

    /**
     * On each RefreshVipFollowProgressEvent the all-records tab always reloads, and the daily or
     * tandan tab also reloads when recordType names it. For example, a daily event refreshes tabs
     * 0 and 1, while an unknown type refreshes only tab 0.
     */
    fun addRecordFollowProgressEvent() {
        RxBus.getDefault().toDefaultFlowable(RefreshVipFollowProgressEvent::class.java, lifecycle,
                Consumer {
                     allFragment.loadData(RecordListFragment.TYPE_ALL_RECORDS, tv_year.text.toString())
                     if (it.recordType==RecordListFragment.TYPE_DAILY_RECORDS){
                         dailyFragment.loadData(RecordListFragment.TYPE_DAILY_RECORDS, tv_year.text.toString())
                     }else if (it.recordType==RecordListFragment.TYPE_TANDAN_RECORDS){
                         tandanFragment.loadData(RecordListFragment.TYPE_TANDAN_RECORDS, tv_year.text.toString())
                     }
                })
    }

    /**
     * Reloads all three tabs with the year currently shown in tv_year.
     */
    fun updateAllFragment() {
        allFragment.loadData(RecordListFragment.TYPE_ALL_RECORDS, tv_year.text.toString())
        dailyFragment.loadData(RecordListFragment.TYPE_DAILY_RECORDS, tv_year.text.toString())
        tandanFragment.loadData(RecordListFragment.TYPE_TANDAN_RECORDS, tv_year.text.toString())
    }
}
