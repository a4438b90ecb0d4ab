/*
 * Loads team information over HTTP and reports back through the contract view. It shows a loading
 * indicator, sends a request with headers and no parameters, and hides the indicator on both
 * success and failure.
 */
package com.prinero.lotto_module.ui.main.mine.mine_team

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.mine.mine_team.model.Department
import org.json.JSONObject

class MineTeamPresenter(var view: MineTeamConract.View) {

    /**
     * 获取团队信息
     */
    fun getMineTeamInfo() {
        view.showLoadingDialog(true)
        HttpManager.getHasHeaderNoParam(HttpManager.URL_GETBING,
            object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject?) {
                    view.showLoadingDialog(false)
                    // A null result only hides the indicator and leaves the screen unchanged.
                    if (null!=result){
                        val bean =Gson().fromJson(result.toString(),Department::class.java)
                        view.showTeamInfo(bean)
                    }
                }
                override fun onFail(msg: String?) {
                    view.showLoadingDialog(false)
                    // A null failure message is shown as an empty string.
                    view.showMessage(msg ?: "")
                }
            })
    }
}
