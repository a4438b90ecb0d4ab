/*
 * Builds the mine screen's three option groups and fills the view from network responses.
 * initializeItemData must run first, because getUserInfo indexes itemList[0] and itemList[0][0].
 * getUserInfo adds or removes the referral entry in place, rewrites the first entry's desc, and
 * then hands the same list to the view again. checkCertification, getCoachVIPInfo and
 * loadPerformance each make one request and pass the parsed values to the view. Every observer is
 * bound to view.mLifecycle.
 */
package com.prinero.single_coach_module.ui.main.mine

import android.text.TextUtils
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.MineInfoBean
import com.prinero.single_coach_module.bean.WorkPerformanceWrapBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONException
import org.json.JSONObject

class MinePresenter(var view: MineContractView.View) {


    /**
     * The same list instance goes to view.showItem every time, so later in-place edits change that
     * shared object before the next showItem call.
     */
    private var itemList = arrayListOf<ArrayList<MineOptionItem>>()

    fun initializeItemData() {
        // Clearing first means a repeat call rebuilds exactly three groups of three instead of
        // appending duplicates. A referral entry added earlier is dropped until getUserInfo runs
        // again.
        itemList.clear()

        itemList.add(arrayListOf(MineOptionItem("资质认证", MineOptionItem.ITEM_CERTIFICATION,
                R.mipmap.icon_certification), MineOptionItem("邀请学员", MineOptionItem.ITEM_INVITE_STUDENT, R.mipmap.icon_invite_student),
                MineOptionItem("邀请教练", MineOptionItem.ITEM_INVITE_COACH, R.mipmap.icon_invate_coach)))

        itemList.add(arrayListOf(MineOptionItem("VIP会员", MineOptionItem.ITEM_VIP, R.mipmap.icon_vip2),
                MineOptionItem("我的收入", MineOptionItem.ITEM_INCOME, R.mipmap.icon_income), MineOptionItem("我的合约", MineOptionItem.ITEM_CONTRACT, R.mipmap.icon_contract2)))

        itemList.add(arrayListOf(MineOptionItem("专属客服",
                MineOptionItem.ITEM_CUSTMER_SERVICE, R.mipmap.icon_customer_service), MineOptionItem("账号安全",
                MineOptionItem.ITEM_ACCOUNT_SECURITY, R.mipmap.icon_account_security), MineOptionItem("设置", MineOptionItem.ITEM_SETTING, R.mipmap.icon_setting)))

        view.showItem(itemList)
    }

    fun getUserInfo() {

        HttpManager.getMyDetailPage(object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject) {
                try {
                    val gson = Gson()
                    val mineInfoBean = gson.fromJson(result.toString(), MineInfoBean::class.java)

                    // Counts default to 0 and strings to empty, so showUserInfo below still gets
                    // values even when mineInfoBean is null.
                    val focusCount = mineInfoBean?.focusCount?:0
                    val fansCount = mineInfoBean?.fansCount ?:0
                    val likeCount = mineInfoBean?.likeCount ?:0
                    val nickName = mineInfoBean?.nickName ?: ""
                    val headPath = mineInfoBean?.headPath ?: ""

                    if (mineInfoBean != null) {

                        val list = itemList[0]
                        // With status 1 the referral entry is appended to the first group only if
                        // it is absent, so repeated calls do not duplicate it. Any other value
                        // removes it. For example, [certification, invite student, invite coach]
                        // becomes four items and then goes back to three.
                        if(mineInfoBean.promotionShowStatus==1){
                            val item=list.find { it.id==MineOptionItem.ITEM_REFERRAL_OFFICER }
                            if (item==null){
                                list.add(MineOptionItem("好私教推荐官", MineOptionItem.ITEM_REFERRAL_OFFICER, R.mipmap.icon_cofficer))
                            }
                        }else{
                            val item=list.find { it.id==MineOptionItem.ITEM_REFERRAL_OFFICER }
                            if (item!=null){
                                list.remove(item)
                            }
                        }

                        // This needs initializeItemData to have run, because with an empty
                        // itemList this index throws.
                        val certificationItem = itemList[0][0]
                        // Other status values leave the description unchanged
                        when (mineInfoBean.status ?: 0) {
                            // A null status is treated as 0, and the same value is passed to
                            // showCertification.
                            0 -> certificationItem.desc = "待认证"
                            1 -> certificationItem.desc = "认证中"
                            2 -> certificationItem.desc = "已认证"
                            3 -> certificationItem.desc = "认证未通过"
                        }
                        view.showCertification(mineInfoBean.status ?: 0)
                    }

                    view.showUserInfo("$focusCount", "$fansCount", "$likeCount", nickName, headPath)
                    view.showItem(itemList)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // Failures leave the header and the items as they were last shown.
            override fun onFail(msg: String) {
            }
        })

    }

    fun checkCertification() {
        HttpManager.getMyDetailPage(object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject) {
                try {
                    val gson = Gson()
                    val mineInfoBean = gson.fromJson(result.toString(), MineInfoBean::class.java)
                    // Makes the same request as getUserInfo but only forwards status, with null
                    // mapped to 0, and leaves itemList untouched.
                    view.toCertification(mineInfoBean?.status ?: 0)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFail(msg: String) {
            }
        })
    }

    fun getCoachVIPInfo() {
        HttpManager.getHasHeaderNoParam(HttpManager.RECEIPTORDER_QUERY_COACHVIPINFO, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject) {
                try {
                    // VIP counts as active only when expireTime is present, not JSON null, and
                    // non-empty. A missing key makes getString throw, and the catch reports false.
                    val expireTime = result.getString("expireTime")
                    if (!result.isNull("expireTime") && !TextUtils.isEmpty(expireTime)) {
                        view.showVipInfo(true)
                    } else {
                        view.showVipInfo(false)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    view.showVipInfo(false)
                }
            }

            // Each branch shown here ends in a single showVipInfo call, so the view always gets an
            // answer.
            override fun onFail(msg: String) {
                view.showMessage(msg)
                view.showVipInfo(false)
            }
        })

    }


    fun loadPerformance() {
        HttpManager.getHasHeaderNoParam(HttpManager.URL_COACH_PERFORMANCE_WORK_ITEM, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // A null result returns without telling the view, unlike onFail, which calls
                // showPerformanceFail.
                if (result == null) {
                    return
                }
                val performanceWrapBean = Gson().fromJson<WorkPerformanceWrapBean>(result.toString(),
                        WorkPerformanceWrapBean::class.java)

                // A missing top performance falls back to an empty title and the value "0", and a
                // missing item list falls back to an empty list.
                val topPerformance = performanceWrapBean.topPerformance
                view.showPerformance(topPerformance?.title?:"", topPerformance?.value?:"0", performanceWrapBean.homePerformanceItemList
                        ?: arrayListOf())

            }

            override fun onFail(msg: String?) {
                ToastUtil.showText(msg)
                view.showPerformanceFail()
            }
        })
    }
}
