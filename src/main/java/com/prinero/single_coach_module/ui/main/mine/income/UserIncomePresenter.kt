/*
 * Loads the coach's income summary and a paged, status-filtered list of income records. Each month
 * group is flattened into a header followed by its records and appended to recordList. Paging
 * state (pageNum, hasNextPage, lastIncomeHeadBean) is shared between getIncomeRecordList and
 * mapIncomeRecordList, and a refresh call resets it before requesting. Results and errors return
 * through UserIncomeContract.View, with observers bound to the view's lifecycle.
 */
package com.prinero.single_coach_module.ui.main.mine.income

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.single_coach_module.bean.IncomeBean
import com.prinero.single_coach_module.bean.IncomeHeadBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 用户收入p
 */
class UserIncomePresenter(val context: Context, val view: UserIncomeContract.View) {
  /**
   * The same growing instance is handed to showRecord after every page, so the view always
   * receives the accumulated list.
   */
  var recordList: ArrayList<Any> = ArrayList()
  private var pageNum = 1
  /**
   * A page counts as full, and another is assumed, only when it holds exactly this many records.
   */
  private var pageSize = 20
  private var hasNextPage = true
  /**
   * Carried across pages so the first header of the next page can be compared against it.
   */
  private var lastIncomeHeadBean: IncomeHeadBean? = null
  companion object {
    /**
     * TYPE_ALL matches the -1 check below, which sends no status parameter at all.
     */
    const val TYPE_ALL = -1
    const val TYPE_CASH = 1
    const val TYPE_CASH_COMPLETE = 2
    const val TYPE_CASH_WAIT = 0
  }

  var currentStatus = TYPE_ALL
  //  获取收入信息
  fun getIncomeData() {
    HttpManager.getHasHeaderNoParam(HttpManager.CAOCH_INCOME,
        object :ResultJSONObjectObserver(view.getMLifeCycle()){
          override fun onSuccess(result: JSONObject?) {
            view.showIncome(result)
          }

          override fun onFail(msg: String?) {
            view.showErrorMessage(msg)
          }

        })
  }

  //  获取用户收入提现信息
  fun getIncomeRecordList(status: Int, isRefresh: Boolean) {
    currentStatus = status
    // A refresh empties the list and restarts at page 1 before the request, so the view receives
    // only fresh data.
    if (isRefresh) {
      hasNextPage = true
      pageNum = 1
      recordList.clear()
    }
    // After a short page, non-refresh calls stop here with a message and send no request.
    if (!hasNextPage) {
      view.showErrorMessage("没有更多数据了")
      return
    }
    view.showLoadingDialog(true)
    val map = mutableMapOf("pageNum" to pageNum.toString(), "pageSize" to pageSize.toString())
    if (status != -1) {
      map["status"] = status.toString()
    }
    HttpManager.getHasHeaderHasParam(HttpManager.COACH_INCOME_RECORD, map,object :ResultJSONObjectObserver(view.getMLifeCycle()){
      override fun onSuccess(result: JSONObject?) {
        // A null result still closes the loading dialog and reshows the current list.
        if (result == null) {
          view.showRecord(recordList)
          view.showLoadingDialog(false)
          return
        }
        // A parse failure leaves recordList unchanged, because appending happens only at the end
        // of mapIncomeRecordList; finally still closes the dialog.
        try {
          val jsonArray = result.getJSONArray("records")
          mapIncomeRecordList(jsonArray)
        } catch (e: Exception) {
          // 解析失败时忽略，finally 中仍展示已有记录
        } finally {
          view.showRecord(recordList)
          view.showLoadingDialog(false)
        }
      }

      // Paging state is untouched on failure, so the next non-refresh call requests the same page
      // again.
      override fun onFail(msg: String?) {
        view.showErrorMessage(msg)
        view.showLoadingDialog(false)
      }

    })
  }

  /**
   * Expects an array of month groups, each holding month, incomeMoney and a nested records array.
   * Any missing key throws before recordList is modified.
   */
  @Throws(JSONException::class)
  fun mapIncomeRecordList(jsonArray: JSONArray) {
    val gson = Gson()
    val list = ArrayList<Any>()
    // 上一页最后一个头部，用于去重
    val previousHeadBean = lastIncomeHeadBean
    for (i in 0 until jsonArray.length()) {
      val json = jsonArray.getJSONObject(i)
      val month = json.getString("month")
      val income = json.getString("incomeMoney")
      val incomeHeadBean = IncomeHeadBean(month, income)
      list.add(incomeHeadBean)
      lastIncomeHeadBean = incomeHeadBean
      val array = json.getJSONArray("records")
      for (j in 0 until array.length()) {
        val nestObj = array.getJSONObject(j)
        val incomeBean = gson.fromJson(nestObj.toString(), IncomeBean::class.java)
        list.add(incomeBean)
      }
    }
//    去掉可能重复的头部
    if (list.size>0&&recordList.size>0){
      if (list[0] is IncomeHeadBean&&(list[0] as IncomeHeadBean).month==previousHeadBean?.month&&(list[0] as IncomeHeadBean).income==previousHeadBean?.income)
        list.removeAt(0)
    }
    val dataList = ArrayList<Any>()
    list.forEach {
      if (it is IncomeBean) {
        dataList.add(it)
      }
    }
    // Only records count toward a page. For example, 20 records under 3 headers sets hasNextPage
    // and moves pageNum from 1 to 2, while 15 records ends paging.
    hasNextPage = dataList.size == pageSize
    if (hasNextPage) pageNum++
    recordList.addAll(list)
  }
}
