/*
 * Loads a member's course rights page by page and pushes the accumulated list to the view. getList
 * chooses between a refresh, which goes back to page 1, and loading the next page. getCourseList
 * posts memberId, pageNum and pageSize, then merges the parsed result into the shared list.
 * pageNum and hasNextPage persist between calls, so the paging state depends on the order of
 * refreshes and load-mores.
 */
package com.prinero.lotto_module.ui.main.appointment.rights

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.lotto_module.bean.CourseRightsBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONArray

class MemberRightsPresenter (val context:Context, val view: MemberRightsContract.View) {
    var list = arrayListOf<CourseRightsBean>()
    private var hasNextPage = true
    private var pageSize:Int = 99
    private var pageNum:Int = 1

    /**
     * memberId defaults to an empty string, which is sent as-is in the request body.
     */
    fun getList(isRefresh:Boolean = true, memberId:String = ""){
        if (isRefresh){
            pageNum = 1
            getCourseList(isRefresh, memberId)
        }else{
            // Once a page has come back empty, load-more makes no request and only tells the view
            // to stop its refresh indicator.
            if (hasNextPage){
                pageNum++
                getCourseList(isRefresh, memberId)
            }else{
                view.showFinishRefreshView(isRefresh)
            }
        }
    }

    fun getCourseList(isRefresh:Boolean, memberId: String){
        val map = mapOf<String, Any>(
            "memberId" to memberId,
            "pageNum" to pageNum,
            "pageSize" to pageSize
        )
        val url = HttpManager.URL_MEMBER_COURSE_RIGHTS

        HttpManager.postHashHeaderHasBodyParam(url, map, object : ResultJSONArrayObserver(view.mLifecycle){
            override fun onSuccess(result: JSONArray?) {
                // Called before the null checks so the indicator stops even when the body is null
                // or parses to null.
                view.showFinishRefreshView(isRefresh)
                result?: return
                val gson = Gson()
                val type = object: TypeToken<ArrayList<CourseRightsBean>>(){}.type
                val mList = gson.fromJson<ArrayList<CourseRightsBean>>(result.toString(), type)
                mList?: return
                // An empty page ends paging: e.g. page 3 returning [] sets hasNextPage to false,
                // so the next load-more stops without a request; a later refresh that returns rows
                // turns it back on.
                hasNextPage = mList.isNotEmpty()
                if (isRefresh){
                    list.clear()
                }
                list.addAll(mList)
                view.showList(list)
            }

            override fun onFail(msg: String) {
                // Undoes the increment from getList so a retried load-more asks for the same page
                // again; a refresh already resets to page 1.
                if (!isRefresh) pageNum--
                view.showMessage(msg)
                view.showFinishRefreshView(isRefresh)
            }

        })
    }



}
