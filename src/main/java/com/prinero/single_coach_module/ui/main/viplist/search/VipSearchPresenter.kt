/*
 * Runs the paged member search and member deletion through HttpManager for the search screen and
 * reports back through VipSearchContractView.View. pageNum and vipList are shared across calls: a
 * refresh clears both, each non-empty page appends its records and advances pageNum, and the whole
 * accumulated list goes to the view each time. Each search callback hides the loading dialog and
 * calls loadFinish, so the indicator stops on data, on an empty page and on failure alike.
 */
package com.prinero.single_coach_module.ui.main.viplist.search

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.JsonUtil
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONObject

/**
 * 搜索
 */
class VipSearchPresenter(view: VipSearchContractView.View) {

    var view: VipSearchContractView.View = view

    /**
     * Next page to request, starting at 1 and advancing only when a page returns records. With
     * pageSize 10, a refresh that gets 10 records leaves pageNum at 2 and vipList at 10 items for
     * the next load-more.
     */
    private var pageNum = 1;
    private var pageSize = 10;
    /**
     * Holds every record loaded since the last refresh; this same instance is passed to the view
     * on each result.
     */
    private var vipList = ArrayList<Any>();

    fun searchVip(isRefresh: Boolean,memberName :String, searchType : Int) {
        if(isRefresh){
            vipList.clear()
            pageNum = 1;
        }
        view.showLoadingDialog(true);

        HttpManager.postHashHeaderHasBodyParam(
            HttpManager.SINGLECOACH_QUERY_MEMBERLIST,
            mapOf(
                "pageNum" to pageNum,
                "pageSize" to pageSize,
                "listType" to searchType,
                "keyword" to memberName),
            object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject) {
                    view.showLoadingDialog(false);
                    // The response's records array is parsed by Gson into SingleVipBean objects; a
                    // null parse result is handled like an empty page.
                    val jsonArray = JsonUtil.getJsonArray(result, "records");
                    val data : ArrayList<SingleVipBean>? = Gson().fromJson<ArrayList<SingleVipBean>>(
                        jsonArray.toString(),
                        object :
                            TypeToken<ArrayList<SingleVipBean>>() {}.type
                    )
                    // An empty page leaves pageNum unchanged, so a later load-more asks for the
                    // same page again, and on load-more the view's list is not touched.
                    if (data.isNullOrEmpty()) {
                        // still show the empty state and stop the refresh/load-more indicator
                        if (isRefresh) view.showSearchResult(isRefresh, vipList)
                        view.loadFinish(isRefresh)
                        return;
                    }
                    pageNum++;
                    vipList.addAll(data);
                    view.showSearchResult(isRefresh,vipList);
                    view.loadFinish(isRefresh)
                }

                // Failure leaves pageNum and vipList as they were set before the request, so the
                // next load-more retries the same page.
                override fun onFail(msg: String?) {
                    view.showLoadingDialog(false);
                    view.showMessage(msg ?: "")
                    view.loadFinish(isRefresh)
                }

            }
        )
    }

    fun deleteMember(id:String){
        // Sends memberId as a request parameter; like the search, the observer is bound to the
        // view's lifecycle.
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.MEMBER_DELETE_BY_ID, mapOf("memberId" to id),object : ResultJSONObjectObserver(view.getMLifecycle()){
            override fun onSuccess(result: JSONObject?) {
                // The view reloads only after a successful delete; a failure just shows the
                // message.
                view.deleteMemberResult(id);
            }

            override fun onFail(msg: String?) {
                view.showMessage(msg ?: "")
            }
        })
    }
}
