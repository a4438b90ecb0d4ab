/*
 * Fills the profile area from the locally stored user and the club name from preferences, and
 * opens settings when the settings row is tapped. observeShopBean lets a caller change the club
 * name shown after another shop is chosen. It uses safe calls, so it does nothing when the root
 * view does not exist yet.
 */
package com.prinero.clubmodule.ui.main.mine

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.prinero.clubmodule.R
import com.prinero.clubmodule.ui.main.mine.setting.SettingActivity
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.responsebody.PhoneLoginResponseBody
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView

/**
 * 我的：头像、姓名、门店，入口到系统设置。
 */
class MineFragment : MvcBaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_club_mine
    }

    override fun initView() {
        // Assumes the base fragment has set rootView before initView runs; if it is null, this
        // throws.
        val view = rootView!!
        val user = DBManager.getInstance().queryUser()
        // Without a stored user, the name and avatar keep what the layout shows.
        if (user != null) {
            view.findViewById<TextView>(R.id.tv_name).text = user.name
            ImageLoader.loadCircleOrTxt(context, SharePreferenceUtil.getImageUrl() + user.headImg,
                view.findViewById<ImageOrTxtCircleView>(R.id.iv_header), user.name)
        }
        view.findViewById<TextView>(R.id.tv_club_name).text = SharePreferenceUtil.getClubName()
        view.findViewById<LinearLayout>(R.id.ll_setting).setOnClickListener {
            startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    fun observeShopBean(shopBean: PhoneLoginResponseBody.AlternativeShopListBean) {
        rootView?.findViewById<TextView>(R.id.tv_club_name)?.text = shopBean.name
    }
}
