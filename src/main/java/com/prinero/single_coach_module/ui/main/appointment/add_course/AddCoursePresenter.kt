/*
 * Loads and saves course records for the add-course screen through HttpManager, turns JSON
 * responses into CourseInfoBean objects with Gson, and hands them to the view. Both loaders share
 * courseInfoList: each clears and refills it, then passes that same instance to the view rather
 * than a copy. A later load therefore changes what a view holding the reference sees. All
 * observers are bound to view.mLifecycle. Saving checks the required fields, sends "0" for blank
 * optional numbers, and reports either the parsed result or the error message.
 */
package com.prinero.single_coach_module.ui.main.appointment.add_course

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.bean.CourseInfoBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONArray
import org.json.JSONObject

class AddCoursePresenter (
        val context: Context,
        val view:AddCourseContract.View
    ){
    val courseInfoList=ArrayList<CourseInfoBean>()



    fun getCourseInfoHistory(){


        HttpManager.getHasHeaderNoParam(HttpManager.URL_COURSE_BASE_INFO_LIST, object : ResultJSONArrayObserver(view.mLifecycle){
            override fun onSuccess(result: JSONArray?) {
                // A null array returns early without touching the list or the view.
                if (result==null) return
                val gson=Gson()

                courseInfoList.clear()

                val length = result.length()
                for (i in 0 until length) {

                    val bean=gson.fromJson(result.getJSONObject(i).toString(), CourseInfoBean::class.java)

                    courseInfoList.add(bean)


                }
                view.showCourseHistory(courseInfoList)


            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }

    fun commitData(courseName:String,courseTurnover:String,courseNum:String,coursePrice:String){
        // courseName must be non-blank and courseNum non-empty. Turnover and price may be left
        // empty.
        if (courseName.isEmpty()||courseName.isBlank()||courseNum.isEmpty()){
            view.showMessage("请填写必填信息")
            return
        }


        view.showLoadingDialog(true)

        // For example, a turnover of "  " is sent as "0" and "120" is sent unchanged. Values stay
        // strings and are never parsed here.
        val turnOverCorrect = if (courseTurnover.isBlank()) "0" else courseTurnover

        val priceCorrect = if (coursePrice.isBlank()) "0" else coursePrice

        val requestBody = RequestBodyUtil.getJsonRequestBody(
                mapOf(
                        "courseName" to courseName,
                        "courseNum" to courseNum,
                        "priceOfCourse" to turnOverCorrect,
                        "unitPrice" to priceCorrect
                )
        )

      HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_COURSE_BASE_INFO_SAVE,requestBody, object : ResultJSONObjectObserver(view.mLifecycle){
          override fun onSuccess(result: JSONObject?) {
              view.showLoadingDialog(false)

              // A null response still counts as success and reaches commitSucceed as null.
              val courseInfoBean:CourseInfoBean?=if (result!=null){
                  Gson().fromJson(result.toString(), CourseInfoBean::class.java)
              }else null
              view.commitSucceed(courseInfoBean)

          }

          override fun onFail(msg: String) {
              view.showLoadingDialog(false)
              view.showMessage(msg)
          }
      })
    }





    fun getCourseInfoByClub(){
        view.showLoadingDialog(true)
        HttpManager.getHasHeaderNoParam(HttpManager.URL_GET_COURSE_LIST_BY_CLUB, object : ResultJSONArrayObserver(view.mLifecycle){
            override fun onSuccess(result: JSONArray?) {
                view.showLoadingDialog(false)
                // The dialog is hidden before the null check, so a null array does not leave it
                // showing.
                if (result==null) return
                val gson=Gson()

                courseInfoList.clear()

                val length = result.length()
                for (i in 0 until length) {

                    val bean=gson.fromJson(result.getJSONObject(i).toString(), CourseInfoBean::class.java)

                    courseInfoList.add(bean)


                }
                view.showCourseByClub(courseInfoList)
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })

    }

}
