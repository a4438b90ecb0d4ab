/*
 * Shows a pull-to-refresh list of intentional members, with loading delegated to
 * IntentionalPresenter, which talks back to this activity through the IntentionalContractView.View
 * methods. Pull-to-refresh calls loadIntentionalVip(true) and load-more calls it with false.
 * showIntentionalVip feeds rows to the adapter and loadFinish ends the matching gesture. Tapping a
 * row, or getting a member back from the search screen, opens SingleFunsActivity under
 * REQUEST_CODE_CONVERTVIP, and a RESULT_OK from it reloads the list from a refresh. The search box
 * only launches a separate search screen.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.ui.main.mine.invitatestuent.InvitateStudentActivity
import com.prinero.single_coach_module.ui.main.viplist.IntentionalContractView
import com.prinero.single_coach_module.ui.main.viplist.IntentionalPresenter
import com.prinero.single_coach_module.ui.main.viplist.IntentionalVipAdapter
import com.prinero.single_coach_module.ui.main.viplist.detail.SingleFunsActivity
import com.prinero.single_coach_module.util.SingleBuildIntentUtils
import com.prinero.single_coach_module.widget.TryCachLinearLayoutManager

class IntentionalVipListActivity:MvcBaseActivity(),View.OnClickListener,IntentionalContractView.View {

    private lateinit var presenter: IntentionalPresenter

    private lateinit var adapter: IntentionalVipAdapter
    /**
     * Backing list given to the adapter at construction; later rows arrive through
     * adapter.updateData.
     */
    private val workSpaceVipBeanList = ArrayList<Any>()

    /**
     * Both request codes are handled in onActivityResult below.
     */
    private val REQUEST_CODE_CONVERTVIP = 1010
    private val REQUEST_CODE_SEARCH = 1011

    override fun getLayoutID(): Int = R.layout.activity_intentional_vip_list

    override fun initView(savedInstanceState: Bundle?) {
        presenter = IntentionalPresenter(this@IntentionalVipListActivity)
        setStatusNavBar(CommonUtil.getColorByTheme(this, R.attr.bg1),CommonUtil.getColorByTheme(this, R.attr.bg1))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<EditText>(R.id.view_search).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_share_mycard).setOnClickListener(this)
        findViewById<EmptyView>(R.id.empty_view)!!.setMsg("暂无意向学员，赶快去邀请吧")
        findViewById<RecyclerView>(R.id.rv_viplist).layoutManager = TryCachLinearLayoutManager(mContext)
        adapter=IntentionalVipAdapter(mContext!!, workSpaceVipBeanList)
        adapter.itemClickListener = object :IntentionalVipAdapter.ItemClickListener{
            override fun clickItem(item: SingleVipBean,pos:Int) {
                // Rows are expected to carry an id; the !! throws on a null id instead of opening
                // the detail screen.
                SingleFunsActivity.startToSingleFunsActivity(this@IntentionalVipListActivity,item.id!!,REQUEST_CODE_CONVERTVIP)
            }
        }
        findViewById<RecyclerView>(R.id.rv_viplist).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.loadIntentionalVip(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadIntentionalVip(false)
            }
        })
        // The first load runs as a refresh, so showIntentionalVip also sets the empty-state and
        // list visibility.
        presenter.loadIntentionalVip(true)
    }

    override fun onClick(v: View) {
        when (v.id) {
            findViewById<ImageView>(R.id.iv_back).id -> { finish() }
            findViewById<EditText>(R.id.view_search).id -> {
                // The zero transition opens the search screen without animation.
                startActivityForResult(SingleBuildIntentUtils.searchVip(mContext!!,1), REQUEST_CODE_SEARCH)
                overridePendingTransition(0,0)
            }
            findViewById<TextView>(R.id.tv_share_mycard).id -> { startActivity(Intent(this, InvitateStudentActivity::class.java)) }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored for both request codes.
        if(resultCode != Activity.RESULT_OK){
            return
        }
        when(requestCode){
            // An OK from the member detail screen reloads the whole list as a refresh.
            REQUEST_CODE_CONVERTVIP->{ presenter.loadIntentionalVip(true) }
            REQUEST_CODE_SEARCH->{
                // The search screen must return the member under "extra_member"; a missing extra
                // or null id throws through the !! below.
                val result = data?.getParcelableExtra<SingleVipBean>("extra_member")
                // Reusing REQUEST_CODE_CONVERTVIP means an OK from this detail screen also reloads
                // the list.
                SingleFunsActivity.startToSingleFunsActivity(this@IntentionalVipListActivity, result!!.id!!,
                    REQUEST_CODE_CONVERTVIP
                )
            }
        }
    }

    override fun showIntentionalVip(isRefresh: Boolean, list: ArrayList<Any>) {
        // Visibility changes only on refresh: a refresh with 0 rows shows lin_emptyview and hides
        // the refresh layout, while a load-more with 0 rows leaves both unchanged.
        if(isRefresh){
            findViewById<LinearLayout>(R.id.lin_emptyview).setViewVisibilityV_G(list.isEmpty())
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setViewVisibilityV_G(!list.isEmpty())
        }
        // Both refresh and load-more go through updateData; whether rows are appended or replaced
        // depends on the adapter.
        adapter.updateData(list)
    }

    /**
     * Gives the presenter this activity's lifecycle through the contract.
     */
    override fun getMLifecycle(): Lifecycle = lifecycle

    /**
     * A null message becomes empty toast text.
     */
    override fun showMessage(msg: String?) { showToast(msg?:"") }

    override fun showLoadingDialog(show: Boolean) {
        if(show){
            showLoading()
        }else{
            hideLoading()
        }
    }

    /**
     * Ends only the gesture that matches the load type; if a load never reaches this method, the
     * header or footer stays in its loading state.
     */
    override fun loadFinish(isRefresh: Boolean) {
        if(isRefresh){
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }else{
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
    }
}
