/*
 * Loads a member's course-card rights page by page and pushes the accumulated list to the view.
 * getList chooses between restarting at page 1 and advancing to the next page. getCourseList sends
 * the request, and its callback clears or appends to list, updates hasNextPage and ends the
 * refresh indicator.
 */
package com.prinero.single_coach_module.ui.main.appointment.rights

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.single_coach_module.bean.CourseRightWrapBean
import com.prinero.single_coach_module.bean.CourseRightsBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONObject

/**
 * 课程卡权限相关
 */
class MemberRightsPresenter(val context: Context, val view: MemberRightsContract.View) {
    var list = ArrayList<CourseRightsBean>()
    /**
     * 1-based page counter shared with the callback, which rolls it back when a load-more fails.
     */
    private var pageNum: Int = 1
    private var pageSize: Int = 20
    /**
     * Derived from the size of the last page: a full page of 20 means more may follow, so a total
     * that is an exact multiple of 20 costs one extra, empty request.
     */
    private var hasNextPage: Boolean = true

    fun getList(isRefresh: Boolean = true, memberId: String = "") {
        if (isRefresh) {
            pageNum = 1
            getCourseList(isRefresh, memberId)

        } else {
            // When no pages remain, no request is sent and the view is only told that loading has
            // finished.
            if (hasNextPage) {
                pageNum++
                getCourseList(isRefresh, memberId)
            } else {
                view.showFinishRefreshView(isRefresh)
            }
        }
    }

    fun getCourseList(isRefresh: Boolean, memberId: String) {
        val map: Map<String, Any> = mapOf(
            "pageNum" to pageNum,
            "pageSize" to pageSize,
            "memberId" to memberId,
        )

        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.URL_MEMBER_COURSE_RIGHTS,
            map,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    // The indicator is ended before parsing, so it also stops when result or
                    // records is null; in that case list stays unchanged.
                    view.showFinishRefreshView(isRefresh)
                    result?.run {
                        val recordsBean = Gson().fromJson(
                            this.toString(),
                            CourseRightWrapBean::class.java
                        )
                        recordsBean.records?.let {
                            hasNextPage = it.size == pageSize

                            // A refresh replaces the content and a load-more appends, so the view
                            // always receives the whole accumulated list, for example 27 rows
                            // after pages of 20 and 7.
                            if (isRefresh) {
                                list.clear()
                            }
                            list.addAll(it)
                            view.showList(list)
                        }

                    }
                }

                override fun onFail(msg: String) {
                    // Undoes the increment made in getList so the next load-more retries the same
                    // page; a failed page 3 sets pageNum back to 2.
                    if (!isRefresh && pageNum > 1) {
                        pageNum--
                    }
                    view.showMessage(msg)
                    view.showFinishRefreshView(isRefresh)
                }
            })
    }

}
