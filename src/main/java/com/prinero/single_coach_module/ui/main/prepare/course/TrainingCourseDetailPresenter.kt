/*
 * Fetches and edits the pre-lesson plan for one appointment, and each method sends one HttpManager
 * request and reports the outcome through the contract view. loadPrepareLesson parses the response
 * into prepareSaveBean. commitThemeTitle later updates that bean in place, and deleteLog refreshes
 * it by reloading. Theme calls go to separate endpoints, and mapPrepareLessonContent is a local
 * filter that sends no request.
 */
package com.prinero.single_coach_module.ui.main.prepare.course

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.bean.LessonThemeBean
import com.prinero.single_coach_module.bean.LessonThemeWrapBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.prepare.course.bean.TrainingCourseActionBean
import com.prinero.single_coach_module.ui.main.prepare.course.bean.TrainingCourseBean
import org.json.JSONObject

class TrainingCourseDetailPresenter(val context: Context, val view: TrainingCourseDetailContract.View) {
    /**
     * The last parsed plan. It stays null until a load succeeds with a non-null body, and it keeps
     * its old value when a later response body is null.
     */
    var prepareSaveBean: TrainingCourseBean? = null

    fun loadPrepareLesson(appoint_Id: String) {
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.PREPARE_DETAIL,
            mapOf("appointId" to appoint_Id),
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    if (result != null) {
                        // The whole response object maps onto TrainingCourseBean, using a new Gson
                        // instance on each call.
                        prepareSaveBean = Gson().fromJson(result.toString(), TrainingCourseBean::class.java)
                    }
                    // This runs even when result is null, so the view then gets whatever bean was
                    // stored before, which may be null.
                    view.showPrepareLesson(prepareSaveBean)
                }

                override fun onFail(msg: String?) {
                    view.showMessage(msg)
                }
            })
    }

    fun getThemeList(){
        HttpManager.getThemeList(object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                if (result != null) {
                    val lessonThemeWrapBean = Gson().fromJson<LessonThemeWrapBean>(
                            result.toString(), LessonThemeWrapBean::class.java
                    )
                    // An empty or missing dataList leaves the view untouched instead of clearing
                    // it.
                    if (lessonThemeWrapBean.dataList.isNullOrEmpty()) return
                    view.showThemeList(lessonThemeWrapBean.dataList!!)
                }
            }

            override fun onFail(msg: String?) {
                ToastUtil.showText(msg)
            }

        })
    }

    fun deleteTheme(dataList: java.util.ArrayList<LessonThemeBean>?) {
        // Nothing is sent for a null or empty selection. Otherwise the ids are comma-joined, so
        // themes with ids 3 and 7 send "3,7".
        if (dataList.isNullOrEmpty()) return
        val list = dataList.map {
            it.id
        }
        val idsStr = list.joinToString(separator = ",")
        Log.e("deleteTheme", "deleteTheme: $idsStr")

        HttpManager.getHasHeaderHasParam(HttpManager.URL_PREPARE_THEME_DELETE, mapOf("ids" to idsStr),
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    // The view gets an empty list rather than a list fetched again from the
                    // server.
                    view.showThemeList(arrayListOf())
                }

                override fun onFail(msg: String?) {
                    view.showMessage(msg)
                }
            })
    }

    fun commitThemeTitle(themeTitle: String?, appoint_Id: String) {
        // A null, empty or whitespace-only title skips the request.
        if (themeTitle.isNullOrBlank()) return
        val map = HashMap<String, Any>()
        map["title"] = themeTitle
        map["appointId"] = appoint_Id
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_SAVE_PREPARE_COURSE,
            map,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    // Only the cached bean changes, and only if a plan was loaded. The view is not
                    // notified.
                    prepareSaveBean?.title=themeTitle
                }

                override fun onFail(msg: String?) {
                }

            })
    }

    fun deleteLog(appointId: String) {
        HttpManager.getHasHeaderHasParam(
            HttpManager.URL_DELETE_TRAINRECORD, mapOf("appointId" to appointId),
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    // Reloads the plan so the view shows the state after the deletion.
                    loadPrepareLesson(appointId)
                }

                override fun onFail(msg: String?) {
                    // A fixed message is used when the server gives none.
                    view.showMessage(msg?:"删除失败")
                }
            })
    }

    /**
     * Returns a new list without actions whose actionLibList is null or empty, and the argument
     * itself is not modified. For example, [A with two library items, B empty, C null] gives [A].
     * Null or empty input gives an empty list.
     */
    fun mapPrepareLessonContent(list: ArrayList<TrainingCourseActionBean>?): ArrayList<TrainingCourseActionBean> {
        if (list.isNullOrEmpty()) return arrayListOf()
        val dists = ArrayList<TrainingCourseActionBean>()
        dists.addAll(list);
        val filter = dists.filter { it.actionLibList.isNullOrEmpty() }
        dists.removeAll(filter)
        return dists
    }

}
