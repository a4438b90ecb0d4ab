/*
 * Shows a pull-to-refresh list of action items for one menu, with ActionDetailPresenter1 owning
 * the list, the current menu and the pre-selected items. The adapter is built on the presenter's
 * own actionList, so the presenter and this fragment edit one shared list and redraw it with
 * notifyDataSetChanged. The host calls setActionDetailData after the view exists; it stores the
 * menu and starts the first load, and refresh and load-more reuse that menu. Taps open
 * ActionDetailActivity, report a single pick, or toggle a multi-selection that is pushed back to
 * ActionMainActivity1. Presenter callbacks update the adapter, the empty view, the refresh
 * animation and the host's loading indicator.
 */
package com.prinero.lotto_module.ui.main.action.main1

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.action.bean.ActionCustomGroupItem
import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean
import com.prinero.lotto_module.ui.main.action.bean.MenuBean1
import com.prinero.lotto_module.ui.main.action.detail.ActionDetailActivity

class AcitonDetailFragment1 : Fragment() , ActionContract1.ActionDetailView {
    lateinit var recyclerView: RecyclerView
    lateinit var btnAdd: ConstraintLayout
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var presenter: ActionDetailPresenter1
    lateinit var adapter: ActionDetailNormalAdapter1
    lateinit var emptyView: EmptyView
    /**
     * When it is null, showDeleteItemSucceed returns without doing anything.
     */
    private var needDeletedAction: ActionItemBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here rather than in onViewCreated because the adapter built there reads
        // presenter.actionList; context!! throws if the fragment is not attached.
        presenter = ActionDetailPresenter1(context!!, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lt_fragment_action_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        btnAdd = view.findViewById<ConstraintLayout>(R.id.fab)
        emptyView = view.findViewById<EmptyView>(R.id.empty_view)
        refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refreshLayout)

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The adapter receives the presenter's list itself, which is why the later add, remove and
        // clear calls on presenter.actionList only need notifyDataSetChanged.
        adapter = ActionDetailNormalAdapter1(presenter.actionList, context!!)
        recyclerView.adapter = adapter


        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // currentMenuBean!! throws if a pull happens before setActionDetailData has stored
                // a menu; false asks for the next page, while onRefresh passes true to reload.
                presenter.getListData(false, presenter.currentMenuBean!!.id, ActionDetailPresenter1.NORMAL_TYPE)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.getListData(true, presenter.currentMenuBean!!.id, ActionDetailPresenter1.NORMAL_TYPE)
            }
        })


        adapter.setItemListener(object : ActionDetailNormalAdapter1.ActionDetailListener {
            override fun toDetail(v: View, pos: Int) {
                // Adapter positions are used directly as indexes into presenter.actionList.
                val bean = presenter.actionList[pos]
                val intent = Intent(context, ActionDetailActivity::class.java)
                intent.putExtra("actionId", bean.id)
                startActivity(intent)
            }

            override fun singleSelected(v: View, pos: Int) {
                val bean = presenter.actionList[pos]
                val activity = activity
                // Only an ActionMainActivity1 host receives the pick; under any other host the tap
                // does nothing.
                if (activity is ActionMainActivity1) {
                    activity.selectedSingleItem(bean)
                }
            }

            override fun selected(v: View, pos: Int) {
                val activity = activity
                if (activity is ActionMainActivity1) {
                    val canSelectedActionItem = activity.getCanSelectedActionItem()
                    val bean = presenter.actionList[pos]
                    // Example: if the host says the limit is reached (false), tapping an
                    // unselected item is refused with a toast, but tapping a selected one still
                    // passes, so it can be deselected.
                    if (!canSelectedActionItem && !bean.selected) {
                        ToastUtil.makeText(this@AcitonDetailFragment1.activity, "超出数量限制", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // The item is flipped first, the whole list is redrawn, and then the
                    // presenter's pre-selection is updated before the host gets the new list.
                    bean.selected = !bean.selected
                    adapter.notifyDataSetChanged()
                    presenter.updatePreSelectedList(bean)
                    (this@AcitonDetailFragment1.activity as ActionMainActivity1).updateSelectedList(presenter.preSelectedList)
                }
            }
        })
    }

    fun setActionDetailData(isSingleSelected: Boolean, menuBean: MenuBean1, selectedMode: Boolean, preSelectedList: ArrayList<ActionItemBean>) {
        // The old menu's items are cleared and redrawn at once, so they are not shown while the
        // new request is pending.
        presenter.actionList.clear()
        adapter.notifyDataSetChanged()
        presenter.currentMenuBean = menuBean
        // The presenter takes the caller's list as its pre-selection, and selection changes are
        // reported back from it.
        presenter.preSelectedList = preSelectedList
        adapter.seletedMode = selectedMode
        adapter.singleSelected = isSingleSelected
        // true makes this a fresh first-page load for the new menu id.
        presenter.getListData(true, menuBean.id, ActionDetailPresenter1.NORMAL_TYPE)
        btnAdd.visibility = View.GONE
    }

    override fun showActionList(actionList: ArrayList<ActionItemBean>) {
        // An empty result shows the empty view; otherwise INVISIBLE hides it but keeps its layout
        // space.
        adapter.resetData(actionList)

        if (actionList.isEmpty()) {
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.INVISIBLE
        }
    }

    /**
     * The refresh flag picks which SmartRefreshLayout animation to end, and succeed tells it
     * whether the load worked.
     */
    override fun finishReFreshLayout(succeed: Boolean, refresh: Boolean) {
        if (refresh) {
            refreshLayout.finishRefresh(succeed)
        } else {
            refreshLayout.finishLoadMore(succeed)
        }
    }

    override fun showDeleteItemSucceed() {
        if (needDeletedAction == null) {
            return
        }
        // Selection is cleared before removal and passed to updatePreSelectedList, the same way a
        // deselect tap in selected() is handled.
        needDeletedAction!!.selected = false
        presenter.actionList.remove(needDeletedAction!!)
        adapter.notifyDataSetChanged()
        presenter.updatePreSelectedList(needDeletedAction!!)
        if (activity is ActionMainActivity1) {
            (activity as ActionMainActivity1).updateSelectedList(presenter.preSelectedList)
        }
    }

    override fun showAddItemSucceed(result: ActionItemBean) {
        // New items go to the top of the list at index 0.
        presenter.actionList.add(0, result)
        adapter.notifyDataSetChanged()
    }

    override val mLifecycle: Lifecycle
        get() = lifecycle

    override fun showLoadingView(isLoad: Boolean) {
        // Only an MvcBaseActivity host shows or hides a loading indicator; under any other host
        // this does nothing.
        if (activity is MvcBaseActivity) {
            if (isLoad) {
                (activity as MvcBaseActivity).showLoading()
            } else {
                (activity as MvcBaseActivity).hideLoading()
            }
        }
    }



    override fun showCustomActionList(actionList: ArrayList<Any>) {

    }
    override fun showMoveItemSucceed(startItem: ActionItemBean, endItem: Any?) {

    }


    override fun showDeleteGroupSucceed(actionCustomGroupItem: ActionCustomGroupItem) {

    }
}
