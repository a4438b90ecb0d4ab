/*
 * Fetches team information with one header-only GET request and parses the JSON reply into a
 * Department for the view. The loading dialog is shown before the request and hidden in both the
 * success and failure callbacks.
 */
package com.prinero.single_coach_module.ui.main.mine.mine_team

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.mine.mine_team.model.Department
import org.json.JSONObject

class MineTeamPresenter(var view: MineTeamConract.View) {

    fun getMineTeamInfo(){
        view.showLoadingDialog(true)
        // The observer is bound to the view's lifecycle.
        HttpManager.getHasHeaderNoParam(HttpManager.URL_GETBING, object : ResultJSONObjectObserver(view.getMLifecycle()){
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                // A null result still hides the dialog, but nothing is shown and no message
                // appears.
                result ?: return
                val bean = Gson().fromJson(result.toString(), Department::class.java)
                view.showTeamInfo(bean)
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage( msg)
            }
        })
    }

}
