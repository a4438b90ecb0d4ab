/*
 * Lets the user search members by keyword and either pick one, returning it to the caller, or
 * delete one from the results. The keyboard's search action, pull-to-refresh and load-more all go
 * through searchMember, which hands the trimmed keyword and searchType to VipSearchPresenter. The
 * presenter calls back showSearchResult with the accumulated list and loadFinish to stop the
 * indicator. A long-press opens DeletePopupWindow, then a confirm dialog, then
 * presenter.deleteMember, whose success triggers a fresh refresh search. Tapping a row puts it in
 * the result intent and finishes.
 */
package com.prinero.single_coach_module.ui.main.viplist.search

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.ext.setViewVisibilityV_G
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.ui.main.viplist.newlist.VipGroupByLetterAdapter
import com.prinero.single_coach_module.widget.DeletePopupWindow
import kotlinx.android.synthetic.main.activity_vip_search.*

class VipSearchActivity : MvcBaseActivity(), View.OnClickListener, VipSearchContractView.View {

    private lateinit var presenter: VipSearchPresenter;

    private lateinit var adapter: VipGroupByLetterAdapter

    // Sent to the server as listType; read from the launching intent under SEARCH_TYPE_KEY,
    // falling back to SEARCH_TYPE_VIP.
    private var searchType = 0;//查询筛选的类别：0、所有VIP；1、意向VIP；
    private var roleCode = 0; //角色code

    private lateinit var deletePopupWindow: DeletePopupWindow


    companion object{
        const val SEARCH_TYPE_KEY = "searchType"
        const val SEARCH_TYPE_VIP = 0
        const val SEARCH_TYPE_VIP_INTENTION = 1
        /**
         * Result-intent key under which the tapped SingleVipBean is returned to the caller.
         */
        const val EXTRA_MEMBER = "extra_member"
    }



    override fun getLayoutID(): Int {
        return R.layout.activity_vip_search
    }

    override fun onClick(v: View) {
        when(v.id){
            // Both the cancel text and the panel close the screen without setting a result.
            R.id.tv_cancel ,R.id.rel_panel -> {
                finish()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setStatusNavBar(
            CommonUtil.getColorByTheme(this, R.attr.bg1),
            CommonUtil.getColorByTheme(this, R.attr.bg1)
        )
        // Created first because every listener registered below calls into it.
        presenter = VipSearchPresenter(this);
        deletePopupWindow = DeletePopupWindow(this);
        // The popup here offers only deletion, so its copy action is hidden.
        deletePopupWindow.setCopyVisiable(View.GONE)
        showKeyBoard(et_vipcoath_search)
        if(intent.hasExtra(SEARCH_TYPE_KEY)){
            searchType = intent.getIntExtra(SEARCH_TYPE_KEY,SEARCH_TYPE_VIP)
        }
        roleCode = DBManager.getInstance().queryUser().returnExtraRoleCode();

        tv_cancel.setOnClickListener(this);
        rel_panel.setOnClickListener(this)
        rv.setLayoutManager(LinearLayoutManager(this));
        adapter = VipGroupByLetterAdapter(arrayListOf(),"暂无数据",false)
        adapter.itemClickListener = object : VipGroupByLetterAdapter.ItemClickListener{
            override fun clickItemByAnim(item: SingleVipBean, pos: Int, view: View) {
                // The activity's own launching intent carries the result, so the caller gets back
                // its original extras plus EXTRA_MEMBER.
                intent.putExtra(EXTRA_MEMBER,item);
                setResult(Activity.RESULT_OK,intent)
                finish()
            }

            override fun clickRecentItem(item: SingleVipBean) {
            }
        }
        adapter.listener = object : VipGroupByLetterAdapter.ItemLongClickListener{
            override fun longClick(view: View, item: SingleVipBean, pos: Int) {
                val user = DBManager.getInstance().queryUser()
                // The popup opens only when the stored user's versionType differs from 3;
                // otherwise a long-press does nothing.
                if (user.versionType != 3){
                    // The popup keeps the adapter position so onDeleteClick below can look up the
                    // row.
                    deletePopupWindow.setCurrentPosition(pos)
                    deletePopupWindow.showPopupWindowDown(view)
                }
            }
        }
        rv.adapter = adapter
        // Refresh restarts from page one; load-more asks the presenter for the next page with the
        // same keyword.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                searchMember(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                searchMember(false)
            }
        })
        et_vipcoath_search.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchMember(true)
                    hideKeyBoard(et_vipcoath_search)
                }
                // Returning true consumes every editor action, so the keyboard's default handling
                // never runs; only the search action starts a query.
                return true
            }
        })

        deletePopupWindow.setOnDeleteClickListener(object : DeletePopupWindow.OnDeleteClickListener{
            override fun onDeleteClick(position: Int) {
                // position indexes adapter.dataList, and the row is cast to SingleVipBean.
                val singleVipBean: SingleVipBean = adapter.dataList[position] as SingleVipBean
                // Members with a non-empty wxUserId get a toast instead of the confirm dialog.
                if (TextUtils.isEmpty(singleVipBean.wxUserId)) {
                    showDeleteDialog(position, singleVipBean)

                } else {
                    ToastUtil.showText(this@VipSearchActivity, "该学员已绑定微信，无法删除！")
                }
            }

            override fun onCopyClick(position: Int) {

            }
        })

    }

    private fun showDeleteDialog(position : Int,singleVipBean: SingleVipBean){
        CommenDialog(this, "", "是否删除该学员？", object : CommenDialog.CommenDialogCallBack {
            override fun confirm(dialog: CommenDialog) {
                // The row is removed locally before the server call; once the delete succeeds,
                // deleteMemberResult reloads the list from page one.
                adapter.dataList.removeAt(position)
                adapter.notifyDataSetChanged()
                var memberId = singleVipBean.id
                presenter.deleteMember(memberId)
            }

            override fun cancel(dialog: CommenDialog) {
            }
        }).showDialog()
    }

    fun searchMember(isRefresh:Boolean){
        val memberName: String = et_vipcoath_search.getText().toString().trim()
        // A blank or whitespace-only keyword sends no request.
        if(memberName.isNullOrEmpty())
            return
        presenter.searchVip(isRefresh,memberName,searchType);
    }

    override fun finish() {
        super.finish()
        // Passing 0 for both animations turns off the exit transition.
        overridePendingTransition(0,0)
    }

    override fun showSearchResult(isRefresh: Boolean, list: ArrayList<Any>) {
        // Only a refresh chooses between the empty view and the list; load-more leaves visibility
        // alone. For example, a refresh with no hits shows empty_view and hides refreshLayout.
        if(isRefresh){
            empty_view.setViewVisibilityV_G(list.isEmpty())
            refreshLayout.setViewVisibilityV_G(!list.isEmpty())
        }
        adapter.updateData(list)

    }

    override fun deleteMemberResult(id: String) {
        // Reruns the current keyword as a refresh so the list matches the server after a delete.
        searchMember(true)
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String?) {
        showToast(msg ?: "")
    }

    override fun showLoadingDialog(show: Boolean) {
        if(show) showLoading() else hideLoading()
    }

    override fun loadFinish(isRefresh: Boolean) {
       // Stops whichever indicator matches the kind of request that finished.
       if(isRefresh) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
    }
}
