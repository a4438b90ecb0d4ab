/*
 * Loads a member's training courses from the server and filters or restores them for the view.
 * getCourseList parses the response into wrapBean and shows a copy of its list, pre-selecting the
 * course that matches the given appointId. getCourseListByDate and resetCourseList both read from
 * wrapBean, so they do nothing useful until a fetch has succeeded. courseList is the list last
 * handed to the view.
 */
package com.prinero.lotto_module.ui.main.prepare.training_record_related

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.CommonUtil
import com.prinero.lotto_module.bean.TrainingRecordCourseBean
import com.prinero.lotto_module.bean.TrainingRecordCourseWrapBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONObject
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class TrainingRecordRelatedPresenter(
    val context: Context,
    var view: TrainingRecordRelatedContract.View
) {

    /**
     * Holds the full parsed response, so each month filter starts from every course and not from
     * the result of an earlier filter.
     */
    private var wrapBean: TrainingRecordCourseWrapBean? = null
    /**
     * After a date filter this is a fresh list. After a reset it is the same object as
     * wrapBean.dataList, so changing it also changes the cached data.
     */
    var courseList: ArrayList<TrainingRecordCourseBean> = ArrayList()

    //获取课程列表
    fun getCourseList(memberId: String, appointId: String?) {
        view.showLoadingView(true)
        val mapAny = mapOf(
            "memberId" to memberId,
            "appointId" to appointId
        )
        HttpManager.postHasHeaderHasParamByQueryMapAny(HttpManager.URL_TRAINING_RECORD_RELATED, mapAny, object : ResultJSONObjectObserver(view.mLifecycle){
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingView(false)
                if(result == null){
                    return
                }
                // Each success replaces the cache. A null result leaves the previous cache and
                // list in place.
                wrapBean = Gson().fromJson(result.toString(), TrainingRecordCourseWrapBean::class.java)
                if(wrapBean?.dataList != null){
                    courseList.clear()
                    courseList.addAll(wrapBean?.dataList!!)
                    view.showCourseList(courseList)

                    //如果有已经选中的appointId，表示需要预先选中该课程
                    if(!appointId.isNullOrEmpty()){
                        // Stays -1 when no course has the given appointId, and the view receives
                        // -1 in that case.
                        var checkIndex = -1
                        for((position, item) in courseList.withIndex()){
                            if(item.appointId == appointId){
                                checkIndex = position
                                break
                            }
                        }
                        view.showCheckedItem(checkIndex)
                    }
                }
            }

            override fun onFail(msg: String?) {
                view.showLoadingView(false)
                view.showMessage(msg ?: "")
            }
        })
    }

    //根据日期匹配课程
    fun getCourseListByDate(date: Date?) {
        // Returns without refreshing the view when there is no date or no loaded data.
        if(date == null || wrapBean == null || wrapBean?.dataList == null || wrapBean?.dataList!!.isEmpty()){
            return
        }

        // One Calendar is reused. The chosen year and month are read before it is overwritten with
        // each course's start time.
        val calendar = Calendar.getInstance()
        calendar.time = date
        val chooseYear = calendar.get(Calendar.YEAR)
        val chooseMonth = calendar.get(Calendar.MONTH)
        val resultList = ArrayList<TrainingRecordCourseBean>()
        for(course in wrapBean!!.dataList!!){
            if(!course.startDateTime.isNullOrEmpty()){
                // Courses with an empty or unparsable start time are left out. A course starting
                // on any day of the chosen year and month is kept, whatever its hour.
                val date = CommonUtil.dateStrToDate(course.startDateTime, "yyyy-MM-dd HH:mm")
                if(date != null){
                    calendar.time = date
                    val year = calendar.get(Calendar.YEAR)
                    val month = calendar.get(Calendar.MONTH)
                    if(chooseYear == year && chooseMonth == month){
                        resultList.add(course)
                    }
                }
            }
        }
        courseList = resultList
        view.showCourseList(courseList)
    }

    //重置课程列表
    fun resetCourseList() {
        // With nothing cached, the view is given an empty list, not left with stale filtered
        // results.
        if(wrapBean == null || wrapBean?.dataList == null || wrapBean?.dataList!!.isEmpty()){
            courseList = ArrayList()
            view.showCourseList(courseList)
            return
        }

        courseList =  wrapBean?.dataList!!
        view.showCourseList(courseList)
    }

}
