/*
 * Shows a member's joined training plans as a list that can be refreshed and paged, with buttons
 * to open a plan's detail or to assign a new plan. initView creates a JoinPlanPresenter and asks
 * it for page one. Page one is asked for again on pull-to-refresh and whenever a
 * RefreshVipBasePlanningEvent arrives, while load-more asks for the next page. The presenter
 * answers through the JoinPlanContract.View methods below. memberId and phone are written to the
 * saved state and read back from it, because a fragment rebuilt through the no-argument
 * constructor starts with empty strings.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.trainplan

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.rx.RxBus
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipPlanningBean
import com.prinero.single_coach_module.event.RefreshVipBasePlanningEvent
import com.prinero.single_coach_module.ui.main.plan.training.training_plan_detail.TrainingPlanDetailActivity
import com.prinero.single_coach_module.ui.main.plan.training.trainning_plan.TrainingPlanActivity
import com.prinero.single_coach_module.ui.main.viplist.detail.SingleVipPlanningAdapter
import com.prinero.single_coach_module.widget.RecyclerViewNoBugLinearLayoutManager
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_join_plan.*
import java.util.ArrayList

class JoinPlanFragment(var memberId: String, var phone: String) :
    MvcBaseFragment(), JoinPlanContract.View, View.OnClickListener {
    var adapter: SingleVipPlanningAdapter? = null
    lateinit var presenter: JoinPlanPresenter

    constructor() : this("", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A value is restored only if the bundle holds that key; otherwise the value from the
        // constructor is kept.
        savedInstanceState?.getString("memberId")?.let { memberId = it }
        savedInstanceState?.getString("phone")?.let { phone = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("memberId", memberId)
        outState.putString("phone", phone)
    }

    /**
     * 收到刷新事件后，刷新计划列表
     */
    fun addSendPlanningEvent() {
        // The fragment lifecycle is passed along with the consumer. presenter is read only when an
        // event is delivered, not when the subscription is made.
        RxBus.getDefault().toDefaultFlowable(RefreshVipBasePlanningEvent::class.java, lifecycle, object :
            Consumer<RefreshVipBasePlanningEvent> {
            override fun accept(refreshVipBasePlanningEvent: RefreshVipBasePlanningEvent) {
                // 需要刷新
                presenter.getTrainPlanList(memberId, true)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_join_plan
    }

    /**
     * The event subscription is made before the presenter exists. The adapter starts empty and is
     * filled through showTrainList.
     */
    override fun initView() {
        addSendPlanningEvent()
        presenter = JoinPlanPresenter(this)
        val arrayList = arrayListOf<SingleVipPlanningBean>()
        adapter = SingleVipPlanningAdapter(arrayList)
        adapter?.run {
            clickListener = object : SingleVipPlanningAdapter.ClickListener {
                // Opens the detail screen with the plan's relation id, the program id and the
                // member id.
                override fun click(bean: SingleVipPlanningBean) {
                    val intent = Intent(mContext, TrainingPlanDetailActivity::class.java)
                    intent.putExtra("plan_rel_id", bean.memberPlanRelId)
                    intent.putExtra("plan_id", bean.programId)
                    intent.putExtra("memberId", memberId)
                    mContext?.startActivity(intent)
                }
            }
        }
        rv_planning.adapter = adapter
        rv_planning.layoutManager = LinearLayoutManager(activity)
        val manager: RecyclerViewNoBugLinearLayoutManager = RecyclerViewNoBugLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // This manager replaces the LinearLayoutManager set just above, so it is the one in use.
        rv_planning.layoutManager = manager
        // Pull-to-refresh reloads from page one. Load-more asks the presenter for whatever page it
        // has reached.
        refresh_planning.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.getTrainPlanList(memberId, true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.getTrainPlanList(memberId, false)
            }
        })
        presenter.getTrainPlanList(memberId, true)
        tv_addplanning.setOnClickListener(this)
        tv_empty_addplanning.setOnClickListener(this)
    }

    /**
     * 去分配计划
     */
    fun toAddPlanActivity() {
        if (memberId == null) return
        // Assigning is blocked when no phone is known. A toast asks for the member's contact
        // details and no screen is opened.
        if (TextUtils.isEmpty(phone)) {
            showToast("请补全该学员的联系方式")
            return
        }

        val intent = Intent(mContext, TrainingPlanActivity::class.java)
        intent.putExtra("showType", true)
        // This screen takes the member under the lowercase key "memberid", unlike the "memberId"
        // key passed to the detail screen.
        intent.putExtra("memberid", memberId)
        startActivity(intent)
    }

    /**
     * Finishes only the animation that matches the request, after a 2000 ms delay and marked as
     * successful. Load-more is finished without flagging that there is no more data.
     */
    override fun closeLoadAnimation(isRefresh: Boolean) {
        if (isRefresh) {
            refresh_planning.finishRefresh(2000, true)
        } else {
            refresh_planning.finishLoadMore(2000, true, false)
        }
    }

    override fun showTrainList(list: List<SingleVipPlanningBean>) {
        // An empty list shows the empty view, which has its own add button, and hides the top add
        // button. A non-empty list does the reverse, so only one add button is visible at a time.
        empty_view.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        tv_addplanning.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        // The cast needs an ArrayList. The presenter passes either its recordList or
        // arrayListOf().
        adapter!!.updateData(list as ArrayList<SingleVipPlanningBean>)
    }

    override fun setEnableLoadMore(isLoadMore: Boolean) {
        refresh_planning.setEnableLoadMore(isLoadMore)
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String?) {
        // A null message is shown as an empty toast.
        showToast(msg ?: "")
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    override fun loadFinish(loading: Boolean) {
        super.loadFinish(loading)
    }


    override fun onClick(v: View) {
        when (v.id) {
            // Both add buttons lead to the same assign flow.
            tv_addplanning.id, tv_empty_addplanning.id -> {
                toAddPlanActivity()
            }
        }
    }

}
