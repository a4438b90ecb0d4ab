/*
 * Shows one member's joined training plans in a pull-to-refresh list that pages through
 * JoinPlanPresenter. The presenter calls back into this view through showTrainList,
 * closeLoadAnimation and setEnableLoadMore. The member id and phone come from the constructor and
 * are written to and read from the saved-state Bundle, so they survive recreation through the
 * no-arg constructor. Tapping a row opens TrainingPlanDetailActivity. Either add button opens
 * TrainingPlanActivity, but only when a phone is present. A RefreshVipBasePlanningEvent posted on
 * RxBus reloads the list from the first page.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.trainplan

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.rx.RxBus
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipPlanningBean
import com.prinero.lotto_module.event.RefreshVipBasePlanningEvent
import com.prinero.lotto_module.ui.main.plan.training.TrainingPlanDetail.TrainingPlanDetailActivity
import com.prinero.lotto_module.ui.main.plan.training.TrainningPlan.TrainingPlanActivity
import com.prinero.lotto_module.ui.main.viplist.detail.SingleVipPlanningAdapter
import com.prinero.lotto_module.widget.RecyclerViewNoBugLinearLayoutManager
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.lt_fragment_join_plan.*

class JoinPlanFragment(var memberId: String,var phone: String) : MvcBaseFragment(), JoinPlanContract.View,
    View.OnClickListener{
    var adapter: SingleVipPlanningAdapter? = null
    lateinit var presenter:JoinPlanPresenter

    // Used when the system recreates the fragment; both fields stay empty until onCreate restores
    // them from saved state.
    constructor() : this("", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each value is replaced only when the Bundle holds it, so a first creation keeps the
        // constructor arguments.
        savedInstanceState?.getString("memberId")?.let { memberId = it }
        savedInstanceState?.getString("phone")?.let { phone = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read in onCreate.
        outState.putString("memberId", memberId)
        outState.putString("phone", phone)
    }

    override fun loadFinish(isAllLoad: Boolean) {
        super.loadFinish(isAllLoad)
    }


    // The subscription is tied to this fragment's lifecycle, and each event reloads page one, the
    // same as a pull-to-refresh.
    fun addSendPlanningEvent() {
        RxBus.getDefault()
            .toDefaultFlowable(RefreshVipBasePlanningEvent::class.java, lifecycle, Consumer {
                presenter.getTrainPlanList(memberId, true)
            })


    }

    override fun getLayoutId(): Int {
        return R.layout.lt_fragment_join_plan
    }

    override fun initView() {
        addSendPlanningEvent()
        // Created before any list request, because the refresh listener and the initial load below
        // all go through it.
        presenter = JoinPlanPresenter(this)
        adapter = SingleVipPlanningAdapter(
            java.util.ArrayList<SingleVipPlanningBean>()
        )
        // The detail screen receives the plan relation id, the program id and this member's id.
        adapter?.clickListener = (object : SingleVipPlanningAdapter.ClickListener{
            override fun click(bean: SingleVipPlanningBean) {
                val intent = Intent(mContext, TrainingPlanDetailActivity::class.java)
                intent.putExtra("plan_rel_id", bean.memberPlanRelId)
                intent.putExtra("plan_id", bean.programId)
                intent.putExtra("memberId", memberId)
                mContext?.startActivity(intent)
            }

        })
        rv_planning.adapter = adapter
        rv_planning.layoutManager = LinearLayoutManager(activity)
        val linearLayoutManager =
            RecyclerViewNoBugLinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rv_planning.layoutManager = linearLayoutManager
        // Refresh restarts at page one; load-more leaves paging to the presenter, which keeps the
        // next page number.
        refresh_planning!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.getTrainPlanList(memberId, true)

            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.getTrainPlanList(memberId, false)
            }
        })
        // Initial load when the view is built.
        presenter.getTrainPlanList(memberId, true)
        tv_addplanning.setOnClickListener(this)
        tv_empty_addplanning.setOnClickListener(this)
    }
    // The intent extra key "memberid" here is lowercase, unlike the "memberId" key passed to the
    // detail screen.
    fun toAddPlanActivity() {
        if (memberId != null) {
            // a contact phone is required before a plan can be added
            if (TextUtils.isEmpty(phone)) {
                showToast("请补全该学员的联系方式")
                return
            }
            val intent: Intent =
                Intent(mContext, TrainingPlanActivity::class.java)
            intent.putExtra("showType",true)
            intent.putExtra("memberid", memberId)
            startActivity(intent)
        }
    }

    // Both branches finish after a 2000 ms delay; load-more passes false for no-more-data, and the
    // presenter turns load-more on or off separately through setEnableLoadMore.
    override fun closeLoadAnimation(isRefresh: Boolean) {
        if (isRefresh) {
            refresh_planning.finishRefresh(2000, true)
        } else {
            refresh_planning.finishLoadMore(2000, true, false)
        }
    }

    // An empty list shows the empty view with its own add button and hides the top add button. The
    // cast relies on the presenter passing an ArrayList, which both of its calls do.
    override fun showTrainList(list: List<SingleVipPlanningBean>) {
        empty_view.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        tv_addplanning.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        adapter!!.updateData(list as ArrayList<SingleVipPlanningBean>)
    }

    override fun setEnableLoadMore(b: Boolean) {
        refresh_planning.setEnableLoadMore(b)
    }

    // Passed to the presenter's network observer so the request is bound to this fragment's
    // lifecycle.
    override fun getMLifecycle(): Lifecycle =
        this@JoinPlanFragment.lifecycle

    override fun showMessage(msg: String) {
        showToast(msg ?: "")
    }

    override fun showLoadingDialog(isShow: Boolean) {
        if (isShow)
            showLoading()
        else
            hideLoading()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Both add buttons share one action.
            tv_addplanning.id,
            tv_empty_addplanning.id -> {
                toAddPlanActivity()
            }


        }
    }

}
