/*
 * Gets an app ticket for the stored user's mobile number, then builds an intent for
 * WeiMenActivity. The intent carries that ticket and the target URL. The intent is handed to the
 * listener and is not started here. The listener gets STATUS_START before the request, then
 * STATUS_SUCCEED or STATUS_FAIL. A null or empty URL shows a toast and returns before any status
 * is reported.
 */
package com.prinero.lotto_module.ui.main.weimen

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager

class WeiMenUtil constructor(val listener: Listener){
    companion object {
        const val TAG = "WeiMenUtil"

        /**
         * Values passed to Listener.getWeiMenTicketStatus, in the order they can happen.
         */
        const val STATUS_START = 1
        const val STATUS_FAIL = 2
        const val STATUS_SUCCEED = 3
    }

    interface Listener{
        fun getWeiMenTicketStatus(status: Int)

        /**
         * Gets the ready intent. The caller decides whether and how to start it.
         */
        fun succeedWeiMenIntent(intent: Intent)
    }

    fun toWeiMenActivity(context: Context, lifecycle: Lifecycle, url: String?) {
        if (url.isNullOrEmpty()) {
            ToastUtil.showText(context, "url 不能为null")
            return
        }

        listener.getWeiMenTicketStatus(STATUS_START)

        // Reads the mobile number from the current user record in the local database.
        val mobile = DBManager.getInstance().queryUser().mobile
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_WEIMEN_APP_TICKET,
            mapOf("mobile" to mobile),
            object : ResultStringObserver(lifecycle){
                override fun onSuccess(result: String?) {
                    // Success is reported before the intent is built and delivered.
                    listener.getWeiMenTicketStatus(STATUS_SUCCEED)
                    val intent = Intent(context, WeiMenActivity::class.java)
                    // A null ticket is stored as an empty string. WeiMenActivity then still sets
                    // it, because the extra is present.
                    intent.putExtra(WeiMenActivity.APP_TICKET, result ?: "")
                    intent.putExtra(WeiMenActivity.WEIMEN_URL, url)

                    listener.succeedWeiMenIntent(intent)
                }

                override fun onFail(msg: String?) {
                    listener.getWeiMenTicketStatus(STATUS_FAIL)
                }
            })
    }
}
