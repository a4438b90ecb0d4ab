/*
 * Loads a paged feed of fitness moments through HttpManager, caches the pages in momentList, and
 * pushes whole-list or single-item redraws to the View. Paging is keyset style. Each load-more
 * request sends the createTime, clockId and pageTag of the last cached item, and a short page ends
 * paging. Like, follow, delete and privacy actions change the cached item only after the server
 * succeeds, then redraw that position. Every request observer is bound to view.mLifecycle. The
 * presenter also holds the files picked for publishing and forwards advertising banner requests
 * and their statistics calls.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_list

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.bean.CourseBannerBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentWrapBean

import org.json.JSONArray
import org.json.JSONObject

class FitnessMomentPresenter(
        val context: Context,
        val view: FitnessMomentConstract.View) {

    /**
     * The same list instance is handed to showMomentList, so the positions that the view passes to
     * praise, attention, delete and privacy index into this list.
     */
    var momentList = ArrayList<FitnessMomentBean>()
    /**
     * The three cursor fields are sent with every list request, and empty strings ask the server
     * for the newest data.
     */
    private var lastDataCreateTime = ""
    private var lastDataId = ""
    private var lastDataPageTag = ""
    /**
     * Doubles as the full-page threshold. A page of 20 items keeps hasNextPage true, and a page of
     * 12 sets it false.
     */
    private var pageSize = 20
    /**
     * Only a successful list response changes this flag. A refresh ignores it and always sends a
     * request, so pulling down restarts paging.
     */
    private var hasNextPage = true

    var publishMomentFiles=ArrayList<FileBean>()

    /**
     * @param momentListType 列表类型，4 为查会员动态（需传 memberId）
     */
    fun getMomentListByType(isRefresh: Boolean, fitnessAreaId: String, momentListType: Int,isInit:Boolean?=false,memberId: String?="") {
        // A refresh clears the cursors but leaves momentList alone. The list is emptied only when
        // the new page arrives, so a failed refresh keeps the old items on screen.
        if (isRefresh) {
            lastDataCreateTime = ""
            lastDataId = ""
            lastDataPageTag = ""
            postMomentListByType(isRefresh, fitnessAreaId, momentListType,isInit,memberId)
        } else {
            if (hasNextPage) {
                // Null fields on the last item are sent as empty strings. With an empty list,
                // load-more sends the same cursors as a refresh, but without clearing anything.
                if (momentList.size > 0) {
                    val lastItem = momentList[momentList.size - 1]
                    lastDataCreateTime = lastItem.createTime ?: ""
                    lastDataId = lastItem.clockId ?: ""
                    lastDataPageTag = lastItem.pageTag ?: ""
                }else{
                    lastDataCreateTime =""
                    lastDataId = ""
                    lastDataPageTag=""
                }
                postMomentListByType(isRefresh, fitnessAreaId, momentListType,isInit,memberId)
            } else {//此处要消耗掉refresh
                view.showMessage("没有更多的数据了")
                // The refresh layout is finished here even though no request is sent, so the
                // loading indicator stops.
                view.finishReFreshLayout(true, isRefresh)
            }
        }
    }

    /**
     * Allows only one like request at a time. Both callbacks reset it, so a failure does not leave
     * liking blocked.
     */
    var canPrise = true

    private fun postMomentListByType(isRefresh: Boolean, fitnessAreaId: String, momentListType: Int, isInit: Boolean? = false,memberId: String?="") {
        var params: MutableMap<String, Any?> = mutableMapOf(
                "listType" to momentListType,
                "lastDataId" to lastDataId,
                "lastDataCreateTime" to lastDataCreateTime,
                "pageSize" to pageSize,
                "lastDataPageTag" to lastDataPageTag
        )

        // A null isInit also skips this, because null == false is false.
        if (momentListType == 3 && isInit == false) {
            params.put("pullDownRefresh", isRefresh)
        }
        var baseUrl = HttpManager.FITNESS_MOMENT_LIST_42

        // Type 4 builds a new map, so listType and pullDownRefresh are not sent, memberId is
        // added, and a different URL is used.
        if (momentListType==4){
            params = mutableMapOf(
                    "memberId" to memberId,
                    "lastDataId" to lastDataId,
                    "lastDataCreateTime" to lastDataCreateTime,
                    "pageSize" to pageSize,
                    "lastDataPageTag" to lastDataPageTag
            )
            baseUrl=HttpManager.URL_MOMENT_MEMBER
        }
        // The dialog opens only on refresh, and both callbacks close it under the same condition.
        if (isRefresh) {
            view.showLoadingDialog(true)
        }
        HttpManager.postHasHeaderHasParamOfObject(baseUrl, RequestBodyUtil.getJsonRequestBody(params), object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject) {
                try {
                    val wrapBean = Gson().fromJson(result.toString(), FitnessMomentWrapBean::class.java)
                    wrapBean?.apply {
                        val dataList = this.dataList
                        // If the response has no dataList, the list, hasNextPage and the view stay
                        // unchanged, but the finally block still ends the refresh.
                        if (dataList != null) {
                            // Appending happens before the redraw, so load-more shows old and new
                            // items together.
                            hasNextPage = dataList.size >= pageSize
                            if (isRefresh) {
                                momentList.clear()
                            }
                            momentList.addAll(dataList)
                            view.showMomentList(momentList)
                        }
                    }
                } catch (e: Exception) {
                    // A Gson parse error is shown to the user as the exception text, not rethrown.
                    view.showMessage(e.toString())
                } finally {
                    view.finishReFreshLayout(true, isRefresh)
                    if (isRefresh) {
                        view.showLoadingDialog(false)
                    }
                }
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
                view.finishReFreshLayout(false, isRefresh)
                if (isRefresh) {
                    view.showLoadingDialog(false)
                }
            }
        })
    }


    fun praise(position: Int) {
        var moment = momentList[position]
        // The position is looked up before this guard, so an out-of-range index throws even while
        // a like is in flight.
        if (!canPrise) return
        canPrise = false
        view.showLoadingDialog(true)
        // addLike is true unless hasLike is exactly true, so a null hasLike counts as not yet
        // liked.
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_PRAISE, RequestBodyUtil.getJsonRequestBody(mapOf(
                "addLike" to (moment.hasLike != true),
                "clockId" to moment.clockId
        )), object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject) {
                canPrise = true
                view.showLoadingDialog(false)
                // Flipped only after the server succeeds. For example, hasLike false with
                // likeCount 5 becomes true and 6.
                moment.hasLike = moment.hasLike != true
                Log.e("onSuccess", "onSuccess: ${moment.hasLike}")
                // A null likeCount stays null. Only the like flag changes.
                moment.likeCount?.apply {
                    moment.likeCount =
                            when (moment.hasLike) {
                                true -> {
                                    this + 1
                                }
                                else -> {
                                    this - 1
                                }
                            }
                }
                view.showMomentItemChangde(position)
            }

            override fun onFail(msg: String) {
                canPrise = true
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    /**
     * Sends type 1 when the user is currently followed and 0 otherwise, then inverts hasFocus on
     * success. A null hasFocus is treated as not followed.
     */
    fun attention(position: Int) {
        var moment = momentList[position]
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_ATTENTION,
                RequestBodyUtil.getJsonRequestBody(mapOf(
                        "beFocusUserId" to moment.userId,
                        "type" to when (moment.hasFocus == true) {
                            true -> 1
                            false -> 0
                        }
                )),
                object : ResultJSONObjectObserver(view.mLifecycle) {
                    override fun onSuccess(result: JSONObject) {
                        moment.hasFocus = moment.hasFocus != true
                        view.showMomentItemChangde(position)
                    }

                    override fun onFail(msg: String) {
                        view.showMessage(msg)
                    }
                })
    }

    /**
     * The server deletes by clockId, and the local removal is by position only if pos is still
     * inside the list. The whole list is redrawn because later positions shift.
     */
    fun deleteMomentItem(pos: Int, clockId: String?) {
        view.showLoadingDialog(true)
        val params = mapOf("clockId" to clockId)
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_MOMENT_DELETE, params, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject) {
                view.showLoadingDialog(false)
                if (momentList.size > pos) {
                    momentList.removeAt(pos)
                    view.showMomentList(momentList)
                }
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }

        })

    }

    fun setMomentPrivacy(pos: Int, clockId: String?, openValue: Int) {
        view.showLoadingDialog(true)
        // The privacy value goes to the server as a string but is stored on the item as an Int.
        val params = mapOf("clockId" to clockId, "open" to openValue.toString())
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_MOMENT_PRIVACY, params, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject) {
                view.showLoadingDialog(false)
                if (momentList.size > pos) {
                    momentList[pos].open = openValue
                    view.showMomentItemChangde(pos)
                }
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }

        })

    }

    /**
     * Applies a change from elsewhere to the first cached item with a matching clockId. An unknown
     * id or an unknown operate code does nothing. Codes 101 to 103 cast changeValue to Int, so any
     * other type throws ClassCastException.
     */
    fun changeItemAttributesById(clockId: String?, operate: Int?, changeValue: Any?) {
        if (clockId.isNullOrEmpty()) {
            return
        }
        var pos = -1
        var moment: FitnessMomentBean? = null
        for (i in 0 until momentList.size) {
            val item = momentList[i]
            if (item is FitnessMomentBean) {
                if (item.clockId == clockId) {
                    moment = item
                    pos = i
                    break
                }
            }
        }
        when (operate) {
            100 -> {//删除
                moment?.apply {
                    // Removal here uses the found object rather than an index, then redraws the
                    // full list.
                    momentList.remove(this)
                    view.showMomentList(momentList)
                }
            }
            101 -> {//改变隐私
                if (moment != null && pos != -1) {
                    moment.open = changeValue as Int
                    view.showMomentItemChangde(pos)
                }

            }
            102 -> {//改变点赞数
                if (moment != null && pos != -1) {
                    moment.likeCount = changeValue as Int
                    view.showMomentItemChangde(pos)
                }
            }
            103 -> {//改变评论数
                if (moment != null && pos != -1) {
                    moment.commentCount = changeValue as Int
                    view.showMomentItemChangde(pos)
                }
            }
            else -> {
            }
        }

    }

    /**
     * Replaces the previous selection rather than appending to it. Every path gets the same
     * fileType.
     */
    fun addPublishFiles(stringArrayList: ArrayList<String>, fileType: Int) {
        publishMomentFiles.clear()
        stringArrayList.forEach {
            publishMomentFiles.add(FileBean(fileType,it))
        }
    }

    //获取广告
    fun getAdvertising(params: HashMap<String, Any>) {
        // The banner response goes to the view as a raw JSONArray, without parsing.
        HttpManager.getAdvertisBanner(params, object : ResultJSONArrayObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONArray) {
                view.showAdvertising(result)
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }

        })
    }

    //广告统计
    fun getAdvertisingBannerStatus(params: Map<String, Any>, data: CourseBannerBean) {
        // The banner bean is passed back with the response, so the view can match the statistics
        // result to the banner that triggered it.
        HttpManager.getAdvertisBannerStatus(params, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject) {
                view.showAdvertisingBannerStatus(result, data)
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }

        })
    }
}
