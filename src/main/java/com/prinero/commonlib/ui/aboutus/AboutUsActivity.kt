/*
 * Screen that shows the app icon, name and version. It supplies its layout id and, in initView,
 * sets the navigation bar's title and back handler and writes the app's version name into the
 * version text.
 */
package com.prinero.commonlib.ui.aboutus

import android.os.Bundle
import android.widget.TextView
import com.prinero.commonlib.R
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.widget.NavigationBar

/**
 * 关于我们：应用图标、名称和当前版本号
 */
class AboutUsActivity : MvcBaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.activity_about_us
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<NavigationBar>(R.id.navigationBar).setTitle("关于我们")
        findViewById<NavigationBar>(R.id.navigationBar).setBackClickListener(this)
        // about_us_version is a format string, and the version name is its argument.
        findViewById<TextView>(R.id.tv_version).text =
            getString(R.string.about_us_version, CommonUtil.getVersionName(this))
    }
}
