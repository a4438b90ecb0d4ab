/*
 * Loads paged appointment deals from the server, turns them into a mixed list of header,
 * course-detail and footer rows for the view, and can void a single deal. getDealList picks the
 * page number and calls getDealListApi. Its success callback appends the records to dealList and
 * the rows built from them to adapterList. operateDeal looks a row's contract code back up in
 * dealList before sending the void request. pageNum and hasNextPage are shared paging state, so a
 * load-more made before any refresh would request page 2 first.
 */
package com.prinero.single_coach_module.ui.main.appointment.deal

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.appointment.deal.bean.AppointmentDealBean
import com.prinero.single_coach_module.ui.main.appointment.deal.bean.AppointmentDealBeanPart1
import com.prinero.single_coach_module.ui.main.appointment.deal.bean.AppointmentDealBeanPart2
import com.prinero.single_coach_module.ui.main.appointment.deal.bean.AppointmentDealBeanPart3
import com.prinero.single_coach_module.ui.main.appointment.deal.bean.AppointmentDealWrapBean
import org.json.JSONObject

class AppointmentDealPresenter(val context: Context, val view: AppointmentDealContract.View) {
    /**
     * Sent with each request and also the threshold for deciding whether another page exists.
     */
    internal var pageSize = 20
    /**
     * Page numbers start at 1; this is raised before a load-more request and lowered again if that
     * request fails.
     */
    private var pageNum = 1
    internal var hasNextPage = true

    private var lastDataCreateTime = ""
    private var lastDataId = ""

    var dealList = ArrayList<AppointmentDealBean>()
    var adapterList = ArrayList<Any>()

    val appModelType: Int?

    init {
        // Read once, when the presenter is built; a versionType of 3 hides the void action on
        // every deal's footer row.
        val queryUser = DBManager.getInstance().queryUser()
        appModelType = queryUser.versionType
    }

    /**
     * A refresh resets to page 1. A load-more only advances the page while the last response was
     * full; otherwise it reports that there is nothing more and ends the view's refresh state
     * without a request.
     */
    fun getDealList(isRefresh: Boolean = true, type: Int, memberId: String? = "") {
        if (isRefresh) {
            pageNum = 1
            getDealListApi(isRefresh, type, memberId)
        } else {
            if (hasNextPage) {
                pageNum++
                getDealListApi(isRefresh, type, memberId)
            } else {
                view.showMessage("没有更多的数据了")
                view.showFinishRefreshView(isRefresh)
            }
        }
    }

    fun getDealListApi(isRefresh: Boolean = true, type: Int, memberId: String?) {
        // Maps the tab type to the contractStatus filter: type 1 sends "0", type 2 sends "1", and
        // any other type sends an empty string.
        val contractStatus = when (type) {
            1 -> "0"
            2 -> "1"
            else -> ""
        }
        val map: Map<String, Any> = mapOf(
                "pageNum" to pageNum,
                "pageSize" to pageSize,
                "memberId" to (memberId ?: ""),
                "contractStatus" to contractStatus
        )

        // The loading dialog is shown only for refreshes, and both callbacks hide it under the
        // same condition.
        if (isRefresh)
            view.showLoadingDialog(true)
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_APPOINTMENT_DEAL, map, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                if (isRefresh)
                    view.showLoadingDialog(false)
                view.showFinishRefreshView(isRefresh)
                // A null result stops here after the dialog and refresh state are reset, so both
                // lists stay unchanged.
                if (result == null)
                    return
                val json = Gson().fromJson(result.toString(), AppointmentDealWrapBean::class.java)
                json.records?.let { records ->
                    hasNextPage = records.size >= pageSize
                    // A refresh replaces both lists; a load-more appends, so only the new records
                    // are mapped and added to adapterList.
                    if (isRefresh) {
                        dealList.clear()
                        adapterList.clear()
                    }
                    dealList.addAll(records)

                    val mapAppointmentDealBean = mapAppointmentDealBean(records)
                    adapterList.addAll(mapAppointmentDealBean)

                    view.showDealAdapterList(adapterList)
                }
            }

            override fun onFail(msg: String) {
                // On a failed load-more the page number is rolled back, so the next attempt asks
                // for the same page again.
                if (isRefresh)
                    view.showLoadingDialog(false)
                else
                    pageNum--
                view.showMessage(msg)
                view.showFinishRefreshView(isRefresh)
            }
        })
    }

    /**
     * pos indexes adapterList, so any of the three row kinds can start the void. The row's
     * contract code finds the full deal in dealList; if no deal matches, nothing is sent.
     */
    fun operateDeal(pos: Int) {
        val any = adapterList[pos]
        val dealCode = when (any) {
            is AppointmentDealBeanPart1 -> any.dealCode
            is AppointmentDealBeanPart2 -> any.dealCode
            is AppointmentDealBeanPart3 -> any.dealCode
            else -> ""
        }
        if (dealCode.isNullOrEmpty()) {
            view.showMessage("合同ID为空，数据异常")
            return
        }

        val bean = dealList.firstOrNull { it.courseContractNo == dealCode }
        bean?.let {
            val map: Map<String, Any?> = mapOf(
                    "courseContractId" to bean.courseContractId)

            view.showLoadingDialog(true)
            HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_APPOINTMENT_DEAL_INVALID, map, object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    view.showLoadingDialog(false)
                    // The response body is not read. The deal is marked locally with status 7 and
                    // adapterList is rebuilt from all of dealList, so that deal's footer now gets
                    // showDeal false because newestStatus is no longer 1.
                    bean.newestStatus = 7
                    bean.newestStatusText = "已作废"
                    adapterList.clear()
                    val mapAppointmentDealBean = mapAppointmentDealBean(dealList)
                    adapterList.addAll(mapAppointmentDealBean)
                    view.showDealAdapterList(adapterList)

                    view.showOperateSucceed()
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }
            })
        }
    }

    /**
     * Turns each deal into one Part1 header, one Part2 row per detail item and one Part3 footer,
     * all carrying the same contract code. A deal with two details yields four rows: header,
     * detail, detail, footer.
     */
    private fun mapAppointmentDealBean(dealBean: ArrayList<AppointmentDealBean>): ArrayList<Any> {
        val list = ArrayList<Any>()
        for (ele in dealBean) {
            val dealCode = ele.courseContractNo
            val status = ele.status ?: 1
            val statusText = ele.statusText ?: ""
            val memberName = ele.memberName
            val memberPhone = ele.memberPhone
            val createdAt = ele.createdAt
            // A missing status defaults to 1, but a missing newestStatus defaults to -1, so such a
            // deal never shows the void action.
            val newestStatus = ele.newestStatus ?: -1
            val newestStatusText = ele.newestStatusText ?: ""

            val part1 = AppointmentDealBeanPart1(
                    dealCode,
                    status,
                    statusText,
                    memberName,
                    memberPhone,
                    createdAt,
                    newestStatus,
                    newestStatusText
            )
            list.add(part1)

            val detailList = ele.detailList
            // A null or empty detailList still yields the header and the footer, with no rows
            // between them.
            if (detailList != null && detailList.isNotEmpty()) {
                for (item in detailList) {
                    val isExperience = item.isExperience ?: 0
                    val coverPicPath = item.coverPicPath
                    val unitPrice = item.unitPrice
                    val courseNum = item.courseNum
                    val realitySellPrice = item.realitySellPrice
                    val courseName = item.courseName
                    val courseKind = item.courseKind
                    val indate = item.indate

                    val part2 = AppointmentDealBeanPart2(
                            isExperience,
                            coverPicPath,
                            unitPrice,
                            courseNum,
                            realitySellPrice,
                            dealCode,
                            courseName,
                            courseKind,
                            indate
                    )
                    list.add(part2)
                }
            }

            val sumPrice = ele.sumPrice
            // the deal can only be operated on while its newest status is 1, and never in app model type 3
            val showDeal = newestStatus == 1 && !(appModelType == 3)
            val part3 = AppointmentDealBeanPart3(sumPrice, showDeal, dealCode)
            list.add(part3)
        }
        return list
    }
}
