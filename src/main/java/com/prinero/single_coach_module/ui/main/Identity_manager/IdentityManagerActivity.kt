/*
 * Shows the user's identities as a selectable list and switches to the tapped one. initView
 * creates the presenter, routes the adapter's click callback to presenter.switchTeam, sets row
 * spacing and attaches the adapter before asking the presenter for data, which arrives through
 * showIdentityList. The switchTeam callback on the contract view then restarts the main screen in
 * a fresh task and closes this one.
 */
package com.prinero.single_coach_module.ui.main.Identity_manager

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.IdentityManagerBean

class IdentityManagerActivity : MvcBaseActivity(), IdentityManagerContract.View {

    override fun loadFinish(finished: Boolean) {
        super.loadFinish(finished)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_identity_manager
    }

    lateinit var presenter: IdentityManagerPresenter
    lateinit var adapter: IdentityManagerAdapter
    override fun initView(savedInstanceState: Bundle?) {
        // Created first because both the click listener and the final data request below depend on
        // it.
        presenter = IdentityManagerPresenter(this)

        val navigationBar = findViewById<NewStyleNavigationBar>(R.id.viewNavigation1)
        navigationBar.setTitle("切换身份")
        navigationBar.setBackClickListener(this)

        adapter = IdentityManagerAdapter(arrayListOf())
        adapter.listener = object : IdentityManagerAdapter.ItemClickListener {
            override fun itemClick(bean: IdentityManagerBean) {
                presenter.switchTeam(bean)
            }
        }
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                // The first row gets a 24dp top gap and later rows 12dp, with 16dp on each side,
                // all converted to pixels for this screen's density.
                if (position == 0)
                    outRect.top = DensityUtil.dip2px(this@IdentityManagerActivity, 24F)
                else outRect.top = DensityUtil.dip2px(this@IdentityManagerActivity, 12F)

                outRect.left = DensityUtil.dip2px(this@IdentityManagerActivity, 16F)
                outRect.right = DensityUtil.dip2px(this@IdentityManagerActivity, 16F)
            }
        })
        findViewById<RecyclerView>(R.id.rv).adapter = adapter

        // Requested last so the adapter is already attached when the list arrives.
        presenter.getIdentityInfo()
    }

    override fun showIdentityList(list: ArrayList<IdentityManagerBean>) {
        adapter.updateData(list)
    }

    override fun switchTeam() {
        val intent = Intent("com.prinero.singlecoach_mainactivity")
        // CLEAR_TASK with NEW_TASK removes every activity in the existing task, so Back cannot
        // return to screens of the previous identity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * Hands the activity's own lifecycle to the contract so callers can observe it.
     */
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String?) {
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
