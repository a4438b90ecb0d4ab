/*
 * Loads the identities the account can switch to and performs a switch through HttpManager,
 * reporting back to the view. getIdentityInfo parses the returned JSON array with Gson into beans
 * for showIdentityList; a null result does nothing. switchTeam posts the chosen bean's IDs. On
 * success it updates the stored User with the returned token, team and user plus the bean's names,
 * then asks the view to restart. Both observers are bound to the view's lifecycle.
 */
package com.prinero.lotto_module.ui.main.Identity_manager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.User
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.bean.IdentityManagerBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONArray
import org.json.JSONObject

class IdentityManagerPresenter(var view: IdentityManagerContract.View) {
    /**
     * 获取当前账号可以切换的身份
     */
    fun getIdentityInfo() {
        HttpManager.getHasHeaderNoParam(HttpManager.URL_GETUSERCANSWITCHSHOPLIST, object : ResultJSONArrayObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONArray?) {
                if (result != null) {
                    val list =
                        Gson().fromJson<ArrayList<IdentityManagerBean>>(
                            result.toString(),
                            object : TypeToken<ArrayList<IdentityManagerBean>>() {}.type
                        )
                    view.showIdentityList(list)
                }
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }

    /**
     * 切换团队
     */
    fun switchTeam(bean: IdentityManagerBean) {
        try {
            // Each path in this method hides the loading dialog again: onSuccess, onFail and the
            // catch block.
            view.showLoadingDialog(true)
            val params: HashMap<String, Any> = HashMap<String, Any>()
            // A null versionType throws here, before any request is made, and lands in the catch
            // block below.
            params["versionType"] = bean.versionType!!
            // Missing IDs are sent as empty strings rather than left out.
            params["merchantId"] = bean.merchantId.let { it ?: "" }
            params["shopId"] = bean.shopId.let { it ?: "" }
            params["teamId"] = bean.teamId.let { it ?: "" }
            params["userId"] = bean.userId.let { it ?: "" }
            HttpManager.postHashHeaderHasBodyParam(HttpManager.URL_SWITCHSHOP, params, object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject?) {
                    view.showLoadingDialog(false)
                    result?.let {
                        // 切换成功，将最新的token写入当前用户信息中
                        val queryUser: User = DBManager.getInstance().queryUser()
                        queryUser.versionType = it.getInt("versionType")
                        queryUser.teamId = it.getString("teamId")
                        queryUser.token = it.getString("newestToken")
                        queryUser.userId = it.getString("userId")
                        queryUser.merchantName = bean.merchantName
                        queryUser.shopName = bean.shopName
                        // When the bean has a versionType it replaces the one just read from the
                        // response.
                        bean.versionType?.let {
                            queryUser.versionType = it
                        }
                        // Saved before view.switchTeam, so the restarted main screen reads the new
                        // token.
                        DBManager.getInstance().insertOrReplaceUser(queryUser)
                        view.switchTeam()
                    }
                }

                override fun onFail(msg: String) {
                    view.showMessage(msg)
                    view.showLoadingDialog(false)
                }
            })
        } catch (e: Exception) {
            view.showLoadingDialog(false)
            ToastUtil.showText("切换身份异常")
        }
    }
}
