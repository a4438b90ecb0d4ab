/*
 * Shows one member's training plans in a pull-to-refresh list. CustomerPlanPresenter does the
 * fetching and paging, and results come back through the CustomerPlanContract.View callbacks.
 * initView subscribes to the refresh event, creates the presenter and adapter, wires the
 * listeners, then starts the first refresh. A RefreshVipBasePlanningEvent posted on RxBus also
 * reloads from page one. memberId is kept across recreation through the saved-instance bundle,
 * because the no-argument constructor starts it empty.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.trainplan

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.rx.RxBus
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipPlanningBean
import com.prinero.single_coach_module.event.RefreshVipBasePlanningEvent
import com.prinero.single_coach_module.ui.main.plan.training.training_plan_detail.TrainingPlanDetailActivity
import com.prinero.single_coach_module.ui.main.viplist.detail.SingleVipCustommerPlanAdapter
import com.prinero.single_coach_module.widget.RecyclerViewNoBugLinearLayoutManager
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_customer_train_plan.*

/**
 * 介绍：计划
 */
class CustomerTrainPlanFragment(var memberId:String) : MvcBaseFragment(),
    CustomerPlanContract.View {

    lateinit var presenter: CustomerPlanPresenter
    var adapter : SingleVipCustommerPlanAdapter?= null

    // Used when the system recreates the fragment. memberId then begins empty until onCreate
    // restores it from the saved bundle.
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getString("memberId")?.let { memberId = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("memberId", memberId)
    }

    /**
     * 添加通知训练计划刷新的事件
     */
    fun addSendPlanningEvent() {
        RxBus.getDefault()
                .toDefaultFlowable(RefreshVipBasePlanningEvent::class.java, lifecycle, Consumer {
                    // Reloads from page one. The consumer relies on presenter, which initView
                    // assigns right after this subscription is made.
                    presenter.showCustomerPlanList(memberId,true)
                })
    }

    override fun getLayoutId(): Int { return R.layout.fragment_customer_train_plan }

    override fun initView() {
        addSendPlanningEvent()
        presenter = CustomerPlanPresenter(this)
        // The adapter starts with no rows, and data arrives later through showCustomerPlanList.
        val list= arrayListOf<SingleVipPlanningBean>()
        adapter = SingleVipCustommerPlanAdapter(list)
        adapter?.clickListener = object :SingleVipCustommerPlanAdapter.ClickListener{
            override fun clickStartPlan(bean: SingleVipPlanningBean) {

            }

            override fun click(bean: SingleVipPlanningBean) {
                // Opens the plan detail screen, passing the plan relation id, the plan id and the
                // member id as extras.
                var  intent =  Intent(mContext, TrainingPlanDetailActivity::class.java)
                intent.putExtra("plan_rel_id", bean.memberPlanRelId)
                intent.putExtra("plan_id", bean.programId)
                intent.putExtra("memberId", memberId)
                mContext?.let { it.startActivity(intent) }
            }
        }
        rv_planning.adapter = adapter
        rv_planning.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity)
        val manager = RecyclerViewNoBugLinearLayoutManager(mContext, androidx.recyclerview.widget.RecyclerView.VERTICAL, false)

        rv_planning.layoutManager = manager

        // Pull-down asks for page one again. Pull-up passes isRefresh false, so the presenter
        // keeps its page counter and appends to the existing rows.
        refresh_custommer_planning!!.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.showCustomerPlanList(memberId,true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.showCustomerPlanList(memberId,false)

            }

        })

        // The first load is treated as a refresh, so the presenter starts from page one with an
        // empty list.
        presenter.showCustomerPlanList(memberId,true)

    }

    override fun showCustomerPlanList(list: List<SingleVipPlanningBean>) {

        // The empty view appears only when the list sent is empty, such as after an empty first
        // page.
        train_custommer_empty_view.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        adapter!!.updateData(list)
    }

    override fun setEnableLoadMore(flag: Boolean) {
        refresh_custommer_planning.setEnableLoadMore(flag)
    }

    override fun closeLoadAnimation(isRefresh:Boolean) {
        // isRefresh picks which indicator to finish, after a 2000 ms delay and reporting success.
        // Load-more is not marked as having no more data here; setEnableLoadMore handles that.
        if (isRefresh){refresh_custommer_planning.finishRefresh(2000,true)}
        else{refresh_custommer_planning.finishLoadMore(2000,true,false)}
    }

    // The presenter hands this lifecycle to the observer of its HTTP request.
    override fun getMLifecycle(): androidx.lifecycle.Lifecycle { return lifecycle }

    // A null message is shown as empty toast text.
    override fun showMessage(msg: String?) { showToast(msg ?: "") }

    override fun showLoadingDialog(show: Boolean) { if (show) showLoading() else hideLoading() }
}
