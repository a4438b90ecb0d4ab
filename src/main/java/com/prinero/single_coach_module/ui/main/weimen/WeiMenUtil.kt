/*
 * Requests a ticket for the stored user's mobile number and, on success, builds the Intent that
 * opens WeiMenActivity with that ticket and the given URL. The Listener gets STATUS_START before
 * the request, then STATUS_SUCCEED or STATUS_FAIL from the observer callbacks. The caller receives
 * the Intent through succeedWeiMenIntent and decides how to start it.
 */
package com.prinero.single_coach_module.ui.main.weimen

import android.content.Context
import android.content.Intent

import androidx.lifecycle.Lifecycle

import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.net.httpmanager.HttpManager

class WeiMenUtil(val listener: Listener) {
    interface Listener {
        fun getWeiMenTicketStatus(status: Int)
        fun succeedWeiMenIntent(intent: Intent)
    }

    companion object {
        const val TAG = "WeiMenUtil"
        const val STATUS_START = 1
        const val STATUS_FAIL = 2
        const val STATUS_SUCCEED = 3
    }

    fun toWeiMenActivity(context: Context, lifecycle: Lifecycle, url: String?) {
        // A null or empty URL returns here before any status is reported, so the listener never
        // sees STATUS_START for it.
        if (url.isNullOrEmpty()) {
            ToastUtil.showText(context, "url 不能为null")
            return
        }
        listener.getWeiMenTicketStatus(STATUS_START)
        val user = DBManager.getInstance().queryUser()
        val mobile = user.mobile
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.URL_WEIMEN_APP_TICKET,
            mapOf(Pair("mobile", mobile)),
            object : ResultStringObserver(lifecycle) {
                override fun onSuccess(result: String?) {
                    listener.getWeiMenTicketStatus(STATUS_SUCCEED)
                    val intent = Intent(context, WeiMenActivity::class.java)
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
