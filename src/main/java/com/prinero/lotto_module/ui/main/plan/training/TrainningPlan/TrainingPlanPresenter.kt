/*
 * Loads a paged list of training plans for one appearance type and also deletes, distributes and
 * shares plans through HttpManager, reporting each result to the view. getTrainingList picks the
 * page number and calls postTrainingList. The response callback then either hands plan types to
 * the view for table titles or appends records to the accumulated list. Paging state (pageNum,
 * lastPageNum, hasNextPage) is shared across calls, and lastPageNum is saved before each request
 * so that a failure can restore it. All requests are bound to mView.mLifeCycle.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainningPlan

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainPlanShareBean
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingListWrapBean
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingPlanItemBean
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingPlanPost

import org.json.JSONObject

/**
 * @description:训练主页面表格类
 */
class TrainingPlanPresenter(
    var mContext: Context,
    var mView: TrainingPlanContract.View, var type: Int) {

    /**
     * The list accumulates across pages and is emptied only by a successful refresh.
     * getTrainingPlanList returns this same instance, so it reflects later loads.
     */
    private val TrainingPlanList = arrayListOf<TrainingPlanItemBean>() //训练计划的集合

    private var pageNum = 1

    private var pageSize = 20

    /**
     * Starts true so the first load-more is allowed. Only a successful list (non-title) response
     * updates it.
     */
    private var hasNextPage = true//是否有下一页

    private var lastPageNum = 1

    /**
     * 获取训练计划的集合
     */
    fun getTrainingPlanList(): List<TrainingPlanItemBean> = TrainingPlanList


    /**
     * 获取表格数据
     * isRefresh 标识首次加载还是刷新或加载下一页，true表示首次或刷新
     */
    fun getTrainingList(forTableTitle: Boolean, isRefresh: Boolean?, programType: Int = 0) {
        //上拉加载控制
        if(type==-1){
            // Type -1 requests 999 rows, so in practice one page holds everything. pageSize then
            // stays 999 for the life of this presenter.
            pageSize = 999
        }
        // isRefresh must not be null, because the non-null assertion throws otherwise. A failed
        // request puts the previous pageNum back.
        lastPageNum = pageNum
        if (isRefresh!!) {
            pageNum = 1
            postTrainingList(isRefresh, forTableTitle, programType)
        } else {
            if (hasNextPage) {
                // For example, with pageNum 2 and hasNextPage true, lastPageNum becomes 2 and page
                // 3 is requested; if that request fails, pageNum goes back to 2.
                pageNum++
                postTrainingList(isRefresh, forTableTitle, programType)
            } else {
                ToastUtil.showText("没有更多的数据了")
                // When there is no next page, no request is sent, but the layout is still finished
                // as a success so its loading indicator stops.
                mView.finishReFreshLayout(true, isRefresh)
            }
        }
    }


    /**
     * 上传接口
     */
    private fun postTrainingList(isRefresh: Boolean?, forTableTitle: Boolean, programType: Int = 0) {
        // The request body sends type as appearanceType along with the current paging values and
        // programType.
        val map = mapOf(
            "appearanceType" to type,
            "pageNum" to pageNum,
            "pageSize" to pageSize,
            "programType" to programType
        )
        val json = RequestBodyUtil.getJsonRequestBody(map)

        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.POST_TRAININGLIST,
            json,
            object : ResultJSONObjectObserver(mView.mLifeCycle) {
                override fun onSuccess(result: JSONObject) {
                    try {
                        val bean = Gson().fromJson(result.toString(), TrainingListWrapBean::class.java)
                        val planTypeList = bean.planTypeList
                        val pageVO = bean.pageVO

                        // A title request only shows planTypeList. It leaves the list and
                        // hasNextPage untouched and does not finish the refresh layout, although
                        // getTrainingList has already moved pageNum.
                        if (forTableTitle) {
                            mView.showTrainingTitle(planTypeList)
                        }
                        if (!forTableTitle) {
                            val records = pageVO.records
                            // With pageSize 20, a response of 20 records keeps paging on, while 13
                            // records turns it off, so later load-more calls only show the toast.
                            hasNextPage = (records.size >= pageSize) //判断是否有下一页，返回数据少于pageSize条时，代表获取完了
                            // A refresh replaces the accumulated list, and a load-more appends to
                            // it.
                            if (isRefresh!!) {
                                TrainingPlanList.clear()
                            }
                            TrainingPlanList.addAll(records)
                            mView.showTrainingList(TrainingPlanList)
                            mView.finishReFreshLayout(true, isRefresh)
                        }
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        // A parse failure restores the page number exactly as onFail does.
                        pageNum = lastPageNum
                        mView.finishReFreshLayout(false, isRefresh)
                    }

                }

                override fun onFail(msg: String) {
                    pageNum = lastPageNum
                    mView.finishReFreshLayout(false, isRefresh)
                }
            })
    }



    //删除自定义训练计划

    fun deletedTranningCustomPlan(
            programId: String){
        // The delete is sent as a GET with programId as its parameter. Only success reaches the
        // view, and a failure just toasts the server message.
        val map = mapOf("programId" to programId)

        HttpManager.getHasHeaderHasParam(
            HttpManager.TRAINING_DELETE_PLAN,
            map,
            object : ResultJSONObjectObserver(mView.mLifeCycle) {
                override fun onSuccess(result: JSONObject) {
                    mView.showDeleleItemSucceed()
                }
                override fun onFail(msg: String) {
                    ToastUtil.showText(msg)
                }

            })

    }


    /**
     * 发送训练计划到 会员端
     */
    fun commitPlan(memberId:String, programId: String) {
        // The plan goes to a single member, wrapped in a one-element list.
        HttpManager.postTrainPlanDistribute(TrainingPlanPost(
            listOf(memberId),
            programId
        ), object : ResultStringObserver(mView.mLifeCycle) {
            override fun onSuccess(result: String) {
                // The view receives the programId back together with the raw response string.
                mView.showCommitSucceed(programId,result)
            }

            override fun onFail(msg: String) {
                ToastUtil.showText(msg)
            }

        })

    }

    /**
     * 分享训练计划
     */
    fun sharePlanInfo(programId: String, relId:String) {
        val map = HashMap<String, String>()
        map["programId"] = programId
        map["relId"] = relId
        // programId and relId are sent as a JSON body, unlike the delete call, which passes its
        // parameter as a map to a GET.
        val body= RequestBodyUtil.getJsonRequestBody(map)


        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.SINGLECOACH_QUERY_GROUP_MEMBERLIST_SEND_PLANTOVIP_SHARE,
            body,
            object : ResultJSONObjectObserver(mView.mLifeCycle) {
                override fun onSuccess(result: JSONObject) {
                    try {
                        val bean = Gson().fromJson(result.toString(), TrainPlanShareBean::class.java)
                        mView.showShareSucceed(bean)
                    }catch (e:JsonSyntaxException){
                        // A parse failure is only logged, and the view receives no callback for
                        // this share.
                        e.printStackTrace()
                    }
                }
                override fun onFail(msg: String) {
                    ToastUtil.showText(msg)
                }
            })
    }

    companion object {
        private const val TAG = "TrainingPlanPresenter"//log的标记
    }
}
