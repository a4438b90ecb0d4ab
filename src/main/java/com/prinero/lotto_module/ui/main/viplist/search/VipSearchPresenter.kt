/*
 * Runs paged member searches and single-member deletes over HTTP and reports the outcome through
 * VipSearchContractView.View. pageNum and vipList persist between calls. A refresh clears them;
 * each non-empty page is appended and moves pageNum forward. The view therefore always receives
 * the whole accumulated list.
 */
package com.prinero.lotto_module.ui.main.viplist.search

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.JsonUtil
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONObject

class VipSearchPresenter(var view: VipSearchContractView.View
) {
    /**
     * Next page to request; it starts at 1 and rises only after a page returns records.
     */
    var pageNum = 1
    private var pageSize = 10
    /**
     * The same instance is passed to showSearchResult on every call, so the view shows everything
     * loaded so far.
     */
    var vipList = ArrayList<Any>()
    fun searchVip(isRefresh: Boolean, memberName: String,searchType:Int) {
        // Example: a refresh resets to page 1; after two full pages of 10, pageNum is 3 and
        // vipList holds 20 members.
        if(isRefresh){
            vipList.clear()
            pageNum = 1
        }
        view.showLoadingDialog(true)
        HttpManager.postHashHeaderHasBodyParam(HttpManager.SINGLECOACH_QUERY_MEMBERLIST,
            mapOf("pageNum" to pageNum, "pageSize" to pageSize,"listType" to searchType,"keyword" to memberName),
            object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject) {
                    view.showLoadingDialog(false)
                    val records = JsonUtil.getJsonArray(result, "records")
                    val list:ArrayList<SingleVipBean>? = Gson().fromJson(
                        records.toString(),
                        object : TypeToken<ArrayList<SingleVipBean>>() {}.type
                    )
                    // For an empty page, a refresh shows the now-empty list so the empty view
                    // appears, while load-more leaves the list as it is. pageNum does not advance,
                    // so the next load-more asks for the same page.
                    if(list==null || list.isEmpty()){
                        if (isRefresh) {
                            view.showSearchResult(isRefresh, vipList)
                        }
                        view.loadFinish(isRefresh)
                        return
                    }else{
                        pageNum+=1
                    }
                    vipList.addAll(list)
                    view.showSearchResult(isRefresh,vipList)
                    view.loadFinish(isRefresh)
                }

                // A failure leaves pageNum and vipList untouched, so a retry requests the same
                // page.
                override fun onFail(msg: String?) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg ?: "")
                    view.loadFinish(isRefresh)
                }
            })
    }

    /**
     * 删除单个会员
     */
    fun deleteMember(id: String) {
        // The delete is sent as a GET request with memberId as its parameter.
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.MEMBER_DELETE_BY_ID,
            mapOf("memberId" to id),
            object : ResultJSONObjectObserver(view.getMLifecycle()) {
                // Reports the id that was requested, not anything read from the response.
                override fun onSuccess(result: JSONObject?) {
                    //删除会员成功
                    view.deleteMemberResult(id)
                }

                override fun onFail(msg: String?) {
                    view.showMessage(msg ?: "")
                }
            }
        )
    }
}
