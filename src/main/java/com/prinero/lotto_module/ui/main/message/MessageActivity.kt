/*
 * Shows one group of messages in a pull-to-refresh list. The group type and title come from the
 * launching intent. loadData sends types 1–3 to the presenter's message-list request and type 4 to
 * its moment-list request. The presenter then calls the show methods to fill the adapter or show
 * the empty view, and calls refreshFinishResult to stop the spinner. presenter is a lateinit field
 * set in initView, so it must be assigned before the first loadData call.
 */
package com.prinero.lotto_module.ui.main.message

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.ui.webview.AcceptH5Activity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleMessageBean
import com.prinero.lotto_module.ui.main.message.moment_message.bean.MomentMessageBean
import com.prinero.lotto_module.util.ArouterUtils
import kotlinx.android.synthetic.main.lt_activity_message.*

class MessageActivity : MvcBaseActivity(), MessageContractView.MessageView {
    // Nullable, so the show callbacks reach the adapter only through a safe call.
    var adapter: MessageAdapter? = null
    lateinit var presenter: MessagePresenter

    companion object {
        val EXTRA_GROUP_TYPE = "extra_group_type"
        val EXTRA_GROUP_NAME = "extra_group_name"
    }

    override fun loadFinish(isFinish: Boolean) {
        super.loadFinish(isFinish)
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_message
    }

    @SuppressLint("ResourceType")
    override fun initView(savedInstanceState: Bundle?) {
        val bg1 = CommonUtil.getColorByTheme(this, R.attr.bg1)
        setStatusNavBar(
            CommonUtil.getColorByTheme(this, R.attr.bg1),
            bg1
        )
        // Defaults to 0 when the extra is missing; loadData has no branch for 0, so no data is
        // requested.
        val groupType = intent.getIntExtra(EXTRA_GROUP_TYPE, 0)
        val groupName = intent.getStringExtra(EXTRA_GROUP_NAME) ?: "消息"
        nav_view_msg.setBackgroundColor(
            CommonUtil.getColorByTheme(
                this,
                R.attr.bg1
            )
        )
        nav_view_msg.setBackClickListener(this)
        nav_view_msg.setTitle(groupName)
        presenter = MessagePresenter(messageView = this)
        rv.layoutManager = LinearLayoutManager(this)
        // Both lists start empty, and groupType is passed to the adapter. In the click callback,
        // type 1 routes through ArouterUtils with the item data and this activity's lifecycle,
        // type 2 opens an H5 page, and any other type does nothing. An empty link is passed on as
        // "".
        adapter = MessageAdapter(ArrayList<SingleMessageBean>(),ArrayList<MomentMessageBean>(),groupType){
            type,linkUrl,data->
            when(type){
                1->{
                    ArouterUtils().arouterToModelByTag(
                        this,
                        if (TextUtils.isEmpty(linkUrl))"" else linkUrl,
                        data,
                        lifecycle,
                        null
                    )
                }
                2->{
                    AcceptH5Activity.startToAccepH5Activity(this,if (TextUtils.isEmpty(linkUrl))"" else linkUrl)
                }
            }
        }
        rv.adapter = adapter

        // Pull-down passes true and pull-up passes false; refreshFinishResult calls finishRefresh
        // for true and finishLoadMore for false.
        refreshLayout.setOnRefreshListener {
            loadData(groupType, true)
        }

        refreshLayout.setOnLoadMoreListener {
            loadData(groupType, false)
        }
        // The first load counts as a refresh.
        loadData(groupType, true)
    }

    /**
     * 获取对应的消息列表
     * 4 动态消息
     */
    fun loadData(type: Int, isRefresh: Boolean) {
        // Types 1, 2 and 3 share one request, which receives the type; type 4 requests moment
        // messages instead.
        when (type) {
            1,2,3 -> {
                presenter.loadMsgList(type,isRefresh)
            }
            4 -> {
                presenter.loadMomentMessageList(isRefresh)
            }
        }
    }

    override fun showMessageList(list: ArrayList<SingleMessageBean>) {
        // On an empty list the adapter is not updated, so its earlier rows stay under the empty
        // view.
        if (list.isEmpty()) {
            refreshLayout.showEmptyView("暂无数据")
        } else {
            refreshLayout.hideEmptyView()
            adapter?.updateMsgData(list)
        }
    }

    override fun showMomentList(list: ArrayList<MomentMessageBean>) {
        if (list.isEmpty()) {
            refreshLayout.showEmptyView("暂无数据")
        } else {
            refreshLayout.hideEmptyView()
            adapter?.updateMomentData(list)
        }
    }

    override fun refreshFinishResult(isRefresh: Boolean) {
        if (isRefresh) {
            refreshLayout.finishRefresh()
        } else if (!isRefresh) {
            refreshLayout.finishLoadMore()
        }
    }

    // Gives the presenter this activity's lifecycle through the view contract.
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String) {
        showToast(msg ?: "")
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }
}
