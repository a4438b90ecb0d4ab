/*
 * Loads and pages the training plans for a TrainingPlanContract.View, and deletes, distributes and
 * shares single plans. getTrainingList updates the paging state (pageNum, lastPageNum,
 * hasNextPage), and postTrainingList sends the request and parses the JSON into
 * TrainingListWrapBean. Depending on the caller, the parsed result either gives the view its plan
 * types as tab titles or merges one page of records into the shared TrainingPlanList. Every
 * request passes mView.mLifeCycle to its observer. The other calls report success to the view, and
 * most of them show a toast with the failure message.
 */
package com.prinero.single_coach_module.ui.main.plan.training.trainning_plan

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainPlanShareBean
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingListWrapBean
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingPlanItemBean
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingPlanPost

import okhttp3.RequestBody

import org.json.JSONObject

/**
 * type is sent to the server as appearanceType; the value -1 also switches paging to a single
 * large page.
 */
class TrainingPlanPresenter(var mContext:Context, var mView: TrainingPlanContract.View ,var type :Int) {
    /**
     * Holds the records gathered across pages; only a successful refresh clears it, and this same
     * instance is handed to the view and returned by getTrainingPlanList.
     */
    private val TrainingPlanList = mutableListOf<TrainingPlanItemBean>()

    private var pageNum = 1
    private var pageSize = 20
    /**
     * Starts true so that the first load-more is allowed; after that it is set from whether the
     * last page came back full.
     */
    private var hasNextPage = true
    /**
     * The pageNum from before the current request, restored if the request fails.
     */
    private var lastPageNum = 1

    fun getTrainingList(
    forTableTitle: Boolean,
    isRefresh: Boolean?,
    programType:Int = 0
    ) {
        // Once set, pageSize stays 999 for the rest of this presenter's life.
        if (type == -1){
            pageSize = 999
        }
        // isRefresh must not be null, or !! throws. A refresh resets to page 1; a load-more bumps
        // pageNum before sending; a failed request puts the previous pageNum back.
        lastPageNum = pageNum
        if (isRefresh!!) {
            pageNum = 1
            postTrainingList(isRefresh, forTableTitle,programType)
        } else if (hasNextPage) {
            pageNum += 1
            postTrainingList(isRefresh, forTableTitle,programType)
        } else {
            // No request is made here; the view's refresh or load-more indicator is finished as a
            // success.
            ToastUtil.showText("没有更多的数据了")
            mView?.finishReFreshLayout(true, isRefresh)
        }
    }

    private fun postTrainingList(
        isRefresh: Boolean?,
        forTableTitle: Boolean,
        programType:Int = 0
    ) {
        // pageNum here has already been reset or advanced by getTrainingList.
        val map = mapOf(
            "appearanceType" to type,
            "pageNum" to pageNum,
            "pageSize" to pageSize,
            "programType" to programType
        )
        val rb: RequestBody = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.POST_TRAININGLIST, rb, object :
            ResultJSONObjectObserver(mView.mLifeCycle) {
            override fun onSuccess(result: JSONObject) {
                try {
                    val wrapResult =
                        Gson().fromJson<TrainingListWrapBean>(
                            result.toString(),
                            TrainingListWrapBean::class.java
                        )
                    val trainingPlanItemBeans = wrapResult.planTypeList
                    val pageVO = wrapResult.pageVO
                    // A title request only updates the tabs: it leaves the list and hasNextPage
                    // unchanged and does not call finishReFreshLayout.
                    if (forTableTitle) {
                        mView!!.showTrainingTitle(trainingPlanItemBeans)
                    }
                    if (forTableTitle.not()) {
                        val records = pageVO.records
                        // With pageSize 20, a page of 20 records keeps hasNextPage true, while 7
                        // records set it false, so the next load-more only shows the toast; a last
                        // page of exactly 20 leads to one more request that returns an empty page.
                        hasNextPage = records.size >= pageSize
                        // isRefresh is the value captured when the request was sent.
                        if (isRefresh!!) {
                            TrainingPlanList!!.clear()
                        }
                        TrainingPlanList!!.addAll(records)
                        mView?.showTrainingList(TrainingPlanList)
                        mView?.finishReFreshLayout(true, isRefresh)
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    pageNum = lastPageNum
                    mView?.finishReFreshLayout(false, isRefresh)
                }
            }

            override fun onFail(msg: String) {
                // Rolls back the pageNum that getTrainingList advanced, so the next load-more asks
                // for the same page.
                pageNum = lastPageNum
                mView?.finishReFreshLayout(false, isRefresh)
            }
        })
    }


    /**
     * Sends programId as a GET parameter; on success only the view is notified, and
     * TrainingPlanList is not changed here.
     */
    fun deletedTranningCustomPlan(programId:String){
        val map = mapOf("programId" to programId)
        HttpManager.getHasHeaderHasParam(HttpManager.TRAINING_DELETE_PLAN, map, object : ResultJSONObjectObserver(mView.mLifeCycle){
            override fun onSuccess(result: JSONObject?) {
                mView!!.showDeleleItemSucceed()
            }

            override fun onFail(msg: String?) {
                ToastUtil.showText(msg)
            }

        })
    }

    /**
     * Returns the live list itself, so changes made by the caller and by later loads are seen by
     * both sides.
     */
    fun getTrainingPlanList():MutableList<TrainingPlanItemBean>{
        return TrainingPlanList
    }

    /**
     * Wraps the single memberId in a one-element list; on success the server's raw string reply
     * goes to the view together with programId.
     */
    fun  commitPlan(memberId:String ,programId:String){
        val bean = TrainingPlanPost(listOf(memberId),programId)
        HttpManager.postTrainPlanDistribute(bean, object:ResultStringObserver(mView.mLifeCycle){
            override fun onSuccess(result: String) {
                mView.showCommitSucceed(programId,result)
            }
            override fun onFail(msg: String) {
                ToastUtil.showText(msg)
            }

        })
    }

    /**
     * Posts programId and relId as a JSON body; if the reply fails to parse, it is only logged and
     * the view gets no callback.
     */
    fun sharePlanInfo(programId:String,relId:String){
        val map = HashMap<String, String>()
        map.put("programId",programId)
        map.put("relId",relId)
        val rb: RequestBody = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.SINGLECOACH_QUERY_GROUP_MEMBERLIST_SEND_PLANTOVIP_SHARE, rb, object : ResultJSONObjectObserver(mView.mLifeCycle){
            override fun onSuccess(result: JSONObject) {
                try{
                    val bean = Gson().fromJson<TrainPlanShareBean>(result.toString(),TrainPlanShareBean::class.java)
                    mView.showShareSucceed(bean)
                }catch (e:JsonSyntaxException){
                    e.printStackTrace()
                }
          }

            override fun onFail(msg: String) {
                ToastUtil.showText(msg)
            }

        })
    }

    companion object{
        private val TAG = "TrainingPlanPresenter"
    }
}
