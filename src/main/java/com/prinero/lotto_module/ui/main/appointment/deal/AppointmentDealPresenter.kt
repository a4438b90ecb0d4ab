/*
 * Loads a paged list of contracts from the server, turns each record into display rows for an
 * adapter, and voids single contracts on request. getDealList sets the page number and calls
 * getDealListApi. Its callback then fills dealList, which holds the raw records, and adapterList,
 * which holds the flattened rows, and passes both to the view. operateDeal maps a row position
 * back to its record in dealList by contract number. After a successful void it edits that record
 * and rebuilds every row. pageNum, hasNextPage and both lists are shared across these calls, so a
 * refresh should come before any load-more.
 */
package com.prinero.lotto_module.ui.main.appointment.deal

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.appointment.deal.bean.AppointmentDealBean
import com.prinero.lotto_module.ui.main.appointment.deal.bean.AppointmentDealBeanPart1
import com.prinero.lotto_module.ui.main.appointment.deal.bean.AppointmentDealBeanPart2
import com.prinero.lotto_module.ui.main.appointment.deal.bean.AppointmentDealBeanPart3
import com.prinero.lotto_module.ui.main.appointment.deal.bean.AppointmentDealWrapBean
import org.json.JSONObject

/**
 * 签约成交的Presenter
 */
class AppointmentDealPresenter(val context: Context, val view: AppointmentDealContract.View) {
    //默认pageSize=20
    internal var pageSize = 20

    //加载更多 默认第一页
    private var pageNum = 1

    //判断是否有下一页
    internal var hasNextPage = true

    //列表最后一条数据的创建时间（createTime）
    private var lastDataCreateTime = ""

    //列表最后一条数据的编号
    private var lastDataId = ""

    //用于记录数据实体类
    var dealList: ArrayList<AppointmentDealBean> = arrayListOf()

    //用于记录适配器数据源
    var adapterList: ArrayList<Any> = arrayListOf()

    //当前用户的版本类型
    val appModelType: Int?

    init {
        // The stored user is read once, when the presenter is built; its versionType decides later
        // whether rows may show the operate button.
        val queryUser = DBManager.getInstance().queryUser()
        appModelType = queryUser.versionType
    }

    /**
     * 获取签约列表数据
     * @param isRefresh 是否是刷新（默认是刷新）
     */
    fun getDealList(isRefresh: Boolean = true, type: Int, memberId: String? = "") {
        // A refresh restarts at page 1. A load-more raises pageNum before the request, and onFail
        // lowers it again, so a failed page is asked for again: if page 2 fails, pageNum goes back
        // to 1 and the next load-more requests 2.
        if (isRefresh) {
            pageNum = 1
            getDealListApi(isRefresh, type, memberId)
        } else {
            if (hasNextPage) {
                pageNum++
                getDealListApi(isRefresh, type, memberId)
            } else {
                // No request is made here, but the view must still leave its pull-up state.
                view.showMessage("没有更多的数据了")
                view.showFinishRefreshView(isRefresh)
            }
        }
    }

    /**
     * 调用获取签约列表API
     */
    fun getDealListApi(isRefresh: Boolean = true, type: Int, memberId: String?) {

        //用于决策入参
        val realContractStatus = when (type) {
            // The tab index becomes the contractStatus parameter: tab 1 sends "0", tab 2 sends
            // "1", and tab 0 or any unknown tab sends an empty value.
            0 -> "" //全部
            1 -> "0" //'有效'
            2 -> "1" //'无效'
            else -> ""
        }
        // A null memberId is sent as an empty string.
        val realMemberId = memberId ?: ""

        val maps = mapOf(
            "pageNum" to pageNum,
            "pageSize" to pageSize,
            "memberId" to realMemberId,
            "contractStatus" to realContractStatus
        )

        //是否显示进度条 （如果是刷新 默认显示进度条）
        if (isRefresh) {
            view.showLoadingDialog(true)
        }

        // The observer is tied to the view's lifecycle.
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.URL_APPOINTMENT_DEAL,
            maps,
            object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject?) {
                    if (isRefresh) {
                        //隐藏进度条
                        view.showLoadingDialog(false)
                    }
                    //显示RecyclerView 完成下拉或者上拉
                    view.showFinishRefreshView(isRefresh)

                    // With a null result the view has already finished refreshing, but the lists
                    // and hasNextPage stay as they were.
                    if (result == null) {
                        return
                    }
                    val dataList = Gson().fromJson(
                        result.toString(),
                        AppointmentDealWrapBean::class.java
                    ).records

                    // With null records nothing changes. Otherwise a full page counts as "more
                    // pages": 20 rows with pageSize 20 gives true, which may lead to one extra
                    // empty request, while 15 rows gives false.
                    if (dataList != null) {
                        //这里判断分页只能判断 dataList是否倍pageSize 如果相等则有下一页
                        hasNextPage = dataList.size >= pageSize

                        //是否是下拉刷新 如果是则清空原有数据，然后再请求成功后填充
                        if (isRefresh) {
                            // Old data is cleared only after a successful refresh, so the earlier
                            // rows stay on screen if the request fails.
                            dealList.clear()
                            adapterList.clear()
                        }
                        dealList.addAll(dataList)
                        // Only the new page is mapped and appended. A record with n detail items
                        // adds n + 2 rows.
                        val mapAppointmentDealBean = mapAppointmentDealBean_(dataList)
                        adapterList.addAll(mapAppointmentDealBean)
                        view.showDealAdapterList(adapterList)
                    }
                }

                override fun onFail(msg: String) {
                    if (isRefresh) {
                        //隐藏进度条
                        view.showLoadingDialog(false)
                    } else {
                        // Undoes the increment made in getDealList.
                        pageNum--
                    }
                    //显示错误消息
                    view.showMessage(msg)
                    //显示RecyclerView 完成下拉或者上拉
                    view.showFinishRefreshView(isRefresh)
                }
            })
    }

    /**
     * 调用签约作废接口
     * @param pos 点击postion
     */
    fun operateDeal(pos: Int) {
        // pos indexes the flattened adapterList, not dealList. A position outside the list throws.
        val dataItem = adapterList[pos]
        //合同号
        val dealCode = when (dataItem) {
            is AppointmentDealBeanPart1 -> {
                dataItem.dealCode
            }
            is AppointmentDealBeanPart2 -> {
                dataItem.dealCode
            }
            is AppointmentDealBeanPart3 -> {
                dataItem.dealCode
            }
            else -> {
                ""
            }
        }

        // Every row type carries its contract number, so a click on any row of a contract finds
        // that contract. Any other row type gives an empty code and only shows this message.
        if (dealCode.isNullOrEmpty()) {
            view.showMessage("合同ID为空，数据异常")
            return
        }

        // The first record whose contract number matches is used. If none matches, nothing happens
        // and no message is shown.
        val findData = dealList.find { it.courseContractNo == dealCode }
        if (findData != null) {
            val maps = mapOf("courseContractId" to findData.courseContractId)
            view.showLoadingDialog(true)

            HttpManager.getHasHeaderHasParamOfAny(
                HttpManager.URL_APPOINTMENT_DEAL_INVALID,
                maps,
                object : ResultJSONObjectObserver(view.getMLifecycle()) {
                    override fun onSuccess(result: JSONObject?) {
                        //隐藏进度条
                        view.showLoadingDialog(false)

                        //作废成功后 修改数据状态 并更新adapterList防止重复网络请求
                        findData.newestStatus = 7
                        // The record is changed locally instead of being fetched again. Because
                        // newestStatus is no longer 1, the rebuilt footer hides the operate
                        // button.
                        findData.newestStatusText = "已作废"

                        // All rows are rebuilt from dealList, because a record's rows are spread
                        // across positions that depend on every earlier record.
                        adapterList.clear()
                        val newList = mapAppointmentDealBean_(dealList)
                        adapterList.addAll(newList)
                        view.showDealAdapterList(adapterList)

                        //进行成功消息弹框
                        view.showOperateSucceed()
                    }

                    // On failure the data is not changed, so the user can try again.
                    override fun onFail(msg: String) {
                        //隐藏进度条
                        view.showLoadingDialog(false)

                        view.showMessage(msg)
                    }
                })
        }

    }

    /**
     * 将dealList转换成特殊的dataList
     */
    internal fun mapAppointmentDealBean_(dealBean: ArrayList<AppointmentDealBean>): ArrayList<Any> {
        // Each record becomes one Part1 header, then one Part2 row per detail item, then one Part3
        // footer, in that order. A record with two details gives four rows.
        val list = arrayListOf<Any>()

        for (i in dealBean.indices) {
            // Missing fields get defaults: status becomes 1, newestStatus becomes -1, and the
            // status texts become empty.
            val dealItem = dealBean[i]
            //合同号
            val dealCode = dealItem.courseContractNo
            //合同状态
            val dealStatus = dealItem.status ?: 1
            //合同状态文字
            val dealLeftInfo = dealItem.statusText ?: ""

            //会员名称
            val memberName = dealItem.memberName
            //会员电话
            val memberPhone = dealItem.memberPhone
            //签约日期
            val dealDate = dealItem.createdAt

            //最新流水状态
            var rightInfoCode = dealItem.newestStatus ?: -1
            //最新流水状态文字
            val rightInfo = dealItem.newestStatusText ?: ""
            //part1 签约信息
            val detail1 = AppointmentDealBeanPart1(
                dealCode, dealStatus, dealLeftInfo, memberName, memberPhone, dealDate,
                rightInfoCode, rightInfo
            )
            list.add(detail1)

            val detailList = dealItem.detailList
            //part2 签约信息子项
            if (detailList?.isNotEmpty() == true) {

                for (j in detailList.indices) {
                    val detailItem = detailList[j]
                    // A null isExperience counts as 0.
                    val isTest = detailItem.isExperience ?: 0
                    val imgCover = detailItem.coverPicPath

                    //商品原始单价
                    val price = detailItem.unitPrice
                    //签约数量
                    val count = detailItem.courseNum
                    //签约实付
                    val rstPrice = detailItem.realitySellPrice
                    //签约名称
                    val goodsName = detailItem.courseName
                    //课程类型
                    val brief = detailItem.courseKind
                    //有效期
                    val expiredTime = detailItem.indate

                    // The detail row keeps the contract number so that operateDeal can resolve a
                    // click on it.
                    val detail2 = AppointmentDealBeanPart2(
                        isTest,
                        imgCover,
                        price,
                        count,
                        rstPrice,
                        dealCode,
                        goodsName,
                        brief,
                        expiredTime
                    )
                    list.add(detail2)
                }
            }

            //商品总价
            val sumPrice = dealItem.sumPrice
            //最新流水状态为1时显示签约操作
            var showOperate = rightInfoCode == 1
            //屏蔽签约按钮
            if (appModelType == 3) {
                // Version type 3 always hides the operate button, whatever the status.
                showOperate = false
            }

            //part3 签约总计
            val detail3 =
                AppointmentDealBeanPart3(sumPrice, showOperate, dealCode)
            // The operate button shows only when the newest status is 1. A null status was mapped
            // to -1, so it stays hidden.
            list.add(detail3)

        }

        // A new list is returned; the caller decides whether to append it or replace the old rows.
        return list
    }
}
