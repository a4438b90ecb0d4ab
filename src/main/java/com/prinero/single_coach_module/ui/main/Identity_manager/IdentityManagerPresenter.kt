/*
 * Lists the signed-in user's club and team identities and switches the active one. getIdentityInfo
 * fetches a JSON array, turns it into IdentityManagerBean objects with Gson and hands them to the
 * view. switchTeam posts the chosen bean's fields to the server. On success it rewrites the stored
 * user's token, team and ids from the response and the bean, saves that user, and only then calls
 * view.switchTeam. Each path that starts the loading dialog hides it again, whether the request
 * succeeds, fails or throws.
 */
package com.prinero.single_coach_module.ui.main.Identity_manager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.bean.IdentityManagerBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONArray
import org.json.JSONObject

class IdentityManagerPresenter(var view: IdentityManagerContract.View) {

    fun getIdentityInfo() {
        HttpManager.getHasHeaderNoParam(HttpManager.URL_GETMYCLUBTEAMLIST, object : ResultJSONArrayObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONArray?) {
                // A null array makes the call do nothing, so the view gets neither a list nor a
                // message.
                result?.let {
                    val list = Gson().fromJson<ArrayList<IdentityManagerBean>>(it.toString()
                            , object : TypeToken<ArrayList<IdentityManagerBean>>() {}.type)
                    view.showIdentityList(list)
                }
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }

        })
    }

    fun switchTeam(bean: IdentityManagerBean) {
        // The try covers building the map and starting the request; the line-72 toast replaces any
        // message from an exception thrown there.
        try {
            view.showLoadingDialog(true)
            val map = HashMap<String, Any>()
            // A null dlAccount is sent as false, while the string fields below fall back to an
            // empty string.
            map["dlAccount"] = bean.dlAccount ?: false
            // A null versionType throws here, before any request is sent, and lands in the catch
            // below.
            map["versionType"] = bean.versionType!!
            map["merchantId"] = bean.merchantId ?: ""
            map["shopId"] = bean.shopId ?: ""
            map["teamId"] = bean.teamId ?: ""
            map["userId"] = bean.userId ?: ""
            HttpManager.postHashHeaderHasBodyParam(HttpManager.URL_SWITCHTEAM, map, object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    view.showLoadingDialog(false)
                    result?.let {
                        // The stored user is updated in place so fields the response does not
                        // carry are kept.
                        val user = DBManager.getInstance().queryUser()
                        user.versionType = it.getInt("versionType")
                        user.token = it.getString("newestToken")
                        user.teamId = it.getString("teamId")
                        user.userId = it.getString("teamUserId")
                        user.merchantName = bean.merchantName
                        user.shopName = bean.shopName
                        user.teamName = bean.teamName
                        // When the bean has a versionType, it overrides the value just read from
                        // the response.
                        bean.versionType?.let {
                            user.versionType = it
                        }
                        // The user is saved before view.switchTeam so the view already reads the
                        // new token and team.
                        DBManager.getInstance().insertOrReplaceUser(user)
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
