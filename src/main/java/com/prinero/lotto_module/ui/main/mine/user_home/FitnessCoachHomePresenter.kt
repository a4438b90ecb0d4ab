/*
 * Backs a coach's home page with one mixed list, listData, that the view renders: index 0 holds
 * the CoachHomeInfoBean header, followed by FitnessMomentBean items or a single CoachHomeEmptyBean
 * placeholder. getCoachHomeInfo clears the list and loads the header, then its success starts the
 * first page of moments. getMomentListByType loads later pages, using the last moment as the
 * cursor. Row actions (follow, like, delete, privacy) look up listData by adapter position and
 * check the item's type. After a successful request they change that bean in place and tell the
 * view which row changed. Every request observer is bound to view.mLifecycle.
 */
package com.prinero.lotto_module.ui.main.mine.user_home

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.bean.CoachHomeEmptyBean
import com.prinero.lotto_module.bean.CoachHomeInfoBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentWrapBean
import org.json.JSONObject

class FitnessCoachHomePresenter constructor(val context: Context, val view: FitnessCoachHomeConstract.View) {
    /**
     * Holds header, moments and placeholder as Any; positions passed to the methods below index
     * straight into it, so they must match the order the view shows.
     */
    val listData = ArrayList<Any>()
    private var pageSize = 20
    /**
     * Updated from each moment response; load-more is refused once a page comes back empty or
     * shorter than pageSize.
     */
    private var hasNextPage = true
    /**
     * Cursor pair sent with each moment request; both are reset to empty strings on refresh and
     * otherwise copied from the last loaded moment.
     */
    private var lastDataCreateTime = ""
    private var lastDataId = ""
    var publishMomentFiles = ArrayList<FileBean>()
    /**
     * Blocks a second like request while one is in flight; cleared before the call and set back on
     * both success and failure.
     */
    var canPrise: Boolean = true

    //获取教练主页信息
    fun getCoachHomeInfo(watchUserId: String) {
        view.showLoadingDialog(true)
        // The list is emptied and the view notified before the request, so rows from an earlier
        // load are not shown while this one is pending.
        listData.clear()
        view.notifyDataSetChanged()
        val map = mapOf("watchUserId" to watchUserId)
        HttpManager.getHasHeaderHasParam(HttpManager.COACH_HOME_INFO, map,
                object : ResultJSONObjectObserver(view.mLifecycle) {
                    override fun onSuccess(result: JSONObject?) {
                        view.showLoadingDialog(false)
                        // With a null result the list stays empty and no moments are requested.
                        if (result == null)
                            return
                        val coachHomeInfoBean = Gson().fromJson(result.toString(), CoachHomeInfoBean::class.java)
                        coachHomeInfoBean?.let {
                            listData.add(it)
                            view.showDataList(listData)
                            view.showUserInfo(it)
                            // Moments are fetched only after the header is added, so the header
                            // sits at index 0 and moments follow it.
                            getMomentListByType(true,watchUserId)
                        }
                    }

                    override fun onFail(msg: String) {
                        view.showLoadingDialog(false)
                        view.showMessage(msg)
                    }

                })
    }

    fun getMomentListByType(isRefresh: Boolean,watchUserId:String?) {
        if (isRefresh) {
            lastDataCreateTime = ""
            lastDataId = ""
            getDynamicList(watchUserId, isRefresh)
        } else {
            // A size above 1 means at least one row besides the header; the cursor comes from the
            // last row, and a request is sent only when that row is a moment.
            if (hasNextPage && listData.size>1) {
                listData[listData.size - 1].let {
                    if(it is FitnessMomentBean){
                        lastDataCreateTime = it.createTime ?: ""
                        lastDataId = it.clockId ?: ""
                        getDynamicList(watchUserId, isRefresh)
                    }
                }
            } else {
                view.showMessage("没有更多数据了")
                view.completedRequest(false)
            }
        }
    }

    /**
     * 获取动态列表
     */
    fun getDynamicList(watchUserId: String?, refresh: Boolean) {
        // Sends the cursor fields that getMomentListByType prepared, so those must be set before
        // this is called.
        val map = mapOf("listType" to 1,
                "lastDataId" to lastDataId,
                "lastDataCreateTime" to lastDataCreateTime,
                "pageSize" to pageSize,
                "watchUserId" to watchUserId)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_LIST_42, RequestBodyUtil.getJsonRequestBody(map),
                object : ResultJSONObjectObserver(view.mLifecycle) {
                    override fun onSuccess(result: JSONObject?) {
                        try {
                            // A null result becomes the string "null", which Gson parses to null,
                            // so it is handled like an empty page.
                            val fitnessMomentWrapBean = Gson().fromJson(result.toString(), FitnessMomentWrapBean::class.java)
                            val momentDataList = fitnessMomentWrapBean?.dataList
                            // An empty page ends paging; on refresh a placeholder row is added,
                            // giving a list of header plus placeholder, while on load-more nothing
                            // is added.
                            if (momentDataList == null || momentDataList.isEmpty()) {
                                hasNextPage = false
                                if (refresh) {
                                    listData.add(CoachHomeEmptyBean("empty"))
                                    view.showDataList(listData)
                                }
                            } else {
                                // With pageSize 20, a page of 20 items keeps paging on; a page of
                                // 13 marks the last page.
                                hasNextPage = momentDataList.size >= pageSize
                                listData.addAll(momentDataList as ArrayList<Any>)
                                view.showDataList(listData)
                            }
                        } catch (e: Exception) {
                            view.showMessage(e.toString())
                        } finally {
                            // Runs whether parsing worked or threw, so the view's refresh or
                            // load-more state is ended either way.
                            view.completedRequest(true)
                        }
                    }

                    override fun onFail(msg: String) {
                        view.completedRequest(true)
                        view.showMessage(msg)
                    }

                })
    }

    /**
     * 关注，取关
     */
    fun attention(position: Int, userId: String) {
        val coachHomeInfoBean = listData[position]
        if(coachHomeInfoBean !is CoachHomeInfoBean)
            return
        // type is 1 when hasFocus is true and 0 when it is false or null, so the request depends
        // on the state shown before the tap.
        val type = if (coachHomeInfoBean.hasFocus == true) 1 else 0
        val requestBody = RequestBodyUtil.getJsonRequestBody(mapOf("beFocusUserId" to userId, "type" to type))
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_ATTENTION,
                requestBody, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // The flag flips only after the server accepts; a null hasFocus counts as false
                // and becomes true.
                coachHomeInfoBean.hasFocus = coachHomeInfoBean.hasFocus != true
                if (coachHomeInfoBean.hasFocus == true) {
                    view.showMessage("关注成功")
                } else {
                    view.showMessage("您已取消关注")
                }
                view.showMomentItemChangde(position)
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }

        })
    }

    /**
     * 点赞，取消点赞
     */
    fun praise(position: Int) {
        val fitnessMomentBean = listData[position]
        if (fitnessMomentBean !is FitnessMomentBean) {
            return
        }
        if(!canPrise){
            return
        }
        canPrise = false
        view.showLoadingDialog(true)
        // addLike asks for the opposite of the current state; a null hasLike counts as not liked,
        // so it sends true.
        val requestBody = RequestBodyUtil.getJsonRequestBody(mapOf("addLike" to (fitnessMomentBean.hasLike != true),
                "clockId" to fitnessMomentBean.clockId))
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_PRAISE, requestBody,
                object : ResultJSONObjectObserver(view.mLifecycle) {
                    override fun onSuccess(result: JSONObject?) {
                        canPrise = true
                        view.showLoadingDialog(false)
                        fitnessMomentBean.hasLike = fitnessMomentBean.hasLike != true
                        // The count moves only when it is non-null: 5 becomes 6 after liking, or 4
                        // after unliking.
                        fitnessMomentBean.likeCount?.let {
                            fitnessMomentBean.likeCount = if(fitnessMomentBean.hasLike == true) it+1 else it-1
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
     * 上传背景图
     */
    fun commitTakePhoto(photoPaths: ArrayList<String>) {
        view.showLoadingDialog(true)
        // Uses the commonlib HttpManager for the upload; the path list is spread into the vararg
        // parameter.
        com.prinero.commonlib.net.httpmanager.HttpManager.upLoadImageListHasParam(HttpManager.UPLOAD_USER_HOME_BG, 0, object : ResultStringObserver(view.mLifecycle) {
            override fun onSuccess(result: String?) {
                view.showLoadingDialog(false)
                // The returned string is stored as the header's bgUrl, but only if index 0 still
                // holds the header.
                if (listData.isNotEmpty() && listData[0] is CoachHomeInfoBean){
                    val coachHomeInfoBean = listData[0] as CoachHomeInfoBean
                    coachHomeInfoBean.bgUrl = result
                    view.showMomentItemChangde(0)
                }
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                ToastUtil.showText(msg.toString())
            }

        }, *photoPaths.toArray(arrayOfNulls<String>(photoPaths.size)))
    }

    fun deleteMomentItem(position: Int) {
        val fitnessMomentBean = listData[position]
        if (fitnessMomentBean !is FitnessMomentBean)
            return
        view.showLoadingDialog(true)
        val map = mapOf("clockId" to fitnessMomentBean.clockId)
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_MOMENT_DELETE, map, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                // The row is removed only after the server confirms the delete.
                deleteItemByPos(position)
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    fun setMomentPrivacy(position: Int, value: Int) {
        val fitnessMomentBean = listData[position]
        if (fitnessMomentBean !is FitnessMomentBean)
            return
        view.showLoadingDialog(true)
        val map = mapOf("clockId" to fitnessMomentBean.clockId,
                "open" to value.toString())
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_MOMENT_PRIVACY, map, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                changeItemPrivacyByPos(position, value)
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    /**
     * Removes by object rather than index and refreshes the whole list, because every later
     * position shifts down by one.
     */
    fun deleteItemByPos(position: Int) {
        val fitnessMomentBean = listData[position]
        if (fitnessMomentBean !is FitnessMomentBean)
            return
        listData.remove(fitnessMomentBean)
        view.notifyDataSetChanged()
    }

    fun changeItemPrivacyByPos(position: Int, value: Int) {
        var fitnessMomentBean = listData[position]
        if (fitnessMomentBean !is FitnessMomentBean)
            return
        // Sets the same value that setMomentPrivacy sent to the server as a string.
        fitnessMomentBean.open = value
        view.showMomentItemChangde(position)
    }

    /**
     * Applies a change to a moment found by clockId instead of by position; only the first
     * matching moment is used, and a null or empty id does nothing.
     */
    fun changeItemAttributesById(clockId: String?, operate: Int?, changeValue: Any?) {
        if (clockId == null || clockId.isEmpty())
            return
        var bean: FitnessMomentBean? = null
        var poi = -1
        for ((index, data) in listData.withIndex()) {
            if (data !is FitnessMomentBean)
                continue
            if (data.clockId == clockId) {
                bean = data
                poi = index
                break
            }
        }
        // Any operate value other than 100 to 103, or null, leaves the list unchanged.
        when (operate) {
            // 删除动态
            100 -> {
                if (bean != null) {
                    listData.remove(bean)
                    view.notifyDataSetChanged()
                }
            }
            // 修改公开状态
            101 -> {
                if (bean != null && poi != -1) {
                    // changeValue must be an Int for codes 101 to 103, or the cast throws.
                    bean.open = changeValue as Int
                    view.showMomentItemChangde(poi)
                }
            }
            // 修改点赞数
            102 -> {
                if (bean != null && poi != -1) {
                    bean.likeCount = changeValue as Int
                    view.showMomentItemChangde(poi)
                }
            }
            // 修改评论数
            103 -> {
                if (bean != null && poi != -1) {
                    bean.commentCount = changeValue as Int
                    view.showMomentItemChangde(poi)
                }
            }
        }
    }

    fun addPublishFiles(stringArrayList: ArrayList<String>, fileType: Int) {
        // Replaces any earlier selection; every path is wrapped with the same fileType.
        publishMomentFiles.clear()
        for (path in stringArrayList)
            publishMomentFiles.add(FileBean(fileType, path))
    }
}
