/*
 * Lets the user type a keyword, search members through VipSearchPresenter, and hand the tapped
 * member back to the calling screen as the activity result. The presenter reports back through
 * showSearchResult, loadFinish and showLoadingDialog. Pull-to-refresh restarts the search from the
 * first page, and load-more appends the next page. Long-pressing a row opens a delete popup and
 * then a confirm dialog. Confirming removes the row locally, asks the presenter to delete the
 * member on the server, and runs the search again once that succeeds.
 */
package com.prinero.lotto_module.ui.main.viplist.search

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.ui.main.viplist.newlist.VipGroupByLetterAdapter
import com.prinero.lotto_module.widget.DeletePopupWindow
import kotlinx.android.synthetic.main.lt_activity_vip_search.*

class VipSearchActivity : MvcBaseActivity(), View.OnClickListener, VipSearchContractView.View {

    // Holds the results that the presenter has gathered so far; the delete popup's positions index
    // into its dataList.
    private lateinit var adapter: VipGroupByLetterAdapter
    // Remembers the long-pressed row in currentPosition and passes that position back to
    // onDeleteClick.
    private lateinit var deletePopupWindow: DeletePopupWindow

    companion object {

        //搜索类型，0--会员，1--意向会员
        const val SEARCH_TYPE_KEY = "searchType"
        /**
         * These values are sent unchanged to the server as listType.
         */
        const val SEARCH_TYPE_VIP = 0
        const val SEARCH_TYPE_VIP_INTENTION = 1
        /**
         * Key under which the chosen SingleVipBean is put into the result intent.
         */
        const val EXTRA_MEMBER = "extra_member"
    }

    private lateinit var presenter: VipSearchPresenter
    // Stays SEARCH_TYPE_VIP unless the launching intent carries SEARCH_TYPE_KEY.
    private var searchType = 0
    override fun getLayoutID(): Int {
        return R.layout.lt_activity_vip_search;
    }

    override fun initView(savedInstanceState: Bundle?) {

        val colorByTheme = CommonUtil.getColorByTheme(this, R.attr.bg1)

        setStatusNavBar(CommonUtil.getColorByTheme(this, R.attr.bg1), colorByTheme)

        presenter = VipSearchPresenter(this)
        deletePopupWindow = DeletePopupWindow(this)
        // Hides the copy action, so the popup offers only delete.
        deletePopupWindow.setCopyVisiable(View.GONE)
        // The keyboard opens on the search field as soon as the screen appears.
        showKeyBoard(et_vipcoath_search)
        if (intent.hasExtra(SEARCH_TYPE_KEY)) {
            searchType = intent.getIntExtra(SEARCH_TYPE_KEY, SEARCH_TYPE_VIP)
        }
        DBManager.getInstance().queryUser()
        tv_cancel.setOnClickListener(this)
        rel_panel.setOnClickListener(this)
        val layoutManager = LinearLayoutManager(this)
        rv.layoutManager = layoutManager
        adapter = VipGroupByLetterAdapter(ArrayList<Any>(), "暂无数据", false)
        adapter.itemClickListener = (object : VipGroupByLetterAdapter.ItemClickListener {
            override fun clickItemByAnim(item: SingleVipBean, pos: Int, view: View) {
                // Puts the member into the intent that launched this activity and returns that
                // same intent, so the caller gets back its own extras plus EXTRA_MEMBER.
                intent.putExtra(EXTRA_MEMBER, item)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            override fun clickRecentItem(item: SingleVipBean) {
            }
        })
        adapter.listener = (object : VipGroupByLetterAdapter.ItemLongClickListener {
            override fun longClick(view: View, item: SingleVipBean, pos: Int) {
                val query = DBManager.getInstance().queryUser()
                // A user whose versionType equals 3 gets no popup on a long press; otherwise the
                // position is stored before the popup shows, so onDeleteClick receives it.
                if (query.versionType != 3) {
                    deletePopupWindow.currentPosition = pos
                    deletePopupWindow.showPopupWindowDown(view)
                }
            }
        })

        rv.adapter = adapter
        // Both gestures go through searchMember, so they send no request while the keyword is
        // empty.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                searchMember(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                searchMember(false)
            }

        })
        // Returning true consumes every editor action, not only the search action.
        et_vipcoath_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchMember(true)
                hideKeyBoard(et_vipcoath_search)
            }
            true
        }
        deletePopupWindow.setOnDeleteClickListener(object : DeletePopupWindow.OnDeleteClickListener {
            override fun onDeleteClick(position: Int) {
                // The position indexes the adapter's current list; the cast assumes the row holds
                // a SingleVipBean.
                val bean = adapter.dataList[position] as SingleVipBean
                //如果绑定微信了，不允许删除
                if (null != bean.wxUserId && bean.wxUserId.isNotEmpty()) {
                    ToastUtil.showText(this@VipSearchActivity, "该学员已绑定微信，无法删除！")
                    return
                }
                showDeleteDialog(position, bean)
            }

            override fun onCopyClick(position: Int) {
            }
        })
    }


    override fun onClick(v: View) {
        when (v.id) {
            tv_cancel.id,
            rel_panel.id -> finish()
        }
    }

    /**
     * 按输入框中去掉首尾空白的关键字搜索，关键字为空时不搜索
     */
    fun searchMember(isRefresh: Boolean) {
        // The predicate strips every character at or below a space from both ends, which covers
        // control characters as well as blanks.
        val keyword = et_vipcoath_search.text.toString().trim { it <= ' ' }
        if (keyword.isEmpty()) {
            return
        }
        presenter.searchVip(isRefresh, keyword, searchType)
    }

    override fun finish() {
        super.finish()
        // Turns off the exit animation for every way of closing, including returning a selected
        // member.
        overridePendingTransition(0, 0)
    }

    override fun showSearchResult(isRefresh: Boolean, list: ArrayList<Any>) {
        if (isRefresh) {
            // Only a refresh switches between the empty view and the list; for example, a refresh
            // with zero results shows empty_view and hides refreshLayout, while load-more leaves
            // visibility unchanged.
            empty_view.setViewVisibilityV_G(list.isEmpty())
            refreshLayout.setViewVisibilityV_G(!list.isEmpty())
        }
        // The list is the presenter's whole accumulated list, not only the newest page.
        adapter.updateData(list)
    }

    /**
     * 显示删除会员的弹窗
     * @param position 删除会员的所在位置
     */
    private fun showDeleteDialog(position: Int, bean: SingleVipBean) {
        CommenDialog(this, "", "是否删除该学员？", object : CommenDialog.CommenDialogCallBack {
            override fun confirm(dialog: CommenDialog) {
                // The row is removed before the server answers; if the deletion fails, the row
                // stays hidden until the next search.
                adapter.dataList.removeAt(position)
                adapter.notifyDataSetChanged()
                //调用删除会员信息接口
                val id = bean.id
                presenter.deleteMember(id)
            }

            override fun cancel(dialog: CommenDialog) {
            }
        }).showDialog()
    }


    // Runs the search again from page 1 with the keyword now in the field, so the list matches the
    // server.
    override fun deleteMemberResult(id: String) {
        //删除成功
        searchMember(true)
    }

    // Ties the presenter's request observers to this activity's lifecycle.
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

    // Must run after every request ends, or the refresh or load-more indicator keeps spinning.
    override fun loadFinish(isRefresh: Boolean) {
        if (isRefresh) {
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore()
        }

    }
}
