/*
 * Fetches the withdrawal record list page by page, submits and re-submits withdrawals, and checks
 * the WeChat binding, reporting each outcome to a CashContract.View. Paging state and the
 * accumulated list live here and persist across calls, so each getCashList(false) continues from
 * the last successfully parsed page. Requests that use ResultJSONObjectObserver are tied to the
 * view's lifecycle. applyForCash instead uses a plain Observer and receives the raw response.
 */
package com.prinero.lotto_module.ui.main.mine.income

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.lotto_module.bean.CashRecordBean
import com.prinero.lotto_module.net.httpmanager.HttpManager

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.json.JSONObject

class CashPresenter(val context: Context, val view: CashContract.View) {
    private var pageNum = 1
    private var pageSize = 20
    private var hasNextPage = true
    var list = ArrayList<CashRecordBean>()

    fun getCashList(isFresh: Boolean) {
        if (isFresh) {
            hasNextPage = true
            pageNum = 1
            list.clear()
        }
        // Once a short page has been seen, further non-refresh calls make no request and only show
        // a message.
        if (!hasNextPage) {
            view.showErrorMessage("没有更多数据了")
            return
        }
        view.showLoadingDialog(true)
        val map = mutableMapOf(
            "pageNum" to pageNum.toString(),
            "pageSize" to pageSize.toString()
        )

        HttpManager.getHasHeaderHasParam(HttpManager.COACH_CASH_RECORD, map, object :
            ResultJSONObjectObserver(view.mLifeCycle) {
            override fun onSuccess(result: JSONObject?) {
                // A null result still redraws the current list and hides the loader, and it leaves
                // paging unchanged.
                if (result == null) {
                    view.showCashList(list)
                    view.showLoadingDialog(false)
                    return
                }
                try {
                    // Records are appended only after the whole array parses. A parse failure
                    // therefore adds nothing and keeps pageNum, so the next call asks for the same
                    // page again.
                    mapCashList(result)

                } catch (e: Exception) {

                } finally {
                    view.showCashList(list)
                    view.showLoadingDialog(false)
                }
            }

            override fun onFail(msg: String) {
                view.showErrorMessage(msg)
                view.showLoadingDialog(false)
            }
        })
    }

    private fun mapCashList(result: JSONObject) {
        val cashList = ArrayList<CashRecordBean>()
        val gson = Gson()
        val recordArray = result.getJSONArray("records")
        for (i in 0 until recordArray.length()) {
            val recordObj = recordArray.getJSONObject(i)
            val record = gson.fromJson(recordObj.toString(), CashRecordBean::class.java)
            cashList.add(record)
        }
        // A full page means more may follow. With pageSize 20, a page of 20 records sets
        // hasNextPage true and moves pageNum from 1 to 2, while a page of 7 sets it false.
        hasNextPage = cashList.size == pageSize
        list.addAll(cashList)
        pageNum++
    }

    fun reApplyForCash(id: String) {
        val map = mapOf("id" to id)
        HttpManager.getHasHeaderHasParam(HttpManager.CASH_REAPPLY, map, object :
            ResultJSONObjectObserver(view.mLifeCycle) {
            override fun onSuccess(result: JSONObject?) {
                view.showReApplyForCashSucceed()
            }

            override fun onFail(msg: String) {
                view.showErrorMessage(msg)
            }
        })
    }

    fun applyForCash(withdrawDepositMoney: String) {
        val map = mapOf(
            "withdrawDepositMoney" to withdrawDepositMoney,
            "withdrawType" to "1"
        )
        // No loading dialog is shown here. onNext passes code, msg and data on whatever the code
        // is, so the view must judge success, and null JSON fields arrive as empty strings.
        HttpManager.getHasHeaderHasParam(HttpManager.CASH_APPLY, map, object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
                view.showErrorMessage(e.toString())
            }

            override fun onComplete() {
            }

            override fun onNext(t: JSONObject) {
                try {
                    val code = if (t.isNull("code")) "" else t.optString("code")
                    val msg = if (t.isNull("msg")) "" else t.optString("msg")
                    val data = if (t.isNull("data")) "" else t.optString("data")
                    view.showApplyForCashSucceed(code, msg, data)

                } catch (e: Exception) {
                    view.showErrorMessage("数据异常")
                }
            }
        })
    }

    fun getWXBindInfo(toWhere: Int) {
        HttpManager.getHasHeaderNoParam(HttpManager.COACH_BANK_INFO, object :
            ResultJSONObjectObserver(view.mLifeCycle) {
            override fun onSuccess(result: JSONObject?) {
                if (result == null) {
                    return
                }
                // A non-empty nickname counts as bound. toWhere is handed back unchanged so the
                // view knows what to do next. A null result reports nothing.
                val weChatNickname = if (result.isNull("nickname")) "" else result.optString("nickname")
                view.showBindInfo(weChatNickname.isNotEmpty(), toWhere)
            }

            override fun onFail(msg: String) {
                view.showErrorMessage(msg)
            }
        })
    }

    /**
     * Values for toWhere. The presenter never reads them and only passes them through
     * getWXBindInfo to showBindInfo.
     */
    companion object {
        const val WHERE_NULL = 0
        const val WHERE_WX_BIND = 1
        const val WHERE_WX_INFO = 2
    }
}
