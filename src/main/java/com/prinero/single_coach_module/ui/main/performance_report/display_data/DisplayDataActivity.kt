/*
 * A screen for choosing which data items to show. It has a 3-column grid of selected items, which
 * can be deleted or dragged to reorder through ItemTouchHelper, and a vertical list of all items
 * grouped into wrap beans with switches. Each user action goes to DisplayDataPresenter2, which
 * sends updated lists back through the DisplayDataContract.View methods. Both the navigation back
 * button and the system back button commit through the presenter, and showCommit then ends the
 * screen.
 */
package com.prinero.single_coach_module.ui.main.performance_report.display_data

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.performance_report.display_data.bean.DisplayDataBean
import com.prinero.single_coach_module.ui.main.performance_report.display_data.bean.DisplayDataWrapBean
import com.prinero.single_coach_module.ui.main.performance_report.display_data.help.ItemTouchHelperAdapter
import com.prinero.single_coach_module.ui.main.performance_report.display_data.help.SimpleItemTouchHelperCallback
import com.prinero.single_coach_module.widget.GridItemDecoration

import java.util.ArrayList

class DisplayDataActivity : MvcBaseActivity(), DisplayDataContract.View {
    lateinit var presenter: DisplayDataPresenter2
    lateinit var allAdapter: MineDataAllAdapter2
    lateinit var selectedAdapter: MineDataAdapter
    lateinit var mItemTouchHelper: ItemTouchHelper
    override fun getLayoutID(): Int {
        return R.layout.activity_display_data
    }

    override fun initView(savedInstanceState: Bundle?) {
        // This must run first because the presenter and both adapters are lateinit and are used by
        // the wiring below.
        initializeData()

        val nav: NewStyleNavigationBar = findViewById(R.id.view_nav_custdata)
        nav.setTitle("自定义数据")
        nav.setBackOnClickListener { presenter.commitData() }

        val rv_selected: RecyclerView = findViewById(R.id.recycler_view_selected)
        // The 3 columns match the span of 3 given to GridItemDecoration, which gets 10dp of
        // spacing converted to pixels.
        rv_selected.layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recycler_view_selected).addItemDecoration(
            GridItemDecoration(CommonUtil.dp2px(this, 10f), 3)
        )
        findViewById<RecyclerView>(R.id.recycler_view_selected).adapter = selectedAdapter
        // Deleting only tells the presenter the position; the adapter's list is refreshed later
        // through showSelectedDisplayData.
        selectedAdapter.listener = object : MineDataAdapter.Listener {
            override fun deleteItem(v: View, pos: Int) {
                presenter.deleteSelectedItem(pos)
            }
        }
        // The callback drives drag gestures through the selected adapter's ItemTouchHelperAdapter
        // methods.
        val callback: ItemTouchHelper.Callback =
            SimpleItemTouchHelperCallback(selectedAdapter as ItemTouchHelperAdapter?)
        mItemTouchHelper = ItemTouchHelper(callback)
        mItemTouchHelper.attachToRecyclerView(findViewById(R.id.recycler_view_selected))

        val rv_all: RecyclerView = findViewById(R.id.recycler_view_all)
        rv_all.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view_all).adapter = allAdapter
        // Passes the two indices from the child switch and the switch's new checked state to the
        // presenter.
        allAdapter.setChildCheckChanged { v, i, i2 -> presenter.itemCheckChanged(i, i2, v.isChecked) }

        // Loading starts only after both adapters are attached, so the results can be shown
        // straight away.
        presenter.getDisplayData()
    }

    private fun initializeData() {
        // Both adapters start with empty lists, and the presenter's callbacks fill them later.
        presenter = DisplayDataPresenter2(this)
        val list = ArrayList<DisplayDataWrapBean>()
        allAdapter = MineDataAllAdapter2(list)
        val list2 = ArrayList<DisplayDataBean>()
        selectedAdapter = MineDataAdapter(this, list2)
    }

    override fun showAllDisplayData(list: ArrayList<DisplayDataBean>?) {

    }

    override fun showAllDisplayData2(list: ArrayList<DisplayDataWrapBean>) {
        allAdapter.updateData(list)
    }

    override fun showSelectedDisplayData(list: ArrayList<DisplayDataBean>?) {
        // A null list is ignored, so the current selection stays on screen.
        if (list == null) return
        selectedAdapter.resetData(list)
    }

    override fun onBackPressed() {
        // Back submits the current selection instead of closing directly
        presenter.commitData()
    }

    /**
     * Returns RESULT_OK and finishes whatever the value of succeed is.
     */
    override fun showCommit(succeed: Boolean) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    /**
     * Maps the presenter's loading flag onto the base activity's show and hide loading methods.
     */
    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }
}
