/*
 * Shows message groups as a padded list, loading them through MessagePresenter and rendering the
 * result via the MessageContractView callbacks. initView builds the presenter, subscribes to five
 * push event types, wires the adapter and spacing, then requests the first load. Each push event
 * and each return from a detail screen triggers that same reload. Tapping a row opens either the
 * generic detail screen or, for type 5, its own screen. The presenter's answer comes back through
 * showMesgGroup, which toggles the empty view and refreshes the adapter.
 */
package com.prinero.single_coach_module.ui.main.message

import android.content.Intent
import android.graphics.Rect
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.event.BusinessPushEvent
import com.prinero.commonlib.event.CommunityPushEvent
import com.prinero.commonlib.event.CourseMessageEvent
import com.prinero.commonlib.event.DynamicPushEvent
import com.prinero.commonlib.event.OpratePushEvent
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.MsgGroupBean
import com.prinero.single_coach_module.util.SingleBuildIntentUtils

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_module_message.*

class MessageModuleFragment : MvcBaseFragment(),
    MessageContractView.MessageModuleView {
    var adapter: MessageModuleAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_module_message
    }

    companion object {
        const val REQUEST_TODETAIL_CODE = 10020
    }

    lateinit var presenter: MessagePresenter

    override fun initView() {
        // Assigned first because presenter is lateinit and is read by the event consumers and by
        // the load at the end of initView; reading it before assignment throws.
        presenter = MessagePresenter(this@MessageModuleFragment)
        initEvent()
        rv_msg.layoutManager = LinearLayoutManager(requireContext())
        adapter =
            MessageModuleAdapter(requireContext(), arrayListOf(), ::toMsgDetail)
        rv_msg.adapter = adapter
        rv_msg.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Every item gets 16dp left, right and bottom spacing, and the first also gets
                // 16dp on top. The last gets a 60dp bottom instead, so a single-item list gets
                // both 16dp on top and 60dp at the bottom.
                val position = parent.getChildAdapterPosition(view)
                if (position == 0) {
                    outRect.top = DensityUtil.dip2px(requireContext(),16f)
                }
                outRect.left = DensityUtil.dip2px(requireContext(),16f)
                outRect.right = DensityUtil.dip2px(requireContext(),16f)
                outRect.bottom = DensityUtil.dip2px(requireContext(),16f)
                if (position == parent.adapter!!.itemCount - 1) {
                    outRect.bottom = DensityUtil.dip2px(requireContext(),60f)
                }
            }
        })
        presenter.loadMsgGroup()
    }

    // Each subscription passes the fragment lifecycle to RxBus and reacts to its event type the
    // same way, by reloading all groups, so any push category refreshes the whole list.
    private fun initEvent() {
        RxBus.getDefault().toDefaultFlowable(BusinessPushEvent::class.java,
            this.lifecycle, object : Consumer<BusinessPushEvent> {
                override fun accept(t: BusinessPushEvent) {
                    presenter.loadMsgGroup()
                }
            })

        RxBus.getDefault().toDefaultFlowable(OpratePushEvent::class.java,
            this.lifecycle, object : Consumer<OpratePushEvent> {
                override fun accept(t: OpratePushEvent?) {
                    presenter.loadMsgGroup()
                }
            })

        RxBus.getDefault().toDefaultFlowable(CommunityPushEvent::class.java,
            this.lifecycle, object : Consumer<CommunityPushEvent> {
                override fun accept(t: CommunityPushEvent?) {
                    presenter.loadMsgGroup()
                }
            })

        RxBus.getDefault().toDefaultFlowable(DynamicPushEvent::class.java,
            this.lifecycle, object : Consumer<DynamicPushEvent> {
                override fun accept(t: DynamicPushEvent) {
                    presenter.loadMsgGroup()
                }
            })

        RxBus.getDefault().toDefaultFlowable(CourseMessageEvent::class.java,
            this.lifecycle, object : Consumer<CourseMessageEvent> {
                override fun accept(t: CourseMessageEvent) {
                    presenter.loadMsgGroup()
                }
            })
    }

    // Both branches use REQUEST_TODETAIL_CODE, so returning from either screen reloads the groups
    // in onActivityResult.
    private fun toMsgDetail(bean: MsgGroupBean) {
        if (bean.msgGroupType != 5) {
            startActivityForResult(
                SingleBuildIntentUtils.messageDetailActivity(
                    requireContext(), bean.msgGroupType, bean.msgGroupName
                )
                ,
                REQUEST_TODETAIL_CODE
            )
        } else {
            startActivityForResult(
                SingleBuildIntentUtils.pPXiaoMiActivity(requireContext()),
                REQUEST_TODETAIL_CODE
            )
        }
    }

    override fun showMesgGroup(msgGroup: ArrayList<MsgGroupBean>) {
        // The empty view is visible only for a zero-size list; the adapter still receives the list
        // either way, so an empty result also clears old rows.
        requireView().findViewById<EmptyView>(R.id.view_empty).visibility =
            when (msgGroup.size > 0) {
                true -> View.GONE
                false -> View.VISIBLE
            }
        adapter?.updateData(msgGroup)
    }

    // Exposes the fragment lifecycle through the view contract.
    override fun getMLifecycle(): Lifecycle {
        return this.lifecycle
    }

    override fun showMessage(msg: String?) {
        // A null message becomes an empty toast text rather than being passed on.
        showToast(msg ?: "")
    }

    override fun showLoadingDialog(isShow: Boolean) {
        if (isShow) showLoading() else hideLoading()
    }

    override fun loadFinish(isFinish: Boolean) {
        super.loadFinish(isFinish)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads regardless of resultCode, so even a cancelled detail screen triggers a fresh
        // fetch.
        if (requestCode == REQUEST_TODETAIL_CODE) presenter.loadMsgGroup()
    }
}
