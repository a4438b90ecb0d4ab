/*
 * Fetches and saves a coach's monthly performance target, class-consumption targets and
 * performance channels over HTTP. The last fetched values are kept in fields, and every result is
 * pushed to the view. Each save checks its field before sending, so the matching getter must
 * succeed first; otherwise the save stops with a message. The channel methods share
 * performanceChannelList: it holds default channels first, then custom ones. Toggles, additions
 * and deletions change that list only after the server succeeds, then redraw the view. All
 * callbacks are bound to view.mLifecycle.
 */
package com.prinero.single_coach_module.ui.main.performance_report.setting

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.performance_report.setting.bean.PerformanceChannelBean
import com.prinero.single_coach_module.ui.main.performance_report.setting.bean.PerformanceChannelWrapBean
import com.prinero.single_coach_module.ui.main.performance_report.setting.bean.TargetCourseMonthWrapBean
import com.prinero.single_coach_module.ui.main.performance_report.setting.bean.TargetPerformanceBean

import org.json.JSONArray
import org.json.JSONObject

class PerformanceSettingPresenter(val context: Context, val view: PerformanceSettingContract.View) {
    /**
     * Set only by getPerformanceTarget. savePerformanceTarget refuses to run while this is null.
     */
    var targetPerformanceBean: TargetPerformanceBean? = null
    fun getPerformanceTarget() {
        HttpManager.getHasHeaderNoParam(
            HttpManager.URL_COACH_PERFORMANCE_TARGET,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    if (result == null) return
                    val gson = Gson()
                    // The JSON object is turned back into a string and parsed by Gson, replacing
                    // any earlier bean.
                    targetPerformanceBean =
                        gson.fromJson(result.toString(), TargetPerformanceBean::class.java)
                    view.showTargetPerformance(targetPerformanceBean)
                }

                override fun onFail(msg: String) {
                    view.showMessage(msg)
                }
            })
    }

    fun savePerformanceTarget(amount: String) {
        if (targetPerformanceBean == null) {
            view.showMessage("参数异常，请退出当前页面，重新进入")
            return
        }
        view.showLoadingDialog(true)
        // The local bean takes the new amount before the request is sent, so it keeps that amount
        // even if the save fails.
        targetPerformanceBean?.apply {
            performanceMonth = amount
        }
        // Only the amount is sent, not the rest of the bean.
        val body = RequestBodyUtil.getJsonRequestBody(mapOf("performanceMonth" to amount))
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.URL_COACH_PERFORMANCE_TARGET_SAVE,
            body,
            object : ResultJSONObjectObserver(view.mLifecycle) {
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

    /**
     * Filled by getTargetCourse. Both course saves refuse to run while this is null.
     */
    var targetCourseWrapBean: TargetCourseMonthWrapBean? = null

    fun getTargetCourse() {
        HttpManager.getHasHeaderNoParam(
            HttpManager.URL_COACH_TARGET_COURCE,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    if (result == null) return
                    val gson = Gson()
                    targetCourseWrapBean =
                        gson.fromJson(result.toString(), TargetCourseMonthWrapBean::class.java)
                    view.showTargetCourse(targetCourseWrapBean)
                }

                override fun onFail(msg: String) {
                    view.showMessage(msg)
                }
            })

    }

    /**
     * Works like savePerformanceTarget but sets wasteClassMonth. On success it passes 0 to
     * showCommitSucceed, where the money save passes 1.
     */
    fun saveTargeCourseNumber(value: String) {
        if (targetCourseWrapBean == null) {
            view.showMessage("参数异常，请退出当前页面，重新进入")
            return
        }
        view.showLoadingDialog(true)
        targetCourseWrapBean?.apply {
            wasteClassMonth = value
        }
        val body = RequestBodyUtil.getJsonRequestBody(mapOf("wasteClassMonth" to value))
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.URL_COACH_TARGET_COURSE_NUMBER_SAVE,
            body,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    view.showLoadingDialog(false)
                    view.showMessage("设置耗课时数成功")
                    view.showCommitSucceed(0)
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }
            })
    }

    /**
     * Same flow as saveTargeCourseNumber, for wasteClassMonthMoney.
     */
    fun saveTargeCourseMoney(value: String) {
        if (targetCourseWrapBean == null) {
            view.showMessage("参数异常，请退出当前页面，重新进入")
            return
        }
        view.showLoadingDialog(true)
        targetCourseWrapBean?.apply {
            wasteClassMonthMoney = value
        }
        val body = RequestBodyUtil.getJsonRequestBody(mapOf("wasteClassMonthMoney" to value))
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.URL_COACH_TARGET_COURSE_MONEY_SAVE,
            body,
            object : ResultJSONObjectObserver(view.mLifecycle) {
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

    /**
     * Positions passed to changePerformanceChannel and deletePerformanceChannel index into this
     * list, so they must match the order last shown.
     */
    var performanceChannelList: ArrayList<PerformanceChannelBean> = ArrayList()
    fun getPerformanceChannel() {
        HttpManager.getHasHeaderNoParam(
            HttpManager.URL_COACH_PERFORMANCE_CHANNEL,
            object : ResultJSONArrayObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONArray?) {
                    if (result == null) return
                    val gson = Gson()
                    // Cleared before refilling so that repeated loads do not duplicate entries.
                    performanceChannelList.clear()
                    val defaultList = ArrayList<PerformanceChannelBean>()
                    val customerList = ArrayList<PerformanceChannelBean>()
                    (0 until result.length()).forEach { pos ->
                        val resultJSONObject = result.getJSONObject(pos)
                        val wrapBean = gson.fromJson(
                            resultJSONObject.toString(),
                            PerformanceChannelWrapBean::class.java
                        )
                        // A group whose dataType is 0 counts as default. Any other value,
                        // including null, sends its channels to the custom list.
                        if (wrapBean.dataType?.toInt() == 0) {
                            val channelVos = wrapBean?.memberChannelVos
                            if (!channelVos.isNullOrEmpty()) defaultList.addAll(channelVos)
                        } else {
                            val channelVos = wrapBean?.memberChannelVos
                            if (!channelVos.isNullOrEmpty()) customerList.addAll(channelVos)
                        }
                    }
                    // If the server returns a custom group with 2 channels and then a default
                    // group with 3, the list ends up as the 3 defaults followed by the 2 customs.
                    performanceChannelList.addAll(defaultList)
                    performanceChannelList.addAll(customerList)
                    view.showPerformanceChannelList(performanceChannelList)
                }

                override fun onFail(msg: String) {
                    view.showMessage(msg)
                }
            })
    }

    /**
     * Returns the position of the first channel whose isAdd is 1, or -1 if there is none. For
     * isAdd values [0,0,1] it returns 2. For [0,0], index reaches 2, which equals the size, so it
     * returns -1. An empty list also gives -1.
     */
    fun getFirstCustomerChannelIndex(): Int {
        var index = 0
        run {
            performanceChannelList.forEach { bean ->
                if (bean.isAdd?.toInt() == 1) {
                    // return@run leaves the run block, which stops the forEach at the first match.
                    return@run
                } else {
                    index++
                }
            }
        }
        if (index == performanceChannelList.size) {
            return -1
        }
        return index
    }

    /**
     * Sends the full set of ids that should be shown after the change, not just the toggled one.
     */
    fun changePerformanceChannel(pos: Int, check: Boolean) {
        if (!check) {
            // Unchecking removes one, so at least four must be shown to keep three
            val checkedPerformanceChildList = ArrayList<PerformanceChannelBean>()
            performanceChannelList.forEach { bean ->
                if (bean.showType?.toInt() == 1) {
                    checkedPerformanceChildList.add(bean)
                }
            }
            // For example, with 3 channels shown, an uncheck is refused. The unchanged list is
            // redrawn so the view returns to its stored state.
            if (checkedPerformanceChildList.size < 4) {
                view.showMessage("至少选择3个来源")
                view.showPerformanceChannelList(performanceChannelList)
                return
            }
        }
        // pos must be a valid index into performanceChannelList.
        val performanceChannelBean = performanceChannelList[pos]
        val currentId = performanceChannelBean.id
        val ids = ArrayList<String>()
        // Collects the other channels that are shown. The toggled channel is added back only when
        // checking, so unchecking leaves it out. Null ids are sent as empty strings.
        performanceChannelList.forEach { bean ->
            if (bean.id != currentId) {
                if (bean.showType?.toInt() == 1) {
                    ids.add(bean.id ?: "")
                }
            }
        }
        if (check) {
            ids.add(currentId ?: "")
        }
        val body = RequestBodyUtil.getJsonRequestBody(mapOf("ids" to ids))
        view.showLoadingDialog(true)
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.URL_COACH_PERFORMANCE_CHANNEL_CHANGE,
            body,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    view.showLoadingDialog(false)
                    // The local showType changes only on success. onFail redraws the unchanged
                    // list instead.
                    performanceChannelBean.showType = if (check) 1 else 0
                    view.showPerformanceChannelList(performanceChannelList)
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                    view.showPerformanceChannelList(performanceChannelList)
                }
            })

    }

    /**
     * A created channel is appended at the end of the list, after the existing custom channels.
     */
    fun addPerformanceChannel(name: String) {
        view.showLoadingDialog(true)
        val body = RequestBodyUtil.getJsonRequestBody(mapOf("name" to name))
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.URL_COACH_PERFORMANCE_CHANNEL_ADD,
            body,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    view.showLoadingDialog(false)
                    // The loading dialog has already been hidden. A null result leaves the list as
                    // it was and does not redraw it.
                    if (result == null) return
                    val bean = Gson().fromJson(result.toString(), PerformanceChannelBean::class.java)
                    // The parsed bean is marked as shown and custom locally, so
                    // getFirstCustomerChannelIndex counts it.
                    bean.showType = 1
                    bean.isAdd = 1
                    if (bean != null) {
                        performanceChannelList.add(bean)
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
        // The bean is captured before the request, so a success removes that object rather than
        // whatever sits at pos by then.
        val bean = performanceChannelList[pos]
        val body = RequestBodyUtil.getJsonRequestBody(mapOf("id" to bean.id))
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.URL_COACH_PERFORMANCE_CHANNEL_DELETE,
            body,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    view.showLoadingDialog(false)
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
