/*
 * Shows per-member course counts for a chosen month, plus summary totals, in a list whose three
 * columns can each be tapped to re-sort it. Setup, a date pick and a column tap all update the
 * shared query state (sign, sort, selectDate, pageNum) and then call loadData. loadData sends two
 * requests: getCourseList fills the summary TextViews, and querySurplusCourseNum replaces
 * dataList, which StatisticAdapter reads directly. finish also opens LottoMainActivity when this
 * screen is the only one left in its task.
 */
package com.prinero.lotto_module.ui.main.appointment.statistics

import android.content.Context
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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.CourseTimeStatisticBean
import com.prinero.lotto_module.bean.SingleCourseInfoListBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.LottoMainActivity
import kotlinx.android.synthetic.main.lt_activity_course_statistics.*
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar

class CourseStatisticsActivity : MvcBaseActivity(), View.OnClickListener {
    /**
     * Each column has its own flag. A tap flips the flag, and the request uses the new value: true
     * gives sort 1 and false gives sort 2. So the first tap on "already" (starting true) asks for
     * descending, and the first tap on the other two asks for ascending.
     */
    var sort_surplus_flag = false //true升序  false降序
    var sort_totalcoursetime_flag = false //true升序  false降序
    var sort_alreadycourse_flag = true //true升序  false降序
    /**
     * loadData replaces this list object instead of filling it. The adapter works because it reads
     * this outer property on every call.
     */
    var dataList: MutableList<CourseTimeStatisticBean>? = ArrayList<CourseTimeStatisticBean>()
    var adapter: StatisticAdapter? = StatisticAdapter()

    /**
     * Only 1 is ever assigned here, and load-more is disabled. Each request is therefore a single
     * page of up to pageSize records.
     */
    var pageNum = 1
    var pageSize = 9000

    var sign = 1//统计类型	1：已上课次数；2：剩余课次；3: 已购课次
    var sort = 1//排序	1：升序；2：降序
    /**
     * Holds the full yyyy-MM-dd string that is sent to the server. tv_time shows only the part
     * before the last '-', so "yyyy-MM-dd" is shown as "yyyy-MM".
     */
    var selectDate = "" // 选择的日期

    override fun getLayoutID(): Int = R.layout.lt_activity_course_statistics

    override fun initView(savedInstanceState: Bundle?) {
        lin_date.setOnClickListener(this)
        lin_alreadycourse.setOnClickListener(this)
        lin_surplus.setOnClickListener(this)
        lin_totalcoursetime.setOnClickListener(this)
        iv_back.setOnClickListener(this)

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        //添加分割线
        rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // For a view that is not bound to an adapter position, this returns -1. That case
                // falls into the 30dp branch below.
                val itemPosition = parent.getChildAdapterPosition(view)
                // 第一个设置上边距
                if (itemPosition == 0) {
                    outRect.top = CommonUtil.dp2px(this@CourseStatisticsActivity, 24f)
                } else {
                    outRect.top = CommonUtil.dp2px(this@CourseStatisticsActivity, 30f)
                }
                // The last row gets an extra 24dp bottom gap, so the list ends with the same
                // margin it starts with.
                if (parent.adapter != null && itemPosition == parent.adapter!!.itemCount - 1) {
                    outRect.bottom = CommonUtil.dp2px(this@CourseStatisticsActivity, 24f)
                }
            }
        })

        // Both pull gestures are off, so data only reloads through loadData calls from this class.
        refreshLayout_courseStatistic.setEnableRefresh(false)
        refreshLayout_courseStatistic.setEnableLoadMore(false)

        //设置当前日期
        val df = SimpleDateFormat("yyyy-MM-dd")
        val calendar: Calendar = Calendar.getInstance()
        selectDate = (df.format(calendar.time))
        tv_time.text = (selectDate.substring(0, selectDate.lastIndexOf("-")))
        // The first load uses the field defaults: sign 1 and sort 1, with today's date.
        loadData()
    }

    override fun onClick(v: View) {
        when (v.id) {
            iv_back.id ->
                finish()
            lin_date.id ->
                showPickerView()
            lin_alreadycourse.id -> {
                // The icon follows the value before the flip. If the flag is true, it becomes
                // false, so the desc icon matches sort 2.
                if (sort_alreadycourse_flag) {
                        iv_alreadycourse_sort.setImageResource(R.drawable.lt_svg_desc)
                } else {
                    iv_alreadycourse_sort.setImageResource(R.drawable.lt_svg_aesc)
                }
                sort_alreadycourse_flag = !sort_alreadycourse_flag
                // Picking a column also switches the statistic type. Any earlier sort direction
                // from another column is ignored.
                sign = 1
                sort = if (sort_alreadycourse_flag) 1 else 2
                pageNum = 1
                loadData()
            }
            lin_totalcoursetime.id -> {
                if (sort_totalcoursetime_flag) {
                        iv_totalcoursetime_sort.setImageResource(R.drawable.lt_svg_desc)
                } else {
                    iv_totalcoursetime_sort.setImageResource(R.drawable.lt_svg_aesc)
                }
                sort_totalcoursetime_flag = !sort_totalcoursetime_flag
                sign = 3
                sort = if (sort_totalcoursetime_flag) 1 else 2
                pageNum = 1
                loadData()
            }
            lin_surplus.id -> {
                if (sort_surplus_flag) {
                        iv_surplus_sort.setImageResource(R.drawable.lt_svg_desc)
                } else {
                    iv_surplus_sort.setImageResource(R.drawable.lt_svg_aesc)
                }
                sort_surplus_flag = !sort_surplus_flag
                sign = 2
                sort = if (sort_surplus_flag) 1 else 2
                pageNum = 1
                loadData()
            }
        }
    }

    //显示
    fun showPickerView() {// 弹出选择器
        // 时间选择器
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        val startDate = Calendar.getInstance()
        // Kotlin indexed assignment calls Calendar.set(year, month, date), with month 0 meaning
        // January. This limits the picker to the range from the 2018 date to the 2080 date.
        startDate[2018, 0] = 1
        val endDate = Calendar.getInstance()
        endDate[2080, 0] = 1
        val mContext: Context = this
        // The picker shows only year and month (setType). The day part of the returned Date still
        // goes into selectDate and is sent as yyyymmdd. The current sign and sort are kept.
        val pvTime = TimePickerBuilder(mContext, OnTimeSelectListener { date, v ->
            val df = SimpleDateFormat("yyyy-MM-dd")
            selectDate = (df.format(date))
            tv_time.text = (selectDate.substring(0, selectDate.lastIndexOf("-")))
            pageNum = 1
            loadData()
        }).setLineSpacingMultiplier(2f)
                .setDate(Calendar.getInstance())
                .setRangDate(startDate, endDate)
                .setType(booleanArrayOf(true, true, false, false, false, false)) // 只显示年、月
                .setSubmitColor(ContextCompat.getColor(mContext, R.color.color_main))
                .setCancelColor(ContextCompat.getColor(mContext, R.color.color_main))
                .build()
        pvTime.show()
    }

    /**
     * Fetches the summary for selectDate. Finished periods go to tv_course_already,
     * periodAlreadyBAA goes to tv_course_break, and surplus goes to tv_course_surplus. This
     * request never touches the loading indicator.
     */
    fun getCourseList(){
        val map: MutableMap<String?, Any?> =  HashMap()
        map.put("yyyymmdd",selectDate)
        HttpManager.getCourseInfoList(map, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                try {
                    // A parse or binding exception is only printed, so the summary keeps its
                    // previous values.
                    val bean= Gson().fromJson(result.toString(), SingleCourseInfoListBean::class.java)
                    if (bean!=null) {
                            val periodAlreadyBAA: Int = bean.periodAlreadyBAA
                            val periodAlreadyFinish: Int = bean.periodAlreadyFinish
                            val surplusNums = bean.surplusNums
                            tv_course_already.text=(periodAlreadyFinish.toString()+"")
                            tv_course_break.text=(periodAlreadyBAA.toString()+"")
                            tv_course_surplus.text=(surplusNums.toString()+"")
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

    //查询课程统计
    fun loadData() {
        // Only the list request's callbacks hide the indicator, on both success and failure. The
        // summary request can finish before or after it.
        showLoading()
        getCourseList()
        val args = HashMap<String, String>()
        args["sign"] = sign.toString()
        args["sort"] = sort.toString()
        args["yyyymmdd"] = selectDate
        args["pageNum"] = pageNum.toString()
        args["pageSize"] = pageSize.toString()
        HttpManager.querySurplusCourseNum(args, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                hideLoading()
                if (result != null) {
                    empty_view.visibility = View.GONE
                    // The old list is cleared before it is replaced by a new object from fastjson.
                    dataList!!.clear()
                    dataList = JSONArray.parseArray(
                            result.optJSONArray("records").toString(),
                            CourseTimeStatisticBean::class.java
                    )
                    // A null or empty result shows empty_view only on page 1. Since the adapter
                    // counts null as 0, an empty list shows no rows.
                    if (pageNum == 1 && dataList.isNullOrEmpty()) {
                        empty_view.visibility = View.VISIBLE
                    }
                    // A full refresh is needed because the whole list object changed, not
                    // individual items.
                    adapter!!.notifyDataSetChanged()
                }
            }

            override fun onFail(msg: String) {
                hideLoading()
                ToastUtil.showText(this@CourseStatisticsActivity, msg)
            }
        })
    }

    /**
     * This is an inner class so that it can read the activity's current dataList reference each
     * time.
     */
    inner class StatisticAdapter() : RecyclerView.Adapter<StatisticAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatisticAdapter.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.lt_item_statistic, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            // Returns 0 for both a null list and an empty list. Because of this, onBindViewHolder
            // is never called while dataList is null.
            return if (dataList.isNullOrEmpty()) 0 else dataList!!.size
        }

        override fun onBindViewHolder(holder: StatisticAdapter.ViewHolder, position: Int) {
            // If the element is null, binding is skipped, and the recycled row keeps whatever text
            // it showed before.
            val bean: CourseTimeStatisticBean? = dataList?.get(position)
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

            /**
             * Fills the row's name, finished, remaining and total-attended counts from the bean.
             */
            fun bind(bean: CourseTimeStatisticBean) {
                tv_name.text=(bean.memberName)
                tv_alreadycourse.text=(bean.periodAlreadyFinish.toString())
                tv_surplus.text=(bean.surplusNums.toString())
                tv_totalcourse.text=(bean.totalAttendNum.toString())
            }
        }
    }

    override fun finish() {
        // When this activity is the task root, closing it would leave the task empty. Starting
        // LottoMainActivity first gives the user a screen to return to.
        if (isTaskRoot) {
            startActivity(Intent(this, LottoMainActivity::class.java))
        }
        super.finish()
    }
}
