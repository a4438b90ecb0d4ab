/*
 * Picks an advertising position number for the current screen, requests the pop-up adverts for it
 * and shows any that come back through ReceiveAdvertisingManager. The two show methods map an
 * activity or fragment type to a position, and queryDialogAdvertising does the request, parsing
 * and display; screens not matched make no request.
 */
package com.prinero.lotto_module.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.hjq.toast.ToastUtils
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.lotto_module.bean.CourseBannerBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.action.main1.ActionMainActivity1
import com.prinero.lotto_module.ui.main.goodprivatecoach.MatchActivity
import com.prinero.lotto_module.ui.main.pos.SingleCoachPosActivity
import com.prinero.lotto_module.ui.main.receiptorder.SingleReceipOrderActivity
import com.prinero.lotto_module.ui.main.work.course.course_list.CourseListActivity
import com.prinero.lotto_module.ui.main.work.coursecontroller.CourseCatogeryActivity
import com.prinero.lotto_module.ui.main.work.new_version.WorkFragment1
import com.prinero.pos.ui.index.PosFragment
import org.json.JSONArray

class AdvertisingUtils {

	fun showDialogByActivity(lifecycle: Lifecycle, activity: FragmentActivity) {
		when (activity) {
			is CourseCatogeryActivity -> {  //综合课
				queryDialogAdvertising(activity, lifecycle, 4)
			}

			is CourseListActivity -> {  //团课,团课集合
				// With no courseTag extra the default -1 gives position 6; courseTag 2 gives 5;
				// any other tag, such as 1, requests nothing.
				val courseTag = activity.intent.getIntExtra("courseTag", -1)
				if (courseTag != -1) {
					if (courseTag == 2) {//集合课
						queryDialogAdvertising(activity, lifecycle, 5)
					}
				} else {
					queryDialogAdvertising(activity, lifecycle, 6)
				}
			}

			is ActionMainActivity1 -> {  //点菜课
				queryDialogAdvertising(activity, lifecycle, 8)
			}

			is MatchActivity -> {      //获取私教广告
				queryDialogAdvertising(activity, lifecycle, 2)
			}

			is SingleCoachPosActivity -> {  // 私教首页
				queryDialogAdvertising(activity, lifecycle, 7)
			}

			is SingleReceipOrderActivity -> {  // 私教开单页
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
				// PosFragment shares position 7 with SingleCoachPosActivity.
				queryDialogAdvertising(context, lifecycle, 7)
			}

		}

	}

	/**
	 * position1 is sent with type 1 and fireType 0; the observer is built with the caller's
	 * lifecycle.
	 */
	fun queryDialogAdvertising(context: FragmentActivity, lifecycle: Lifecycle, position1: Int) {
		val map = hashMapOf<String, Any>(
			"type" to 1,         //图片类型  1  弹窗类型
			"position1" to position1, //广告位置
			"fireType" to 0
		)
		HttpManager.getAdvertisBanner(map, object : ResultJSONArrayObserver(lifecycle) {
			override fun onSuccess(result: JSONArray?) {
				result?.let {
					// The org.json array is parsed again through its string form with fastjson
					// into CourseBannerBean items.
					val parseArray = com.alibaba.fastjson.JSONArray.parseArray(result.toString(), CourseBannerBean::class.java)
					// Nothing is shown for a null or empty list; otherwise the manager is set up
					// with this activity before the adverts are added and shown, in that order.
					if (parseArray != null && parseArray.size >= 1) {
						ReceiveAdvertisingManager.getInstance().init(context)
						ReceiveAdvertisingManager.getInstance().addAdvertising(parseArray)
						ReceiveAdvertisingManager.getInstance().showAdvertising()
					}
				}
			}

			override fun onFail(msg: String?) {
				// A failure shows its message as a toast only when one is given.
				msg?.let { ToastUtils.show(it) }
			}

		})
	}

}
