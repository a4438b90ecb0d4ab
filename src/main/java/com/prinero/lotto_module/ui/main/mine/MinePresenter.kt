/*
 * Fills the mine page view with its option groups, user profile and performance data.
 * initializeItemData builds three fixed groups in the shared itemList and shows them. getUserInfo
 * fetches the profile, turns missing fields into display defaults, adds or removes the
 * referral-officer entry in the first group, and then shows the list again. checkCertification
 * reads only the status from the same request, and loadPerformance fetches the performance summary
 * on its own, each tied to the view's lifecycle through its observer.
 */
package com.prinero.lotto_module.ui.main.mine

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.MineInfoBean
import com.prinero.lotto_module.bean.WorkPerformanceWrapBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONException
import org.json.JSONObject

class MinePresenter {

    var view: MineContractView.View
    /**
     * Shared by initializeItemData and getUserInfo; the same instance is passed to showItem each
     * time, and getUserInfo edits the first group inside it in place.
     */
    private var itemList = ArrayList<ArrayList<MineOptionItem>>()

    constructor(view: MineContractView.View) {
        this.view = view
    }

    /**
     * 我的页面列表数据
     */
    fun initializeItemData() {
        // Clearing first lets this run again without repeating the three groups.
        itemList.clear()
        val dataList1 = ArrayList<MineOptionItem>()
        dataList1.add(MineOptionItem("我的相册", MineOptionItem.ITEM_ALBUM, R.mipmap.lt_icon_contract2))

        val dataList2 = ArrayList<MineOptionItem>()
        dataList2.add(MineOptionItem("我的合约", MineOptionItem.ITEM_CONTRACT, R.mipmap.lt_icon_contract2))

        val dataList3 = ArrayList<MineOptionItem>().apply {
            add(MineOptionItem("专属客服", MineOptionItem.ITEM_CUSTMER_SERVICE, R.mipmap.lt_icon_customer_service))
            add(MineOptionItem("账号安全", MineOptionItem.ITEM_ACCOUNT_SECURITY, R.mipmap.lt_icon_account_security))
            add(MineOptionItem("设置", MineOptionItem.ITEM_SETTING, R.mipmap.lt_icon_setting))
        }

        // Order matters: index 0 is the album group, which getUserInfo later extends with the
        // referral-officer entry.
        itemList.add(dataList1)
        itemList.add(dataList2)
        itemList.add(dataList3)

        view.showItem(itemList)
    }

    /**
     * 获取我的个人资料
     */
    fun getUserInfo() {
        HttpManager.getMyDetailPage(object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject) {
                try {
                    // Every field below falls back to a default when the bean or the field is
                    // null, so a missing focusCount shows "0" and a missing coachGrade shows "0%".
                    val bean = Gson().fromJson(result.toString(), MineInfoBean::class.java)
                    // 关注数量
                    val attentionCount = (bean?.focusCount ?: 0).toString()
                    // 粉丝数量
                    val fansCount = (bean?.fansCount ?: 0).toString()
                    // 点赞数量
                    val likeCount = bean?.likeCount?.toString() ?: "0"
                    // 名称
                    val name = bean?.nickName ?: ""
                    // 头像
                    val photos = bean?.headPath ?: ""
                    // 服务次数
                    val counselings = (bean?.serviceTimes ?: 0).toString()
                    // 教练等级
                    val commissions = bean?.coachGrade ?: "0%"
                    // At most one referral-officer entry is kept. Status 1 adds it at the end of
                    // the first group only if it is absent, and any other status removes it if
                    // present. Repeated refreshes therefore neither duplicate it nor leave it
                    // behind once the status changes.
                    if (bean != null) {
                        // Needs initializeItemData to have run first; with an empty itemList this
                        // index throws.
                        val dataList = itemList[0]
                        when (bean.promotionShowStatus) {
                            // 显示推荐官item
                            1 -> {
                                val hasItem = dataList.firstOrNull { it.id == MineOptionItem.ITEM_REFERRAL_OFFICER }
                                if (hasItem == null) {
                                    dataList.add(MineOptionItem(
                                            "乐动推荐官",
                                            MineOptionItem.ITEM_REFERRAL_OFFICER,
                                            R.mipmap.lt_icon_cofficer))
                                }
                            }
                            // 隐藏推荐官item
                            else -> {
                                val hasSameItem = dataList.firstOrNull { it.id == MineOptionItem.ITEM_REFERRAL_OFFICER }
                                if (hasSameItem != null) {
                                    dataList.remove(hasSameItem)
                                }
                            }
                        }
                    }
                    // The user info is shown even when the bean is null, using the defaults above.
                    // The list is shown after the toggle so it matches the current status.
                    view.showUserInfo(attentionCount, fansCount, likeCount, name, photos, counselings, commissions)
                    view.showItem(itemList)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFail(msg: String) {
            }
        })
    }

    /**
     * 认证
     */
    fun checkCertification() {
        HttpManager.getMyDetailPage(object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject) {
                try {
                    val infoBean = Gson().fromJson(result.toString(), MineInfoBean::class.java)
                    // A missing bean or status is passed on as 0.
                    view.toCertification(infoBean?.status ?: 0)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFail(msg: String) {
            }
        })
    }

    /**
     * 获取业绩数据
     */
    fun loadPerformance() {
        HttpManager.getHasHeaderNoParam(HttpManager.URL_COACH_PERFORMANCE_WORK_ITEM, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                // A null body ends the call without telling the view. onFail, by contrast, shows
                // the message and reports the failure.
                if (result == null) {
                    return
                }
                val wrapBean = Gson().fromJson(result.toString(), WorkPerformanceWrapBean::class.java)
                val topPerformance = wrapBean.topPerformance
                // A missing topPerformance gives an empty title and the value "0", and a missing
                // item list becomes an empty list.
                view.showPerformance(topPerformance?.title ?: "", topPerformance?.value ?: "0", wrapBean.homePerformanceItemList ?: ArrayList())
            }

            override fun onFail(msg: String?) {
                ToastUtil.showText(msg)
                view.showPerformanceFail()
            }
        })
    }

}
