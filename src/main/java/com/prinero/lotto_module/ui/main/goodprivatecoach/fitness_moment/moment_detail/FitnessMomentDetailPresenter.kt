/*
 * Loads a fitness moment's detail and its comments page by page, and handles replies, new
 * comments, likes, follows, deletion, privacy changes and share info for it. Each request goes
 * through HttpManager with a ResultJSONObjectObserver tied to view.mLifecycle, and its callbacks
 * push results or error messages back to the view. detailBean holds the latest detail response,
 * and praise, addComment, attention and setMomentPrivacy read it, so praise does nothing until a
 * detail fetch has succeeded. commentList collects the fetched pages, and replyComment takes its
 * positions as indexes into that list.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_detail

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.bean.MomentShareBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentDetailBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentDetailInfoBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.MomentCommentBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.MomentSecondaryCommentBean

import okhttp3.RequestBody

import org.json.JSONObject

class FitnessMomentDetailPresenter(val context: Context, val view: FitnessMomentDetailConstract.View) {
    /**
     * Replaced as a whole by each successful detail fetch; praise and setMomentPrivacy change its
     * detailInfo in place.
     */
    var detailBean: FitnessMomentDetailBean? = null
    /**
     * Holds every comment page loaded so far, in order; a refresh clears it and a load-more
     * appends to it.
     */
    var commentList: ArrayList<MomentCommentBean> = ArrayList()
    /**
     * This and lastDataId form the paging cursor sent to the server, taken from the last loaded
     * comment; empty strings ask for the first page.
     */
    private var lastDataCreateTime: String = ""
    private var lastDataId: String = ""
    private var pageSize: Int = 50
    /**
     * Set after each page arrives; a full page of pageSize items means more may follow.
     */
    private var hasNextPage: Boolean = true
    /**
     * Stops a second like request while one is in flight; it is set back to true on both success
     * and failure.
     */
    var canPraise: Boolean = true

    /**
     * The three modes differ only in the cursor: initialize sends whatever cursor is current,
     * refresh clears it, and load-more sets it from the last comment in commentList or shows a
     * no-more-data message once hasNextPage is false.
     */
    fun getMomentDetailInfo(momentId: String, isRefresh: Boolean = true, isInitialize: Boolean = false) {
        if (isInitialize) {
            postMomentDetailInfo(momentId, isRefresh, isInitialize)
        } else if (isRefresh) {
            lastDataCreateTime = ""
            lastDataId = ""
            postMomentDetailInfo(momentId, isRefresh, isInitialize)
        } else {
            if (hasNextPage) {
                if (commentList.size > 0) {
                    // The last comment's createTime and clockId become the cursor, so the server
                    // returns the comments that follow it.
                    val lastBean: MomentCommentBean = commentList[commentList.size - 1]
                    lastDataCreateTime = lastBean.createTime ?: ""
                    lastDataId = lastBean.clockId ?: ""
                } else {
                    lastDataCreateTime = ""
                    lastDataId = ""
                }
                postMomentDetailInfo(momentId, isRefresh, isInitialize)
            } else {
                view.showMessage("没有更多的数据了")
            }
        }
    }

    /**
     * An empty momentId stops here with a message and no request is sent.
     */
    fun postMomentDetailInfo(momentId: String, isRefresh: Boolean, isInitialize: Boolean) {
        if (momentId.isEmpty()) {
            view.showMessage("动态id为空，参数异常")
            return
        }
        val jsonRequestBody: RequestBody = RequestBodyUtil.getJsonRequestBody(mapOf(
                "clockId" to momentId,
                "lastDataId" to lastDataId,
                "lastDataCreateTime" to lastDataCreateTime,
                "pageSize" to pageSize))
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_DETAIL, jsonRequestBody, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onFail(msg: String) {
                view.showMessage(msg)
            }

            override fun onSuccess(result: JSONObject) {
                val gson = Gson()
                // The whole detail response is stored again, even on a load-more, so detailInfo is
                // always the newest copy.
                detailBean = gson.fromJson(result.toString(), FitnessMomentDetailBean::class.java)
                if (detailBean == null) {
                    return
                }
                if (isInitialize) {
                    // Only the first load draws the moment body, and it may pass a null
                    // detailInfo; later loads only update the comment and like display.
                    view.showMomentDetail(detailBean!!.detailInfo)
                }
                if (detailBean!!.detailInfo != null) {
                    view.showMomentCommentAndLikes(detailBean!!.detailInfo!!)
                }
                val commentPageVO = detailBean!!.commentPageVO
                if (commentPageVO != null) {
                    val list: ArrayList<MomentCommentBean>? = commentPageVO.dataList
                    if (list != null) {
                        // With pageSize 50, a page of 50 keeps hasNextPage true and a page of 37
                        // sets it false, so a later load-more shows the message and sends no
                        // request.
                        hasNextPage = list.size >= pageSize
                        if (isRefresh) {
                            commentList.clear()
                        }
                        commentList.addAll(list)
                        view.showComment(commentList)
                    }
                }

            }
        })
    }

    /**
     * 回复评论
     */
    fun replyComment(currentCommentPos: Int, currentCommentChildPos: Int, contenet: String) {
        // currentCommentChildPos of -1 means a reply to the top-level comment itself, and
        // replyUserId is then sent as an empty string; otherwise the reply targets that child's
        // userId.
        val commentBean: MomentCommentBean = commentList[currentCommentPos]
        val temCommentChildPos: Int = currentCommentChildPos
        val temChildReplyBean: MomentSecondaryCommentBean? = if (temCommentChildPos != -1) {
            val list: ArrayList<MomentSecondaryCommentBean>? = commentBean.replyList
            // A child position with no replyList, or an empty one, ends here with no request and
            // no message.
            if (list == null || list.isEmpty()) {
                return
            }
            list[temCommentChildPos]
        } else {
            null
        }
        val jsonRequestBody: RequestBody = RequestBodyUtil.getJsonRequestBody(mapOf(
                "commentId" to commentBean.commentId,
                "content" to contenet,
                "replyUserId" to (temChildReplyBean?.userId ?: "")))
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_ADD_REPLY, jsonRequestBody, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onFail(msg: String) {
                view.showMessage(msg)
            }

            override fun onSuccess(result: JSONObject) {
                val bean: MomentCommentBean? = Gson().fromJson(result.toString(), MomentCommentBean::class.java)
                if (bean != null) {
                    // The server sends back the whole updated comment, which replaces the entry at
                    // the same position so the view can redraw just that item.
                    commentList[currentCommentPos] = bean
                    view.showAddCommentSucceed(true, currentCommentPos)
                }
            }

        })
    }

    /**
     * 增加评论
     */
    fun addComment(momentId: String, contenet: String) {
        val jsonRequestBody: RequestBody = RequestBodyUtil.getJsonRequestBody(mapOf(
                "clockId" to momentId,
                "content" to contenet))
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_ADD_COMMENT, jsonRequestBody, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onFail(msg: String) {
                view.showMessage(msg)
            }

            override fun onSuccess(result: JSONObject) {
                // The new comment is not added to commentList; the view is told only that a
                // comment, not a reply, succeeded.
                view.showAddCommentSucceed(false, 0)
                if (detailBean?.detailInfo == null) {
                    return
                }
                // The count shown is the cached commentCount plus one, with null read as 0, so a
                // cached 4 shows as 5; the cached value itself is not changed.
                var commentCount = detailBean!!.detailInfo!!.commentCount
                commentCount = if (commentCount == null) {
                    0
                } else {
                    commentCount
                }
                view.showAddCommentNum(detailBean!!.detailInfo!!.clockId, commentCount + 1)
            }
        })
    }

    fun praise(momentId: String) {
        if (detailBean == null) {
            return
        }
        if (detailBean!!.detailInfo == null) {
            return
        }
        if (!canPraise) {
            return
        }
        canPraise = false
        // Silently ignored unless detail info is loaded and no other like request is pending.
        view.showLoadingDialog(true)
        val jsonRequestBody: RequestBody = RequestBodyUtil.getJsonRequestBody(mapOf(
                "addLike" to (detailBean!!.detailInfo!!.hasLike != true),
                "clockId" to momentId,
                "returnDetail" to true))
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_PRAISE, jsonRequestBody, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onFail(msg: String) {
                canPraise = true
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }

            override fun onSuccess(result: JSONObject) {
                canPraise = true
                view.showLoadingDialog(false)
                val gson = Gson()
                // Because returnDetail is true, the response is a full detail info object that
                // replaces the cached one, and the like state and count are read from it.
                detailBean!!.detailInfo = gson.fromJson(result.toString(), FitnessMomentDetailInfoBean::class.java)
                if (detailBean!!.detailInfo == null) {
                    return
                }
                view.showMomentCommentAndLikes(detailBean!!.detailInfo!!)
                view.showPriseNum(detailBean!!.detailInfo!!.clockId, detailBean!!.detailInfo!!.likeCount ?: 0)
            }
        })
    }

    fun attention() {
        val jsonRequestBody: RequestBody = RequestBodyUtil.getJsonRequestBody(mapOf(
                "beFocusUserId" to detailBean?.detailInfo?.userId,
                "type" to 0
        ))
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_ATTENTION, jsonRequestBody, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onFail(msg: String) {
                view.showMessage(msg)
            }

            override fun onSuccess(result: JSONObject) {
                view.showAttentionSucceed()
            }
        })
    }

    fun deleteMomentItem(clockId: String?) {
        view.showLoadingDialog(true)
        // The loading dialog opened above is closed on both success and failure before the view is
        // told the result.
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_MOMENT_DELETE, mapOf("clockId" to clockId), object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject) {
                view.showLoadingDialog(false)
                view.showMomentDeleteSucceed(clockId)
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }

        })
    }

    /**
     * 修改动态的操作
     */
    fun setMomentPrivacy(clockId: String?, openValue: Int) {
        view.showLoadingDialog(true)
        // open goes out as a string query parameter; on success the cached detailInfo gets the
        // same value, so later reads match what the server now holds.
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_MOMENT_PRIVACY, mapOf("clockId" to clockId, "open" to openValue.toString()), object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject) {
                view.showLoadingDialog(false)
                detailBean?.detailInfo?.apply {
                    open = openValue
                }
                view.showMomentPrivacy(clockId, openValue)
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }

        })
    }

    /**
     * 分享动态
     */
    fun shareMoment(clockId: String?) {
        if (clockId == null) {
            return
        }
        // The share popup is shown in every case: a null result or a failed request opens it with
        // empty picture, title and description.
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_SHARE_DYNAMICINFO, mapOf("id" to clockId), object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                if (result == null) {
                    view.shareToWXShowPopupWindow("", "", "")
                } else {
                    val bean: MomentShareBean = Gson().fromJson<MomentShareBean>(result.toString(), MomentShareBean::class.java)
                    view.shareToWXShowPopupWindow(bean.pic, bean.title, bean.des)
                }
            }

            override fun onFail(msg: String) {
                view.shareToWXShowPopupWindow("", "", "")
            }
        })
    }
}
