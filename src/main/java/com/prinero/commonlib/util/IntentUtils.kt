/*
 * Handles Activity navigation. Each method builds an Intent, either explicitly for a class or
 * implicitly from an action string. It copies supported map values into the extras by runtime type
 * checks, then starts the Intent directly or for a result. Map values of unsupported types, and
 * null values, are skipped without error. statisticsCount is separate: for one login type it posts
 * an access-statistics request tied to the given Lifecycle and ignores the reply. The companion
 * holds action strings for the action-based overloads.
 */
package com.prinero.commonlib.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.Lifecycle
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.requestbody.AccessStatisticsRequestBody
import com.prinero.commonlib.prefs.SharePreferenceUtil
import java.io.Serializable
import org.json.JSONObject

class IntentUtils {

    fun skipAnotherActivity(activity: Context, cls: Class<out Activity>) {
        activity.startActivity(Intent(activity, cls))
    }

    /**
     * requestCode is handed back to this activity's onActivityResult, which lets the caller tell
     * this launch's result apart from others.
     */
    fun skipAnotherActivityForResult(activity: Activity, cls: Class<out Activity>, requestCode: Int) {
        val intent = Intent(activity, cls)
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * The intent is implicit, so it only resolves if some installed component declares this action
     * in an intent filter; if none does, startActivity throws ActivityNotFoundException.
     */
    fun skipAnotherActivity(activity: Context, action: String) {
        activity.startActivity(Intent(action))
    }

    fun skipAnotherActivity(activity: Context, action: String, hashMap: Map<String, Any?>) {
        val intent = Intent(action)
        // Only String, Boolean, Int, Float and Double values are copied here; a Long, a list or a
        // null value is dropped, so mapOf("id" to 5, "n" to 5L) puts only "id".
        for ((key, value) in hashMap) {
            if (value is String) {
                intent.putExtra(key, value)
            }
            if (value is Boolean) {
                intent.putExtra(key, value)
            }
            if (value is Int) {
                intent.putExtra(key, value)
            }
            if (value is Float) {
                intent.putExtra(key, value)
            }
            if (value is Double) {
                intent.putExtra(key, value)
            }
        }
        activity.startActivity(intent)
    }

    fun skipAnotherActivity(activity: Context, cls: Class<out Activity>, hashMap: Map<String, Any?>) {
        val intent = Intent(activity, cls)
        // The checks are independent ifs, not else branches, so one value can match several. A
        // String or Boolean is also Serializable and is written twice, and a later putExtra for
        // the same key replaces the earlier one. An ArrayList is also Serializable and is then
        // written again as a string list.
        for ((key, value) in hashMap) {
            if (value is String) {
                intent.putExtra(key, value)
            }
            if (value is Boolean) {
                intent.putExtra(key, value)
            }
            if (value is Int) {
                intent.putExtra(key, value)
            }
            if (value is Float) {
                intent.putExtra(key, value)
            }
            if (value is Double) {
                intent.putExtra(key, value)
            }
            if (value is Serializable) {
                intent.putExtra(key, value)
            }
            if (value is Parcelable) {
                intent.putExtra(key, value)
            }
            if (value is java.util.ArrayList<*>) {
                intent.putStringArrayListExtra(key, value as ArrayList<String>)
            }
        }
        activity.startActivity(intent)
    }

    fun skipAnotherActivityForResult(activity: Activity, cls: Class<out Activity>, hashMap: Map<String, Any?>, requestCode: Int) {
        val intent = Intent(activity, cls)
        for ((key, value) in hashMap) {
            if (value is String) {
                intent.putExtra(key, value)
            }
            if (value is Boolean) {
                intent.putExtra(key, value)
            }
            if (value is Int) {
                intent.putExtra(key, value)
            }
            if (value is Float) {
                intent.putExtra(key, value)
            }
            if (value is Double) {
                intent.putExtra(key, value)
            }
            // Unlike the explicit overload above, Serializable and Parcelable values are not
            // copied here.
            if (value is java.util.ArrayList<*>) {
                intent.putStringArrayListExtra(key, value as ArrayList<String>)
            }
            // A Bundle value is merged whole into the extras: its own keys are used, and the map
            // key it was stored under is ignored.
            if (value is Bundle) {
                intent.putExtras(value)
            }
        }
        activity.startActivityForResult(intent, requestCode)
    }

    //访问统计
    fun statisticsCount(context: Context, lifeCycle: Lifecycle, appModel: String) {
        // Statistics are only posted when the stored login type is 3; for every other type the
        // method does nothing.
        if (3 == SharePreferenceUtil.getLoginType()) {
            // Client info is the statistics version name and the version code joined by one space,
            // so a name of 2.1 and a code of 21 give "2.1 21".
            val clientInfo = "${CommonUtil.getAccessStatisticsVersionName(context)} ${CommonUtil.getVersionCode(context)}"
            // The observer is bound to lifeCycle, and both callbacks are empty, so neither success
            // nor failure changes any app state.
            HttpManager.postAccessStatistics(AccessStatisticsRequestBody(appModel, clientInfo), object : ResultJSONObjectObserver(lifeCycle) {
                override fun onSuccess(result: JSONObject) {
                }

                override fun onFail(msg: String) {
                }
            })
        }
    }

    /**
     * Behaves the same as the two-argument action overload of skipAnotherActivity.
     */
    fun skipActivityByAction(context: Context, action: String) {
        context.startActivity(Intent(action))
    }

    /**
     * Action strings for implicit intents; each one opens a screen only if a matching intent
     * filter is declared for it.
     */
    companion object {
        const val ACTION_INTENT_LOGIN_SINGLECOACH = "com.prinero.single_coach_login"
        const val ACTION_INTENT_LOGIN_LOTTO = "com.prinero.lotto_login"
        const val ACTION_INTENT_LOTTO_ADDVIP = "com.prinero.lotto_addvipactivity"
        const val ACTION_INTENT_SINGLECOACH_ADDVIP = "com.prinero.singlecoach_addvipactivity"
        const val ACTION_INTENT_MATCHAACTIVITY_SINGLECOACH = "com.prinero.singlecoach_matchactivity"
        const val ACTION_INTENT_LESSONPREPARATIONACTIVITY_SINGLECOACH = "com.prinero.singlecoach_lessonpreparationactivity"
        const val ACTION_INTENT_APPOINTCOURSETABLEACTIVITY_SINGLECOACH = "com.prinero.singlecoach_appointcoursetableactivity"
        const val ACTION_INTENT_POS_Test_ACTIVITY = "com.prinero.singlecoach_posTestActivity"
        const val ACTION_INTENT_LOGIN_CLUB_ACCOUNT = "com.prinero.club_account_login"
        const val ACTION_INTENT_LOGIN_CLUB_PHONE = "com.prinero.club_phone_login"
        const val ACTION_INTENT_LOGIN_WORKROOM_ACCOUNT = "com.prinero.workroom_account_login"
        const val ACTION_INTENT_LOGIN_WORKROOM_PHONE = "com.prinero.workroom_phone_login"
        const val ACTION_INTENT_LOGINBYWXBINDPHONEACTIVITY = "com.prinero.loginbywxbindphoneactivity"
    }

}
