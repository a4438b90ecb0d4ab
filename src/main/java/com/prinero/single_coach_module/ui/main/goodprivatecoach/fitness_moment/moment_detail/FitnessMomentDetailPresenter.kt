/*
 * Drives a fitness moment detail screen: it posts requests through HttpManager, parses the JSON
 * replies with Gson, and passes the results to the view contract. The loaded detail is kept in
 * detailBean and the paged comments in commentList. praise, addComment and replyComment read this
 * state, so they depend on a detail load having succeeded first. Comment paging uses the last
 * comment's createTime and clockId as a cursor, and hasNextPage decides whether another page is
 * requested. Every callback is created with view.mLifecycle through ResultJSONObjectObserver.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_detail

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.bean.MomentShareBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentDetailBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentDetailInfoBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.MomentCommentBean

import org.json.JSONObject

class FitnessMomentDetailPresenter(val context: Context, val view: FitnessMomentDetailConstract.View) {
    /**
     * Last parsed detail response. It is replaced on each successful detail load, and its
     * detailInfo is replaced by each praise response.
     */
    var detailBean: FitnessMomentDetailBean? = null
    /**
     * Comments shown by the view. It is cleared on refresh, appended to on load-more, and single
     * entries are replaced after a reply.
     */
    var commentList: ArrayList<MomentCommentBean> = ArrayList()

    /**
     * Paging cursor sent with the detail request; empty strings ask for the first page.
     */
    private var lastDataCreateTime = ""
    private var lastDataId = ""
    private var pageSize: Int = 50
    /**
     * Set after each page arrives. It becomes false when a page holds fewer than pageSize items,
     * e.g. 30 of 50, and that stops further load-more requests.
     */
    private var hasNextPage = true

    var canPraise = true//是否能点赞（请求返回前不能重复点赞）

    /**
     * Chooses the cursor by mode: initialize keeps the current cursor, refresh resets it, and
     * load-more takes it from the last comment. isInitialize is checked before isRefresh. With
     * both false and no next page, only a message is shown.
     */
    fun getMomentDetailInfo(momentId: String, isRefresh: Boolean = true, isInitialize: Boolean = false) {
        if (isInitialize) {
            postMomentDetailInfo(momentId, isRefresh, isInitialize)
        } else if (isRefresh) {
            lastDataCreateTime = ""
            lastDataId = ""
            postMomentDetailInfo(momentId, isRefresh, isInitialize)
        } else if (hasNextPage) {
            //以最后一条评论作为分页起点
            if (commentList.size > 0) {
                val lastBean = commentList[commentList.size - 1]
                lastDataCreateTime = lastBean.createTime ?: ""
                lastDataId = lastBean.clockId ?: ""
            } else {
                // With no comments loaded, load-more falls back to the first page.
                lastDataCreateTime = ""
                lastDataId = ""
            }
            postMomentDetailInfo(momentId, isRefresh, isInitialize)
        } else {
            view.showMessage("没有更多的数据了")
        }
    }

    /**
     * Builds the paged JSON body from the current cursor fields, so callers must set lastDataId
     * and lastDataCreateTime before calling.
     */
    fun postMomentDetailInfo(momentId: String,isRefresh : Boolean,isInitialize:Boolean) {
        if (momentId.isEmpty()) {
            view.showMessage("动态id为空，参数异常")
            return
        }
        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(
            mapOf(
                Pair("clockId", momentId),
                Pair("lastDataId", lastDataId),
                Pair("lastDataCreateTime", lastDataCreateTime),
                Pair("pageSize", pageSize)
            )
        )
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_DETAIL, jsonRequestBody, object : ResultJSONObjectObserver(view.mLifecycle){
            override fun onSuccess(result: JSONObject?) {
                val gson = Gson()
                detailBean = gson.fromJson(result.toString(), FitnessMomentDetailBean::class.java)
                // Stops when Gson yields null, so none of the view calls below run.
                this@FitnessMomentDetailPresenter.detailBean ?: return

                //详情页数据
                if (isInitialize && detailBean != null){
                    // The full detail is shown only on the initial load; refresh and paging only
                    // update the counts and the comments.
                    view.showMomentDetail(detailBean!!.detailInfo)
                }

                //评论与赞
                if (detailBean!!.detailInfo != null) {
                    view.showMomentCommentAndLikes(detailBean!!.detailInfo!!)
                }

                //评论列表
                detailBean!!.commentPageVO ?: return
                val dataList = detailBean!!.commentPageVO!!.dataList ?: return
                // A full page, with size equal to pageSize, is taken to mean more may follow.
                hasNextPage = dataList.size >= pageSize
                // Refresh replaces the list; otherwise the new page is appended after the existing
                // comments.
                if (isRefresh){
                    commentList.clear()
                }
                commentList.addAll(dataList)
                view.showComment(commentList)
            }

            override fun onFail(msg: String?) {
                view.showMessage(msg)
            }
        })
    }

    /**
     * A currentCommentChildPos of -1 means the reply targets the top-level comment, so replyUserId
     * is sent empty. Otherwise the author of that child reply is the target.
     */
    fun replyComment(currentCommentPos: Int,currentCommentChildPos: Int, contenet: String) {
        val commentBean = commentList[currentCommentPos]
        val replyBean = if (currentCommentChildPos != -1){
            if (commentBean == null) return
            if (commentBean.replyList.isNullOrEmpty()) return
            commentBean.replyList!![currentCommentChildPos]
        }else null
        val replyUserId = replyBean?.userId ?: ""
        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(
            mapOf(Pair("commentId", commentBean.commentId),
                Pair("content", contenet),
                Pair("replyUserId", replyUserId))
        )
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_ADD_REPLY, jsonRequestBody, object : ResultJSONObjectObserver(view.mLifecycle){
            override fun onSuccess(result: JSONObject?) {
                val commentBean2 = Gson().fromJson(result.toString(), MomentCommentBean::class.java)
                if (commentBean2 != null){
                    // The response is parsed as the updated comment and replaces the old entry at
                    // the same position, so the view can redraw that row.
                    commentList[currentCommentPos] = commentBean2
                    view.showAddCommentSucceed(true,currentCommentPos)
                }
            }

            override fun onFail(msg: String?) {
                view.showMessage(msg)
            }
        })
    }

    /**
     * On success the view is told about the new comment, and the shown count is the stored
     * commentCount plus one, e.g. 4 becomes 5. The comment list is not reloaded here.
     */
    fun addComment(momentId: String, contenet: String) {
      val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(
            mapOf(Pair("clockId", momentId),
                Pair("content", contenet)))
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_ADD_COMMENT, jsonRequestBody, object : ResultJSONObjectObserver(view.mLifecycle){
            override fun onSuccess(result: JSONObject?) {
                view.showAddCommentSucceed(false,0)
                detailBean ?: return
                detailBean!!.detailInfo  ?: return
                val commentCount = (detailBean!!.detailInfo!!.commentCount ?: 0)
                view.showAddCommentNum(detailBean!!.detailInfo!!.clockId,commentCount+1)
            }

            override fun onFail(msg: String?) {
                view.showMessage(msg)
            }
        })
    }

    fun praise(momentId: String) {
        detailBean ?: return
        detailBean!!.detailInfo ?: return

        // canPraise blocks a second tap until the request ends; both callbacks clear the flag and
        // hide the loading dialog.
        if (!canPraise) return
        canPraise = false
        view.showLoadingDialog(true)

        // addLike toggles the like: it is true when hasLike is false or null, and false when
        // hasLike is true. returnDetail asks for the updated detail, which then replaces
        // detailInfo.
        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(
            mapOf(Pair("addLike", detailBean!!.detailInfo!!.hasLike != true),
                Pair("clockId", momentId),
                Pair("returnDetail", true))
        )
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_PRAISE, jsonRequestBody, object : ResultJSONObjectObserver(view.mLifecycle){
            override fun onSuccess(result: JSONObject?) {
                canPraise = true
                view.showLoadingDialog(false)
                val gson = Gson()
                detailBean ?: throw NullPointerException()
                detailBean!!.detailInfo = gson.fromJson(result.toString(), FitnessMomentDetailInfoBean::class.java)
                detailBean!!.detailInfo ?: return

                view.showMomentCommentAndLikes(detailBean!!.detailInfo!!)
                view.showPriseNum(detailBean!!.detailInfo!!.clockId,detailBean!!.detailInfo!!.likeCount ?: 0)
            }

            override fun onFail(msg: String?) {
                canPraise = true
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    fun attention() {
        // The followed user's id comes from the loaded detail, so it is null if no detail has been
        // loaded yet.
        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(
            mapOf(Pair("beFocusUserId",detailBean?.detailInfo?.userId),
                Pair("type",0))
        )
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_ATTENTION, jsonRequestBody, object : ResultJSONObjectObserver(view.mLifecycle){
            override fun onSuccess(result: JSONObject?) {
                view.showAttentionSucceed()
            }

            override fun onFail(msg: String?) {
                view.showMessage(msg)
            }
        })
    }

    fun deleteMomentItem(clockId: String) {
        view.showLoadingDialog(true)
        // Delete and privacy send a GET with query parameters instead of a JSON body.
        var params = mapOf("clockId" to clockId)
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_MOMENT_DELETE,params,object :ResultJSONObjectObserver(view.mLifecycle){
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                view.showMomentDeleteSucceed(clockId)
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    fun setMomentPrivacy(clockId: String, openValue: Int) {
        view.showLoadingDialog(true)
        var params = mapOf("clockId" to clockId,"open" to openValue.toString())
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_MOMENT_PRIVACY,params,object :ResultJSONObjectObserver(view.mLifecycle){
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                // The local open flag changes only after the request succeeds, which keeps it in
                // step with what the view shows.
                detailBean?.detailInfo?.open = openValue
                view.showMomentPrivacy(clockId,openValue)
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }


    /**
     * A null id sends nothing. Both a null result and a failure still open the share popup, with
     * empty strings for picture, title and description.
     */
    fun shareMoment(clockId: String?) {
        if (clockId == null) return
        var params = mapOf("id" to clockId)
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_SHARE_DYNAMICINFO,params,object :ResultJSONObjectObserver(view.mLifecycle){
            override fun onSuccess(result: JSONObject?) {
                if (result  == null){
                    view.shareToWXShowPopupWindow("","","")
                    return
                }
                val gson = Gson()
                val bean = gson.fromJson(result.toString(), MomentShareBean::class.java)
                view.shareToWXShowPopupWindow(bean.pic,bean.title,bean.des)
            }

            override fun onFail(msg: String?) {
                view.shareToWXShowPopupWindow("","","")
            }
        })
    }
}
