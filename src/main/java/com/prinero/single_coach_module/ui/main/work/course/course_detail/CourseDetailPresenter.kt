/*
 * Presenter for a course detail screen: each public method sends one HTTP request through
 * HttpManager, parses the JSON result with Gson where needed, and passes it to
 * CourseDetailContract.View. Every callback is a ResultJSONObjectObserver built on
 * view.mLifecycle. Two pieces of state are shared between calls. detailBean is set by
 * getCourseDetail and later edited in place by setVideoPlayPosition. pageNum, hasNextPage and
 * commentList are shared by getCommentList and postCommentList, and getCommentList(true, …) should
 * run before any load-more call.
 */
package com.prinero.single_coach_module.ui.main.work.course.course_detail

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.bean.CourseCommentBean
import com.prinero.single_coach_module.bean.CourseCommentWrapBean
import com.prinero.single_coach_module.bean.CourseDetailBean
import com.prinero.single_coach_module.bean.CourseOrderStatusBean
import com.prinero.single_coach_module.bean.CourseVideoInfo
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONObject

class CourseDetailPresenter(val context: Context, val view: CourseDetailContract.View) {


    /**
     * Last successfully parsed course detail, null until getCourseDetail succeeds;
     * setVideoPlayPosition does nothing while it is null.
     */
    var detailBean: CourseDetailBean? = null

    /**
     * One-based comment page index; getCommentList sets or advances it before postCommentList
     * reads it, and a failed load-more steps it back.
     */
    private var pageNum = 1    // 默认显示第几页
    internal var pageSize = 20  // 显示的条数
    /**
     * Recomputed after every parsed page from that page's size, so it only reflects the most
     * recent response.
     */
    internal var hasNextPage = true   // 是否有下一页
    /**
     * Grows across pages and is cleared only on a successful refresh; the same instance is handed
     * to the view each time.
     */
    var commentList: ArrayList<CourseCommentBean> = ArrayList()


    /**
     * 获取课程详情
     */
    fun getCourseDetail(courseVideoId: String, orderCourseId: String? = "") {

        // orderCourseId is sent only when it is non-null and non-empty, so the default "" leaves
        // the key out.
        val map = if (orderCourseId.isNullOrEmpty()) mapOf("courseVideoId" to courseVideoId)
        else mapOf("courseVideoId" to courseVideoId, "orderCourseId" to orderCourseId)

        HttpManager.getHasHeaderHasParam(
            HttpManager.COURSE_DETAIL, map,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject) {
                    result.let {
                        val bean = Gson().fromJson(it.toString(), CourseDetailBean::class.java)
                        bean?.let {
                            detailBean = it

                            // 课程详情
                            view.showCourseDetail(detailBean!!)

                            // 目录接口
                            if (detailBean!!.courseVideoList.isNullOrEmpty()) return

                            view.showCourseDirectory(detailBean!!.courseVideoList!!)
                        }
                    }
                }

                override fun onFail(msg: String?) {
                    view.showMessage(msg)
                }
            })
    }


    /**
     * 获取视频播放信息
     */
    fun getVideoInfo(
        courseVideoId: String,
        videoId: String,
        orderCourseId: String? = "",
        aotuPlay: Boolean? = false,
    ) {

        // Closed again by the finally block in onSuccess or by onFail, so every outcome of the
        // request hides it.
        view.showLoadingDialog(true)

        val map =
            if (orderCourseId.isNullOrEmpty()) mapOf("courseVideoId" to courseVideoId, "videoId" to videoId)
            else mapOf(
                "courseVideoId" to courseVideoId,
                "videoId" to videoId,
                "orderCourseId" to orderCourseId
            )

        HttpManager.getHasHeaderHasParam(
            HttpManager.COURSE_VIDEO_PLAY, map,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject) {
                    // A Gson or view exception is swallowed here, and finally still hides the
                    // loading dialog.
                    try {
                        val info = Gson().fromJson(
                            result.toString(),
                            CourseVideoInfo::class.java
                        )
                        view.showVideoInfo(info, aotuPlay)
                    } catch (e: Exception) {
                    } finally {
                        view.showLoadingDialog(false)
                    }
                }

                override fun onFail(msg: String?) {
                    // On failure the view gets the load-error callback first, then the message,
                    // then the dialog is hidden.
                    view.showVideoLoadError()
                    view.showMessage(msg)
                    view.showLoadingDialog(false)
                }
            })
    }

    // 保存视频播放进度
    fun setVideoPlayPosition(videoId: String, playbackPosition: Long?) {
        // Works only on data already loaded by getCourseDetail and sends no request; entries are
        // matched by srcVideoId, and every matching entry is updated.
        if (detailBean?.courseVideoList == null || detailBean?.courseVideoList.isNullOrEmpty()) return
        playbackPosition?.let {itt ->
            detailBean?.courseVideoList?.forEach {
                if (it.srcVideoId == videoId) {
                    // Converts milliseconds to whole seconds by integer division, e.g. 125900 ms
                    // becomes 125.
                    it.beforePlayTime = itt.toInt() / 1000
                }
            }
        }
    }

    /**
     * 加入我的课程
     */
    fun addMyCourse(courseVideoId: String, orderCourseId: String? = "") {

        val map =
            if (orderCourseId.isNullOrEmpty()) mapOf("courseVideoId" to courseVideoId)
            else mapOf("courseVideoId" to courseVideoId, "orderCourseId" to orderCourseId)


        HttpManager.getHasHeaderHasParam(
            HttpManager.COURSE_ADD_MYCOURSE, map,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject) {
                    view.showAddMyCourseSucceed(true)
                }

                override fun onFail(msg: String?) {
                    view.showMessage(msg)
                }
            })
    }

    /**
     * 保存播放进度
     */
    fun saveVideoPosition(
        courseVideoId: String,
        videoId: String,
        playbackPosition: Long?,
        orderCourseId: String? = "",
    ) {

        // A null position is sent as 0, and milliseconds become truncated seconds, e.g. 90500
        // becomes 90, sent as a string.
        val time = (playbackPosition ?: 0L) / 1000

        val map =
            if (orderCourseId.isNullOrEmpty()) mapOf(
                "courseVideoId" to courseVideoId,
                "videoId" to videoId,
                "playPosition" to time.toString()
            )
            else mapOf(
                "courseVideoId" to courseVideoId,
                "videoId" to videoId,
                "playPosition" to time.toString(),
                "orderCourseId" to orderCourseId
            )

        // Unlike the GET calls above, this request sends the map as a JSON POST body.
        val requestBody = RequestBodyUtil.getJsonRequestBody(map)

        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.COURSE_SAVE_POSITION, requestBody,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                // Fire-and-forget: both callbacks are empty, so the view hears nothing on success
                // or failure.
                override fun onSuccess(result: JSONObject) {

                }

                override fun onFail(msg: String?) {
                }
            })
    }

    /**
     * 获取课程评论列表
     */
    fun getCommentList(isRefresh: Boolean, courseId: String) {
        // A refresh always restarts at page 1. Load-more increments pageNum before the request,
        // and only while the last page was full.
        if (isRefresh) {
            pageNum = 1
            postCommentList(isRefresh, courseId)
        } else {
            if (hasNextPage) {
                pageNum += 1
                postCommentList(isRefresh, courseId)
            } else {
                // When no further page is expected, no request is sent and completedRequest gets
                // false; the request paths always pass true.
                view.showMessage("没有更多的数据了")
                view.completedRequest(false)
            }
        }
    }

    /**
     * 获取课程评论列表
     */
    fun postCommentList(isRefresh: Boolean, courseId: String) {

        // pageNum is read here at send time, so it already includes the increment made by
        // getCommentList.
        val body = RequestBodyUtil.getJsonRequestBody(
            mapOf(
                "courseId" to courseId,
                "pageNum" to pageNum,
                "pageSize" to pageSize
            )
        )

        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.COURSE_COMMENT, body,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject) {
                    try {
                        val wrapBean =
                            Gson().fromJson(
                                result.toString(),
                                CourseCommentWrapBean::class.java
                            ) ?: return

                        // Returning from a null wrapper or null records leaves hasNextPage and
                        // commentList unchanged, but finally still reports completion.
                        val list = wrapBean.records ?: return

                        // A full page means more may follow: with pageSize 20, 20 records keep
                        // paging on and 19 stop it.
                        hasNextPage = list.size >= pageSize

                        // Old comments stay in the list until a refresh response has parsed, and
                        // only then are replaced.
                        if (isRefresh) commentList.clear()

                        commentList.addAll(list)

                        view.showCourseCommentList(commentList)
                    } catch (e: Exception) {
                    } finally {
                        view.completedRequest(true)
                    }
                }

                override fun onFail(msg: String?) {
                    // Undoes the load-more increment so the next attempt asks for the same page.
                    // For example, a failure on page 3 returns pageNum to 2, and the next
                    // load-more requests 3 again. The guard keeps pageNum at least 1.
                    if (!isRefresh && pageNum > 1) pageNum--
                    view.showMessage(msg)
                    view.completedRequest(true)
                }
            })
    }

    /**
     * 发布评论
     */
    fun commitComment(comment: String?, courseVideoId: String) {

        // Returns silently with no request or message; a whitespace-only comment still passes this
        // check.
        if (comment.isNullOrEmpty() || courseVideoId.isEmpty()) return

        // The video id is sent under the key courseId.
        val body = RequestBodyUtil.getJsonRequestBody(
            mapOf(
                "comment" to comment,
                "courseId" to courseVideoId
            )
        )

        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.COURSE_COMMENT_SAVE,
            body,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject) {
                    val bean = Gson().fromJson(
                        result.toString(),
                        CourseCommentBean::class.java
                    )

                    // The saved comment is handed to the view as parsed; it is not added to
                    // commentList here.
                    view.showSaveComment(bean)
                }

                override fun onFail(msg: String?) {
                    view.showMessage(msg)
                }

            })
    }

    // 重新支付
    fun orderRePay(orderId: String) {

        view.showLoadingDialog(true)

        val map = mapOf(
            "orderId" to orderId
        )

        HttpManager.getHasHeaderHasParam(
            HttpManager.COURSE_REPAY_ORDER, map,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject) {
                    try {
                        // The raw result object goes to the view unparsed; any exception it throws
                        // is swallowed, and the dialog is still hidden.
                        view.showWechatParams(result)
                    } catch (e: Exception) {
                    } finally {
                        view.showLoadingDialog(false)
                    }
                }

                override fun onFail(msg: String?) {
                    view.showMessage(msg)
                    view.showLoadingDialog(false)
                }

            })
    }

    /**
     * Requests order status from COURSE_ORDER_STATUS, sending courseVideoId under the key
     * courseId, with the same optional orderCourseId rule as the other calls.
     */
    fun getCourseStatus(courseVideoId: String, orderCourseId: String? = "") {

        view.showLoadingDialog(true)

        val map =
            if (orderCourseId.isNullOrEmpty()) mapOf("courseId" to courseVideoId)
            else mapOf("courseId" to courseVideoId, "orderCourseId" to orderCourseId)

        HttpManager.getHasHeaderHasParam(
            HttpManager.COURSE_ORDER_STATUS, map,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject) {
                    try {
                        val bean = Gson().fromJson(result.toString(), CourseOrderStatusBean::class.java)
                        // On a null parse this returns before showCourseStatus, and finally still
                        // hides the loading dialog.
                        bean ?: return
                        view.showCourseStatus(bean)
                    } catch (e: Exception) {
                    } finally {
                        view.showLoadingDialog(false)
                    }
                }
                override fun onFail(msg: String?) {
                    view.showMessage(msg)
                    view.showLoadingDialog(false)
                }
            })
    }

    /**
     * 保存课程日志
     * @param courseVideoId  课程id
     */
    fun saveCourseLog(courseVideoId: String) {

        // Posts only the course id as courseId; the empty callbacks below mean neither result nor
        // error reaches the view.
        val body = RequestBodyUtil.getJsonRequestBody(
            mapOf("courseId" to courseVideoId)
        )

        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.COURSE_LOG_SAVE, body,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject) {
                }

                override fun onFail(msg: String?) {
                }
            })
    }
}
