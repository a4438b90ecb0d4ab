/*
 * Holds the lesson-preparation content for one appointment and sits between the view and
 * HttpManager. loadPrepareLesson fills prepareSaveBean, which the edit, check and submit methods
 * all read and change in place, so it has to run first; with no bean, those edits are skipped.
 * Group and image edits change that shared bean and then push it back through showPrepareLesson or
 * showTrainingImage. For display, each group's action list gets two placeholder items with ids
 * -200 and -300. Before saving, getCommitData strips them, checkDataCompleted checks the content
 * the mode requires, and commitData posts the bean.
 */
package com.prinero.single_coach_module.ui.main.prepare.course.content

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean
import com.prinero.single_coach_module.ui.main.prepare.course.bean.TrainingCourseActionBean
import com.prinero.single_coach_module.ui.main.prepare.course.bean.TrainingCourseBean

import org.json.JSONObject

class TrainingCourseContentPresenter(val context: Context, val view: TrainingCourseContentContract.View) {

    /**
     * Starts null; every edit in this presenter changes this same object rather than a copy.
     */
    var prepareSaveBean: TrainingCourseBean? = null

    fun loadPrepareLesson(appoint_Id: String) {
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.PREPARE_DETAIL, mapOf("appointId" to appoint_Id), object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // A null result keeps the previous bean, and the view is still refreshed with it,
                // which may be null.
                result?.let {
                    prepareSaveBean = Gson().fromJson(it.toString(), TrainingCourseBean::class.java)
                }
                view.showPrepareLesson(prepareSaveBean)
            }

            override fun onFail(msg: String?) {
                view.showMessage(msg)
            }
        })
    }

    /**
     * 根据动作类型，用随机获取的动作列表替换对应动作组的动作
     * @param actType 动作类型
     * */
    fun actionAutoAdd(actType: Int) {
        val map = hashMapOf("actType" to actType.toString())
        HttpManager.getRandomActionList(map, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                result?.let {
                    // Parses the response's dataList array into action items; the new list carries
                    // no placeholders.
                    val actionList = Gson().fromJson<ArrayList<ActionItemBean>>(result.getJSONArray("dataList").toString(), object : TypeToken<ArrayList<ActionItemBean>>() {}.type)
                    // Only the first group with a matching actType is replaced. With no match, or
                    // no bean, nothing changes, but the view is still refreshed.
                    prepareSaveBean?.actGroupList?.firstOrNull { it.actType == actType }?.actionLibList = actionList
                }
                view.showPrepareLesson(prepareSaveBean)
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }

    /**
     * 删除动作
     * @parentPos 组的位置
     * @childPos 删除的动作的位置
     * */
    fun actionDelete(parentPos: Int, childPos: Int) {
        prepareSaveBean ?: return
        // Both positions must be valid indexes into the current lists; out-of-range values throw
        // from get or removeAt.
        prepareSaveBean?.actGroupList?.get(parentPos)?.actionLibList?.removeAt(childPos)
        view.showPrepareLesson(prepareSaveBean)
    }

    /**
     * 将PrepareSaveBean转换成 adapter需要的数据
     * */
    fun mapPrepareSaveBean2ActionList(prepareSaveBean: TrainingCourseBean?): ArrayList<TrainingCourseActionBean> {
        prepareSaveBean ?: return arrayListOf()
        // Edits the passed bean in place, so the caller's object keeps the placeholders. When the
        // group list is non-empty, the result is that same actGroupList.
        return prepareSaveBean.apply {
            actGroupList?.let {
                if (it.isNullOrEmpty()) {
                    return arrayListOf()
                } else {
                    // 先去掉之前追加的占位项（id 为 -200、-300）
                    for (actionBean in it) {
                        val actionLibList = actionBean.actionLibList
                        actionLibList?.let { list ->
                            if (list.isNotEmpty()) {
                                // Stripping first makes repeated calls stable: a group [a, b]
                                // becomes [a, b, -200, -300] on the first call and stays so on
                                // every later call instead of growing.
                                list.removeAll(list.filter { item -> item.id == (-200).toString() || item.id == (-300).toString() })
                            }
                        }
                        actionBean.actionLibList = actionLibList
                    }
                    // 每组末尾重新追加两个占位项
                    it.forEach { actionBean ->
                        val actionLibList = actionBean.actionLibList ?: arrayListOf()
                        actionLibList.apply {
                            add(ActionItemBean("", "", "", 1, 1, (-200).toString(), 1, "", 1, false, 1, "", ""))
                            add(ActionItemBean("", "", "", 1, 1, (-300).toString(), 1, "", 1, false, 1, "", ""))
                        }
                        actionBean.actionLibList = actionLibList
                    }
                }
            }
        }.actGroupList ?: arrayListOf()
    }

    /**
     * 获取提交训练内容时的数据
     * */
    fun getCommitData(prepareSaveBean: TrainingCourseBean): TrainingCourseBean {
        // The passed bean is stripped in place and returned, so when commitData calls this,
        // prepareSaveBean itself loses its placeholders.
        return prepareSaveBean.apply {
            actGroupList?.let {
                if (it.isNullOrEmpty()) {
                    return prepareSaveBean
                } else {
                    // 去掉占位项（id 为 -200、-300）
                    for (actionBean in it) {
                        val actionLibList = actionBean.actionLibList
                        actionLibList?.let { list ->
                            if (list.isNotEmpty()) {
                                list.removeAll(list.filter { item -> item.id == (-200).toString() || item.id == (-300).toString() })
                            }
                        }
                        actionBean.actionLibList = actionLibList
                    }
                }
            }
        }
    }

    /** 添加一张图片*/
    fun addImage(img: String) {
        prepareSaveBean?.let {
            // Appends to the existing list, or creates a list that holds only this image.
            it.phoneImgUrls?.add(img) ?: kotlin.run { it.phoneImgUrls = arrayListOf(img) }
            view.showTrainingImage(it.phoneImgUrls)
        }
    }

    /** 删除一张图片*/
    fun deleteImage(pos: Int) {
        prepareSaveBean?.let {
            it.phoneImgUrls?.let {
                // A null or empty list returns without a refresh. An index at or past the end is
                // skipped, but the view is still refreshed.
                if (it.isNullOrEmpty()) return
                if (it.size > pos) it.removeAt(pos)
            } ?: return
            view.showTrainingImage(it.phoneImgUrls)
        }
    }

    /**
     * 提交 备课内容
     * */
    fun commitData(modeType: Int) {
        prepareSaveBean?.let {
            // style is set before validation, so it stays set even when the check fails.
            it.style = modeType
            // Placeholders are removed before the check, so a group that holds only the -200/-300
            // items does not count as having actions.
            val commitData = getCommitData(it)
            if (!checkDataCompleted(modeType)) {
                view.showMessage("请补充训练内容")
                view.showPrepareLesson(prepareSaveBean)
                return
            }
            HttpManager.postPrepareLessonSave1(commitData, object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    view.showCommit(true)
                }

                override fun onFail(msg: String) {
                    // On failure the view is redrawn from the bean, which no longer has its
                    // placeholders.
                    view.showPrepareLesson(prepareSaveBean)
                    view.showCommit(false)
                    view.showMessage(msg)
                }
            })
        }
    }

    /**
     * 检查内容是否完整：modeType 为 0 时需至少一组有动作，为 1 时需至少有一张图片
     * */
    fun checkDataCompleted(modeType: Int): Boolean {
        prepareSaveBean ?: return false
        if (modeType == 0) {
            // Passes when at least one group has a non-empty action list; for example, groups [[],
            // [a]] pass and [[], []] fail.
            return prepareSaveBean?.actGroupList?.let {
                if (it.isNullOrEmpty()) return false
                else it.any { it.actionLibList?.isNotEmpty() == true }
            } ?: kotlin.run { false }
        } else if (modeType == 1) {
            return prepareSaveBean?.phoneImgUrls?.let {
                if (it.isNullOrEmpty()) false else true
            } ?: kotlin.run { false }
        }
        // Any modeType other than 0 or 1 counts as incomplete.
        return false
    }
}
