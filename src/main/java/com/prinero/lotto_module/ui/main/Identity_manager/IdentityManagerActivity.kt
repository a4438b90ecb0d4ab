/*
 * Shows the identities the current account can switch to, and restarts the main screen once a
 * switch succeeds. initView creates the presenter and an adapter over an empty list, attaches the
 * list, then asks the presenter for data. The presenter answers through showIdentityList, which
 * replaces the adapter's data. A tapped row forwards its bean to presenter.switchTeam, and on
 * success the presenter calls switchTeam here. Loading, messages and the lifecycle for HTTP
 * observers reach the presenter through the contract's view methods.
 */
package com.prinero.lotto_module.ui.main.Identity_manager

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.IdentityManagerBean
import com.prinero.lotto_module.ui.main.LottoMainActivity

class IdentityManagerActivity : MvcBaseActivity(), IdentityManagerContract.View {
    /**
     * Both are assigned in initView; a contract callback arriving before that would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: IdentityManagerPresenter
    lateinit var adapter: IdentityManagerAdapter

    /**
     * 获取布局id
     */
    override fun getLayoutID(): Int {
        return R.layout.lt_activity_identity_manager
    }

    /**
     * 初始化视图
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Created first because the item click listener and the getIdentityInfo call below both
        // use it.
        presenter = IdentityManagerPresenter(this)
        val navigationBar = findViewById<View>(R.id.viewNavigation1) as NewStyleNavigationBar
        navigationBar.setTitle("切换身份")
        navigationBar.setBackClickListener(this)
        val listData = ArrayList<IdentityManagerBean>()
        // Starting with an empty list lets the RecyclerView be attached before the network result
        // arrives.
        adapter = IdentityManagerAdapter(listData)
        adapter.listener = object : IdentityManagerAdapter.ItemClickListener {
            override fun itemClick(bean: IdentityManagerBean) {
                presenter.switchTeam(bean)
            }
        }
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // The first row gets a 24dp top gap and later rows 12dp; every row gets 16dp on
                // left and right.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtil.dip2px(this@IdentityManagerActivity, 24F)
                } else {
                    outRect.top = DensityUtil.dip2px(this@IdentityManagerActivity, 12F)
                }
                outRect.left = DensityUtil.dip2px(this@IdentityManagerActivity, 16F)
                outRect.right = DensityUtil.dip2px(this@IdentityManagerActivity, 16F)
            }
        })
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        // Requested last, so the adapter is already attached when the list comes back.
        presenter.getIdentityInfo()
    }

    override fun showIdentityList(list: ArrayList<IdentityManagerBean>) {
        adapter.updateData(list)
    }

    override fun switchTeam() {
        val intent = Intent(this, LottoMainActivity::class.java)
        // CLEAR_TASK with NEW_TASK drops the existing back stack, so LottoMainActivity becomes the
        // only screen and Back cannot return to a pre-switch screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    /**
     * Handed to the presenter, which binds its HTTP observers to it.
     */
    override fun getMLifecycle(): Lifecycle {
       return lifecycle;
    }

    override fun showMessage(msg: String) {
        showToast(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }
}
