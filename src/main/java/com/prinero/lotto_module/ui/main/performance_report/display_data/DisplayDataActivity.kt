/*
 * Lets the user choose which data items to display. A list of groups with checkable children feeds
 * a three-column grid of selected items, which can be deleted or reordered by drag. Every user
 * action goes to DisplayDataPresenter2, and results come back through the DisplayDataContract.View
 * methods below. Both back routes commit through the presenter first, and the screen closes only
 * when showCommit is called.
 */
package com.prinero.lotto_module.ui.main.performance_report.display_data

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.performance_report.display_data.bean.DisplayDataBean
import com.prinero.lotto_module.ui.main.performance_report.display_data.bean.DisplayDataWrapBean
import com.prinero.lotto_module.ui.main.performance_report.display_data.help.SimpleItemTouchHelperCallback
import com.prinero.lotto_module.widget.GridItemDecoration

class DisplayDataActivity : MvcBaseActivity(), DisplayDataContract.View {

    lateinit var presenter: DisplayDataPresenter2
    lateinit var allAdapter: MineDataAllAdapter2
    lateinit var selectedAdapter: MineDataAdapter

    lateinit var mItemTouchHelper: ItemTouchHelper

    /**
     * Uses the default implementation that DisplayDataContract.View provides for this method.
     */
    override fun loadFinish(finished: Boolean) {
        super<DisplayDataContract.View>.loadFinish(finished)
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_display_data
    }

    /**
     * initializeData must run first, because every later step reads the lateinit presenter and
     * adapters and would throw if they were still unset.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initializeData()
        with(findViewById<NewStyleNavigationBar>(R.id.view_nav_custdata)) {
            setTitle("自定义数据")
            setBackOnClickListener { presenter.commitData() }
        }

        findViewById<RecyclerView>(R.id.recycler_view_selected).apply {
            layoutManager = GridLayoutManager(this@DisplayDataActivity, 3)
            // The 10dp spacing is converted to pixels for the current density, and the span count
            // of 3 matches the grid's column count.
            addItemDecoration(GridItemDecoration(CommonUtil.dp2px(this@DisplayDataActivity, 10f), 3))
            adapter = selectedAdapter
        }
        selectedAdapter.listener = object : MineDataAdapter.Listener {
            override fun deleteItem(v: View, pos: Int) {
                // Only the position is forwarded; the adapter's list is not edited here.
                presenter.deleteSelectedItem(pos)
            }
        }
        // Drag support for the selected items
        mItemTouchHelper = ItemTouchHelper(SimpleItemTouchHelperCallback(selectedAdapter))
        // This looks up the same grid view again by id, so drag gestures on it reach
        // selectedAdapter through the callback.
        mItemTouchHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.recycler_view_selected))


        findViewById<RecyclerView>(R.id.recycler_view_all).apply {
            layoutManager = LinearLayoutManager(this@DisplayDataActivity)
            adapter = allAdapter
        }

        // Each child checkbox change is passed on with its group position, child position and new
        // checked state.
        allAdapter.setChildCheckChanged { compoundButton, groupPos, childPos ->
            presenter.itemCheckChanged(groupPos, childPos, compoundButton.isChecked)
        }


        // This is requested last, after both adapters are attached, so the data delivered back can
        // be shown in them.
        presenter.getDisplayData()
    }

    private fun initializeData() {
        presenter = DisplayDataPresenter2(this)
        allAdapter = MineDataAllAdapter2(arrayListOf())
        selectedAdapter = MineDataAdapter(this, arrayListOf())
    }

    override fun showAllDisplayData2(list: ArrayList<DisplayDataWrapBean>) {
        allAdapter.updateData(list)
    }

    override fun showAllDisplayData(list: ArrayList<DisplayDataBean>?) {
    }

    /**
     * A null list is ignored, and the grid keeps what it already shows.
     */
    override fun showSelectedDisplayData(list: ArrayList<DisplayDataBean>?) {
        if (list == null) {
            return
        }
        selectedAdapter.resetData(list)
    }

    /**
     * The system back key commits instead of closing at once.
     */
    override fun onBackPressed() {
        presenter.commitData()
    }

    /**
     * Sets RESULT_OK and finishes, whatever the value of the succeed flag.
     */
    override fun showCommit(succeed: Boolean) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }


}
