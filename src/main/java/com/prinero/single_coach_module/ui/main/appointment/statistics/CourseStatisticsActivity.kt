/*
 * Shows monthly course-time statistics: header totals plus one row per member, sortable by three
 * columns. initView sets today's date and runs loadData, which sends two requests. getCourseList
 * fills the header counts, and querySurplusCourseNum fills the shared dataList that the inner
 * adapter reads. Tapping a column header sets sign and sort, and picking a month changes
 * selectDate. Either action resets pageNum to 1 and calls loadData again, so every request is
 * built from the fields' current values.
 */
package com.prinero.single_coach_module.ui.main.appointment.statistics

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.google.gson.Gson
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseTimeStatisticBean
import com.prinero.single_coach_module.bean.SingleCourseInfoListBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_course_statistics.*

import org.json.JSONObject

/**
 * 课程统计
 */
class CourseStatisticsActivity : MvcBaseActivity() ,View.OnClickListener{


    /**
     * 剩余课时排序，顺序 / 逆序
     */
    var sort_surplus_flag = false

    /**
     * 课程总时长排序，顺序 / 逆序
     */
    var sort_totalcoursetime_flag = false

    /**
     * 已进行课程排序，顺序 / 逆序
     */
    var sort_alreadycourse_flag = true


    /**
     * The inner adapter reads this field on every call, so assigning a new list here is enough for
     * the next notifyDataSetChanged to show it.
     */
    var dataList: MutableList<CourseTimeStatisticBean>? = mutableListOf()

    /**
     * An inner class, so it sees whatever list dataList holds at bind time rather than a copy
     * taken at construction.
     */
    var adapter: StatisticAdapter? = StatisticAdapter()

    /**
     * Every query resets this to 1, and load-more is turned off, so only page 1 is ever requested.
     */
    var pageNum = 1
    var pageSize = 9000

    /**
     * sign: 标识字段
     * 1, 已进行课程
     * 2, 剩余课时
     * 3, 课程总时长
     */
    var sign = 1

    /**
     * sort: 1 - asc  2 - desc
     */
    var sort = 1
    /**
     * Holds a yyyy-MM-dd string sent as the yyyymmdd parameter by both requests; it must be set
     * before the first loadData.
     */
    var selectDate : String = ""

    override fun getLayoutID(): Int = R.layout.activity_course_statistics

    override fun initView(savedInstanceState: Bundle?) {
        lin_date.setOnClickListener(this)
        lin_alreadycourse.setOnClickListener(this)
        lin_surplus.setOnClickListener(this)
        lin_totalcoursetime.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        // Top gap is 24dp for the first row and 30dp for the others; only the last row gets a 24dp
        // bottom gap.
        rv.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                if (position == 0) {
                    outRect.top = CommonUtil.dp2px(this@CourseStatisticsActivity,24f)
                } else {
                    outRect.top = CommonUtil.dp2px(this@CourseStatisticsActivity,30f)
                }

                // The adapter may be absent, so the bottom gap is applied only when a count is
                // available.
                val itemCount = parent.adapter?.itemCount
                if (itemCount != null) {
                    if (position == itemCount - 1) {
                        outRect.bottom = CommonUtil.dp2px(this@CourseStatisticsActivity,24f)
                    }
                }
            }
        })
        // 刷新
        refreshLayout_courseStatistic.setEnableRefresh(false)
        refreshLayout_courseStatistic.setEnableLoadMore(false)
        // Formats today's date to seed the first query.
        var sdf = SimpleDateFormat("yyyy-MM-dd")

        val instance = Calendar.getInstance()
        selectDate = sdf.format(instance.time)
        // Drops the day part for display, so text shaped like yyyy-MM-dd is shown as yyyy-MM; the
        // full string is still what gets sent.
        tv_time.text = selectDate.substring(0,selectDate.lastIndexOf("-"))

        loadData()
    }

    override fun onClick(v: View) {
        when (v.id) {
            iv_back.id -> {
                finish()
            }
            lin_date.id -> {
                showPickerView()
            }
            lin_alreadycourse.id -> {
                // The flag holds the current direction, so the icon is set before flipping it. The
                // flag starts true, so the first tap shows the down arrow, flips the flag to false
                // and sends sort 2 (desc).
                if (sort_alreadycourse_flag) {
                    //已经是升序排列
                    iv_alreadycourse_sort.setImageResource(R.drawable.svg_desc)//箭头朝下
                } else {
                    iv_alreadycourse_sort.setImageResource(R.drawable.svg_aesc)//箭头朝上
                }
                sort_alreadycourse_flag = !sort_alreadycourse_flag
                sign = 1
                // Maps the flag to the server's code: true becomes 1 (asc) and false becomes 2
                // (desc).
                sort =  if (sort_alreadycourse_flag) 1 else 2
                pageNum = 1
                loadData()

            }
            // Same toggle as above, but the flag starts false, so the first tap shows the up arrow
            // and sends sort 1 with sign 3.
            lin_totalcoursetime.id -> {
                if (sort_totalcoursetime_flag) {
                    //已经是升序排列
                    iv_totalcoursetime_sort.setImageResource(R.drawable.svg_desc)//箭头朝下
                } else {
                    iv_totalcoursetime_sort.setImageResource(R.drawable.svg_aesc)//箭头朝上
                }
                sort_totalcoursetime_flag = !sort_totalcoursetime_flag
                sign = 3
                sort =  if (sort_totalcoursetime_flag) 1 else 2
                pageNum = 1
                loadData()


            }
            // Same toggle with sign 2; it also starts false, so the first tap sorts ascending.
            lin_surplus.id -> {
                if (sort_surplus_flag) {
                    //已经是升序排列
                    iv_surplus_sort.setImageResource(R.drawable.svg_desc)//箭头朝下
                } else {
                    iv_surplus_sort.setImageResource(R.drawable.svg_aesc)//箭头朝上
                }
                sort_surplus_flag = !sort_surplus_flag
                // Changing sign does not reset the other columns' flags or icons, so each column
                // keeps its own last direction.
                sign = 2
                sort =  if (sort_surplus_flag) 1 else 2
                pageNum = 1
                loadData()

            }
        }
    }

    fun showPickerView() {
        val instance = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so 0 means January here.
        startDate.set(2018, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2080, 0, 1)
        TimePickerBuilder(this@CourseStatisticsActivity, object :OnTimeSelectListener{
                override fun onTimeSelect(date: Date?, v: View?) {
                    var sdf = SimpleDateFormat("yyyy-MM-dd")
                    // The picker returns a Date, which is formatted the same way as in initView so
                    // both paths send the same shape.
                    selectDate = sdf.format(date)
                    tv_time.text = selectDate.substring(0,selectDate.lastIndexOf("-"))
                    pageNum = 1
                    loadData()
                }
            })
            .setLineSpacingMultiplier(2f)
            .setDate(instance)
            .setRangDate(startDate, endDate)
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setSubmitColor(ContextCompat.getColor(this, R.color.color_main))
            .setCancelColor(ContextCompat.getColor(this, R.color.color_main))
            .build()
            .show()
    }


    /**查询课时汇总统计*/
    fun getCourseList() {
        val params:MutableMap<String,Any> = mutableMapOf()

        // The header totals are queried for the same date as the list, but with no sort or paging
        // parameters.
        params["yyyymmdd"] = selectDate
        HttpManager.getCourseInfoList(params,object :ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject) {
                try {
                    // Any parse or view error is caught and only printed, leaving the header
                    // values unchanged.
                    val bean = Gson().fromJson(result.toString(), SingleCourseInfoListBean::class.java)
                    if (bean != null) {

                        val periodAlreadyBAA: Int = bean.periodAlreadyBAA
                        val periodAlreadyFinish: Int = bean.periodAlreadyFinish
                        val surplusNums = bean.surplusNums

                        // Concatenating with a string turns the Int into its decimal text for the
                        // TextView.
                        tv_course_already.text = "" + periodAlreadyFinish
                        tv_course_break.text = "" + periodAlreadyBAA
                        tv_course_surplus.text = "" + surplusNums
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFail(msg: String) {
                ToastUtil.showText(msg)
            }

        })
    }



    fun loadData() {
        // The loading indicator is hidden only by the list request's callbacks, never by
        // getCourseList.
        showLoading()
        // Fires the header request without waiting, so the two responses can arrive in any order.
        getCourseList()
        val params = mutableMapOf<String,String>()
        params["sign"] = sign.toString()
        params["sort"] = sort.toString()
        params["yyyymmdd"] = selectDate
        params["pageNum"] = pageNum.toString()
        params["pageSize"] = pageSize.toString()
        HttpManager.querySurplusCourseNum(params,object : ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject?) {
                hideLoading()
                if (result != null) {
                    empty_view.visibility = View.GONE
                    dataList?.clear()
                    // The old list is cleared and then replaced by the newly parsed records array;
                    // the adapter picks up the new reference.
                    dataList = JSONArray.parseArray(result.optJSONArray("records").toString(),
                        CourseTimeStatisticBean::class.java)
                    // The empty view is hidden on every non-null result and shown again only when
                    // page 1 comes back with no rows.
                    if (pageNum == 1) {
                        if (dataList.isNullOrEmpty()) {
                            empty_view.visibility = View.VISIBLE
                        }
                    }
                    // If the result is null, none of this runs and the previous rows stay on
                    // screen.
                    adapter!!.notifyDataSetChanged()


                }
            }

            override fun onFail(msg: String) {
                hideLoading()
                ToastUtil.showText(this@CourseStatisticsActivity,msg)
            }

        })
    }

    inner class StatisticAdapter : RecyclerView.Adapter<StatisticAdapter.ViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val mInflater = LayoutInflater.from(parent.context)
            val inflate = mInflater.inflate(R.layout.item_statistic, parent, false)
            return ViewHolder(inflate)
        }

        /**
         * Returns 0 for a null or empty list, so nothing is bound before the first response.
         */
        override fun getItemCount(): Int = if (dataList.isNullOrEmpty()) 0 else dataList!!.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Safe-call on the list; a null entry or list skips binding and leaves the recycled
            // views as they were.
            val bean = dataList?.get(position)
            if (bean != null) {
                holder.bind(bean)
            }

        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tv_name: TextView = itemView.findViewById(R.id.tv_name)
            var tv_alreadycourse: TextView = itemView.findViewById(R.id.tv_alreadycourse)
            var tv_totalcourse: TextView = itemView.findViewById(R.id.tv_totalcourse)
            var tv_surplus: TextView = itemView.findViewById(R.id.tv_surplus)
            var lin_statistic_container: LinearLayout = itemView.findViewById(R.id.lin_statistic_container)
            fun bind(bean: CourseTimeStatisticBean) {

                tv_name.text = bean.memberName
                // The total column is filled from totalAttendNum, and the other two columns from
                // the same-named bean fields.
                tv_alreadycourse.text = bean.periodAlreadyFinish.toString()
                tv_surplus.text = bean.surplusNums.toString()
                tv_totalcourse.text = bean.totalAttendNum.toString()

            }

        }
    }

    override fun finish() {
        // If this is the last activity in its task, the main screen is started first, so closing
        // here lands there instead of leaving the app.
        if (isTaskRoot) {
            startActivity(Intent(this, SingleCoachMainActivity::class.java))
        }
        super.finish()
    }


}
