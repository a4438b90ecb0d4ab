/*
 * Presenter for a paged list of fitness moments: it loads pages through HttpManager, keeps them in
 * momentList, and changes single items for likes, follows, privacy and deletion. After each change
 * it tells the view to redraw one row or the whole list. Paging works like a cursor. A refresh
 * clears the cursor fields, and a later load copies them from the last loaded item. hasNextPage is
 * recomputed from each page's size and gates later loads that are not refreshes. Row positions
 * passed in by the view index straight into momentList, so they must match the order in which rows
 * are displayed.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.bean.CourseBannerBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentWrapBean

import org.json.JSONArray
import org.json.JSONObject

class FitnessMomentPresenter(val context: Context, val view: FitnessMomentConstract.View) {
    /**
     * This same list object is handed to the view by showMomentList, so the view and presenter
     * share one instance rather than a copy.
     */
    var momentList: ArrayList<FitnessMomentBean> = arrayListOf()
    /**
     * Cursor fields are sent with every list request. Empty strings ask for the first page.
     */
    private var lastDataCreateTime: String = ""
    private var lastDataId: String = ""
    private var lastDataPageTag = ""//如果有私密列表。直接返回一个pageTag标签，请求下一页的时候，直接带上。（因为私密和公开的是两条sql，只能通过分页的时候加一个表示来区分）
    /**
     * Also the threshold for hasNextPage: a page shorter than this ends paging.
     */
    private var pageSize = 20 // 默认pageCount内容
    /**
     * Read only on loads that are not refreshes, so a refresh always sends a request even after
     * paging has ended.
     */
    private var hasNextPage = true // 默认是有下一页
    /**
     * Replaced as a whole by each call to addPublishFiles.
     */
    var publishMomentFiles: ArrayList<FileBean> =
        arrayListOf()//发布时的文件内容。包含图片、语音等等本地路径

    /**
     *  根据type的不同获取不同的内容
     * isRefresh是否刷新（重新加载列表）
     * momentListType 0为公开列表,1为仅好友可见,2为仅自己可见,3为推荐（存在的意义是用来标志关注和推荐（没关注时显示的是页面推荐的，当关注后就要区分成关注列表、和推荐列表））列表，4为别人的列表
     * 是否初始化、如果关注页没关注时默认进来是推荐列表，然后点击关注刷新页面、此时初始化这个字段为false
     */
    fun getMomentListByType(
        isRefresh: Boolean,
        fitnessAreaId: String,//健身房id或者巨兑id
        momentListType: Int,
        isInit: Boolean? = false,
        memberId: String? = ""
    ) {
        // A refresh clears the cursor and does not check hasNextPage.
        when (isRefresh) {
            true -> {
                lastDataCreateTime = ""
                lastDataId = ""
                lastDataPageTag = ""
                postMomentListByType(isRefresh, fitnessAreaId, momentListType, isInit, memberId)
            }
            false -> {
                if (hasNextPage) {//有下一页
                    // If the list is empty, for example after deleting every item, the cursor
                    // stays empty and the request returns the first page again.
                    if (momentList.size > 0) {
                        val dataBean: FitnessMomentBean = momentList[momentList.size - 1]
                        lastDataCreateTime = dataBean.createTime ?: ""
                        lastDataId = dataBean.clockId ?: ""
                        lastDataPageTag = dataBean.pageTag ?: ""
                    } else {
                        lastDataCreateTime = ""
                        lastDataId = ""
                        lastDataPageTag = ""
                    }
                    postMomentListByType(
                        isRefresh,
                        fitnessAreaId,
                        momentListType,
                        isInit,
                        memberId
                    )
                } else {
                    // The refresh layout is finished with success true even though no request was
                    // made.
                    view.showMessage("没有更多的数据了")
                    view.finishReFreshLayout(true, isRefresh)
                }
            }
        }

    }


    /**
     * 查询动态列表
     */
    private fun postMomentListByType(
        isRefresh: Boolean,
        fitnessAreaId: String,//健身房id或者巨兑id
        momentListType: Int,
        isInit: Boolean? = false,
        memberId: String? = ""
    ) {
        var url: String = HttpManager.FITNESS_MOMENT_LIST_42
        var requestMap: MutableMap<String, Any?> = mutableMapOf(
            Pair("listType", momentListType),//0为公开列表,1为仅好友可见,2为仅自己可见,3为推荐列表，4为别人的列表
            Pair("lastDataId", lastDataId),
            Pair("lastDataCreateTime", lastDataCreateTime),//最后一条数据的创建时间
            Pair("pageSize", pageSize),
            Pair("lastDataPageTag", lastDataPageTag)

        )
        // pullDownRefresh is added only for the recommended list (type 3) when isInit is exactly
        // false. Both null and true leave it out, and callers that omit the argument get false.
        if (momentListType == 3 && isInit == false) requestMap["pullDownRefresh"] =
            isRefresh//isInit是否初始化、如果关注页没关注时默认进来是推荐列表，然后点击关注刷新页面、此时初始化这个字段为false
        if (momentListType == 4) {//获取别人的动态列表
            // The other member's list replaces the whole map. listType and pullDownRefresh are
            // dropped, memberId is added, and the URL changes below.
            requestMap = mutableMapOf(
                Pair("memberId", memberId),
                Pair("lastDataId", lastDataId),
                Pair("lastDataCreateTime", lastDataCreateTime),//最后一条数据的创建时间
                Pair("pageSize", pageSize),
                Pair("lastDataPageTag", lastDataPageTag)
            )
            url = HttpManager.URL_MOMENT_MEMBER

        }

        // The blocking dialog is used only for refreshes; loads of later pages rely on the refresh
        // layout's own indicator.
        if (isRefresh) view.showLoadingDialog(true)
        HttpManager.postHasHeaderHasParamOfObject(
            url,
            RequestBodyUtil.getJsonRequestBody(requestMap),
            object :
                ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    try {
                        val dataResultBean =
                            Gson().fromJson(result.toString(), FitnessMomentWrapBean::class.java)
                        dataResultBean?.let { dataResult ->
                            dataResult.dataList?.let { dataList ->
                                hasNextPage =
                                    dataList.size >= pageSize
                                // The list is cleared only once new data has arrived. Until then
                                // the old rows stay visible, and a response without dataList
                                // leaves the list untouched.
                                if (isRefresh) {
                                    momentList.clear()
                                }
                                momentList.addAll(dataList)
                                view.showMomentList(momentList)
                            }

                        }

                    } catch (e: Exception) {
                        view.showMessage(e.toString())
                        // The return still runs the finally block, so the layout is finished with
                        // success true even after a parse error.
                        return
                    } finally {
                        view.finishReFreshLayout(true, isRefresh)
                        if (isRefresh) view.showLoadingDialog(false)
                    }
                }

                override fun onFail(msg: String?) {
                    view.showMessage(msg)
                    // Failure reports false so the view can tell a failed load from a finished
                    // one.
                    view.finishReFreshLayout(false, isRefresh)
                    if (isRefresh) view.showLoadingDialog(false)
                }
            })
    }

    /**
     * Blocks a second like request while one is running. Both callbacks reset it.
     */
    var canPrise = true
    fun praise(position: Int) {
        // The item is read before the guard, so a position out of range throws even while a
        // request is running.
        val bean = momentList[position]
        if (!canPrise) return
        canPrise = false
        view.showLoadingDialog(true)
        // addLike asks for the opposite of the current state, and a null hasLike counts as not
        // liked. Example: hasLike false sends addLike true.
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_PRAISE,
            RequestBodyUtil.getJsonRequestBody(mapOf(Pair("addLike", !(bean.hasLike == true)), Pair("clockId", bean.clockId))),
            object :
                ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    canPrise = true
                    view.showLoadingDialog(false)
                    // The item is toggled locally only after the server accepts. Example: hasLike
                    // false with likeCount 5 becomes true with 6. A null likeCount is left
                    // unchanged.
                    bean.hasLike = !(bean.hasLike == true)
                    Log.e("onSuccess", "onSuccess: "+bean.hasLike )
                    if (bean.likeCount != null) bean.likeCount =
                        if (bean.hasLike == true) bean.likeCount!!.plus(1) else bean.likeCount!!.minus(1)
                    view.showMomentItemChangde(position)
                }

                override fun onFail(msg: String?) {
                    canPrise = true
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }
            }
        )
    }


    /*
     * 设置关注
     */
    fun attention(position: Int) {
        val bean = momentList[position]
        // Type 1 is sent when the user is already followed and 0 when not. Unlike praise, there is
        // no in-flight guard and no loading dialog.
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_ATTENTION,
            RequestBodyUtil.getJsonRequestBody(mapOf(Pair("beFocusUserId", bean.userId), Pair("type", if(bean.hasFocus == true)1 else 0))),
            object :
                ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    // Only this row's flag and redraw are updated.
                    bean.hasFocus = !(bean.hasFocus == true)

                    view.showMomentItemChangde(position)
                }

                override fun onFail(msg: String?) {
                    view.showMessage(msg)
                }
            }
        )
    }

    //删除动态
    fun deleteMomentItem(pos: Int, clockId: String?) {
        view.showLoadingDialog(true)
        // Deletion is a GET request with clockId as a parameter; the row is removed locally only
        // on success.
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_MOMENT_DELETE, mapOf(Pair("clockId", clockId)), object:
            ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                // Checks the size because the list may have shrunk, for example after a refresh,
                // before the response arrives.
                if (momentList.size > pos) {
                    momentList.removeAt(pos)
                    view.showMomentList(momentList)
                }
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage( msg)
            }
        })
    }
    //设置私密
    fun setMomentPrivacy(pos: Int, clockId: String?, openValue: Int) {
        view.showLoadingDialog(true)
        // open is sent as a string, while the local item stores the same value as an Int.
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_MOMENT_PRIVACY, mapOf(Pair("clockId", clockId),Pair("open",openValue.toString())), object:
            ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                if (momentList.size > pos) {
                    momentList[pos].open = openValue
                    view.showMomentItemChangde(pos)
                }
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage( msg)
            }
        })
    }
    /*
     * 修改列表内数据的值
     *  操作类型
      100是删除动态
      101是修改动态的公开或私密
      102是修改赞数量
      103是修改评论数量
     */
    fun changeItemAttributesById(clockId: String?, operate: Int?, changeValue: Any?) {
        // Calls without an id do nothing, whatever the operation.
        if (clockId.isNullOrEmpty()) return
        var item: FitnessMomentBean? = null//要删除或者修改的项
        var position = -1//要修改的项的索引，遍历列表比较id得到，没找到时为-1
        // Linear search that stops at the first item whose clockId matches. position stays -1 when
        // nothing matches.
        for (index in 0 until momentList.size) {
            val obj = momentList[index]
            if (obj is FitnessMomentBean) {
                if (obj.clockId == clockId) {
                    item = obj
                    position = index
                    break
                }
            }
        }
        // Codes other than 100 to 103, including null, change nothing.
        when (operate) {
            100 ->
                //删除动态
                if (item != null) {
                    // Removes by object rather than by index, and then redraws the whole list
                    // instead of one row.
                    momentList.remove(
                        item
                    )
                    view.showMomentList(momentList)
                }
            101 -> {//修改动态列表中对应的那条的类型为私密还是公开
                if (item != null && position != -1) {
                    // changeValue must be an Int, otherwise the cast throws ClassCastException.
                    // Example: operate 101 with changeValue 1 stores open = 1 and redraws that
                    // row.
                    item.open = changeValue as Int
                    view.showMomentItemChangde(position)
                }
            }
            102 -> {//修改赞数量
                if (item != null && position != -1) {
                    // The count is overwritten with the given value, not incremented. Example: 102
                    // with 8 sets likeCount to 8.
                    item.likeCount = Integer.valueOf((changeValue as Int).toInt())
                    view.showMomentItemChangde(position)
                }

            }
            103 -> {//修改评论数量
                if (item != null && position != -1) {
                    item.commentCount = Integer.valueOf((changeValue as Int).toInt())
                    view.showMomentItemChangde(position)
                }

            }

        }
    }

    /**
     * 添加用户选择或者拍摄的视频或图片
     * fileType 文件类型
     */
    fun addPublishFiles(
        stringArrayList: java.util.ArrayList<String>,
        fileType: Int
    ) {
        // Each call drops the previous selection, and every added file gets the same fileType.
        publishMomentFiles.clear()
        for (path in stringArrayList) {
            publishMomentFiles.add(FileBean(fileType, path))
        }

    }

    fun getAdvertising(params: HashMap<String, Any>) {
        HttpManager.getAdvertisBanner(params, object :
            ResultJSONArrayObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONArray) {
                // The banner array is passed to the view without parsing.
                view.showAdvertising(result)
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }

    fun getAdvertisingBannerStatus(params: Map<String, Any>, data: CourseBannerBean) {
        HttpManager.getAdvertisBannerStatus(params, object :
            ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // data is passed through unchanged so the view can match the status result to its
                // banner.
                view.showAdvertisingBannerStatus(result, data)
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }


}
