/*
 * Loads one action's detail from the network and hands it to the view. It shows loading, requests
 * HttpManager.ACTION_DETAIL with the id as the only parameter, parses the JSON with Gson into
 * ActionDetailBean and calls showDetail.
 */
package com.prinero.single_coach_module.ui.main.action.detail

import android.app.Activity
import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.action.bean.ActionDetailBean
import org.json.JSONObject

class ActionDetailPresenter (val context:Context,val view:ActionDetailContract.View){

    // 获取详情数据
    fun getDetailInfo(id:String){
        view.showLoadingView(true)

        val map = mapOf(
            "id" to id
        )
        // The observer receives the view's lifecycle from getMLifecycle.
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.ACTION_DETAIL,map,object :ResultJSONObjectObserver(view.getMLifecycle()){
            override fun onSuccess(jsonObject: JSONObject?) {
                try {
                    val detailInfo = Gson().fromJson<ActionDetailBean>(jsonObject.toString(),ActionDetailBean::class.java)

                    view.showDetail(detailInfo)
                }catch (e:Exception){
                    ToastUtil.showText(context as Activity,"数据解析异常")
                }finally {
                    // Runs on both paths, so the loading indicator is hidden whether parsing
                    // succeeds or fails.
                    view.showLoadingView(false)
                }
            }

            override fun onFail(s: String?) {
                view.showLoadingView(false)
                // Shows the failure message as given; a null message prints as the text null.
                ToastUtil.showText(context as Activity, "$s")

            }
        })
    }
}
