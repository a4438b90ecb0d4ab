/*
 * Work tab with seven entry rows, all handled by one click listener. Three of the rows show red
 * dots driven by flags stored in preferences. observe writes the flags a push carries and then
 * redraws the dots. Tapping one of those three entries clears its flag before navigating, so the
 * dot is gone when onResume redraws on return. observeShopBean updates the club name on request.
 */
package com.prinero.clubmodule.ui.main.work

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.prinero.clubmodule.R
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.net.responsebody.PhoneLoginResponseBody
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.pushlib.PushInfoBean

/**
 * 工作台：门店名与各功能入口；业务消息、接待、约课的红点来自存储的推送标记。
 */
class WorkFragment : MvcBaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_club_work
    }

    override fun initView() {
        val view = rootView!!
        view.findViewById<TextView>(R.id.tv_club_name).text = SharePreferenceUtil.getClubName()
        // All seven rows share this listener and onClick switches on the view id, so a row added
        // here needs its own branch there.
        for (id in intArrayOf(R.id.ll_business_message, R.id.ll_reception, R.id.ll_appoint_course,
                R.id.ll_today_visit, R.id.ll_potential_student, R.id.ll_add_potential, R.id.ll_collage)) {
            view.findViewById<LinearLayout>(id).setOnClickListener(this)
        }
        showRedPoints()
    }

    override fun onResume() {
        super.onResume()
        // onResume can run when rootView is null, so the redraw is skipped in that case.
        if (rootView != null) {
            showRedPoints()
        }
    }

    /**
     * A push stores its flags first, so unset (null) flags keep the stored value.
     */
    fun observe(pushInfoBean: PushInfoBean) {
        // For example, a push with only hasNewYueKePush set to true changes only that flag; the
        // other two keep their stored values.
        pushInfoBean.hasNewBusinessPush?.let { SharePreferenceUtil.setHasNewBusinessPush(it) }
        pushInfoBean.hasNewJiedaiPush?.let { SharePreferenceUtil.setHasNewJiedaiPush(it) }
        pushInfoBean.hasNewYueKePush?.let { SharePreferenceUtil.setHasNewYueKePush(it) }
        showRedPoints()
    }

    fun observeShopBean(shopBean: PhoneLoginResponseBody.AlternativeShopListBean) {
        rootView?.findViewById<TextView>(R.id.tv_club_name)?.text = shopBean.name
    }

    private fun showRedPoints() {
        // With no view yet, observe still stores the flags, and the dots are drawn later by
        // initView or onResume.
        val view = rootView ?: return
        view.findViewById<View>(R.id.v_business_message_point).visibility =
            if (SharePreferenceUtil.isHasNewBusinessPush()) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.v_reception_point).visibility =
            if (SharePreferenceUtil.isHasNewJiedaiPush()) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.v_appoint_course_point).visibility =
            if (SharePreferenceUtil.isHasNewYueKePush()) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_business_message -> {
                // The flag is cleared before navigating, so the dot is already hidden when
                // onResume runs on return.
                SharePreferenceUtil.setHasNewBusinessPush(false)
                ARouter.getInstance().build("/test/message").navigation()
            }
            R.id.ll_reception -> {
                SharePreferenceUtil.setHasNewJiedaiPush(false)
                ARouter.getInstance().build("/test/reception").navigation()
            }
            R.id.ll_appoint_course -> {
                SharePreferenceUtil.setHasNewYueKePush(false)
                ARouter.getInstance().build("/test/31").navigation()
            }
            // These four entries have no red-dot flag, so they only navigate.
            R.id.ll_today_visit -> ARouter.getInstance().build("/test/1.1").navigation()
            R.id.ll_potential_student -> ARouter.getInstance().build("/test/3.1").navigation()
            R.id.ll_add_potential -> ARouter.getInstance().build("/test/7").navigation()
            R.id.ll_collage -> ARouter.getInstance().build("/test/collage").navigation()
        }
    }
}
