/*
 * Shows one member's training plans in a list that can be refreshed and paged, and opens a plan's
 * detail screen on tap. initView wires the adapter, the layout manager and the refresh listeners,
 * then starts the first load. The presenter calls back into showCustomerPlanList,
 * setEnableLoadMore and closeLoadAnimation, which update the same refresh layout and empty view.
 * Pull-to-refresh, the first load and each RefreshVipBasePlanningEvent reload from page 1, while
 * load-more asks for the presenter's next page.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.trainplan

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.widget.EmptyView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipPlanningBean
import com.prinero.lotto_module.event.RefreshVipBasePlanningEvent
import com.prinero.lotto_module.ui.main.plan.training.TrainingPlanDetail.TrainingPlanDetailActivity
import com.prinero.lotto_module.ui.main.viplist.detail.SingleVipCustommerPlanAdapter
import com.prinero.lotto_module.widget.RecyclerViewNoBugLinearLayoutManager
import io.reactivex.functions.Consumer

/**
 * memberId is given at construction, kept across recreation, and sent with every page request and
 * to the detail screen.
 */
class CustomerTrainPlanFragment(var memberId: String) : MvcBaseFragment(),CustomerPlanContract.View {
    lateinit var presenter: CustomerPlanPresenter
    var adapter: SingleVipCustommerPlanAdapter? = null

    /**
     * Lets the fragment be recreated without arguments. memberId stays empty until onCreate
     * restores it from the saved state.
     */
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getString("memberId")?.let { memberId = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved here so that the no-argument path can recover memberId in onCreate.
        outState.putString("memberId", memberId)
    }

    override fun getLayoutId(): Int = R.layout.lt_fragment_customer_train_plan

    override fun initView() {
        //查询定制训练
        addSendPlanningEvent()
        presenter = CustomerPlanPresenter(this)

        // The adapter starts empty and is filled later through updateData.
        val data = arrayListOf<SingleVipPlanningBean>()
        adapter = SingleVipCustommerPlanAdapter(data)
        adapter?.clickListener = (object : SingleVipCustommerPlanAdapter.ClickListener{
            override fun click(bean: SingleVipPlanningBean) {
                // The detail screen gets the plan relation id, the program id and this member's
                // id.
                val intent = Intent(mContext, TrainingPlanDetailActivity::class.java)
                intent.putExtra("plan_rel_id", bean.memberPlanRelId)
                intent.putExtra("plan_id", bean.programId)
                intent.putExtra("memberId", memberId)
                mContext?.startActivity(intent)
            }

            override fun clickStartPlan(bean: SingleVipPlanningBean) {

            }


        })
        requireView().findViewById<RecyclerView>(R.id.rv_planning).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_planning).layoutManager = LinearLayoutManager(activity)
        //订阅课程的列表
        val layoutManager = RecyclerViewNoBugLinearLayoutManager(mContext, OrientationHelper.VERTICAL, false)
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_planning).layoutManager = layoutManager
        requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refresh_custommer_planning)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    presenter.showCustomerPlanList(memberId,true)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    presenter.showCustomerPlanList(memberId,false)
                }
            })

        presenter.showCustomerPlanList(memberId,true)
    }

    /**
     *  修改计划
     */
    fun addSendPlanningEvent() {
        // Tied to the fragment's lifecycle. Every event received reloads the list from page 1,
        // which drops the pages already loaded.
        RxBus.getDefault().toDefaultFlowable(
            RefreshVipBasePlanningEvent::class.java, lifecycle, Consumer {
                presenter.showCustomerPlanList(memberId,true)
            })
    }

    /**
     * 显示定制训练列表
     */
    override fun showCustomerPlanList(list: List<SingleVipPlanningBean>) {
        // The empty view follows the list size, so an empty first page shows it and any loaded
        // records hide it.
        requireView().findViewById<EmptyView>(R.id.train_custommer_empty_view).visibility =
            if (list.isEmpty()) View.VISIBLE else View.GONE
        // list is the presenter's whole accumulated list, not only the latest page, so the adapter
        // gets everything loaded so far.
        adapter!!.updateData(list)
    }

    /**
     * 设置加载更多可用性
     */
    override fun setEnableLoadMore(flag: Boolean) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_custommer_planning).setEnableLoadMore(flag)
    }

    /**
     * 刷新结束
     */
    override fun closeLoadAnimation(isRefresh: Boolean) {
        // isRefresh picks which animation to end: the refresh animation for page-1 reloads and the
        // load-more animation otherwise. Both finish after a 2000 ms delay and are marked
        // successful, and load-more is not flagged as having no more data.
        if (isRefresh) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_custommer_planning).finishRefresh(2000, true)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_custommer_planning)
                .finishLoadMore(2000, true, false)
        }
    }

    /**
     * The presenter's response observer is built with this lifecycle.
     */
    override fun getMLifecycle(): Lifecycle  = lifecycle

    override fun showMessage(msg: String) {
        showToast(msg ?: "")
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }




}
