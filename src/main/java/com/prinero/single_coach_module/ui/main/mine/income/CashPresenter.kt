/*
 * Drives the withdrawal screen: it pages through withdrawal records, submits new and repeated
 * withdrawal requests, and checks the binding info, reporting each outcome through
 * CashContract.View. Record paging keeps state across calls in pageNum, hasNextPage and list.
 * getCashList(true) resets that state, and later calls with false append the next page.
 * showCashList always receives the same accumulated ArrayList, so the view and the presenter share
 * it.
 */
package com.prinero.single_coach_module.ui.main.mine.income

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.single_coach_module.bean.CashRecordBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.json.JSONObject

class CashPresenter(val context: Context, val view: CashContract.View) {

    /**
     * The next page to request, starting at 1. It advances only after a page has parsed.
     */
    private var pageNum = 1
    private var pageSize = 20
    private var hasNextPage = true
    /**
     * Holds every page loaded since the last refresh; the view is handed this same instance.
     */
    var list = ArrayList<CashRecordBean>()

    /**
     * With isFresh true, loading restarts at page 1 with an empty list. With false, it loads the
     * next page, or reports an error and sends no request once hasNextPage is false.
     */
    fun getCashList(isFresh: Boolean) {
        if (isFresh) {
            this.hasNextPage = true
            this.pageNum = 1
            this.list.clear()
        }
        if (!this.hasNextPage) {
            view.showErrorMessage("没有更多数据了")
            return
        }
        this.view.showLoadingDialog(true)
        val map = mutableMapOf(
            "pageNum" to pageNum.toString(),
            "pageSize" to pageSize.toString()
        )
        HttpManager.getHasHeaderHasParam(HttpManager.COACH_CASH_RECORD, map, object :
            ResultJSONObjectObserver(view.mLifeCycle) {
            override fun onSuccess(result: JSONObject?) {
                if (result == null) {
                    view.showCashList(list)
                    view.showLoadingDialog(false)
                    return
                }
                // If parsing throws, the finally block still shows the list as it stands and hides
                // the dialog. pageNum and hasNextPage stay unchanged, so the next call asks for
                // the same page.
                try {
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
        // Parsing into a local list first means a failure partway through leaves the shared list
        // untouched.
        val list = ArrayList<CashRecordBean>()
        val gson = Gson()
        val jsonArray = result.getJSONArray("records")
        val size = jsonArray.length()
        for (i in 0 until size) {
            val jsonObject = jsonArray.getJSONObject(i)
            list.add(gson.fromJson(jsonObject.toString(), CashRecordBean::class.java))
        }
        // a full page means more records may follow
        this.hasNextPage = list.size == pageSize
        this.list.addAll(list)
        this.pageNum++
    }

    /**
     * Any success counts, even a null result. Unlike getCashList, this call does not show or hide
     * the loading dialog.
     */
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

    /**
     * Uses a plain Observer that is not given view.mLifeCycle. The whole response's code, msg and
     * data reach the view, which decides what they mean. withdrawType is always sent as 1.
     */
    fun applyForCash(withdrawDepositMoney: String) {
        val map = mapOf(
            "withdrawDepositMoney" to withdrawDepositMoney,
            "withdrawType" to "1"
        )
        HttpManager.getHasHeaderHasParam(
            HttpManager.CASH_APPLY, map,
            object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: JSONObject) {
                    try {
                        // A missing or JSON-null field becomes an empty string, whereas optString
                        // alone would return the text "null" for a JSON null.
                        val code = if (t.isNull("code")) "" else t.optString("code")
                        val msg = if (t.isNull("msg")) "" else t.optString("msg")
                        val data = if (t.isNull("data")) "" else t.optString("data")
                        view.showApplyForCashSucceed(code, msg, data)
                    } catch (e: Exception) {
                        view.showErrorMessage("数据异常")
                    }
                }

                override fun onError(e: Throwable) {
                    view.showErrorMessage(e.toString())
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * toWhere is passed unchanged to showBindInfo, so the caller can decide where to go once
     * binding is known.
     */
    fun getWXBindInfo(toWhere: Int) {
        HttpManager.getHasHeaderNoParam(
            HttpManager.COACH_BANK_INFO,
            object : ResultJSONObjectObserver(view.mLifeCycle) {
                override fun onSuccess(result: JSONObject?) {
                    if (result == null) {
                        return
                    }
                    val nickname = if (result.isNull("nickname")) {
                        ""
                    } else {
                        result.optString("nickname")
                    }
                    // A non-empty nickname counts as bound. A null result sends nothing to the
                    // view.
                    view.showBindInfo(nickname.isNotEmpty(), toWhere)
                }

                override fun onFail(msg: String) {
                    view.showErrorMessage(msg)
                }
            }
        )
    }

    /**
     * Values for toWhere; nothing in this presenter reads them.
     */
    companion object {

        const val WHERE_NULL = 0
        const val WHERE_WX_BIND = 1
        const val WHERE_WX_INFO = 2

    }

}
