/*
 * Shows a message list for one group type taken from the launching intent, loading it through
 * MessagePresenter and getting results back through the MessageView callbacks. initView sets up
 * the nav bar, adapter and refresh listeners, then starts the first load. Types 1–3 go to
 * loadMsgList and type 4 goes to loadMomentMessageList. Results arrive in showMessageList or
 * showMomentList, and refreshFinishResult stops the matching spinner.
 */
package com.prinero.single_coach_module.ui.main.message

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.ui.webview.AcceptH5Activity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleMessageBean
import com.prinero.single_coach_module.ui.main.message.moment_message.bean.MomentMessageBean
import com.prinero.single_coach_module.util.ArouterUtils
import kotlinx.android.synthetic.main.activity_message.*

/**
 * @Desc: 消息页面
 */
class MessageActivity: MvcBaseActivity(), MessageContractView.MessageView{

    // Intent extra keys that callers use to pass the group type and the title.
    companion object{
        val EXTRA_GROUP_TYPE = "extra_group_type";
        val EXTRA_GROUP_NAME = "extra_group_name";
    }

    lateinit var presenter: MessagePresenter

    override fun getLayoutID(): Int {
        return R.layout.activity_message
    }

    override fun initView(savedInstanceState: Bundle?) {
        setStatusNavBar(CommonUtil.getColorByTheme(this, R.attr.bg1), CommonUtil.getColorByTheme(this, R.attr.bg1))
        // A missing extra gives 0, which matches no branch in loadData, so no list is requested.
        var type = intent.getIntExtra(EXTRA_GROUP_TYPE,0)
        // A null name falls back to the default title.
        var name = intent.getStringExtra(EXTRA_GROUP_NAME)?:"消息"
        nav_view_msg.setBackgroundColor(CommonUtil.getColorByTheme(this,R.attr.bg1))
        nav_view_msg.setBackClickListener(this)
        nav_view_msg.setTitle(name)
        presenter = MessagePresenter(messageView = this)
        rv.layoutManager = LinearLayoutManager(this)
        // Action 1 routes in-app by url and id, and action 2 opens the url as a web page. Other
        // actions do nothing, and an empty url is passed as "".
        adapter = MessageAdapter(ArrayList(), arrayListOf(), type) { action: Int?, url: String, id: String ->
            if (action == 1) {
                ArouterUtils().arouterToModelByTag(this@MessageActivity, if (TextUtils.isEmpty(url)) "" else url, id, lifecycle, null)
            } else if (action == 2) {
                //网页
                AcceptH5Activity.startToAccepH5Activity(this@MessageActivity, if (TextUtils.isEmpty(url)) "" else url)
            }
        }
        rv.adapter = adapter
        // Pull-to-refresh passes true and load-more passes false, so the presenter can tell a
        // fresh list from the next page.
        refreshLayout.setOnRefreshListener { loadData(type, true) }
        refreshLayout.setOnLoadMoreListener { loadData(type, false) }
        loadData(type, true)
    }

    var adapter:MessageAdapter?=null

    fun loadData(type:Int, isRefresh:Boolean){
        when(type){
            1, 2,3 ->{
                presenter.loadMsgList(type, isRefresh)
            }
            4->{
                presenter.loadMomentMessageList(isRefresh)
            }
        }
    }

    override fun showMessageList(list: ArrayList<SingleMessageBean>) {
        // An empty result shows the empty view and leaves the adapter's existing items untouched.
        if (list.isEmpty()){
            refreshLayout.showEmptyView("暂无数据")
        }else{
            refreshLayout.hideEmptyView()
            adapter?.updateMsgData(list)
        }
    }

    override fun showMomentList(list: ArrayList<MomentMessageBean>) {
        if (list.isEmpty()){
            refreshLayout.showEmptyView("暂无数据")
        }else{
            refreshLayout.hideEmptyView()
            adapter?.updateMomentData(list)
        }
    }

    // The flag picks which indicator to stop, refresh or load-more.
    override fun refreshFinishResult(isRefresh: Boolean) {
        if (isRefresh){
            refreshLayout.finishRefresh()
        }else if (!isRefresh){
            refreshLayout.finishLoadMore()
        }
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String?) {
        // A null message shows an empty toast.
        showToast(msg?:"")
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

}
