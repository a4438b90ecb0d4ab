/*
 * Presenter between a member-detail view and HttpManager. Most methods build a request map, send
 * it, and pass the reply back to the view through a ResultJSONObjectObserver tied to the view's
 * lifecycle; getItemList instead builds a local list. pageNum, pageSize and beanList hold paging
 * state across calls to getTranRecordList. Calls with refresh false append the next page, and a
 * refresh call restarts the paging.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.main

import com.alibaba.fastjson.JSONArray
import com.google.gson.Gson
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.User
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.NewSingleVipDetailBean
import com.prinero.lotto_module.bean.SingleVieDetailItemBean
import com.prinero.lotto_module.bean.SingleVieDetailItemBean.ItemType.ITEM_BODY
import com.prinero.lotto_module.bean.SingleVieDetailItemBean.ItemType.ITEM_CONTRACT
import com.prinero.lotto_module.bean.SingleVieDetailItemBean.ItemType.ITEM_DYNAMIC
import com.prinero.lotto_module.bean.SingleVieDetailItemBean.ItemType.ITEM_NUTRIENT
import com.prinero.lotto_module.bean.SingleVieDetailItemBean.ItemType.ITEM_PROGRESS
import com.prinero.lotto_module.bean.SingleVieDetailItemBean.ItemType.ITEM_REPORT
import com.prinero.lotto_module.bean.SingleVieDetailItemBean.ItemType.ITEM_RIGHTS
import com.prinero.lotto_module.bean.SingleVieDetailItemBean.ItemType.ITEM_TRAINING_PLAN
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONObject

class SingleVipDetailPresenter(var view: SingleVipDetailContract.View) {
    /**
     * Next page to request for training records; it moves forward only when a full page arrives.
     */
    var pageNum = 1
    var pageSize = 10
    /**
     * Records gathered across pages; the same list instance is passed to the view on every update.
     */
    var beanList = ArrayList<MemberTrainingLogBean>()

    /**
     * 获取会员课时
     */
    fun getCourseTime(memberId: String) {
        // An empty or whitespace-only id returns without a request, so the view gets no callback.
        if (memberId.isBlank()) {
            return
        }
        val parameter = HashMap<String, String>()
        parameter["memberId"] = memberId
        HttpManager.queryVipCourseNum(parameter, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                result?.apply {
                    // org.json getInt throws JSONException when a key is absent or not numeric, so
                    // the reply must carry both counts.
                    val sumHaveAClassNum = getInt("sumHaveAClassNum")//累计消耗课时
                    val sumBreakAnAppointmentNum = getInt("sumBreakAnAppointmentNum")//累计毁约课时
                    view.showMemberCourseNum(sumHaveAClassNum, sumBreakAnAppointmentNum)
                }
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }

    /**
     * 修改会员信息-手机号
     */
    fun updateVipPhone(memberId: String, phone: String) {
        val parameter = HashMap<String, Any>().apply {
            put("id", memberId)
            put("phone", phone)
        }
        HttpManager.editMemberDetailInfo(parameter, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject) {
                // The server result is ignored; the view gets the phone value that was sent, and
                // only after the request succeeds.
                view.updateMobile(phone)
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }

    fun getItemList() {
        val dbUser: User = DBManager.getInstance().queryUser()
        val itemList = ArrayList<SingleVieDetailItemBean>()
        itemList.add(SingleVieDetailItemBean(ITEM_BODY, R.mipmap.lt_icon_bodyinfo, ""))
        // Only versionType 3 adds the rights entry, as the second item; any other user gets seven
        // entries instead of eight.
        if (dbUser.versionType == 3) {
            itemList.add(SingleVieDetailItemBean(ITEM_RIGHTS, R.mipmap.lt_icon_rights, ""))
        }
        itemList.add(SingleVieDetailItemBean(ITEM_CONTRACT, R.mipmap.lt_icon_contract, ""))
        itemList.add(SingleVieDetailItemBean(ITEM_PROGRESS, R.mipmap.lt_icon_progress, ""))
        itemList.add(SingleVieDetailItemBean(ITEM_REPORT, R.mipmap.lt_icon_report, ""))
        itemList.add(SingleVieDetailItemBean(ITEM_DYNAMIC, R.mipmap.lt_icon_moment, ""))
        itemList.add(SingleVieDetailItemBean(ITEM_NUTRIENT, R.mipmap.lt_icon_nutrient, ""))
        itemList.add(SingleVieDetailItemBean(ITEM_TRAINING_PLAN, R.mipmap.lt_icon_train_plan, ""))
        view.showDetailItemList(itemList)
    }

    /**
     * 获取会员信息
     */
    fun getVipDetailInfo(memberId: String) {
        val parameter = HashMap<String, Any>()
        parameter["id"] = memberId
        HttpManager.queryVipMainDetail(parameter, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                result?.apply {
                    // The org.json reply is turned back into text so Gson can map it onto the
                    // bean.
                    val vipDetailBean: NewSingleVipDetailBean = Gson().fromJson(result.toString(), NewSingleVipDetailBean::class.java)
                    view.showMemberDetail(vipDetailBean)
                }
            }

            override fun onFail(msg: String?) {
                // A null failure message is shown as an empty string.
                view.showMessage(msg ?: "")
            }
        })
    }

    /**
     * 获取会员训练计划记录
     */
    fun getTranRecordList(memberId: String, isNotyfyRefresh: Boolean) {
        if (memberId.isBlank()) {
            return
        }
        // A refresh asks the server for the first page; pageNum restarts only once that request succeeds.
        val requestPageNum = if (isNotyfyRefresh) 1 else pageNum
        val parameter = HashMap<String, Any>()
        parameter["memberId"] = memberId
        // Paging values are sent as strings.
        parameter["pageSize"] = pageSize.toString()
        parameter["pageNum"] = requestPageNum.toString()
        HttpManager.queryVipTrainPlanningRecordList(parameter, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                // The refresh animation stops before the null check, so it ends even when the
                // result is null.
                view.closeRefreshAnimation()
                result?.apply {
                    if (isNotyfyRefresh) {
                        pageNum = 1
                    }
                    // Records count only when the key is present, not JSON null, an array, and
                    // non-empty.
                    if (!result.isNull("records") && result.optJSONArray("records") != null && result.optJSONArray("records").length() > 0) {
                        val list = JSONArray.parseArray(result.optJSONArray("records").toString(), MemberTrainingLogBean::class.java)
                        // With pageSize 10, a reply of 10 records moves pageNum from 1 to 2 and
                        // keeps loading on. A reply of 7 records marks the last page: loading is
                        // turned off and pageNum stays put. After a refresh, pageNum is first
                        // reset to 1, so a full first page leaves it at 2.
                        if (pageSize <= list.size) {
                            ++pageNum
                            view.setRefreshEnable(true)
                        } else {
                            view.setRefreshEnable(false)
                        }
                        // A refresh replaces the gathered records; any other call appends the new
                        // page to them.
                        if (isNotyfyRefresh) {
                            beanList.clear()
                        }
                        beanList.addAll(list)
                        view.showTranPlanRecordList(beanList)
                    } else {
                        // An empty reply for a later page leaves the shown list as it is. For the
                        // first page, the view gets a new empty list.
                        if (pageNum <= 1) {//首页数据就为空
                            view.showTranPlanRecordList(ArrayList<MemberTrainingLogBean>())
                        }
                    }
                }
            }

            override fun onFail(msg: String) {
                // On failure pageNum is unchanged, so a retry asks for the same page again.
                view.closeRefreshAnimation()
                view.showMessage(msg)
            }
        })
    }
}
