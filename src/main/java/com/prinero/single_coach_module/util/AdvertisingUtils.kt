/*
 * Maps the screen that is showing to an advertising position number and asks the server for popup
 * adverts at that position. Both entry points pick the number and call queryDialogAdvertising;
 * screens they do not list send no request. The request observer is bound to the given Lifecycle.
 * A non-empty result goes to the ReceiveAdvertisingManager singleton through init, add and show,
 * in that order; a failure toasts its message.
 */
package com.prinero.single_coach_module.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

import com.hjq.toast.ToastUtils
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.pos.ui.index.PosFragment
import com.prinero.single_coach_module.bean.CourseBannerBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.action.main1.ActionMainActivity1
import com.prinero.single_coach_module.ui.main.goodprivatecoach.MatchActivity
import com.prinero.single_coach_module.ui.main.pos.SingleCoachPosActivity
import com.prinero.single_coach_module.ui.main.receiptorder.SingleReceipOrderActivity
import com.prinero.single_coach_module.ui.main.work.course.course_list.CourseListActivity
import com.prinero.single_coach_module.ui.main.work.coursecontroller.CourseCatogeryActivity
import com.prinero.single_coach_module.ui.main.work.new_version.WorkFragment1

import org.json.JSONArray

class AdvertisingUtils {
    fun showDialogByActivity(lifecycle: Lifecycle, activity: FragmentActivity) {
        // There is no else branch, so any other activity is ignored.
        when (activity) {
            is CourseCatogeryActivity -> {
                queryDialogAdvertising(activity, lifecycle, 4)
            }
            is CourseListActivity -> {
                // A missing courseTag (-1) gives position 6 and tag 2 gives 5; any other tag sends
                // nothing.
                activity.intent.getIntExtra("courseTag", -1).let {
                    if (it == -1)
                        queryDialogAdvertising(activity, lifecycle, 6)
                    else if (it == 2) {
                        queryDialogAdvertising(activity, lifecycle, 5)
                    }
                }
            }
            is ActionMainActivity1 -> {
                queryDialogAdvertising(activity, lifecycle, 8)
            }
            is MatchActivity -> {
                queryDialogAdvertising(activity, lifecycle, 2)
            }
            is SingleCoachPosActivity -> {
                queryDialogAdvertising(activity, lifecycle, 7)
            }
            is SingleReceipOrderActivity -> {
                queryDialogAdvertising(activity, lifecycle, 9)
            }
        }
    }

    fun showDialogByFragment(lifecycle: Lifecycle, fragment: Fragment, context: FragmentActivity) {
        when (fragment) {
            is WorkFragment1 -> {
                queryDialogAdvertising(context, lifecycle, 1)
            }
            is PosFragment -> {
                // Shares position 7 with SingleCoachPosActivity.
                queryDialogAdvertising(context, lifecycle, 7)
            }
        }
    }

    /**
     * Only position1 varies; type is always 1 and fireType always 0.
     */
    fun queryDialogAdvertising(context: FragmentActivity, lifecycle: Lifecycle, position1: Int) {
        val map: MutableMap<String, Any> = mutableMapOf()
        map["type"] = 1
        map["position1"] = position1
        map["fireType"] = 0
        HttpManager.getAdvertisBanner(map, object : ResultJSONArrayObserver(lifecycle) {
            override fun onSuccess(result: JSONArray?) {
                result?.let {
                    // Re-serializes the org.json array and parses it with fastjson into
                    // CourseBannerBean items.
                    val jsonArray = com.alibaba.fastjson.JSONArray.parseArray(it.toString(), CourseBannerBean::class.java)
                    jsonArray?.let {
                        // An empty list returns before the manager is touched.
                        if (it.size < 1) return
                        // The manager is given this context on every successful query, before the
                        // new banners are added and shown.
                        ReceiveAdvertisingManager.getInstance().init(context)
                        ReceiveAdvertisingManager.getInstance().addAdvertising(it)
                        ReceiveAdvertisingManager.getInstance().showAdvertising()
                    }
                }
            }

            override fun onFail(msg: String?) {
                msg?.let {
                    ToastUtils.show(it)
                }
            }
        })
    }
}
