/*
 * Presenter for a user's home page that loads the profile, pages through that user's fitness
 * moments, toggles follow and like state, and uploads a new background image. Results go back to
 * the view through the contract callbacks. State is shared across calls: currentBean is filled by
 * getCoachHomeInfo and needed before attention does anything. listData, hasNextPage and the two
 * cursor fields are written by getDynamicList and read by getMomentListByType to build the next
 * page request.
 */
package com.prinero.single_coach_module.ui.main.mine.user_home.new_home

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.bean.CoachHomeInfoBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentWrapBean
import org.json.JSONObject

/**
 * Describe: 用户个人主页 presenter
 *
 */
class UserHomePresenter(val context: Context, val view: UserHomeConstract.View) {
    /**
     * Set only when a getCoachHomeInfo response parses. Until then attention returns at once, and
     * commitTakePhoto cannot record the new bgUrl.
     */
    private var currentBean: CoachHomeInfoBean? = null
    /**
     * The same list instance is handed to the view every time. It is cleared on refresh and
     * appended to on load-more.
     */
    val listData = ArrayList<FitnessMomentBean>()
    private var pageSize = 20
    /**
     * Recomputed after each page: true only if the page held at least pageSize items, e.g. 20
     * items gives true and 13 gives false.
     */
    private var hasNextPage = true//是否还有下一页
    /**
     * Cursor fields: both empty for a refresh, otherwise taken from the last loaded moment so the
     * server continues after it.
     */
    private var lastDataCreateTime = "" //分页相同内容标识
    private var lastDataId = ""//分页相同内容标识
    /**
     * Cleared while a like request is pending and reset on both success and failure, so only one
     * like request runs at a time.
     */
    var canPrise = true

    fun getCoachHomeInfo(watchUserId: String) {
        view.showLoadingDialog(true)
        // Emptying the shown list first keeps moments of a previously viewed user from staying on
        // screen. The cursor fields are not reset here.
        listData.clear()
        view.showDataList(listData)
        val params = mapOf("watchUserId" to watchUserId)
        HttpManager.getHasHeaderHasParam(HttpManager.COACH_HOME_INFO, params,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(t: JSONObject?) {
                    view.showLoadingDialog(false)
                    if (t == null) {
                        return
                    }
                    val bean = Gson().fromJson(t.toString(), CoachHomeInfoBean::class.java)
                    bean?.let {
                        currentBean = it
                        view.showUserInfo(currentBean)
                    }
                }

                override fun onFail(msg: String?) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }
            }
        )
    }

    /**
     * 请求后是否重新赋值==true 重新加载 false 继续在未尾后增加
     */
    fun getMomentListByType(isRefresh: Boolean, watchUserId: String?) {
        when (isRefresh) {
            true -> {
                lastDataCreateTime = ""
                lastDataId = ""
                getDynamicList(watchUserId, isRefresh)
            }
            false -> {
                // Load-more only proceeds when a further page is expected and there is an item to
                // use as the cursor. Otherwise the view is told the request completed with false.
                if (hasNextPage&& listData.isNotEmpty()) {
                    val data = listData[listData.size-1]
                    lastDataCreateTime =  data?.createTime ?: ""
                    lastDataId = data?.clockId  ?: ""
                    getDynamicList(watchUserId, isRefresh)
                } else {
                    view?.showMessage("没有更多数据了")
                    view?.completedRequest(false)
                }
            }
        }
    }

    /**
     * 获取 动态列表数据
     */
    fun getDynamicList(watchUserId: String?, refresh: Boolean) {
        val params = mapOf(
                "lastDataId" to lastDataId,
                "lastDataCreateTime" to lastDataCreateTime,
                "pageSize" to pageSize,
                "watchUserId" to watchUserId)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_LIST_42,RequestBodyUtil.getJsonRequestBody(params),
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(t: JSONObject?) {
                    try {
                        // A parse failure is caught and shown as a message. The finally block
                        // makes the view's completion callback run on every success path.
                        val bean = Gson().fromJson(t.toString(), FitnessMomentWrapBean::class.java)
                        bean?.dataList?.let {
                            // Computed from the new page before any clearing, so a short page
                            // stops further load-more calls.
                            hasNextPage = it.size >= pageSize
                            if (refresh) {
                                listData.clear()
                            }
                            listData.addAll(it)
                            view.showDataList(listData)
                        }
                    } catch (e: Exception) {
                        view.showMessage(e.toString())
                    } finally {
                        view.completedRequest(true)
                    }
                }

                override fun onFail(msg: String?) {
                    view.completedRequest(true)
                    view.showMessage(msg)
                }
            }
        )
    }

    fun attention(userId: String?) {
        val bean = currentBean ?: return
        // Sends 1 when the user is currently followed and 0 otherwise. A null hasFocus counts as
        // not followed, so it sends 0 and becomes true on success.
        val type = if (bean.hasFocus == true) 1 else 0
        val params = mapOf("beFocusUserId" to userId, "type" to type)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_ATTENTION,RequestBodyUtil.getJsonRequestBody(params),
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(t: JSONObject?) {
                    // The local state flips only after the server accepts the request, so a
                    // failure leaves the button state unchanged.
                    bean.hasFocus = !(bean.hasFocus == true)
                    view.showAttentionSucceed(bean.hasFocus!!)
                }

                override fun onFail(msg: String?) {
                    view.showMessage(msg)
                }
            }
        )
    }

    fun praise(position: Int) {
        val bean = listData[position]
        if (!canPrise) {
            return
        }
        // 请求未返回前不允许重复点赞
        canPrise = false
        view.showLoadingDialog(true)
        // addLike asks for the opposite of the current like state.
        val params = mapOf("addLike" to !(bean.hasLike == true), "clockId" to bean.clockId)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_PRAISE,RequestBodyUtil.getJsonRequestBody(params),
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(t: JSONObject?) {
                    canPrise = true
                    view.showLoadingDialog(false)
                    bean.hasLike = !(bean.hasLike == true)
                    // The count is adjusted only when it is known. For example, 5 becomes 6 when
                    // the item becomes liked, and 4 when it becomes unliked.
                    if (bean.likeCount != null) {
                        if (bean.hasLike == true) {
                            bean.likeCount = bean.likeCount!! + 1
                        } else {
                            bean.likeCount = bean.likeCount!! - 1
                        }
                    }
                    // Only the changed row at this position is refreshed, not the whole list.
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

    fun commitTakePhoto(photoPaths: ArrayList<String>) {
        view.showLoadingDialog(true)
        val paths = photoPaths.toTypedArray()
        // Each selected path is spread as a vararg into the upload call.
        com.prinero.commonlib.net.httpmanager.HttpManager.upLoadImageListHasParam(HttpManager.UPLOAD_USER_HOME_BG, 0,
            object : ResultStringObserver(view.mLifecycle) {
                override fun onSuccess(result: String?) {
                    view.showLoadingDialog(false)
                    // The returned string is stored as the new background URL on the loaded
                    // profile, if one is loaded.
                    currentBean?.bgUrl = result
                    view.showBGImg(result)
                }

                override fun onFail(msg: String?) {
                    view.showLoadingDialog(false)
                    // Failure here is shown with ToastUtil rather than view.showMessage. A null
                    // msg is shown as the text "null".
                    ToastUtil.showText(msg.toString())
                }
            }, *paths
        )
    }

}
