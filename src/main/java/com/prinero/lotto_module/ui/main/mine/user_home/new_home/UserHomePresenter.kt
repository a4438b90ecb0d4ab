/*
 * Drives a user's home screen: it loads the profile header, pages through that user's fitness
 * moments, toggles follow and like state, and uploads a new cover image, reporting each outcome
 * back to the view. Each request goes through HttpManager with an observer tied to
 * view.mLifecycle. Success callbacks update presenter state (currentBean, listData, the cursor
 * fields) before calling the view. Paging is cursor based: getMomentListByType sets
 * lastDataCreateTime and lastDataId, then getDynamicList sends them. attention needs
 * getCoachHomeInfo to have stored a profile first, and praise indexes into listData.
 */
package com.prinero.lotto_module.ui.main.mine.user_home.new_home

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.bean.CoachHomeInfoBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentWrapBean

import org.json.JSONObject

class UserHomePresenter constructor(val context: Context, val view: UserHomeConstract.View) {
    /**
     * Profile stored by getCoachHomeInfo. attention returns early while it is null, and attention
     * and commitTakePhoto change it in place after a successful request.
     */
    private var currentBean: CoachHomeInfoBean? = null
    /**
     * Moments loaded so far, passed to view.showDataList as this same list instance. praise looks
     * up entries here by position.
     */
    val listData = ArrayList<FitnessMomentBean>()
    private var pageSize = 20//默认请求数据20条
    /**
     * Set after each page: true when the page held at least pageSize items. For example, 20 of 20
     * leaves paging open, while 13 of 20 ends it.
     */
    private var hasNextPage = true
    /**
     * Empty strings request the first page; otherwise these hold the createTime and clockId of the
     * last loaded moment.
     */
    private var lastDataCreateTime = ""
    private var lastDataId = ""

    /**
     * Lets only one like request run at a time. Both callbacks in praise clear it again.
     */
    var canPrise = true
    fun getCoachHomeInfo(watchUserId: String) {
        view.showLoadingDialog(true)
        // Empties the moment list before any new page is requested, so load-more treats it as
        // empty until a refresh succeeds.
        listData.clear()
        val params = mapOf("watchUserId" to watchUserId)
        HttpManager.getHasHeaderHasParam(HttpManager.COACH_HOME_INFO, params, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                if (result == null) return
                Gson().fromJson(result.toString(), CoachHomeInfoBean::class.java)?.let {
                    currentBean = it
                    view.showUserInfo(currentBean)
                }
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    //刷新时重置分页游标，加载更多时以最后一条数据作为下一页的起点
    fun getMomentListByType(isRefresh: Boolean, watchUserId: String?) {
        if (isRefresh) {
            lastDataCreateTime = ""
            lastDataId = ""
            getDynamicList(watchUserId, isRefresh)
        } else {
            // With no loaded items there is no cursor to continue from, so load-more ends with the
            // no-more message even if hasNextPage is true.
            if (hasNextPage && listData.isNotEmpty()) {
                //加载下一页
                val t = listData.get(listData.size - 1)
                // Null fields fall back to empty strings, the same values a refresh sends.
                lastDataCreateTime = t.createTime ?: ""
                lastDataId = t.clockId ?: ""
                getDynamicList(watchUserId, isRefresh)
            } else {
                view.showMessage("没有更多数据了")
                view.completedRequest(false)
            }
        }
    }


    /**
     * Sends the current cursor without changing it, so callers must set lastDataId and
     * lastDataCreateTime first.
     */
    fun getDynamicList(watchUserId: String?, refresh: Boolean) {
        val params = mapOf(
                "lastDataId" to lastDataId,
                "lastDataCreateTime" to lastDataCreateTime,
                "pageSize" to pageSize,
                "watchUserId" to watchUserId
        )
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_LIST_42, RequestBodyUtil.getJsonRequestBody(params), object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                try {
                    Gson().fromJson(result.toString(), FitnessMomentWrapBean::class.java)
                            ?.let {
                                it.dataList?.let {
                                    hasNextPage = it.size >= pageSize
                                    // Clearing only here, inside success, keeps the old list on
                                    // screen if a refresh fails or returns no dataList.
                                    if (refresh) listData.clear()
                                    listData.addAll(it)
                                    view.showDataList(listData)
                                }
                            }
                } catch (e: Exception) {
                    view.showMessage(e.toString())
                } finally {
                    // Runs whether parsing succeeded or threw, so the view's refresh or load-more
                    // indicator is stopped in both cases.
                    view.completedRequest(true)
                }
            }

            override fun onFail(msg: String?) {
                view.completedRequest(true)
                view.showMessage(msg)
            }
        })
    }

    fun attention(userId: String?) {
        // Local copy captured by the callback, so a later getCoachHomeInfo that replaces the field
        // does not redirect this update.
        val currentBean = this.currentBean ?: return
        val type = if (currentBean.hasFocus == true) 1 else 0//当前已关注为1，未关注为0
        val params = mapOf(
                "beFocusUserId" to userId,
                "type" to type
        )
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_ATTENTION, RequestBodyUtil.getJsonRequestBody(params), object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                currentBean.apply {
                    // Flips the stored flag only after the server accepts. Null counts as not
                    // followed, so it becomes true.
                    hasFocus = hasFocus != true
                    view.showAttentionSucceed(hasFocus!!)
                }
            }

            override fun onFail(msg: String?) {
                view.showMessage(msg)
            }
        })
    }

    fun praise(position: Int) {
        val bean = listData[position]
        // bean is read before this guard, so position must be a valid index even while a request
        // is already running.
        if (!canPrise) return
        canPrise = false
        view.showLoadingDialog(true)

        val params = mapOf(
                "addLike" to (bean.hasLike != true),
                "clockId" to bean.clockId
        )
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_PRAISE, RequestBodyUtil.getJsonRequestBody(params), object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                canPrise = true
                view.showLoadingDialog(false)
                bean.hasLike = bean.hasLike != true

                bean.likeCount?.let {
                    // Moves the count in the direction of the new state, e.g. 5 becomes 6 on like
                    // and 4 on unlike. A null count stays null.
                    bean.likeCount = if (bean.hasLike == true) it + 1 else it - 1
                }
                view.showMomentItemChangde(position)
            }

            override fun onFail(msg: String?) {
                canPrise = true
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    /**
     * 修改封面
     *
     * @param photoPaths 图片本地路径
     */
    fun commitTakePhoto(photoPaths: ArrayList<String>) {

        view.showLoadingDialog(true)
        // Uses the commonlib HttpManager's uploader with this module's UPLOAD_USER_HOME_BG path,
        // and spreads all selected paths as varargs.
        com.prinero.commonlib.net.httpmanager.HttpManager.upLoadImageListHasParam(HttpManager.UPLOAD_USER_HOME_BG,  0, object : ResultStringObserver(view.mLifecycle) {
            override fun onSuccess(result: String?) {
                view.showLoadingDialog(false)
                // The returned string becomes the cover URL on the stored profile, if one is
                // loaded.
                currentBean?.bgUrl = result
                view.showBGImg(result)
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                ToastUtil.showText(msg.toString())
            }
        }, *photoPaths.toTypedArray())
    }

}
