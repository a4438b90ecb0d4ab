/*
 * Shows a paged list of courses, either for one category or for a tag, and opens the course detail
 * screen when a row is tapped. initView reads the extras, sets up the adapter and the refresh
 * layout, and loads page 1. Each load posts pageNum and pageSize, plus either categoryId or tag.
 * On success it records the page, hands the rows to the adapter, turns load-more on or off, and
 * shows the empty view when nothing is listed. pageNum only moves on success, so a failed
 * load-more asks for the same next page again.
 */
package com.prinero.single_coach_module.ui.main.work.course.course_list

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.NewCourseBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.work.course.course_detail.CourseDetailActivity
import com.prinero.single_coach_module.ui.main.work.coursecontroller.HotCourseAdapter
import com.prinero.single_coach_module.util.AdvertisingUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import org.json.JSONObject

/**
 * 课程列表：某一分类的课程（courseCategory），或热门 / 最新课程（courseAdvertisingTag 1 / 2）。
 * Pages of PAGE_SIZE load as the list is pulled up; pulling down reloads from page 1.
 */
class CourseListActivity : MvcBaseActivity() {

    /**
     * Assigned in initView before the first load. Every success callback writes its rows into it.
     */
    private lateinit var adapter: HotCourseAdapter
    private lateinit var refreshLayout: SmartRefreshLayout
    private var courseCategory = ""
    /**
     * Defaults to 0 when the extra is absent. It is only sent when courseCategory is empty.
     */
    private var courseAdvertisingTag = 0
    /**
     * Number of the last page that loaded successfully. Load-more asks for the page after it.
     */
    private var pageNum = 1

    companion object {
        const val PAGE_SIZE = 10
    }

    override fun getLayoutID(): Int = R.layout.activity_course_list

    override fun initView(savedInstanceState: Bundle?) {
        // The category id is passed as it came from the category bean, string or number.
        courseCategory = intent.extras?.get("courseCategory")?.toString() ?: ""
        courseAdvertisingTag = intent.getIntExtra("courseAdvertisingTag", 0)

        val navigationBar = findViewById<NavigationBar>(R.id.view_navigation)
        navigationBar.setTitle(intent.getStringExtra("course_title") ?: "")
        navigationBar.setBackClickListener(this)

        adapter = HotCourseAdapter(object : HotCourseAdapter.ItemClickListener {
            override fun itemClick(bean: NewCourseBean) {
                // The detail screen receives the course id and its default video id as "course_id"
                // and "course_video_id".
                val intent = Intent(this@CourseListActivity, CourseDetailActivity::class.java)
                    .putExtra("course_id", bean.courseId)
                    .putExtra("course_video_id", bean.defaultVideoId)
                startActivity(intent)
            }
        })
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@CourseListActivity)
            // Inside apply, a bare adapter would mean the RecyclerView's own property, so the
            // activity's field is named explicitly.
            adapter = this@CourseListActivity.adapter
        }

        refreshLayout = findViewById(R.id.refresh_layout)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh always restarts at page 1, whatever pageNum holds.
                loadCourses(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadCourses(false)
            }
        })
        // The first load runs as a refresh, so it asks for page 1 and replaces the rows.
        loadCourses(true)

        //显示广告弹框
        AdvertisingUtils().showDialogByActivity(lifecycle, this)
    }

    private fun loadCourses(refresh: Boolean) {
        // For example, after pages 1 and 2 have loaded, pageNum is 2 and load-more asks for page
        // 3.
        val page = if (refresh) 1 else pageNum + 1
        val params = HashMap<String, String>()
        params["pageNum"] = page.toString()
        params["pageSize"] = PAGE_SIZE.toString()
        // 分类课程按分类查询，否则按热门 / 最新标签查询
        val url = if (courseCategory.isNotEmpty()) {
            params["categoryId"] = courseCategory
            HttpManager.COURSE_BY_CATEGORY
        } else {
            params["tag"] = courseAdvertisingTag.toString()
            HttpManager.COURSE_BY_TAG
        }
        HttpManager.postHasHeaderHasBodyParam(url, params, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                finishLoading()
                // A null result or a missing "records" array falls back to "[]". The array is
                // turned back into a string so fastjson can parse it into NewCourseBean objects.
                val records = result?.optJSONArray("records")?.toString() ?: "[]"
                // A null from parseArray becomes an empty list, which also turns load-more off
                // below.
                val list = ArrayList(JSONArray.parseArray(records, NewCourseBean::class.java) ?: emptyList())
                // pageNum is only updated here, after the server has answered, so a refresh that
                // succeeds resets it to 1.
                pageNum = page
                // The second argument is true only for load-more, so the adapter can tell a new
                // page apart from a fresh first page.
                adapter.updateData(list, !refresh)
                // A short page is the last one.
                refreshLayout.setEnableLoadMore(list.size >= PAGE_SIZE)
                // The empty view depends on all rows the adapter holds, not on this page alone. An
                // empty load-more page therefore keeps it hidden.
                findViewById<EmptyView>(R.id.empty_view).visibility =
                    if (adapter.dataList.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onFail(msg: String?) {
                // pageNum is left unchanged, so the next load-more asks for the same page.
                finishLoading()
                ToastUtil.showText(msg)
            }
        })
    }

    /**
     * Both indicators are stopped whichever one was running, because refresh and load-more share
     * these callbacks.
     */
    private fun finishLoading() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }
}
