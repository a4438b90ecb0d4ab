/*
 * Drives a coach's personal home screen. It keeps one mixed list, listData: the profile bean sits
 * at index 0, and moment beans or a single empty-state marker follow it. getCoachHomeInfo clears
 * the list and loads the profile, then chains into getMomentListByType. That method feeds
 * getDynamicList with a paging cursor taken from the last moment in the list. Follow, like,
 * delete, privacy and background-upload calls each send one request and, on success, edit the
 * matching list entry in place before asking the view to redraw. Several success callbacks index
 * listData by the position captured at call time, so that position must still point at the same
 * entry when the response arrives.
 */
package com.prinero.single_coach_module.ui.main.mine.user_home

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.bean.CoachHomeEmptyBean
import com.prinero.single_coach_module.bean.CoachHomeInfoBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentWrapBean
import java.util.ArrayList
import org.json.JSONObject

/**
 *  function: 健身教练个人首页
 */
class FitnessCoachHomePresenter(val context: Context, val view: FitnessCoachHomeConstract.View) {

    /**
     * Positions passed in by the view are indexes into this list, so index 0 is the profile only
     * after getCoachHomeInfo has succeeded.
     */
    val listData = ArrayList<Any>()

    /**
     * Sent to the server as the page size, and also the threshold for hasNextPage: a page shorter
     * than 20 items is taken as the last one.
     */
    private var pageSize = 20
    /**
     * Set false when a page comes back empty or short; a refresh through getMomentListByType
     * ignores it.
     */
    private var hasNextPage = true

    /**
     * Paging cursor: emptied on refresh so the first page is requested, otherwise copied from the
     * last list entry before each page request.
     */
    private var lastDataCreateTime = ""
    private var lastDataId = ""
    /**
     * Filled by addPublishFiles, which replaces its whole content on every call.
     */
    var publishMomentFiles = ArrayList<FileBean>()

    /**
     * Lets only one praise request run at a time; both praise callbacks set it back to true.
     */
    var canPrise = true


    /**
     * Full reload: the list is cleared and the view notified first so stale rows vanish. On
     * success the profile is added at index 0 and the first moment page is requested; a null
     * result leaves the list empty and no moment request is sent.
     */
    fun getCoachHomeInfo(watchUserId: String) {
        view.showLoadingDialog(true)
        listData.clear()
        view.notifyDataSetChanged()
        val params = mapOf("watchUserId" to watchUserId)
        HttpManager.getHasHeaderHasParam(
            HttpManager.COACH_HOME_INFO,
            params,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    view.showLoadingDialog(false)
                    if (result == null) {
                        return
                    }
                    val userInfoBean =
                        Gson().fromJson(result.toString(), CoachHomeInfoBean::class.java)
                    userInfoBean?.let {
                        listData.add(userInfoBean)
                        view.showDataList(listData)
                        view.showUserInfo(userInfoBean)
                        // Moments are requested only after the profile is added, which keeps the
                        // profile at index 0.
                        getMomentListByType(true, watchUserId)
                    }
                }

                override fun onFail(msg: String?) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }
            })
    }

    /**
     * Load-more needs hasNextPage and at least one entry beyond the profile, and the last entry
     * must be a moment. If the last entry is the empty marker, nothing is sent and
     * completedRequest is not called. Example: with the profile plus 20 moments, the 20th moment's
     * createTime and clockId become the cursor.
     */
    fun getMomentListByType(isRefresh: Boolean, watchUserId: String?) {
        if (isRefresh) {
            lastDataCreateTime = ""
            lastDataId = ""
            getDynamicList(watchUserId, isRefresh)
        } else if (hasNextPage && listData.size > 1) {
            val lastData = listData.get(listData.size - 1)
            if (lastData is FitnessMomentBean) {
                lastDataCreateTime = lastData.createTime ?: ""
                lastDataId = lastData.clockId ?: ""
                getDynamicList(watchUserId, isRefresh)
            }
        } else {
            view.showMessage("没有更多数据了")
            view.completedRequest(false)
        }
    }

    /**
     * listType is always 1, and the page is appended to listData, not swapped in.
     * completedRequest(true) sits in finally, so the view stops its loading state even when
     * parsing throws.
     */
    fun getDynamicList(watchUserId: String?, refresh: Boolean) {
        val params = mapOf(
            "listType" to 1,
            "lastDataId" to lastDataId,
            "lastDataCreateTime" to lastDataCreateTime,
            "pageSize" to pageSize,
            "watchUserId" to watchUserId
        )
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_LIST_42,
            RequestBodyUtil.getJsonRequestBody(params),
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    try {
                        val listBean =
                            Gson().fromJson(
                                result.toString(),
                                FitnessMomentWrapBean::class.java
                            )
                        // A null result becomes the text "null", which Gson parses to null, so it
                        // is handled here like an empty page. On the first page the empty marker
                        // is appended and becomes the last entry, which later blocks load-more at
                        // the FitnessMomentBean check.
                        if (listBean?.dataList.isNullOrEmpty()) {
                            hasNextPage = false
                            if (refresh) {
                                listData.add(CoachHomeEmptyBean("empty"))
                                view.showDataList(listData)
                            }
                        } else {
                            // With pageSize 20, a page of 20 items keeps hasNextPage true; a page
                            // of 13 sets it false, so the next load-more only shows the
                            // no-more-data message.
                            hasNextPage = (listBean!!.dataList!!).size >= pageSize
                            listData.addAll(listBean.dataList!!)
                            view.showDataList(listData)
                        }
                    } catch (e: Exception) {
                        view.showMessage("$e")
                    } finally {
                        view.completedRequest(true)
                    }
                }

                override fun onFail(msg: String?) {
                    view.completedRequest(true)
                    view.showMessage(msg)
                }

            })
    }

    /**
     * Acts only when position points at the profile bean. The type is chosen from the current
     * hasFocus: 1 asks to unfollow and 0 to follow. The local flag flips only after the server
     * accepts.
     */
    fun attention(position: Int, userId: String) {
        val coachHomeInfoBean = listData[position]
        if (coachHomeInfoBean !is CoachHomeInfoBean) {
            return
        }
        val type = if (coachHomeInfoBean.hasFocus == true) {
            //取消关注
            1
        } else {
            0
        }
        val requestBody = RequestBodyUtil.getJsonRequestBody(
            mapOf(
                "beFocusUserId" to userId,
                "type" to type
            )
        )
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_ATTENTION,
            requestBody,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    // Toggles rather than deriving from type, so a null hasFocus becomes true.
                    coachHomeInfoBean.hasFocus = coachHomeInfoBean.hasFocus != true
                    if (coachHomeInfoBean.hasFocus == true) {
                        view.showMessage("关注成功")
                    } else {
                        view.showMessage("您已取消关注")
                    }
                    view.showMomentItemChangde(position)
                }

                override fun onFail(msg: String?) {
                    view.showMessage(msg)
                }
            })


    }

    /**
     * While canPrise is false, further taps are dropped silently.
     */
    fun praise(position: Int) {
        val momentBean = listData[position]
        if (momentBean !is FitnessMomentBean) {
            return
        }
        if (!canPrise) {
            return
        }
        canPrise = false
        view.showLoadingDialog(true)
        //当前已点赞就取消点赞
        val isCancelPrise = momentBean.hasLike != true
        val requestBody = RequestBodyUtil.getJsonRequestBody(
            mapOf(
                "addLike" to isCancelPrise,
                "clockId" to momentBean.clockId
            )
        )
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_PRAISE,
            requestBody,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    canPrise = true
                    view.showLoadingDialog(false)
                    momentBean.hasLike = momentBean.hasLike != true
                    // The count is adjusted only when the bean has one: likeCount 5 becomes 6 when
                    // hasLike turns true, or 4 when it turns false.
                    momentBean.likeCount?.let {
                        momentBean.likeCount = if (momentBean.hasLike == true) {
                            momentBean.likeCount!! + 1
                        } else {
                            momentBean.likeCount!! - 1
                        }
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
     * The paths are copied into an array so they can be spread as varargs into the common upload
     * helper. The returned string becomes the profile's bgUrl and only row 0 is redrawn.
     */
    fun commitTakePhoto(photoPaths: ArrayList<String>) {
        view.showLoadingDialog(true)
        val array = arrayOfNulls<String>(photoPaths.size)
        photoPaths.toArray(array)
        com.prinero.commonlib.net.httpmanager.HttpManager.upLoadImageListHasParam(
            HttpManager.UPLOAD_USER_HOME_BG,
            0,
            object : ResultStringObserver(view.mLifecycle) {
                override fun onSuccess(result: String?) {
                    view.showLoadingDialog(false)
                    // If a reload has emptied the list, or index 0 is not the profile, the
                    // uploaded URL is dropped.
                    if (listData.isNullOrEmpty()) {
                        return
                    }
                    if (listData[0] !is CoachHomeInfoBean) {
                        return
                    }
                    (listData[0] as CoachHomeInfoBean).bgUrl = result
                    view.showMomentItemChangde(0)
                }

                override fun onFail(msg: String?) {
                    view.showLoadingDialog(false)
                    ToastUtil.showText("$msg")
                }

            } as ResultStringObserver, *array
        )
    }

    /**
     * The request is keyed by clockId, but removal on success goes through deleteItemByPos with
     * the original position.
     */
    fun deleteMomentItem(position: Int) {
        val coachHomeInfoBean = listData[position]
        if (coachHomeInfoBean !is FitnessMomentBean) {
            return
        }

        view.showLoadingDialog(true)
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.URL_MOMENT_DELETE,
            mapOf("clockId" to coachHomeInfoBean.clockId),
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    view.showLoadingDialog(false)
                    deleteItemByPos(position)
                }

                override fun onFail(msg: String?) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }
            })
    }

    /**
     * value is sent as text under "open" and stored as an Int on the bean once the server accepts.
     */
    fun setMomentPrivacy(position: Int, value: Int) {
        val coachHomeInfoBean = listData[position]
        if (coachHomeInfoBean !is FitnessMomentBean) {
            return
        }
        view.showLoadingDialog(true)
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.URL_MOMENT_PRIVACY,
            mapOf("clockId" to coachHomeInfoBean.clockId, "open" to "$value"),
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    view.showLoadingDialog(false)
                    changeItemPrivacyByPos(position, value)
                }

                override fun onFail(msg: String?) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }
            })
    }

    /**
     * Removes by object, not index, and redraws the whole list because every later position shifts
     * down by one.
     */
    fun deleteItemByPos(position: Int) {
        val momentBean = listData[position]
        if (momentBean !is FitnessMomentBean) {
            return
        }
        listData.remove(momentBean)
        view.notifyDataSetChanged()
    }

    /**
     * Updates only the bean's open field and redraws that single row.
     */
    fun changeItemPrivacyByPos(position: Int, value: Int) {
        val momentBean = listData[position]
        if (momentBean !is FitnessMomentBean) {
            return
        }
        momentBean.open = value
        view.showMomentItemChangde(position)
    }

    /**
     * Applies changes made on other screens, keyed by clockId, to the first moment with that id.
     * Operate codes: 100 removes it, 101 sets open, 102 sets likeCount, 103 sets commentCount.
     * Unknown codes and ids not in the list change nothing.
     */
    fun changeItemAttributesById(clockId: String?, operate: Int?, changeValue: Any?) {
        if (clockId.isNullOrEmpty()) {
            return
        }
        //如果list已存在相同id的Item，则修改
        var existItem: FitnessMomentBean? = null
        var existItemPosition = -1
        for (i in 0 until listData.size) {
            val momentBean = listData[i]
            if (momentBean is FitnessMomentBean) {
                if (momentBean.clockId.equals(clockId)) {
                    existItem = momentBean
                    existItemPosition = i
                    break
                }
            }
        }
        if (operate != null && operate == 100) {           //删除
            existItem?.let {
                listData.remove(existItem)
                view.notifyDataSetChanged()
            }
        } else if (operate != null && operate == 101) {     //隐私
            existItem?.let {
                if (existItemPosition != -1) {
                    // For codes 101 to 103, changeValue must be an Int, or the cast throws
                    // ClassCastException.
                    existItem.open = changeValue as Int
                    view.showMomentItemChangde(existItemPosition)
                }
            }
        } else if (operate != null && operate == 102) {     //点赞
            existItem?.let {
                if (existItemPosition != -1) {
                    existItem.likeCount = changeValue as Int
                    view.showMomentItemChangde(existItemPosition)
                }
            }
        } else if (operate != null && operate == 103) {     //评论
            existItem?.let {
                if (existItemPosition != -1) {
                    existItem.commentCount = changeValue as Int
                    view.showMomentItemChangde(existItemPosition)
                }
            }
        }
    }

    /**
     * Every path gets the same fileType, for example three image paths become three FileBeans
     * sharing one type.
     */
    fun addPublishFiles(stringArrayList: ArrayList<String>, fileType: Int) {
        publishMomentFiles.clear()
        for (string in stringArrayList) {
            publishMomentFiles.add(FileBean(fileType, string))
        }
    }
}
