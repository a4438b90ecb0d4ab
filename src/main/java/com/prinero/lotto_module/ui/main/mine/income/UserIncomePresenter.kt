/*
 * Loads a coach's income summary and a paged list of income records through HttpManager, then
 * pushes the results to UserIncomeContract.View. getIncomeRecordList keeps paging state across
 * calls in pageNum, hasNextPage and recordList, and a refresh resets that state before it sends
 * the request. mapIncomeRecordList flattens each month object into a header bean followed by its
 * record beans. It drops a leading header that repeats the previous page's last header, then
 * appends the result to recordList. The same recordList instance is handed to showRecord after
 * every load.
 */
package com.prinero.lotto_module.ui.main.mine.income

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.lotto_module.bean.IncomeBean
import com.prinero.lotto_module.bean.IncomeHeadBean
import com.prinero.lotto_module.net.httpmanager.HttpManager

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class UserIncomePresenter(val context: Context, val view: UserIncomeContract.View) {
    /**
     * Holds headers and records from every page loaded so far, and is cleared only on refresh.
     */
    var recordList=ArrayList<Any>()
    private var pageNum = 1
    private var pageSize = 20
    private var hasNextPage = true
    /**
     * The last header appended by the previous mapping, used to spot a month whose records
     * continue onto the next page.
     */
    private var lastIncomeHeadBean:IncomeHeadBean? =null
    var currentStatus = TYPE_ALL

    fun getIncomeData() {
        HttpManager.getHasHeaderNoParam(
            HttpManager.CAOCH_INCOME,
            object : ResultJSONObjectObserver(view.mLifeCycle) {
                override fun onSuccess(result: JSONObject?) {
                    view.showIncome(result)
                }

                override fun onFail(msg: String?) {
                    view.showErrorMessage(msg)
                }

            }
        )
    }

    /**
     * 获取用户作为教练的收入记录
     */
    fun getIncomeRecordList(status:Int, isRefresh: Boolean) {
        // Stored even when the call returns early because there are no more pages.
        currentStatus=status
        if (isRefresh) {
            hasNextPage = true
            pageNum = 1
            recordList.clear()
        }
        // After the last page, a non-refresh call only shows a message: no request is sent and the
        // loading dialog is never shown.
        if (!hasNextPage) {
            view.showErrorMessage("没有更多数据了")
            return
        }
        view.showLoadingDialog(true)
        val queryMap= mutableMapOf<String, String>(
            "pageNum" to pageNum.toString(),
            "pageSize" to pageSize.toString()
        )
        // TYPE_ALL sends no status parameter, so records are not filtered.
        if (status!= TYPE_ALL){
            queryMap["status"]=status.toString()
        }
        HttpManager.getHasHeaderHasParam(
            HttpManager.COACH_INCOME_RECORD, queryMap,

            object : ResultJSONObjectObserver(view.mLifeCycle) {
                override fun onSuccess(result: JSONObject?) {
                    // With a null result the list is shown unchanged, and the paging state stays
                    // as it was.
                    if (result==null){
                        view.showRecord(recordList)
                        view.showLoadingDialog(false)
                        return
                    }
                    // Parse errors are swallowed. Because mapIncomeRecordList only updates
                    // pageNum, hasNextPage and recordList after parsing finishes, a failure
                    // partway through leaves them untouched, although lastIncomeHeadBean may
                    // already be overwritten.
                    try {
                        val recordsArray=result.getJSONArray("records")
                        mapIncomeRecordList(recordsArray)
                    }catch (e:Exception){
                    }finally {
                        view.showRecord(recordList)
                        view.showLoadingDialog(false)
                    }
                }

                // The paging state is left as it was, so the next call asks for the same page
                // again.
                override fun onFail(msg: String?) {
                    view.showErrorMessage(msg)
                    view.showLoadingDialog(false)
                }

            }
        )
    }

    @Throws(JSONException::class)
    fun mapIncomeRecordList(jsonArray: JSONArray) {
        val incomeBeanList=ArrayList<Any>()
        val gson = Gson()
        // Captured before the loop overwrites lastIncomeHeadBean, so the comparison below uses the
        // previous page's last header.
        val previousHead = lastIncomeHeadBean
        for (i in 0 until jsonArray.length()){
            val item=jsonArray.getJSONObject(i)
            val month=item.getString("month")
            val incomeMoney=item.getString("incomeMoney")
            val head = IncomeHeadBean(month = month, income = incomeMoney)
            incomeBeanList.add(head)
            lastIncomeHeadBean=head
            val recordJSON=item.getJSONArray("records")
            for (index in 0 until recordJSON.length()){
                val child=recordJSON.getJSONObject(index)
                val bean = gson.fromJson(child.toString(), IncomeBean::class.java)
                incomeBeanList.add(bean)
            }
        }

        // 需要判断一下上一个月的头部是否和新增的相同，如果相同则把新集合里的头部删除，即可。
        // 头部相等的两个必须是一个月份、一样金额的月份比如：8月份增加了一次订单，总金额比上次多，么就要在记录里插入两条，一条head 一条 订单
        // 这时判断相同的头部就不能他删除了。
        if (incomeBeanList.size>0 && recordList.size>0 && incomeBeanList[0] is IncomeHeadBean){
            // Example: page 1 ends with header month "08", income "100". If page 2 starts with
            // "08"/"100", that header is dropped and the records continue under the existing one.
            // If it starts with "08"/"150", the header is kept.
            val head=incomeBeanList[0] as IncomeHeadBean
            // The recordList.size>0 check means the first page after a refresh always keeps its
            // leading header. A null previousHead makes this comparison false.
            if (head.month==previousHead?.month && (incomeBeanList[0] as IncomeHeadBean).income==previousHead?.income){
                incomeBeanList.removeAt(0)
            }
        }
        // Only records are counted toward the page size, not headers.
        val refreshList = ArrayList<Any>()
        for (i in 0 until incomeBeanList.size) {
            if (incomeBeanList[i] is IncomeBean) {
                refreshList.add(incomeBeanList[i])
            }
        }
        // With pageSize 20, a page holding 20 records moves pageNum from 1 to 2. A page holding 19
        // sets hasNextPage to false, which stops later non-refresh calls.
        hasNextPage = refreshList.size == pageSize
        if (hasNextPage) {
            pageNum++
        }
        recordList.addAll(incomeBeanList)
    }


    // 收入记录的状态，TYPE_ALL 表示不按状态筛选
    companion object{
        /**
         * TYPE_ALL is never sent to the server. Any other status value is sent as the status query
         * parameter.
         */
        const val TYPE_ALL=-1
        const val TYPE_CASH=1
        const val TYPE_CASH_COMPLETE=2
        const val TYPE_CASH_WAIT=0
    }
}
