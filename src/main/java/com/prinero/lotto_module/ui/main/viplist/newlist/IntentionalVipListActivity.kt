/*
 * Shows a paged list of intentional members and opens a member's detail screen from the list or
 * from a search. The class implements IntentionalContractView.View and passes itself to
 * IntentionalPresenter, so the presenter can drive the screen through showIntentionalVip,
 * loadFinish and showLoadingDialog. initView wires the refresh layout so that pull-to-refresh
 * calls loadIntentionalVip(true) and load-more calls it with false, then starts a first refresh.
 * Tapping a row, or picking a member on the search screen, opens SingleFunsActivity under
 * REQUEST_CODE_CONVERTVIP, and a RESULT_OK return from it reloads the list from the start.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.ext.setViewVisibilityV_G
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.ui.main.viplist.IntentionalContractView
import com.prinero.lotto_module.ui.main.viplist.IntentionalPresenter
import com.prinero.lotto_module.ui.main.viplist.IntentionalVipAdapter
import com.prinero.lotto_module.ui.main.viplist.detail.SingleFunsActivity
import com.prinero.lotto_module.util.LottoBuildIntentUtils
import com.prinero.lotto_module.widget.TryCachLinearLayoutManager

class IntentionalVipListActivity : MvcBaseActivity() , View.OnClickListener, IntentionalContractView.View{
    override fun onClick(v: View) {
        when(v.id){
            R.id.iv_back->{
                finish()
            }
            R.id.view_search->{
                // The search result comes back in onActivityResult under REQUEST_CODE_SEARCH, and
                // the zero transition right after suppresses the switch animation.
                startActivityForResult(
                    LottoBuildIntentUtils.searchVip(mContext!!,1),REQUEST_CODE_SEARCH)
                overridePendingTransition(0,0)
            }
            R.id.tv_share_mycard->{
            }
        }
    }
    /**
     * This backing list is handed to the adapter when initView builds it; the activity never
     * modifies the list directly.
     */
    private val workSpaceVipBeanList = arrayListOf<Any>()
    /**
     * onActivityResult matches both request codes, and their distinct values keep a search result
     * from being taken as a return from the member screen.
     */
    private val REQUEST_CODE_CONVERTVIP = 1010
    private val REQUEST_CODE_SEARCH = 1011
    override fun getLayoutID(): Int = R.layout.lt_activity_intentional_vip_list

    private lateinit var adapter : IntentionalVipAdapter
    private lateinit var presenter: IntentionalPresenter

    override fun initView(savedInstanceState: Bundle?) {
        presenter = IntentionalPresenter(this)
        setStatusNavBar(CommonUtil.getColorByTheme(this, R.attr.bg1), CommonUtil.getColorByTheme(this, R.attr.bg1))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<EditText>(R.id.view_search).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_share_mycard).setOnClickListener(this)
        findViewById<EmptyView>(R.id.empty_view).setMsg("暂无意向学员，赶快去邀请吧")

        findViewById<RecyclerView>(R.id.rv_viplist).run {
            layoutManager = TryCachLinearLayoutManager(mContext)
            // run on the activity builds the adapter, stores it in the lateinit field that
            // showIntentionalVip uses, and returns it, so the RecyclerView gets the same instance.
            adapter = this@IntentionalVipListActivity.run {
                this.adapter = IntentionalVipAdapter(mContext!!,workSpaceVipBeanList)
                this.adapter.itemClickListener = (object : IntentionalVipAdapter.ItemClickListener{
                    override fun clickItem(item: SingleVipBean, pos: Int) {
                        SingleFunsActivity.startToSingleFunsActivity(
                            this@IntentionalVipListActivity,item.id,REQUEST_CODE_CONVERTVIP)
                    }
                })
                this.adapter
            }
        }
        // Refresh passes true and load-more passes false, and loadFinish takes the matching flag
        // to stop the right indicator.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setOnRefreshLoadMoreListener(object :
                OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                //刷新
                presenter.loadIntentionalVip(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadIntentionalVip(false)
            }
        })

        // The first load runs as a refresh, so the empty-state check in showIntentionalVip applies
        // to it.
        presenter.loadIntentionalVip(true)
    }

    /**
     * 从其它页面返回结果时调用
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled returns from either screen are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == REQUEST_CODE_CONVERTVIP){
            // The list reloads as a refresh so it reflects any change made on the member screen.
            presenter.loadIntentionalVip(true)
        }else if (requestCode == REQUEST_CODE_SEARCH){//搜索的意向会员
            val intentionalVip = data?.getParcelableExtra<SingleVipBean>("extra_member")
            // The search screen must return extra_member, or the !! throws. The chosen member
            // opens under REQUEST_CODE_CONVERTVIP, so a later RESULT_OK from that screen reloads
            // this list.
            SingleFunsActivity.startToSingleFunsActivity(this,intentionalVip!!.id,REQUEST_CODE_CONVERTVIP)

        }
    }

    override fun showIntentionalVip(isRefresh: Boolean, list: ArrayList<Any>) {
        // Visibility is decided only on refresh, while an empty load-more leaves the layout as it
        // is. For example, a refresh with 0 items passes true to the empty container and false to
        // the refresh layout, and a refresh with 5 items passes false and true.
        if (isRefresh) {
            findViewById<LinearLayout>(R.id.lin_emptyview).setViewVisibilityV_G(list.isEmpty())
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setViewVisibilityV_G( !list.isEmpty())
        }
        adapter.updateData(list)
    }

    /**
     * This gives the presenter the activity's lifecycle through the view contract.
     */
    override fun getMLifecycle(): Lifecycle = lifecycle

    override fun showMessage(msg: String) {
        showToast(msg?:"")
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show){
            showLoading()
        }else{
            hideLoading()
        }
    }

    override fun loadFinish(isRefresh: Boolean) {
        // true stops the pull-to-refresh indicator and false stops the load-more indicator, so
        // each load must end with the flag it started with.
        if (isRefresh){
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }else{
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
    }
}
