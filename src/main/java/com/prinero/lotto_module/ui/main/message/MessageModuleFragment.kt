/*
 * Shows the message-group list and keeps it current: MessagePresenter loads the groups and hands
 * them back through showMesgGroup, which toggles the empty view and pushes the list into
 * MessageModuleAdapter. Reloads happen at start-up, on any of five push event types received
 * through RxBus, and on return from a screen started with REQUEST_TODETAIL_CODE. The presenter
 * must be assigned before initEvent and the first load, because every event callback and
 * onActivityResult reach it through the lateinit field.
 */
package com.prinero.lotto_module.ui.main.message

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.MsgGroupBean
import com.prinero.lotto_module.util.LottoBuildIntentUtils

class MessageModuleFragment : MvcBaseFragment(), MessageContractView.MessageModuleView {

    lateinit var presenter: MessagePresenter
    var adapter: MessageModuleAdapter? = null

    companion object {
        /**
         * Tags detail launches so onActivityResult can recognise their return and reload the
         * groups.
         */
        const val REQUEST_TODETAIL_CODE = 10020
    }

    /**
     * The qualified super calls the MessageModuleView implementation.
     */
    override fun loadFinish(operation: Boolean) {
        super<MessageContractView.MessageModuleView>.loadFinish(operation)
    }

    override fun getLayoutId(): Int {
        return R.layout.lt_fragment_module_message
    }

    override fun initView() {
        presenter = MessagePresenter(this)
        initEvent()

        requireView()
            .findViewById<RecyclerView>(R.id.rv_msg).layoutManager =
            LinearLayoutManager(requireContext())
        // Starts with an empty list so the RecyclerView has an adapter before the first load
        // returns; taps go to toMsgDetail.
        adapter = MessageModuleAdapter(
            requireContext(), arrayListOf()
        ) {
            toMsgDetail(it)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_msg).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_msg).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                // Every row gets 16dp on the left, right and bottom. The first row also gets 16dp
                // on top, and the last row's bottom becomes 60dp: with three rows, position 2 ends
                // with 60dp below it.
                if (position == 0) outRect.top = DensityUtil.dip2px(requireContext(), 16f)
                outRect.left = DensityUtil.dip2px(requireContext(), 16f)
                outRect.right = DensityUtil.dip2px(requireContext(), 16f)
                outRect.bottom = DensityUtil.dip2px(requireContext(), 16f)
                if (position == parent.adapter!!.itemCount - 1) outRect.bottom =
                    DensityUtil.dip2px(requireContext(), 60f)
            }
        })
        presenter.loadMsgGroup()
    }

    /**
     * Each subscription passes the fragment's lifecycle to RxBus, and each event type leads to the
     * same full reload of the groups.
     */
    private fun initEvent() {
        RxBus.getDefault()
            .toDefaultFlowable(BusinessPushEvent::class.java, this@MessageModuleFragment.lifecycle) {
                presenter.loadMsgGroup()
            }
        RxBus.getDefault()
            .toDefaultFlowable(OpratePushEvent::class.java, this@MessageModuleFragment.lifecycle) {
                presenter.loadMsgGroup()
            }
        RxBus.getDefault()
            .toDefaultFlowable(CommunityPushEvent::class.java, this@MessageModuleFragment.lifecycle) {
                presenter.loadMsgGroup()
            }
        RxBus.getDefault()
            .toDefaultFlowable(DynamicPushEvent::class.java, this@MessageModuleFragment.lifecycle) {
                presenter.loadMsgGroup()
            }
        RxBus.getDefault()
            .toDefaultFlowable(CourseMessageEvent::class.java, this@MessageModuleFragment.lifecycle) {
                presenter.loadMsgGroup()
            }
    }

    private fun toMsgDetail(group: MsgGroupBean) {
        // Type 5 opens its own screen with no group arguments. Every other type opens the shared
        // detail screen with the group's type and name.
        if(group.msgGroupType != 5){
            startActivityForResult(
                LottoBuildIntentUtils.messageDetailActivity(requireContext(), group.msgGroupType, group.msgGroupName),
                REQUEST_TODETAIL_CODE)
        } else {
            startActivityForResult(
                LottoBuildIntentUtils.pPXiaoMiActivity(requireContext()),
                REQUEST_TODETAIL_CODE)
        }
    }


    override fun showMesgGroup(msgGroup: ArrayList<MsgGroupBean>) {
        // The empty view shows only when there are no groups: size 0 gives VISIBLE, and size 2
        // gives GONE.
        requireView().findViewById<EmptyView>(R.id.view_empty)
            .visibility = if(msgGroup.size>0) View.GONE else View.VISIBLE
        adapter?.updateData(msgGroup)
    }

    /**
     * Exposes the fragment's lifecycle to users of the MessageModuleView contract.
     */
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads whatever the resultCode, so a detail screen that returns with a cancelled result
        // still refreshes the list.
        if (requestCode == REQUEST_TODETAIL_CODE) {
            presenter.loadMsgGroup()
        }
    }
}
