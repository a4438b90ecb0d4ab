/*
 * Shows a refreshable, pageable list of action items for one menu entry and acts as the view for
 * ActionDetailPresenter1. The presenter owns actionList and preSelectedList, and the adapter is
 * built on that same actionList, so the presenter's list edits followed by notifyDataSetChanged
 * redraw the rows. The host calls setActionDetailData after the view exists: it resets the list,
 * sets the menu and selection state, and requests the first page. The presenter then answers
 * through showActionList and finishReFreshLayout. Selection toggles and deletions push the
 * presenter's preSelectedList back to an ActionMainActivity1 host.
 */
package com.prinero.single_coach_module.ui.main.action.main1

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.action.bean.ActionCustomGroupItem
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean
import com.prinero.single_coach_module.ui.main.action.bean.MenuBean1
import com.prinero.single_coach_module.ui.main.action.detail.ActionDetailActivity

class AcitonDetailFragment1 : Fragment(), ActionContract1.ActionDetailView {
    /**
     * Hands the fragment's own lifecycle to the contract.
     */
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showLoadingView(isShow: Boolean) {
        // Any host other than MvcBaseActivity gets no loading indicator; the call does nothing.
        if (activity is MvcBaseActivity) {
            if (isShow) {
                (activity as MvcBaseActivity).showLoading()
            } else {
                (activity as MvcBaseActivity).hideLoading()
            }
        }
    }


    override fun showAddItemSucceed(result: ActionItemBean) {
        // Index 0 is in the adapter's backing list, so the new item shows at the top.
        presenter.actionList.add(0, result)
        adapter.notifyDataSetChanged()
    }

    /**
     * Holds the item whose deletion is pending; showDeleteItemSucceed returns early while this is
     * null.
     */
    private var needDeletedAction: ActionItemBean? = null

    override fun showDeleteItemSucceed() {
        if (needDeletedAction == null) return
        // The selected flag is cleared before the item is removed and passed to
        // updatePreSelectedList.
        needDeletedAction!!.selected = false
        presenter.actionList.remove(needDeletedAction!!)
        adapter.notifyDataSetChanged()
        //修改所有的选中状态
        presenter.updatePreSelectedList(needDeletedAction!!)
        // Only an ActionMainActivity1 host receives the updated selection.
        if (activity is ActionMainActivity1) {
            (activity as ActionMainActivity1).updateSelectedList(presenter.preSelectedList)
        }
    }

    override fun showMoveItemSucceed(startItem: ActionItemBean, endItem: Any) {

    }

    override fun showDeleteGroupSucceed(actionCustomGroupItem: ActionCustomGroupItem) {

    }

    override fun finishReFreshLayout(succeed: Boolean, refresh: Boolean) {

        // A true refresh flag ends the pull-to-refresh state; otherwise the load-more state ends.
        // Either way the success flag is passed on.
        if (refresh) {
            refreshLayout!!.finishRefresh(succeed)
        } else {
            refreshLayout!!.finishLoadMore(succeed)
        }
    }


    override fun showActionList(actionList: ArrayList<ActionItemBean>) {
        adapter.resetData(actionList)
        // INVISIBLE hides the empty view while keeping its layout space.
        emptyView!!.visibility = if (actionList.isEmpty()) View.VISIBLE else View.INVISIBLE
    }

    override fun showCustomActionList(actionList: ArrayList<Any>) {

    }

    lateinit var recyclerView: RecyclerView
    lateinit var adapter: ActionDetailNormalAdapter1
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var btnAdd: ConstraintLayout
    lateinit var presenter: ActionDetailPresenter1
    lateinit var emptyView: EmptyView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is created here, before onViewCreated reads presenter.actionList. This
        // step needs an attached context.
        presenter =
            ActionDetailPresenter1(
                context!!,
                this
            )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_action_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerView)
        btnAdd = view.findViewById(R.id.fab)
        emptyView = view.findViewById(R.id.empty_view)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Shares the presenter's list rather than a copy, so presenter-side edits show after a
        // notify.
        adapter = ActionDetailNormalAdapter1(presenter.actionList, context!!)
        recyclerView.adapter = adapter
        // Both callbacks read currentMenuBean!!, so setActionDetailData must have run before the
        // user pulls or scrolls to load.
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.getListData(
                    isRefresh = false,
                    trainPartId = presenter.currentMenuBean!!.id,
                    parentType = ActionDetailPresenter1.NORMAL_TYPE
                )
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.getListData(
                    isRefresh = true,
                    trainPartId = presenter.currentMenuBean!!.id,
                    parentType = ActionDetailPresenter1.NORMAL_TYPE
                )
            }

        })
        adapter.itemListener = object : ActionDetailNormalAdapter1.ActionDetailListener {
            // Opens the detail screen, passing the tapped item's id under the "actionId" key.
            override fun toDetail(v: View, pos: Int) {
                val bean = presenter.actionList[pos]
                val intent = Intent(context, ActionDetailActivity::class.java)
                intent.putExtra("actionId", bean.id)
                startActivity(intent)
            }

            override fun selected(v: View, pos: Int) {
                if (activity is ActionMainActivity1) {
                    val canSelected = (activity as ActionMainActivity1).getCanSelectedActionItem()
                    val bean = presenter.actionList[pos]
                    //动作为 未选中且不可选择
                    if (!canSelected && !bean.selected) {
                        ToastUtil.makeText(activity, "超出数量限制", Toast.LENGTH_SHORT).show()
                    } else {
                        // The item is toggled and the rows redrawn, then the new state goes to the
                        // presenter and the host.
                        bean.selected = !bean.selected
                        adapter.notifyDataSetChanged()
                        //修改所有的选中状态
                        presenter.updatePreSelectedList(bean)
                        (activity as ActionMainActivity1).updateSelectedList(presenter.preSelectedList)
                    }

                }
            }

        }
    }

    /**
     * Needs onViewCreated to have run, because adapter and btnAdd are lateinit views.
     */
    fun setActionDetailData(menuBean: MenuBean1, selectedMode: Boolean, preSelectedList: ArrayList<ActionItemBean>) {
        presenter.actionList.clear()
        // The old menu's rows are cleared on screen before the new request goes out.
        adapter.notifyDataSetChanged()
        presenter.currentMenuBean = menuBean
        presenter.preSelectedList = preSelectedList
        adapter.seletedMode = selectedMode
        // A true refresh flag requests the first page for the new menu id.
        presenter.getListData(true, menuBean.id, ActionDetailPresenter1.NORMAL_TYPE)
        btnAdd.visibility = View.GONE
    }

}
