/*
 * Runs a settings screen for the monthly performance target, the course-consumption targets (count
 * and amount) and the list of performance source channels. It calls HTTP endpoints and passes the
 * results to the view contract. Each get method parses its JSON reply with Gson into a field held
 * on the presenter, and the matching save methods need that field to be loaded and write the new
 * value into it before posting. The channel methods all share performanceChannelList:
 * getPerformanceChannel builds it, and toggle, add and delete change it only after a successful
 * reply, then show it again. Every request is bound to the view's lifecycle, and each request that
 * opens the loading dialog closes it in both callbacks.
 */
package com.prinero.lotto_module.ui.main.performance_report.setting

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.performance_report.setting.bean.PerformanceChannelBean
import com.prinero.lotto_module.ui.main.performance_report.setting.bean.PerformanceChannelWrapBean
import com.prinero.lotto_module.ui.main.performance_report.setting.bean.TargetCourseMonthWrapBean
import com.prinero.lotto_module.ui.main.performance_report.setting.bean.TargetPerformanceBean
import org.json.JSONArray
import org.json.JSONObject

class PerformanceSettingPresenter(val context: Context, val view: PerformanceSettingContract.View) {

    /**
     * Filled only by getPerformanceTarget; savePerformanceTarget refuses to run while it is null.
     */
    var targetPerformanceBean: TargetPerformanceBean? = null
    /**
     * Filled only by getTargetCourse; both course save methods depend on it.
     */
    var targetCourseWrapBean: TargetCourseMonthWrapBean? = null
    /**
     * Default channels come first, then custom ones. Positions passed to changePerformanceChannel
     * and deletePerformanceChannel index into this list.
     */
    var performanceChannelList: ArrayList<PerformanceChannelBean> = arrayListOf()

    fun getPerformanceTarget() {
        HttpManager.getHasHeaderNoParam(HttpManager.URL_COACH_PERFORMANCE_TARGET, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                // A null reply keeps any earlier bean and does not refresh the view.
                result ?: return
                val gson = Gson()
                targetPerformanceBean = gson.fromJson(result.toString(), TargetPerformanceBean :: class.java)

                view.showTargetPerformance(targetPerformanceBean)
            }
            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }

    fun savePerformanceTarget(amount: String) {
        // Saving needs a prior successful load, so the user is told to leave and reopen the page
        // instead.
        if (targetPerformanceBean == null) {
            view.showMessage("参数异常，请退出当前页面，重新进入")
            return
        }
        view.showLoadingDialog(true)
        // The cached bean gets the new amount before the request, so it keeps that amount even if
        // the save fails.
        targetPerformanceBean!!.performanceMonth = amount
        val  map = mutableMapOf<String, Any>()
        map["performanceMonth"] = amount
        val body = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_COACH_PERFORMANCE_TARGET_SAVE, body, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            // The reply body is ignored; reaching this callback counts as success.
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                view.showMessage("设置业绩目标成功")
                view.showCommitSucceed()
            }
            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    fun getTargetCourse() {
        HttpManager.getHasHeaderNoParam(HttpManager.URL_COACH_TARGET_COURCE, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                result ?: return
                val gson = Gson()
                targetCourseWrapBean = gson.fromJson(result.toString(), TargetCourseMonthWrapBean :: class.java)
                view.showTargetCourse(targetCourseWrapBean)
            }
            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }

    fun saveTargeCourseNumber(value: String) {
        if (targetCourseWrapBean == null) {
            view.showMessage("参数异常，请退出当前页面，重新进入")
            return
        }
        view.showLoadingDialog(true)
        // As with the performance target, the cached value changes before the server answers.
        targetCourseWrapBean!!.wasteClassMonth = value
        val  map = mutableMapOf<String, Any>()
        map["wasteClassMonth"] = value
        val body = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_COACH_TARGET_COURSE_NUMBER_SAVE, body, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                view.showMessage("设置耗课时数成功")
                // The argument 0 marks a saved count, while the money save passes 1.
                view.showCommitSucceed(0)
            }
            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    fun saveTargeCourseMoney(value: String) {
        if (targetCourseWrapBean == null) {
            view.showMessage("参数异常，请退出当前页面，重新进入")
            return
        }
        view.showLoadingDialog(true)
        // Same pattern as the count save, but for the amount field and its own endpoint.
        targetCourseWrapBean!!.wasteClassMonthMoney = value
        val  map = mutableMapOf<String, Any>()
        map["wasteClassMonthMoney"] = value
        val body = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_COACH_TARGET_COURSE_MONEY_SAVE, body, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                view.showMessage("设置耗课金额成功")
                view.showCommitSucceed(1)
            }
            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    fun getPerformanceChannel() {
        HttpManager.getHasHeaderNoParam(HttpManager.URL_COACH_PERFORMANCE_CHANNEL, object : ResultJSONArrayObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONArray?) {
                result ?: return
                val gson = Gson()

                // The list is cleared before rebuilding, so reloading does not duplicate entries.
                performanceChannelList.clear()
                val defaultChannel = arrayListOf<PerformanceChannelBean>()
                val customerChannel = arrayListOf<PerformanceChannelBean>()
                for (i in 0 until result.length()) {
                    val bean = gson.fromJson(result.getJSONObject(i).toString(), PerformanceChannelWrapBean :: class.java)
                    // Groups with dataType 0 are default groups. Any other value, including a null
                    // dataType, is treated as a custom group. Groups with no channels are skipped.
                    if (bean.dataType?.toInt() == 0) {
                        // 默认渠道组
                        if (bean.memberChannelVos.isNullOrEmpty()) continue
                        defaultChannel.addAll(bean.memberChannelVos!!)
                    } else {
                        // 自定义渠道组
                        if (bean.memberChannelVos.isNullOrEmpty()) continue
                        customerChannel.addAll(bean.memberChannelVos!!)
                    }
                }

                // 默认渠道靠前，自定义渠道靠后
                performanceChannelList.addAll(defaultChannel)
                performanceChannelList.addAll(customerChannel)

                view.showPerformanceChannelList(performanceChannelList)
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }

    /**
     * This is a linear scan for the first channel with isAdd 1, returning -1 if there is none. For
     * example, five default channels followed by added ones give 5.
     */
    fun getFirstCustomerChannelIndex():Int{
        for (index in performanceChannelList.indices){
            val channel = performanceChannelList[index]
            if (channel.isAdd?.toInt()==1){
                return index
            }
        }
        return -1
    }

    /**
     * @param pos 渠道的所在点
     * @param check 渠道打开还是关闭 true，打开，false，关闭
     */
    fun changePerformanceChannel(pos: Int, check: Boolean) {
        // Only closing is limited; opening a channel is always allowed.
        if (!check) {
            // 计算渠道打开的数量
            val closeNum = performanceChannelList.filter {
                it.showType?.toInt() == 1
            }
            // Closing is refused while fewer than 4 channels are shown, so at least 3 stay shown.
            // With 3 shown the close is rejected; with 4 it goes ahead and leaves 3.
            if (closeNum.size < 4) {
                view.showMessage("至少选择3个来源")
                // Sending the unchanged list again lets the view reset the switch the user just
                // flipped.
                view.showPerformanceChannelList(performanceChannelList)
                return
            }
        }

        val changeItem = performanceChannelList[pos]
        val changeItemId = changeItem.id

        // 除了点击的item其他所有的可用id
        val ids = mutableListOf<String>()
        // Matching is by id, so every entry sharing the clicked id is left out. A null id is sent
        // as an empty string.
        performanceChannelList.forEach {
            if (it.id == changeItemId) return@forEach
            if (it.showType?.toInt() == 1) {
                ids.add(it.id?:"")
            }
        }
        // 如果点击的不是当前显示，则添加该id
        if (check) {
            ids.add(changeItemId?:"")
        }

        val  map = mutableMapOf<String, Any>()
        map["ids"] = ids
        val body = RequestBodyUtil.getJsonRequestBody(map)
        view.showLoadingDialog(true)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_COACH_PERFORMANCE_CHANNEL_CHANGE, body, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                // 刷新
                changeItem.showType = if (check) 1 else 0
                view.showPerformanceChannelList(performanceChannelList)
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
                // The list is shown again unchanged so the view drops the toggle that failed.
                view.showPerformanceChannelList(performanceChannelList)
            }
        })

    }

    fun addPerformanceChannel(name: String) {
        view.showLoadingDialog(true)
        val  map = mutableMapOf<String, Any>()
        map["name"] = name
        val body = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_COACH_PERFORMANCE_CHANNEL_ADD, body, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                result ?: return
                val gson = Gson()
                val bean = gson.fromJson(result.toString(), PerformanceChannelBean :: class.java)
                // New channels are marked as shown and as added, then appended after every
                // existing entry.
                bean.showType = 1
                bean.isAdd = 1
                bean?.let {
                    performanceChannelList.add(it)
                }
                view.showPerformanceChannelList(performanceChannelList)
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    fun deletePerformanceChannel(pos: Int) {
        view.showLoadingDialog(true)
        // The item is taken before the request and removed by object, not by index, so later
        // shifts in the list do not remove the wrong entry.
        val bean = performanceChannelList[pos]
        val  map = mutableMapOf<String, Any?>()
        map["id"] = bean.id
        val body = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_COACH_PERFORMANCE_CHANNEL_DELETE, body, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                // 删除后，刷新
                performanceChannelList.remove(bean)
                view.showPerformanceChannelList(performanceChannelList)
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

}
