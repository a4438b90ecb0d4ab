/*
 * Shows a fixed grid of six test tiles for the case where no test record exists. Each tile carries
 * a status read from the locally stored pay permission. initView builds the screen once through
 * updateUI, which refills dataList and hands it to a new PosMenuAdpter laid out in three columns.
 */
package com.prinero.pos.ui.index.norecord

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.PayPermissionBean
import com.prinero.pos.R
import com.prinero.pos.bean.PosTestMenuBean
import com.prinero.pos.ui.index.menu.PosMenuAdpter

class WithOutTestRecordFragment : MvcBaseFragment() {

    /**
     * Backing list for the menu adapter, rebuilt on each updateUI call and passed by reference to
     * the adapter it creates.
     */
    var dataList = ArrayList<PosTestMenuBean>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_with_out_test_record
    }

    override fun initView() {
        updateUI()
    }

    private fun updateUI() {
        //测试权限
        // Without stored statuses (a login without unlock data) every test is still to pay.
        val userPermission = DBManager.getInstance().queryPayPermission() ?: PayPermissionBean()

        val bodyCompositionStatus = userPermission?.bodyCompositionStatus
        val perfectDimeStatus = userPermission?.perfectDimeStatus
        val physFitnEvalStatus = userPermission?.physFitnEvalStatus
        val staticAsseStatus = userPermission?.staticAsseStatus
        val actionEvalStatus = userPermission?.actionEvalStatus
        val sportPerfStatus = userPermission?.sportPerfStatus
        // Clearing first keeps the list at exactly six entries if updateUI runs again, instead of
        // appending a second set of six.
        dataList.clear()
        // Each status comes from the stored pay permission; the last argument numbers the tiles 0
        // to 5 in display order.
        dataList.add(PosTestMenuBean(R.drawable.svg_bodycomposition, true, "人体成分", bodyCompositionStatus!!, 0))
        dataList.add(PosTestMenuBean(R.drawable.svg_perfect, true, "完美围度", perfectDimeStatus!!, 1))
        dataList.add(PosTestMenuBean(R.drawable.svg_physical, true, "体适能评估", physFitnEvalStatus!!, 2))
        dataList.add(PosTestMenuBean(R.drawable.svg_static, true, "静态评估", staticAsseStatus!!, 3))
        dataList.add(PosTestMenuBean(R.drawable.svg_action, true, "动作评估", actionEvalStatus!!, 4))
        dataList.add(PosTestMenuBean(R.drawable.svg_sport, true, "运动表现", sportPerfStatus!!, 5))
        // With three columns the six tiles form two rows: indices 0 to 2 on the first row and 3 to
        // 5 on the second.
        val layoutManager = GridLayoutManager(activity, 3)
        // view!! throws while the fragment has no view, so updateUI must only run after the layout
        // is inflated, as it does from initView.
        view!!.findViewById<RecyclerView>(R.id.rv_menu).setLayoutManager(layoutManager)
        view!!.findViewById<RecyclerView>(R.id.rv_menu).setAdapter(PosMenuAdpter(activity, dataList))
    }

}
