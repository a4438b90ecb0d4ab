/*
 * Shows the team-information screen. initView creates the presenter, sets up the navigation bar
 * and then asks the presenter to load data. The presenter calls back through the contract methods
 * to toggle the loading indicator, show a toast message, or fill five text fields with the loaded
 * Department.
 */
package com.prinero.lotto_module.ui.main.mine.mine_team

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.mine.mine_team.model.Department

class MineTeamActivity : MvcBaseActivity(), MineTeamConract.View {
    /**
     * Assigned in initView before the load starts, so any access before initView throws.
     */
    lateinit var presenter:MineTeamPresenter
    override fun getLayoutID()= R.layout.lt_activity_mine_team

    override fun initView(savedInstanceState: Bundle?) {
        presenter = MineTeamPresenter(this)
        val navigation:NavigationBar=findViewById(R.id.viewNavigation)
        navigation.setTitle("团队信息")
        navigation.setBackClickListener(this)
        //加载团队信息
        presenter.getMineTeamInfo()
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }
    override fun showMessage(msg: String) {
        showToast(msg)
    }
    override fun showLoadingDialog(show: Boolean) {
        if (show)showLoading() else hideLoading()
    }
    override fun showTeamInfo(bean: Department) {
        // Each Department field that is null, which Gson can leave despite Kotlin types, is shown
        // as an empty string rather than the text "null".
        findViewById<TextView>(R.id.tv_teamname).text=bean?.departmentName?:""
        findViewById<TextView>(R.id.tv_leadername).text=bean?.leaderName?:""
        findViewById<TextView>(R.id.tv_belongingclub).text=bean?.name?:""
        findViewById<TextView>(R.id.tv_clubaddress).text=bean?.detailAddress?:""
        findViewById<TextView>(R.id.tv_jointime).text=bean?.entryDate?:""
    }
}
