/*
 * Loads and edits one member's data for the detail screen and hands each result to the view. That
 * data covers course counts, profile detail, phone edits, a local menu of detail items and a paged
 * list of training-plan records. Each request goes through HttpManager with a
 * ResultJSONObjectObserver built on the view's lifecycle, and success or failure is routed to view
 * callbacks. The only state shared between calls is the record paging. pageNum and beanList
 * accumulate across getTranRecordList calls, and deleteTrainRecord reloads them from page one
 * after a delete.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.main

import com.alibaba.fastjson.JSONArray
import com.google.gson.Gson
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.NewSingleVipDetailBean
import com.prinero.single_coach_module.bean.SingleVieDetailItemBean
import com.prinero.single_coach_module.bean.VipTrainPlaningRecordBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import org.json.JSONObject

class SingleVipDetailPresenter(var view: SingleVipDetailContract.View) {
    /**
     * Next page to request. It is reset to 1 by a refresh and advanced only when a page comes back
     * full.
     */
    var pageNum: Int = 1
    var pageSize = 10
    /**
     * Records gathered across pages; this same list instance is passed to showTranPlanRecordList
     * each time.
     */
    var beanList = ArrayList<VipTrainPlaningRecordBean>()
    fun getCourseTime(memberId: String) {
        if (memberId.isBlank()) return
        val map = HashMap<String, String>()
        map["memberId"] = memberId
        HttpManager.queryVipCourseNum(
            map, object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    if (result != null) {
                        // getInt throws JSONException if any of these three keys is missing or not
                        // numeric, unlike the opt calls used for records.
                        val haveAClassNum = result.getInt("sumHaveAClassNum")
                        val surplusNum = result.getInt("sumSurplusNum")
                        val breakAnAppointmentNum = result.getInt("sumBreakAnAppointmentNum")
                        view.showMemberCourseNum(haveAClassNum, surplusNum, breakAnAppointmentNum)
                    }
                }

                override fun onFail(msg: String?) {
                    view.showMessage(msg)
                }
            })
    }


    fun updateVipPhone(memberId: String, phone: String) {
        val map = HashMap<String, Any>()
        map["id"] = memberId
        map["phone"] = phone
        HttpManager.editMemberDetailInfo(
            map, object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject) {
                    // The view gets the phone that was sent, not a value read from the response,
                    // and only after the server accepts it.
                    view.updateMobile(phone)
                }

                override fun onFail(msg: String) {
                    view.showMessage(msg)
                }

            }
        )
    }

    /**
     * Built locally with no request; the order of adds is the order the view receives.
     */
    fun getItemList() {
        val user = DBManager.getInstance().queryUser()
        val list = ArrayList<SingleVieDetailItemBean>()
        list.add(SingleVieDetailItemBean(SingleVieDetailItemBean.ItemType.ITEM_BODY, R.mipmap.icon_bodyinfo, ""))
        // The rights entry is added only when the stored user's versionType is 3, so the list
        // holds eight entries in that case and seven otherwise.
        if (user.versionType == 3) list.add(SingleVieDetailItemBean(SingleVieDetailItemBean.ItemType.ITEM_RIGHTS, R.mipmap.icon_rights, ""))
        list.add(SingleVieDetailItemBean(SingleVieDetailItemBean.ItemType.ITEM_CONTRACT, R.mipmap.icon_contract, ""))
        list.add(SingleVieDetailItemBean(SingleVieDetailItemBean.ItemType.ITEM_PROGRESS, R.mipmap.icon_progress, ""))
        list.add(SingleVieDetailItemBean(SingleVieDetailItemBean.ItemType.ITEM_REPORT, R.mipmap.icon_report, ""))
        list.add(SingleVieDetailItemBean(SingleVieDetailItemBean.ItemType.ITEM_DYNAMIC, R.mipmap.icon_moment, ""))
        list.add(SingleVieDetailItemBean(SingleVieDetailItemBean.ItemType.ITEM_NUTRIENT, R.mipmap.icon_nutrient, ""))
        list.add(SingleVieDetailItemBean(SingleVieDetailItemBean.ItemType.ITEM_TRAINING_PLAN, R.mipmap.icon_train_plan, ""))

        view.showDetailItemList(list)
    }


    fun getVipDetailInfo(memberId: String) {
        val map = HashMap<String, Any>()
        map["id"] = memberId
        HttpManager.queryVipMainDetail(
            map, object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    if (result != null) {
                        // The whole response is mapped onto NewSingleVipDetailBean by Gson from
                        // its string form.
                        val bean = Gson().fromJson(result.toString(), NewSingleVipDetailBean::class.java)
                        view.showMemberDetail(bean)
                    }
                }

                override fun onFail(msg: String?) {
                    // A null failure message is shown as an empty string.
                    view.showMessage(msg?:"")
                }
            }
        )
    }


    //获取会员的训练计划记录记录
    fun getTranRecordList(memberId: String, isNotyfyRefresh: Boolean) {
        if (memberId.isBlank()) return
        // A refresh restarts at page 1. Any call at page 1 then empties beanList before the
        // request, so old records are gone even if the request fails.
        if (isNotyfyRefresh) pageNum = 1
        if (pageNum == 1) beanList.clear()
        val map = HashMap<String, Any>()
        map["memberId"] = memberId
        map["pageSize"] = pageSize.toString()
        map["pageNum"] = pageNum.toString()
        HttpManager.queryVipTrainPlanningRecordList(
            map, object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    // The refresh animation is stopped on every success, even when the result is
                    // null or has no records.
                    view.closeRefreshAnimation()
                    if (result != null) {
                        // Records are used only when the key is present, not null, and holds at
                        // least one entry.
                        if (!result.isNull("records") && result.optJSONArray("records") != null && result.optJSONArray("records").length() > 0) {
                            val list = JSONArray.parseArray(result.optJSONArray("records").toString(), VipTrainPlaningRecordBean::class.java)
                            // With pageSize 10, a page of 10 records means more may follow, so
                            // pageNum advances and loading more stays on. A page of 7 turns
                            // loading more off and leaves pageNum where it is.
                            if (pageSize <= list.size) {
                                pageNum++
                                view.setRefreshEnable(true)
                            } else {
                                view.setRefreshEnable(false)
                            }
                            beanList.addAll(list)
                            view.showTranPlanRecordList(beanList)
                        } else {
                            // An empty first page clears the view; an empty later page leaves the
                            // shown list and load-more state unchanged.
                            if (pageNum <= 1) view.showTranPlanRecordList(ArrayList())
                        }
                    }
                }

                override fun onFail(msg: String) {
                    view.closeRefreshAnimation()
                    view.showMessage(msg)
                }
            }
        )
    }

    fun deleteTranRecordImg(bean: VipTrainPlaningRecordBean, fileIndex: Int, itemPosition: Int) {
        // The image is removed from the bean before the request, so the URLs left in fileList form
        // the complete new image list sent to the server.
        bean.fileList.removeAt(fileIndex)
        val list = ArrayList<String>()
        for (file in bean.fileList) {
            list.add(file.url)
        }
        // The body pairs the remaining image URLs under logImgs with the record id.
        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(mapOf("logImgs" to list, "id" to bean.id))
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.NEW_PREPARE_LOG_SAVE, jsonRequestBody, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.deleteTranPlan(itemPosition)
            }

            override fun onFail(msg: String?) {

            }

        })
    }

    fun deleteTrainRecord(memberId: String, recordId: String) {
        HttpManager.getHasHeaderHasParam(HttpManager.URL_DELETE_TRAINRECORD,
            mapOf("trainLogId" to recordId),
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    // A null result skips the reload. Otherwise the list is fetched again from
                    // page one, which clears beanList and repaints the records.
                    if (result != null) {
                        getTranRecordList(memberId, true)
                    }
                }

                override fun onFail(msg: String?) {
                    view.showMessage(msg)
                }
            })

    }
}
