/*
 * Shows one member's follow-up progress records for a selected year across three pager tabs: all,
 * daily and tandan. Each tab is a RecordListFragment. initView reads the member id and name from
 * the intent, sets the year label to the current year, builds the three fragments with that year,
 * and links the pager to the tab strip. The text in tv_year is the shared state: every reload
 * reads it, whether the reload comes from a page change, the year picker, an RxBus refresh event
 * or updateAllFragment. The three fragment fields are lateinit, so none of these reloads may run
 * before initView assigns them.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.progress_record

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.prinero.commonlib.base.BasePagerAdapter
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.IntentUtils
import com.prinero.lotto_module.R
import com.prinero.lotto_module.event.RefreshVipFollowProgressEvent
import com.prinero.lotto_module.ui.main.appointment.order.AppointmentOrderActivity
import com.prinero.lotto_module.ui.main.viplist.detail.SingleVipDtailFollowAdapter
import com.prinero.lotto_module.util.LottoBuildIntentUtils

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.lt_activity_progress_record.*

import java.text.SimpleDateFormat
import java.util.Calendar

class ProgressRecordActivity : MvcBaseActivity(), View.OnClickListener {

    lateinit var presenter: ProgressRecordPresenter
    var adapter = SingleVipDtailFollowAdapter() //关注列表
    /**
     * Holds the last chosen year. It starts at the current time and is passed to the picker as its
     * initial date, so reopening the picker shows the previous choice.
     */
    lateinit var selectDateCalendar: Calendar
    lateinit var memberId: String
    lateinit var memberName: String


    lateinit var allFragment: RecordListFragment
    lateinit var dailyFragment: RecordListFragment
    lateinit var tandanFragment: RecordListFragment

    //刷新进度记录
    fun addRecordFollowProgressEvent() {
        // The subscription is bound to this activity's lifecycle. Every event reloads the
        // all-records tab. Only the tab whose type equals recordType is reloaded as well, so an
        // event with any other type refreshes just the all tab.
        RxBus.getDefault()
                .toDefaultFlowable(RefreshVipFollowProgressEvent::class.java, this.lifecycle, Consumer {
                    allFragment.loadData(RecordListFragment.TYPE_ALL_RECORDS,tv_year.text.toString())
                    when{
                        it.recordType==RecordListFragment.TYPE_DAILY_RECORDS->{
                            dailyFragment.loadData(RecordListFragment.TYPE_DAILY_RECORDS,tv_year.text.toString())
                        }
                        it.recordType==RecordListFragment.TYPE_TANDAN_RECORDS->{
                            tandanFragment.loadData(RecordListFragment.TYPE_TANDAN_RECORDS,tv_year.text.toString())
                        }
                    }
                })
    }

    override fun onClick(v: View) {
        when (v.id) {
            lin_back.id -> {
                finish()
            }
            tv_year.id -> {
                showPickerView()
            }
            tv_add_daily.id -> {
                if (memberId != null) {
                    // Opens the screen for adding a daily record for this member.
                    startActivity(LottoBuildIntentUtils.recordFollow(this, memberId!!))
                }
            }
            tv_add_tandan.id -> {
                // Opens the appointment order screen with the member's id and name under the keys
                // member_id and member_name, using request code 101.
                val intent = Intent(this, AppointmentOrderActivity::class.java)
                intent.putExtra("member_id", memberId)
                intent.putExtra("member_name", memberName)
                startActivityForResult(intent, 101)
            }
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_progress_record
    }

    override fun initView(savedInstanceState: Bundle?) {
        //刷新记录
        addRecordFollowProgressEvent()
        //统计
        IntentUtils().statisticsCount(mContext!!, lifecycle, "app_workbench_gjjl")

        selectDateCalendar = Calendar.getInstance()
        this.memberId = intent.getStringExtra("id")
        this.memberName = intent.getStringExtra("name")
        lin_back.setOnClickListener(this)
        tv_year.setOnClickListener(this)
        tv_add_daily.setOnClickListener(this)
        tv_add_tandan.setOnClickListener(this)
        //用户信息
        val userInfo = DBManager.getInstance().queryUser()
        // Users whose stored versionType equals 3 do not get the add-tandan button.
        tv_add_tandan.visibility = if (userInfo.versionType == 3) View.GONE else View.VISIBLE

        // The four-digit year string serves as both the visible label and the query year handed to
        // each fragment.
        val year = SimpleDateFormat("yyyy").format(selectDateCalendar.time)
        tv_year.text = year

        val titles = arrayListOf<String>()
        val fragmentList = arrayListOf<RecordListFragment>()

        // Titles are added in the same order as the fragments (0 all, 1 daily, 2 tandan), and
        // loadDataByPosition depends on that index order.
        titles.add("全部记录")
        titles.add("日常记录")
        titles.add("谈单记录")

        allFragment = RecordListFragment.newInstance(memberId, RecordListFragment.TYPE_ALL_RECORDS,year)
        dailyFragment = RecordListFragment.newInstance(memberId, RecordListFragment.TYPE_DAILY_RECORDS,year)
        tandanFragment = RecordListFragment.newInstance(memberId, RecordListFragment.TYPE_TANDAN_RECORDS,year)

        fragmentList.add(allFragment)
        fragmentList.add(dailyFragment)
        fragmentList.add(tandanFragment)


        view_pager.adapter = BasePagerAdapter(supportFragmentManager, fragmentList, titles)
        // With three pages, a limit of 2 keeps every page alive while any other page is shown.
        view_pager.offscreenPageLimit = 2
        tabs.setViewPager(view_pager)
        view_pager.currentItem = 0
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Reloading on every selection lets a tab pick up a year that was changed while it was
            // off-screen.
            override fun onPageSelected(position: Int) {
                loadDataByPosition(position)

            }

        })


    }

    /**
     * Maps a pager index to its fragment and record type. Any index outside 0..2 does nothing.
     */
    fun loadDataByPosition(position: Int) {
        if (position == 0) {
            allFragment.loadData(RecordListFragment.TYPE_ALL_RECORDS, tv_year.text.toString())
        } else if (position == 1) {
            dailyFragment.loadData(RecordListFragment.TYPE_DAILY_RECORDS, tv_year.text.toString())
        } else if (position == 2) {
            tandanFragment.loadData(RecordListFragment.TYPE_TANDAN_RECORDS, tv_year.text.toString())
        }
    }




    /**
     * 弹出年份选择器，选中后刷新当前页的记录
     */
    fun showPickerView() {

        // Builds a year-only picker: the type array enables only the first of its six columns.
        // Calendar months are zero-based, so the month argument 0 in both bounds selects the first
        // month.
        val start = Calendar.getInstance()
        start.set(2018, 0, 1)
        val end = Calendar.getInstance()
        end.set(2118, 0, 1)
        //时间选择器
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            val year = SimpleDateFormat("yyyy").format(date)
            // The label must be updated before loadDataByPosition runs, because the loader reads
            // the year back from tv_year.
            tv_year.text = year
            val c = Calendar.getInstance()
            c.setTime(date)
            selectDateCalendar = c
            // Only the visible tab is reloaded here; the other tabs refresh through onPageSelected
            // when they are shown.
            loadDataByPosition(view_pager.currentItem)
        })
                .setLineSpacingMultiplier(2.0f)
                .setDate(selectDateCalendar)
                .setRangDate(start, end)
                .setType(booleanArrayOf(true, false, false, false, false, false))
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_main))
                .setCancelColor(ContextCompat.getColor(this, R.color.color_main))
                .build()
        pvTime.show()
    }

    /**
     * 更新全部记录
     */
    public fun updateAllFragment(){
        // Reloads all three tabs with the current year label, no matter which tab is visible.
        allFragment.loadData(RecordListFragment.TYPE_ALL_RECORDS, tv_year.text.toString())
        dailyFragment.loadData(RecordListFragment.TYPE_DAILY_RECORDS, tv_year.text.toString())
        tandanFragment.loadData(RecordListFragment.TYPE_TANDAN_RECORDS, tv_year.text.toString())
    }
}
