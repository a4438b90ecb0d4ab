/*
 * Shows team details fetched by MineTeamPresenter in five text fields. initView creates the
 * presenter before it requests data, because the request callback calls back into this view. The
 * other methods let the presenter drive toasts, the loading dialog and lifecycle-bound requests.
 */
package com.prinero.single_coach_module.ui.main.mine.mine_team

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.mine.mine_team.model.Department

/**
 * 队伍信息
 */
class MineTeamActivity : MvcBaseActivity() ,MineTeamConract.View{

    lateinit var presenter:MineTeamPresenter

    override fun getLayoutID(): Int {
        return R.layout.activity_mine_team
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Must be assigned before getMineTeamInfo runs, since the presenter calls back into this
        // activity.
        presenter = MineTeamPresenter(this)

        val navigationBar = findViewById<NavigationBar>(R.id.viewNavigation)
        navigationBar.setTitle("团队信息")
        navigationBar.setBackClickListener(this)

        presenter.getMineTeamInfo()
    }

    override fun showTeamInfo(bean: Department) {
        // Null fields in the response show as empty text.
        findViewById<TextView>(R.id.tv_teamname).text=bean.departmentName ?:""
        findViewById<TextView>(R.id.tv_leadername).text=bean.leaderName ?:""
        findViewById<TextView>(R.id.tv_belongingclub).text=bean.name ?:""
        findViewById<TextView>(R.id.tv_clubaddress).text=bean.detailAddress ?:""
        findViewById<TextView>(R.id.tv_jointime).text=bean.entryDate ?:""
    }


    /**
     * Network observers created by the presenter are bound to this activity's lifecycle.
     */
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String) {
        showToast(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if(show)showLoading()
        else hideLoading()
    }

}
