/*
 * Shows a list of actions that match either a search keyword or a filter condition from the
 * launching Intent, pages through them with a pull-to-refresh layout, and returns the chosen
 * actions to the caller as an activity result. initBase reads the extras and seeds the presenter's
 * selectedChilds. initView then builds the adapter on the presenter's actionList and sends the
 * first refresh request. The presenter reports back through showActionList, finishReFreshLayout
 * and showLoadingView. Selection taps toggle items in that shared list, and returnSelectedData
 * finishes the screen with RESULT_OK and the chosen list under SEARCH_ITEM.
 */
package com.prinero.lotto_module.ui.main.action.search1

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.action.bean.ActionFilterPassValue
import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean
import com.prinero.lotto_module.ui.main.action.detail.ActionDetailActivity
import com.prinero.lotto_module.ui.main.action.main1.ActionDetailNormalAdapter1

class ActionSearchActivity1 : MvcBaseActivity(), ActionSearchContract1.View {

    val tag = "ActionSearchActivity"

    /**
     * Extra names shared by the launcher and this screen; FROM_SEARCH and FROM_FILTER are the
     * values expected under FROM_WHERE.
     */
    companion object {
        val FROM_SEARCH = 0 // 从搜索传过来
        var FROM_FILTER = 1 // 从筛选传过来
            private set
        var KEY_WORD = "keyword" // 搜索关键字
            private set
        var SELECTED_CHILD = "selectedMenuActionItemList" // 已经选择的动作
            private set
        var SEARCH_ITEM = "searchItem"
            private set
        var FILTER_CONDITION = "filterCondition"
            private set
        var FILTER_TEXT = "filterText"
            private set
        var FROM_WHERE = "fromWhere"
            private set
        var SELETED_MODE = "selectedMode"
            private set
        var CAN_SELETED_NUM = "canSelectedNumber"
            private set
        var SINGLE_SELECTED = "single_selected"
            private set
    }

    var whereFrom = FROM_SEARCH // 来源
    var keyWord = ""
    /**
     * All four filter fields start as null, so a search launch passes null for every filter
     * argument of getList.
     */
    var filterBean = ActionFilterPassValue(null, null, null, null)
    var filterText = ""
    /**
     * Upper bound on multi-selection; 999 is also the fallback when CAN_SELETED_NUM is absent.
     */
    var maxSelectedNum = 999
    var seletedMode = false // 是否可单选或者多选
    var singleSelected = false // 是否可单选

    lateinit var ivBack: ImageView
    lateinit var tvTitle: TextView
    lateinit var tvTips: TextView
    lateinit var recyclerView: RecyclerView
    lateinit var btnConfirm: Button
    lateinit var emptyView: EmptyView
    lateinit var refreshLayout: SmartRefreshLayout

    lateinit var adapter: ActionDetailNormalAdapter1
    lateinit var presenter: ActionSearchPresenter1

    override fun initBase() {
        super.initBase()
        // The presenter is created first because the SELECTED_CHILD entries below are added to its
        // selectedChilds.
        presenter = ActionSearchPresenter1(this, this)
        // Any value other than FROM_SEARCH or FROM_FILTER leaves keyWord, filterBean and
        // filterText at their defaults.
        whereFrom = intent.getIntExtra(FROM_WHERE, FROM_SEARCH)
        if (whereFrom == FROM_SEARCH) {
            if (intent.hasExtra(KEY_WORD)) {
                keyWord = intent.getStringExtra(KEY_WORD)
            }
        } else if (whereFrom == FROM_FILTER) { // 来自筛选
            if (intent.hasExtra(FILTER_CONDITION)) {
                filterBean = intent.getParcelableExtra<ActionFilterPassValue>(FILTER_CONDITION)
            }
            filterText = intent.getStringExtra(FILTER_TEXT) ?: ""
        }
        if (intent.hasExtra(SELECTED_CHILD)) {
            val child = intent.getParcelableArrayListExtra<ActionItemBean>(SELECTED_CHILD)
            presenter.selectedChilds.addAll(child)
        }
        maxSelectedNum = intent.getIntExtra(CAN_SELETED_NUM, 999)

        seletedMode = intent.getBooleanExtra(SELETED_MODE, false)
        singleSelected = intent.getBooleanExtra(SINGLE_SELECTED, false)
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_action_search
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivBack = findViewById(R.id.iv_back)
        tvTitle = findViewById(R.id.tv_title)
        tvTips = findViewById(R.id.tv_tips)
        recyclerView = findViewById(R.id.recyclerView)
        btnConfirm = findViewById(R.id.btn_confirm)
        emptyView = findViewById(R.id.empty_view)
        refreshLayout = findViewById(R.id.refreshLayout)

        recyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter is given presenter.actionList, the same list the callbacks below index by
        // pos.
        adapter = ActionDetailNormalAdapter1(presenter.actionList, context = this)
        adapter.seletedMode = seletedMode
        adapter.singleSelected = singleSelected
        recyclerView.adapter = adapter
        // Both handlers send identical requests except the leading flag, true on refresh and false
        // on load-more, which matches the refresh flag finishReFreshLayout uses to choose which
        // animation to stop.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                presenter.getList(
                    false,
                    keyWord,
                    filterBean.actLevel,
                    filterBean.actType,
                    filterBean.equipmentSortId,
                    filterBean.trainPartId
                )
            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                presenter.getList(
                    true,
                    keyWord,
                    filterBean.actLevel,
                    filterBean.actType,
                    filterBean.equipmentSortId,
                    filterBean.trainPartId
                )
            }
        })

        adapter.setItemListener(object : ActionDetailNormalAdapter1.ActionDetailListener {
            // Single selection returns only the tapped bean at once, without touching
            // selectedChilds or checking maxSelectedNum.
            override fun singleSelected(v: View, pos: Int) {
                val bean = presenter.actionList[pos]
                returnSelectedData(arrayListOf(bean))
            }

            override fun selected(v: View, pos: Int) {
                // Deselecting is always allowed; selecting is allowed only while
                // selectedChilds.size < maxSelectedNum. For example, with a limit of 3 and 3
                // chosen, tapping an unselected item shows the over-limit toast, while tapping a
                // selected one still toggles it off.
                if (presenter.actionList[pos].selected || maxSelectedNum > presenter.selectedChilds
                        .size
                ) {
                    presenter.actionList[pos].selected =
                        !presenter.actionList[pos].selected
                    adapter.notifyDataSetChanged()
                    // Called after the flag is flipped, so the presenter receives the item in its
                    // new state.
                    presenter.updatePreSelectedList(presenter.actionList[pos])
                } else {
                    ToastUtil.showText("超出数量限制")
                }
            }

            // Opens the detail screen with bean.id under "actionId"; no result is expected back.
            override fun toDetail(v: View, pos: Int) {
                val bean = presenter.actionList[pos]
                val intent = Intent(this@ActionSearchActivity1, ActionDetailActivity::class.java)
                intent.putExtra("actionId", bean.id)
                startActivity(intent)
            }
        })
        // Confirm returns the whole selectedChilds, including entries carried in through
        // SELECTED_CHILD; the button is visible only in selection mode.
        btnConfirm.setOnClickListener { returnSelectedData(presenter.selectedChilds) }
        btnConfirm.visibility = if (seletedMode) View.VISIBLE else View.GONE

        ivBack.setOnClickListener { finish() }
        // First load is sent as a refresh, using the keyword and filter read in initBase.
        presenter.getList(
            true,
            keyWord,
            filterBean.actLevel,
            filterBean.actType,
            filterBean.equipmentSortId,
            filterBean.trainPartId
        )
    }

    /**
     * 回传选定动作
     */
    fun returnSelectedData(list: ArrayList<ActionItemBean>) {
        // The list goes under SEARCH_ITEM, and finish() right after setResult means one result per
        // launch.
        val intent = Intent()
        val bundle = Bundle()
        bundle.putParcelableArrayList(SEARCH_ITEM, list)
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * resetData replaces the adapter contents. A search shows the total count in the tip ("N
     * related results found, custom actions excluded"), while a filter shows filterText with the
     * same suffix.
     */
    override fun showActionList(actionList: ArrayList<ActionItemBean>, total: Int) {
        adapter.resetData(actionList)
        if (whereFrom == FROM_SEARCH) {
            tvTips.text = "为您搜索出${total}个相关结果(不含自定义动作)"
        } else if (whereFrom == FROM_FILTER) {
            tvTips.text = "${filterText}(不含自定义动作)"
        }
        // The empty view follows the list passed in, not total.
        if (actionList.isEmpty()) emptyView.visibility = View.VISIBLE
        else emptyView.visibility = View.GONE
    }

    /**
     * Gives the presenter this activity's lifecycle.
     */
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    /**
     * Stops the refresh or load-more animation to match the request type, passing the success flag
     * through.
     */
    override fun finishReFreshLayout(succeeed: Boolean, refresh: Boolean) {
        if (refresh) refreshLayout.finishRefresh(succeeed)
        else refreshLayout.finishLoadMore(succeeed)

    }

    /**
     * Maps the presenter's loading state onto the base class loading indicator.
     */
    override fun showLoadingView(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

}
