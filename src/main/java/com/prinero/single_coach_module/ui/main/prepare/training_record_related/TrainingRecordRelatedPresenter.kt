/*
 * Loads the courses that can be linked to a training record for one member. It keeps the full
 * server result in wrapBean and exposes a working courseList that the view displays. getCourseList
 * must succeed first. Until then getCourseListByDate returns without doing anything, and
 * resetCourseList shows an empty list. Once data is loaded, getCourseListByDate narrows the list
 * to one calendar month and resetCourseList brings back the full list.
 */
package com.prinero.single_coach_module.ui.main.prepare.training_record_related

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.CommonUtil
import com.prinero.single_coach_module.bean.TrainingRecordCourseBean
import com.prinero.single_coach_module.bean.TrainingRecordCourseWrapBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONObject
import java.util.Calendar
import java.util.Date

/**
 * 关联课程Presenter
 */
class TrainingRecordRelatedPresenter(val context: Context, var view: TrainingRecordRelatedContract.View) {
    /**
     * Holds the last parsed server response and is the unfiltered source for both date filtering
     * and reset; it stays null until a non-null response has been parsed.
     */
    private var wrapBean: TrainingRecordCourseWrapBean? = null
    var courseList = ArrayList<TrainingRecordCourseBean>()

    /**
     * 获取课程列表
     * @param memberId
     * @param appointId
     */
    fun getCourseList(memberId: String, appointId: String?) {
        view.showLoadingView(true)
        // appointId may be null; it goes into the query map as is and is also used below to find
        // the preselected course.
        val params = mapOf("memberId" to memberId, "appointId" to appointId)
        HttpManager.postHasHeaderHasParamByQueryMapAny(HttpManager.URL_TRAINING_RECORD_RELATED, params, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingView(false)
                if (result == null) {
                    return
                }
                val gson = Gson()
                wrapBean = gson.fromJson(result.toString(), TrainingRecordCourseWrapBean::class.java)
                if (wrapBean?.dataList == null) {
                    return
                }


                // Clearing and refilling keeps the same list instance and replaces any earlier
                // contents instead of appending to them.
                courseList.clear()
                courseList.addAll(wrapBean!!.dataList!!)

                view.showCourseList(courseList)
                //定位到已选择的课程
                if (!appointId.isNullOrEmpty()) {
                    // indexOfFirst gives -1 when no course has this appointId, and that value is
                    // passed to the view unchanged.
                    val checkedIndex = courseList.indexOfFirst { it.appointId == appointId }
                    view.showCheckedItem(checkedIndex)
                }
            }

            override fun onFail(msg: String) {
                view.showLoadingView(false)
                view.showMessage(msg)
            }
        })
    }

    /**
     * 通过时间获取课程列表
     * @param selectedDate
     */
    fun getCourseListByDate(selectedDate: Date?) {
        // Filtering needs a loaded list, so nothing is shown or changed when there is no date or
        // no data yet.
        if (selectedDate == null || wrapBean == null || wrapBean!!.dataList.isNullOrEmpty()) {
            return
        }

        val selectedCalendar = Calendar.getInstance()
        selectedCalendar.time = selectedDate
        // Year and month are read now because the same Calendar is reused for each course's start
        // time below, and setting its time overwrites these fields.
        val selectedYear = selectedCalendar.get(Calendar.YEAR)
        val selectedMonth = selectedCalendar.get(Calendar.MONTH)

        val tempList = ArrayList<TrainingRecordCourseBean>()
        val length = wrapBean!!.dataList!!.size
        for (i in 0 until length) {
            val trainingRecordCourseBean = wrapBean!!.dataList!![i]

            val startDateTime = trainingRecordCourseBean.startDateTime
            // Courses without a start time are never included.
            if (startDateTime.isNullOrEmpty()) {
                continue
            }
            // Start times are read with the pattern yyyy-MM-dd HH:mm; when no date comes back, the
            // course is left out.
            val date = CommonUtil.dateStrToDate(startDateTime, "yyyy-MM-dd HH:mm")

            if (date != null) {
                selectedCalendar.time = date
                val year = selectedCalendar.get(Calendar.YEAR)
                val month = selectedCalendar.get(Calendar.MONTH)

                // Both year and month must match, so a course in the same month of another year is
                // excluded. MONTH is zero-based on both sides, so the values compare directly.
                if (selectedYear == year && selectedMonth == month) {
                    tempList.add(trainingRecordCourseBean)
                }
            }
        }

        // courseList is replaced by a new list and wrapBean's data is left untouched, so
        // resetCourseList can restore it.
        courseList = tempList
        view.showCourseList(courseList)
    }

    /**
     * 重新赋值courseList
     */
    fun resetCourseList() {
        // With no data, the view gets an empty list rather than the previous filtered one.
        if (wrapBean?.dataList != null && !wrapBean?.dataList.isNullOrEmpty()) {
            courseList = wrapBean!!.dataList!!
        } else {
            courseList = ArrayList()
        }
        view.showCourseList(courseList)
    }
}
