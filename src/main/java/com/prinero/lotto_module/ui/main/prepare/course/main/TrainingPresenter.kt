/*
 * Loads the prepared course for an appointment, lets the trainee edit its actions and each
 * action's set groups in memory, and saves the result either to the appointment or as a custom
 * template. getPrepareDetail fills prepareSaveBean, and nearly every editing method then changes
 * that same object in place through forced unwraps, so the load must succeed before any edit is
 * called. Each edit ends by asking the view to refresh. Both save paths run the same pipeline
 * first: optTempData trims blank groups on a Gson deep copy, checkTempData rejects the trimmed
 * copy if an action has no groups left, and only then is the request sent.
 */
package com.prinero.lotto_module.ui.main.prepare.course.main

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.application.BaseApplication
import com.prinero.commonlib.net.httpmanager.response.Response2Observer
import com.prinero.commonlib.net.httpmanager.response.ResponseBean
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.JsonUtil
import com.prinero.commonlib.util.LoginUtils
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionDetailItemBean
import com.prinero.lotto_module.ui.main.prepare.course.bean.PreCourseActGroupDTO
import com.prinero.lotto_module.ui.main.prepare.course.bean.PreCourseActionItemBean
import com.prinero.lotto_module.ui.main.prepare.course.bean.PrepareCourseDetailBean
import org.json.JSONObject

/**
 * Holds the screen's editable state and all server calls for it; the view supplies the lifecycle
 * each network observer is bound to.
 */
class TrainingPresenter(val context: Context, val view: TrainingContract.View) {

    /**
     * Stays null until getPrepareDetail succeeds; the editing methods unwrap it and its temp and
     * actionLibList with !!, so calling them earlier throws.
     */
    var prepareSaveBean: PrepareCourseDetailBean? = null
    //当前的动作项的下标
    var currentActionItemPos = -1

    /**
     * Sends the appointment id as a query parameter; a null JSON body on success only hides the
     * loading dialog and shows nothing.
     */
    fun getPrepareDetail(
        appointId: String
    ) {
        val param = mapOf("appointId" to appointId)

        view.showLoadingDialog(true)
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.PREPARE_DETAIL, param, object :
                ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(jsonObject: JSONObject?) {
                    view.showLoadingDialog(false)
                    jsonObject?.let {
                        val gson = Gson()
                        gson.fromJson(
                            it.toString(),
                            PrepareCourseDetailBean::class.java
                        )?.also { data ->
                            prepareSaveBean = data
                            // When sendCourseReport is 1 the data is shown exactly as received, so
                            // actions may have no groups; any other value, including null, first
                            // pads empty actions with default groups.
                            if (data.sendCourseReport != 1) {
                                //处理数据
                                mapPrepareCourseDetailBean(prepareSaveBean!!)
                            }
                            view?.showCourseData(prepareSaveBean!!)
                        }
                    }
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view?.showMessage(msg ?: "")
                }
            })
    }

    /**
     * 处理数据  填充默认
     */
    fun mapPrepareCourseDetailBean(bean: PrepareCourseDetailBean) {
        // Only the temp part is padded; a null temp leaves the bean as it is.
        bean.temp?.let { mapTemData(it) }
    }

    /**
     * 对属性填充默认值
     */
    fun mapTemData(temp: CourseActionDetailItemBean) {
        //处理动作列表数据的默认数据
        temp?.let {
            // Padding works per action: an action with a null or empty group list gets three blank
            // groups, while an action that already has groups keeps them untouched, e.g. actions
            // with 0 and 2 groups end with 3 and 2.
            val actionLibList = it.actionLibList
            if (actionLibList.isNullOrEmpty()) {
                return
            }
            val actionSize = actionLibList!!.size
            for (index in 0 until actionSize) {
                val actionItemBean = it.actionLibList!![index]
                //未有数据  填充默认数据  3组
                if (actionItemBean.actGroupList.isNullOrEmpty()) {
                    actionItemBean.actGroupList = generatePreCourseActGroupDTO()
                }
            }
        }
    }

    /**
     * A Gson round trip, so the returned object shares no lists or group objects with the bean on
     * screen, and trimming the copy leaves the displayed blank rows in place.
     */
    fun deepCopyTemp(temp:CourseActionDetailItemBean): CourseActionDetailItemBean {
        val json = Gson().toJson(temp)
        return Gson().fromJson(json,CourseActionDetailItemBean::class.java)
    }
    /**
     * 优化提交数据  不影响显示数据
     */
    fun optTempData(temp: CourseActionDetailItemBean): CourseActionDetailItemBean {
        //清除无效的动作组数据
        val actionLibList = temp!!.actionLibList
        // With no actions nothing is filtered, so the original is returned without copying;
        // checkTempData then rejects it.
        if (actionLibList.isNullOrEmpty()) {
            return temp
        }
        val copyTemp = deepCopyTemp(temp)
        val actionSize = copyTemp.actionLibList!!.size
        for (index in 0 until actionSize) {
            val actionItemBean = copyTemp.actionLibList!![index]
            if (!actionItemBean.actGroupList.isNullOrEmpty()) {
                val actionList = ArrayList<PreCourseActGroupDTO>()
                actionItemBean.actGroupList?.let {
                    val hasWeightVal = actionItemBean.hasWeightVal
                    // A hasWeightVal of 1 marks a weighted action: a group is kept if either
                    // weight or frequency is filled; otherwise only a filled frequency keeps it.
                    // Example: groups (weight "20", freq ""), ("", ""), ("", "10") keep the first
                    // and third when weighted, only the third when not.
                    val isHasWeightVal = hasWeightVal != null && hasWeightVal == 1

                    for (index in 0..actionItemBean.actGroupList!!.size - 1) {
                        val actGroupBean = actionItemBean.actGroupList!![index]

                        if (isHasWeightVal) {
                            if (!actGroupBean.weightVal.isNullOrEmpty() || !actGroupBean.frequencyVal.isNullOrEmpty()) {
                                actionList.add(actGroupBean.copy())
                            }
                        } else {
                            if (!actGroupBean.frequencyVal.isNullOrEmpty()) {
                                actionList.add(actGroupBean.copy())
                            }
                        }
                    }
                    // The filtered list can be empty, which makes checkTempData fail with that
                    // action's name.
                    actionItemBean.actGroupList = actionList
                }
            }
        }

        return copyTemp
    }

    /**
     * Stops at the first problem and shows one message for it; returns true only when there is at
     * least one action and every action has at least one group.
     */
    fun checkTempData(optTempData: CourseActionDetailItemBean): Boolean {
        optTempData?.let {
            val actionLibList = it.actionLibList
            if (actionLibList.isNullOrEmpty()) {
                view?.showMessage("无法保存，请先添加动作")
                return false
            }
            val actionSize = actionLibList!!.size
            for (index in 0 until actionSize) {
                val actionItemBean = it.actionLibList!![index]
                if (actionItemBean.actGroupList.isNullOrEmpty()) {
                    view?.showMessage("${actionItemBean.name}未添加组数信息，请完善后再保存")
                    return false
                }
            }
        }
        return  true
    }

    /**
     * 保存备课
     */
    fun savePrepareCourse() {
        // Order matters: the null checks guard the !! below, and the optimised copy is both
        // checked and sent, while prepareSaveBean itself keeps the untrimmed data.
        if (prepareSaveBean == null) {
            view?.showMessage("数据异常")
            return
        }

        if (prepareSaveBean!!.temp == null) {
            view?.showMessage("无法保存，请先添加动作")
            return
        }

        val temp = prepareSaveBean!!.temp

        // 优化数据
        val optTempData = optTempData(temp!!)

        //检查数据
        val checkData = checkTempData(optTempData)
        if (!checkData) {
            return
        }

        // appointId is sent as read from the loaded bean, and temp is the trimmed copy.
        val params = mapOf(
            "appointId" to prepareSaveBean?.appointId,
            "temp" to optTempData
        )

        val requestBody = RequestBodyUtil.getJsonRequestBody(params)

        view?.showLoadingDialog(true)
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.PREPARE_PREPARELESSON_SAVE,
            requestBody,
            object : ResultJSONObjectObserver(view.getMLifecycle()) {
                // Success only informs the view; prepareSaveBean is not replaced by the trimmed
                // copy.
                override fun onSuccess(jsonObject: JSONObject?) {
                    view?.showLoadingDialog(false)
                    view?.showSaveSuccess()
                }

                override fun onFail(msg: String) {
                    view?.showMessage(msg ?: "")
                    view?.showLoadingDialog(false)
                }
            })
    }

    /**
     * 动作添加
     */
    fun addItemFromActionActivity(selectedList: ArrayList<ActionItemBean>?) {
        // Quietly does nothing when nothing was selected or the detail has not loaded yet; a
        // missing template is reported instead.
        if (selectedList.isNullOrEmpty()) {
            return
        }

        if (prepareSaveBean == null) {
            return
        }

        //添加
        if (prepareSaveBean!!.temp == null) {
            view?.showMessage("请先选择模板，再添加动作")
            return
        }

        // The list is created on demand so the first added action has somewhere to go.
        if (prepareSaveBean!!.temp!!.actionLibList == null) {
            prepareSaveBean!!.temp!!.actionLibList = ArrayList()
        }

        // Actions are appended in selection order, each with its own three blank groups.
        for (index in 0 until selectedList.size) {
            val actionItemBean = mapActionItem2PreCourseActionItemBean(selectedList[index])

            prepareSaveBean!!.temp!!.actionLibList!!.add(actionItemBean)
        }

        view?.refreshActionList()
    }

    /**
     * Item转换
     */
    fun mapActionItem2PreCourseActionItemBean(item: ActionItemBean): PreCourseActionItemBean {
        // Every converted action starts with fresh default groups; the other fields are copied one
        // by one from the selected item, and the argument between pic and trainPartId is passed as
        // null.
        val actGroupList = generatePreCourseActGroupDTO()

        val actType = item.actType
        val equipmentSortTxt = item.equipmentSortTxt
        val hasWeightVal = item.hasWeightVal
        val id = item.id
        val lt = item.isLt
        val mainTrainPartId = item.mainTrainPartId
        val mainTrainPartName = item.mainTrainPartName
        val name = item.name
        val pic = item.pic
        val trainPartId = item.trainPartId

        return PreCourseActionItemBean(
            actGroupList,
            actType,
            equipmentSortTxt,
            hasWeightVal,
            id,
            lt,
            mainTrainPartId,
            mainTrainPartName,
            name,
            pic,
            null,
            trainPartId
        )
    }

    /**
     * 生成动作组 参数
     */
    fun generatePreCourseActGroupDTO(): ArrayList<PreCourseActGroupDTO> {
        // A new list is built on each call, so actions never share group lists. Each group is
        // PreCourseActGroupDTO(0, "", 0, "").
        val actGroupList = ArrayList<PreCourseActGroupDTO>()

        for (index in 0 until 3) {
            actGroupList.add(PreCourseActGroupDTO(0, "", 0, ""))
        }

        return actGroupList
    }

    /**
     * Replaces the action at currentActionItemPos with the first selected item, so the caller must
     * set that index to a valid position first. The replacement gets fresh blank groups,
     * discarding the old action's values.
     */
    fun switchActionItem(selectedList: ArrayList<ActionItemBean>?) {
        if (selectedList.isNullOrEmpty()) {
            return
        }

        //切换
        val actionItemBean = selectedList[0]

        val actionBean = mapActionItem2PreCourseActionItemBean(actionItemBean)

        prepareSaveBean!!.temp!!.actionLibList!![currentActionItemPos] = actionBean

        view?.refreshActionList()
    }

    /**
     * 切换动作的单位
     */
    fun switchActionWeightUnit(position: Int) {
        // Only weighted actions (hasWeightVal 1) change. Each group flips on its own: 0 becomes 1,
        // and any other value, null included, becomes 0, e.g. units [0, 1, null] become [1, 0, 0].
        val actionItem: PreCourseActionItemBean =
            prepareSaveBean!!.temp!!.actionLibList!![position]

        val hasWeightVal = actionItem.hasWeightVal
        if (hasWeightVal == null || hasWeightVal != 1) {
            return
        }

        if (actionItem.actGroupList.isNullOrEmpty()) {
            return
        }

        actionItem.actGroupList!!.forEach {
            it.weightUnit = if (it.weightUnit == null || it.weightUnit != 0) 0 else 1
        }

        view?.refreshActionList()
    }

    /**
     * Same per-group flip as the weight unit, applied to frequencyUnit without a weighted-action
     * check.
     */
    fun switchActionTimesUnit(position: Int) {
        val actionItem: PreCourseActionItemBean =
            prepareSaveBean!!.temp!!.actionLibList!![position]

        if (actionItem.actGroupList.isNullOrEmpty()) {
            return
        }

        actionItem.actGroupList?.let {
            it.forEach { childItem ->
                childItem.frequencyUnit =
                    if (childItem.frequencyUnit == null || childItem.frequencyUnit != 0) 0 else 1
            }
        }

        view?.refreshActionList()
    }

    /**
     * No minimum is enforced here, so the list may become empty; a later save then refuses it.
     */
    fun deleteItem(actionPosition: Int) {
        prepareSaveBean!!.temp!!.actionLibList!!.removeAt(actionPosition)

        view?.refreshActionList()
    }

    /**
     * An empty action gets one blank group. Otherwise the group at copyPosition, or the last one
     * when it is null, is copied and inserted at that same index, e.g. [A, B, C] with null gives
     * [A, B, C', C]. An index past the end adds nothing but still refreshes.
     */
    fun addActionItemGroup(actionPosition: Int, copyPosition: Int?) {
        val actionLibList = prepareSaveBean!!.temp!!.actionLibList!![actionPosition]

        if (actionLibList.actGroupList.isNullOrEmpty()) {
            actionLibList.actGroupList = ArrayList()
            val addItem = PreCourseActGroupDTO(0, "", 0, "")
            actionLibList.actGroupList!!.add(addItem)
        } else {
            val copyIndex = copyPosition ?: (actionLibList.actGroupList!!.size - 1)
            if (actionLibList.actGroupList!!.size > copyIndex) {
                val copyItem = actionLibList.actGroupList!![copyIndex]
                val addItem = copyItem.copy()
                actionLibList.actGroupList!!.add(copyIndex, addItem)
            }
        }
        view?.refreshActionList()
    }

    /**
     * Copies the focused field of group currentIndex to the other groups: downward (isDown) fills
     * groups after it, otherwise groups before it. A focus index of 1 copies weightVal, 2 copies
     * frequencyVal, anything else copies nothing. Example: 4 groups, currentIndex 1, down, index 2
     * fills the frequency of groups 2 and 3.
     */
    fun copyActionItemChildData(actionPosition: Int, currentIndex: Int, isDown: Boolean = true) {
        val actionLibList = prepareSaveBean!!.temp!!.actionLibList!![actionPosition]

        if (actionLibList.actGroupList.isNullOrEmpty()) {
            return
        }

        //检测
        if (actionLibList.actGroupList!!.lastIndex < currentIndex) {
            return
        }

        val sourceItem = actionLibList.actGroupList!![currentIndex]

        // copyIndex counts each group's position during the loop; the pos1 > pos2 test picks
        // groups on the chosen side of currentIndex.
        var copyIndex = 0
        actionLibList.actGroupList!!.forEach {
            val pos1 = if (isDown) {
                copyIndex
            } else {
                currentIndex
            }
            val pos2 = if (isDown) {
                currentIndex
            } else {
                copyIndex
            }

            if (pos1 > pos2) {
                val index = sourceItem.editTextForceIndex

                if (index == null || index != 1) {//不是数量
                    if (index != null && index == 2) {  //次数
                        it.frequencyVal = sourceItem.frequencyVal
                    }
                } else {
                    it.weightVal = sourceItem.weightVal
                }
            }

            copyIndex++
        }

        view?.refreshAcitonListPos(currentIndex, actionPosition, isDown)
    }


    /**
     * The group list must be non-null here. The last remaining group cannot be deleted, and an
     * index past the end is ignored without a refresh.
     */
    fun deleteItemGroup(childPos: Int, parentPos: Int) {
        val actionItem =
            prepareSaveBean!!.temp!!.actionLibList!![parentPos]


        val actGroupList = actionItem.actGroupList!!
        val size = actGroupList.size

        if (size == 1) {
            view.showMessage("至少保留一组哦~")
            return
        }

        if (actGroupList.isNullOrEmpty()) {
            return
        }
        if (actGroupList.size > childPos) {
            actGroupList.removeAt(childPos)
            view?.refreshActionList()
        }
    }

    /**
     * Deletes the training record of the appointment; a null failure message falls back to a
     * default text.
     */
    fun deleteLog(appointId: String) {
        view.showLoadingDialog(true)
        HttpManager.getHasHeaderHasParam(HttpManager.URL_DELETE_TRAINRECORD,
        mapOf("appointId" to appointId),object: ResultJSONObjectObserver(view.getMLifecycle()){
            override fun onSuccess(jsonObject: JSONObject?) {
                view.showLoadingDialog(false)
                view.showDeleteLogSuccess()
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg ?: "删除失败")
            }

        })
    }

    /**
     * 保存到自定义模板
     */
    fun saveToCustomerTemplate(tempId:Int ?) {
        // Uses the same validation pipeline as savePrepareCourse, but the body is built from
        // template fields: tempId goes out as id and the current temp's id as createFromTempId.
        if (prepareSaveBean == null) {
            view?.showMessage("数据异常")
            return
        }

        if (prepareSaveBean!!.temp == null) {
            view?.showMessage("无法保存，请先添加动作")
            return
        }

        val temp = prepareSaveBean!!.temp

        // 优化数据
        val optTempData = optTempData(temp!!)

        //检查数据
        val checkData = checkTempData(optTempData)
        if (!checkData) {
            return
        }

        // These are read from the displayed temp; the copy has the same values, because trimming
        // only changes group lists.
        val difficulty = prepareSaveBean?.temp?.difficulty
        val tempSortLabelId = prepareSaveBean?.temp?.tempSortLabelId
        val tempTitle = prepareSaveBean?.temp?.tempTitle
        val cratefromTempId = prepareSaveBean?.temp?.id

        val params = mapOf(
            "actionLibList" to optTempData.actionLibList,
            "difficulty" to difficulty,
            "id" to tempId,
            "tempSortLabelId" to tempSortLabelId,
            "tempTitle" to tempTitle,
            "createFromTempId" to cratefromTempId
        )

        val requestBody = RequestBodyUtil.getJsonRequestBody(params)

        view?.showLoadingDialog(true)
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.URL_SAVE_CUSTOMER_TEMPLATE,
            requestBody,
            object : Response2Observer(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject?) {
                    view?.showLoadingDialog(false)
                    view?.showSaveTemplateSuccess(true,tempId)
                }

                override fun onFail(msg: String?) {
                    view?.showMessage(msg ?: "")
                    view?.showLoadingDialog(false)
                }

                // Reads code and msg itself after the base call: 0 is success, 3 fails and then
                // logs out when the application instance exists, 606 shows the message and asks
                // the view to show the custom templates instead of failing, and any other code or
                // a parse exception goes to onFail.
                override fun onNext(jsonObject: JSONObject) {
                    super.onNext(jsonObject)
                    try {
                        val responBean = ResponseBean()
                        responBean.code = JsonUtil.getInt(jsonObject, "code")
                        responBean.msg = JsonUtil.getString(jsonObject, "msg")
                        when(responBean.code) {
                            0 -> {
                                onSuccess(jsonObject)
                            }
                            3 -> {
                                onFail(responBean.msg)
                               if(BaseApplication.instance!=null )
                                LoginUtils().exitLogin(BaseApplication.instance )
                            }
                            606 ->{
                                view?.showMessage(responBean.msg)
                                view?.showLoadingDialog(false)
                                view?.showCustomerTemplate()
                            }

                            else -> onFail(responBean.msg)
                        }

                    } catch (e: Exception) {
                        onFail(getErrorMsg(e))
                    }
                }
            })
    }

    /**
     * Moves input focus after the user confirms a field; editTextForceIndex 1 marks the weight
     * field and 2 the frequency field. Example on a weighted action: group 0 weight goes to group
     * 0 frequency, then to group 1 weight.
     */
    fun nextEditText(childPos: Int, parentPos: Int) {
        val actionItem =
            prepareSaveBean?.temp?.actionLibList?:return
        val currentActionItem = actionItem[parentPos] ?: return
        val actGroupList = currentActionItem.actGroupList ?: return

        val currentActGroup = actGroupList[childPos] ?: return

        val index = currentActGroup.editTextForceIndex
        var changeChildPos = childPos
        var changeParentPos = parentPos

        var hasNext = true

        // Any focus other than weight advances to the next group, which starts at weight when the
        // action is weighted and at frequency otherwise.
        if(index == null || index != 1){
            val nextChildPos = childPos+1
            if(nextChildPos < currentActionItem.actGroupList!!.size){
                changeParentPos = parentPos
                val actionGroup = currentActionItem.actGroupList!![nextChildPos]

                val hasWeightVal = currentActionItem.hasWeightVal
                if (hasWeightVal == null || hasWeightVal != 1) {//不是数量
                    actionGroup.editTextForceIndex = 2

                } else {
                    actionGroup.editTextForceIndex = 1
                }

                changeChildPos = nextChildPos
            }else {
                //下一行
                val nextParentPos = parentPos+1
                if(nextParentPos < prepareSaveBean!!.temp!!.actionLibList!!.size) {
                    changeParentPos = nextParentPos
                    changeChildPos = 0
                    val nextActionItem =
                        prepareSaveBean!!.temp!!.actionLibList!![parentPos+1]

                    if(nextActionItem.actGroupList !=null && nextActionItem.actGroupList!!.isNotEmpty()){
                        val actionGroup = nextActionItem.actGroupList!![0]

                        val hasWeightVal = nextActionItem.hasWeightVal
                        if (hasWeightVal == null || hasWeightVal != 1) {//不是数量
                            actionGroup.editTextForceIndex = 2

                        } else {
                            actionGroup.editTextForceIndex = 1
                        }
                    } else {
                        hasNext = false
                    }
                } else {
                    hasNext = false //不再刷新
                }
            }
        } else {
            // From weight, focus stays on the same group and only moves to its frequency field.
            currentActGroup.editTextForceIndex = 2
        }

        // The view is refreshed at the new position with no direction; otherwise only the keyboard
        // is closed.
        if (hasNext) {
            view?.refreshAcitonListPos(changeChildPos, changeParentPos, null)

        } else {
            view?.hideKeyBoard()
        }
    }
}
