/*
 * Drives a course detail screen by sending requests through HttpManager and passing parsed
 * results, messages and loading state to CourseDetailContract.View. Each request uses a
 * ResultJSONObjectObserver built from view.getMLifecycle(), so responses arrive in onSuccess or
 * onFail callbacks. getCourseDetail stores detailBean, and setVideoPlayPosition later changes its
 * video entries in place, so it has no effect until a detail load has succeeded. getCommentList
 * and postCommentList share pageNum, hasNextPage and commentList to page through comments.
 * Requests that show the loading dialog hide it again on both the success path and the failure
 * path.
 */
package com.prinero.lotto_module.ui.main.work.course.course_detail

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.bean.CourseCommentBean
import com.prinero.lotto_module.bean.CourseCommentWrapBean
import com.prinero.lotto_module.bean.CourseDetailBean
import com.prinero.lotto_module.bean.CourseOrderStatusBean
import com.prinero.lotto_module.bean.CourseVideoInfo
import com.prinero.lotto_module.net.httpmanager.HttpManager

import org.json.JSONObject

/**
 * 课程详情
 */
class CourseDetailPresenter constructor(val context: Context, val view: CourseDetailContract.View) {
    /**
     * 详情
     */
    var detailBean: CourseDetailBean? = null
    /**
     * 评论
     */
    private var pageNum: Int = 1
    /**
     * Page size sent with each comment request; a page with fewer records than this marks the end
     * of the list.
     */
    private var pageSize: Int = 20
    /**
     * Starts true so the first load-more is allowed; postCommentList sets it after each successful
     * page.
     */
    private var hasNextPage: Boolean = true
    /**
     * Holds comments from every page loaded so far, and the same list instance is passed to the
     * view each time.
     */
    var commentList: ArrayList<CourseCommentBean> = arrayListOf()

    /**
     * 课程详情
     */
    fun getCourseDetail(courseVideoId: String, orderCourseId: String? = "") {
        // A null or empty orderCourseId leaves the key out; isNullOrEmpty's contract lets the else
        // branch use it as a non-null String.
        val params = if (orderCourseId.isNullOrEmpty()) mapOf<String, String>("courseVideoId" to courseVideoId)
        else mapOf<String, String>("courseVideoId" to courseVideoId, "orderCourseId" to orderCourseId)

        HttpManager.getHasHeaderHasParam(HttpManager.COURSE_DETAIL, params,
                object : ResultJSONObjectObserver(view.getMLifecycle()) {
                    override fun onSuccess(result: JSONObject) {
                        // detailBean is stored before the view calls, so setVideoPlayPosition
                        // works from this point on; the directory is shown only when
                        // courseVideoList is non-empty.
                        Gson().fromJson(result.toString(), CourseDetailBean::class.java)?.apply {
                            detailBean = this
                            // 详情
                            view.showCourseDetail(detailBean!!)
                            // 目录
                            if (detailBean!!.courseVideoList.isNullOrEmpty()) return@apply
                            view.showCourseDirectory(detailBean!!.courseVideoList!!)
                        } ?: return
                    }

                    // On failure only a message is shown, and detailBean keeps whatever value it
                    // had before.
                    override fun onFail(msg: String) {
                        view.showMessage(msg)
                    }
                })
    }

    /**
     * 通过视频id、课程id获取视频信息
     */
    fun getVideoInfo(courseVideoId: String, videoId: String, orderCourseId: String? = "", aotuPlay: Boolean? = false) {
        // The dialog is hidden again in the success finally block and in onFail, so it comes down
        // on either outcome.
        view.showLoadingDialog(true)
        val params = if (orderCourseId.isNullOrEmpty()) mapOf("courseVideoId" to courseVideoId, "videoId" to videoId)
        else mapOf("courseVideoId" to courseVideoId, "videoId" to videoId, "orderCourseId" to orderCourseId)

        HttpManager.getHasHeaderHasParam(HttpManager.COURSE_VIDEO_PLAY, params,
                object : ResultJSONObjectObserver(view.getMLifecycle()) {
                    override fun onSuccess(result: JSONObject) {
                        // If parsing or the view call throws, showVideoInfo is skipped and the
                        // exception is dropped, but finally still hides the dialog.
                        try {
                            view.showVideoInfo(Gson().fromJson(result.toString(), CourseVideoInfo::class.java), aotuPlay)
                        } catch (e: Exception) {
                        } finally {
                            view.showLoadingDialog(false)
                        }
                    }

                    override fun onFail(msg: String) {
                        view.showVideoLoadError()
                        view.showMessage(msg)
                        view.showLoadingDialog(false)
                    }
                })
    }

    /**
     * 设置视频上次播放进度。
     */
    fun setVideoPlayPosition(videoId: String, playbackPosition: Long?) {
        // Returns without effect unless details are loaded, the video list is non-empty and a
        // position is given.
        if (detailBean == null || detailBean!!.courseVideoList.isNullOrEmpty() || playbackPosition == null) return

        detailBean!!.courseVideoList!!.forEach {
            if (it.srcVideoId == videoId) {
                // Converts milliseconds to whole seconds and updates every entry with a matching
                // srcVideoId; for example 65432 ms becomes 65.
                it.beforePlayTime = playbackPosition.toInt() / 1000
            }
        }
    }

    /**
     * 加入课程
     */
    fun addMyCourse(courseVideoId: String, orderCourseId: String? = "") {
        val params = if (orderCourseId.isNullOrEmpty()) mapOf<String, String>("courseVideoId" to courseVideoId)
        else mapOf<String, String>("courseVideoId" to courseVideoId, "orderCourseId" to orderCourseId)

        HttpManager.getHasHeaderHasParam(HttpManager.COURSE_ADD_MYCOURSE, params,
                object : ResultJSONObjectObserver(view.getMLifecycle()) {
                    override fun onSuccess(result: JSONObject) {
                        view.showAddMyCourseSucceed(true)
                    }

                    override fun onFail(msg: String) {
                        view.showMessage(msg)
                    }
                })
    }

    /**
     * 保存播放进度
     */
    fun saveVideoPosition(courseVideoId: String, videoId: String, playbackPosition: Long?, orderCourseId: String? = "") {
        // A null position is sent as 0, and integer division drops the remainder, so 90500 ms is
        // sent as 90.
        val playPosition = (playbackPosition ?: 0L) / 1000
        val params = if (orderCourseId.isNullOrEmpty()) mapOf<String, String>("courseVideoId" to courseVideoId, "videoId" to videoId, "playPosition" to playPosition.toString())
        else mapOf<String, String>("courseVideoId" to courseVideoId, "videoId" to videoId, "playPosition" to playPosition.toString(), "orderCourseId" to orderCourseId)

        // The callbacks are empty, so the view is never told whether saving worked.
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.COURSE_SAVE_POSITION, RequestBodyUtil.getJsonRequestBody(params), object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onFail(msg: String) {
            }

            override fun onSuccess(result: JSONObject) {
            }
        })
    }

    /**
     * 获取课程评论
     */
    fun getCommentList(isRefresh: Boolean, courseId: String) {
        // A refresh always restarts at page 1, whatever hasNextPage says.
        if (isRefresh) {
            pageNum = 1
            postCommentList(isRefresh, courseId)
        } else {
            if (hasNextPage) {
                // The page number is raised before the request, and onFail lowers it again if the
                // request fails.
                pageNum++
                postCommentList(isRefresh, courseId)
            } else {
                view.showMessage("没有更多的数据了")
                // When no page is left, no request is sent and the view gets
                // completedRequest(false), while every path after a network reply passes true.
                view.completedRequest(false)
            }
        }
    }

    fun postCommentList(isRefresh: Boolean, courseId: String) {
        // pageNum is read when the request is built, so it must already be set by getCommentList.
        val params = mapOf<String, Any>("courseId" to courseId, "pageNum" to pageNum, "pageSize" to pageSize)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.COURSE_COMMENT, RequestBodyUtil.getJsonRequestBody(params),
                object : ResultJSONObjectObserver(view.getMLifecycle()) {
                    override fun onSuccess(result: JSONObject) {
                        try {
                            Gson().fromJson(result.toString(), CourseCommentWrapBean::class.java)?.apply {
                                // If records is null, paging and the list stay as they were, but
                                // finally still calls completedRequest(true).
                                if (this.records == null) return@apply
                                // A full page means more may follow: 20 records sets true and 13
                                // sets false. If the total is an exact multiple of 20, one extra
                                // request returns 0 records, which then sets it to false.
                                this@CourseDetailPresenter.hasNextPage = this.records!!.size >= this@CourseDetailPresenter.pageSize
                                if (isRefresh) {
                                    // The list is cleared only after a refresh succeeds, so a
                                    // failed refresh leaves the old comments in place.
                                    commentList.clear()
                                }
                                commentList.addAll(this.records!!)
                                view.showCourseCommentList(commentList)
                            }
                        } catch (e: Exception) {
                        } finally {
                            view.completedRequest(true)
                        }
                    }

                    override fun onFail(msg: String) {
                        // Undoes the increment from getCommentList so the next load-more asks for
                        // the same page again; a refresh stays at 1.
                        if (!isRefresh && pageNum > 1) pageNum--
                        view.showMessage(msg)
                        view.completedRequest(true)
                    }
                })
    }

    /**
     * 提交评论
     */
    fun commitComment(comment: String?, courseVideoId: String) {
        // Returns without any view feedback for a null or empty comment or an empty id; the id is
        // sent under the "courseId" key.
        if (comment.isNullOrEmpty() || courseVideoId.isEmpty()) return
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.COURSE_COMMENT_SAVE, RequestBodyUtil.getJsonRequestBody(mapOf("comment" to comment, "courseId" to courseVideoId)), object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onFail(msg: String) {
                view.showMessage(msg)
            }

            override fun onSuccess(result: JSONObject) {
                // The saved comment goes only to the view and is not added to commentList here.
                view.showSaveComment(Gson().fromJson(result.toString(), CourseCommentBean::class.java))
            }
        })
    }

    /**
     * 支付
     */
    fun orderRePay(orderId: String) {
        view.showLoadingDialog(true)
        // The raw result JSONObject is passed to showWechatParams without being parsed here.
        HttpManager.getHasHeaderHasParam(HttpManager.COURSE_REPAY_ORDER, mapOf("orderId" to orderId),
                object : ResultJSONObjectObserver(view.getMLifecycle()) {
                    override fun onSuccess(result: JSONObject) {
                        try {
                            view.showWechatParams(result)
                        } catch (e: Exception) {

                        } finally {
                            view.showLoadingDialog(false)
                        }
                    }

                    override fun onFail(msg: String) {
                        view.showMessage(msg)
                        view.showLoadingDialog(false)
                    }
                })
    }

    /**
     * 获取课程状态
     */
    fun getCourseStatus(courseVideoId: String, orderCourseId: String? = "") {
        view.showLoadingDialog(true)
        // As in commitComment, courseVideoId is sent under the "courseId" key, with orderCourseId
        // added only when it is non-empty.
        val params = if (orderCourseId.isNullOrEmpty()) mapOf("courseId" to courseVideoId)
        else mapOf("courseId" to courseVideoId, "orderCourseId" to orderCourseId)
        HttpManager.getHasHeaderHasParam(HttpManager.COURSE_ORDER_STATUS, params,
                object : ResultJSONObjectObserver(view.getMLifecycle()) {
                    override fun onSuccess(result: JSONObject) {
                        try {
                            Gson().fromJson(result.toString(), CourseOrderStatusBean::class.java)?.apply {
                                view.showCourseStatus(this)
                            }
                        } catch (e: Exception) {
                        } finally {
                            view.showLoadingDialog(false)
                        }
                    }

                    override fun onFail(msg: String) {
                        view.showMessage(msg)
                        view.showLoadingDialog(false)
                    }
                })
    }

    /**
     * 课程详情日志
     */
    fun saveCourseLog(courseVideoId: String) {
        // Both callbacks are empty, so the log request never affects the screen.
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.COURSE_LOG_SAVE, RequestBodyUtil.getJsonRequestBody(mapOf("courseId" to courseVideoId)), object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onFail(msg: String) {
            }

            override fun onSuccess(result: JSONObject) {
            }
        })
    }
}
