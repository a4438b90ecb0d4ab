/*
 * Shows a paged list of actions loaded by ActionSearchPresenter1, searched either by a keyword or
 * by a filter condition taken from the launching intent, and can let the user pick actions and
 * return them to the caller. initBase reads the intent extras and copies any pre-selected items
 * into presenter.selectedChilds. initView depends on the presenter and filterBean set there: it
 * builds the adapter on presenter.actionList, connects pull-to-refresh and load-more to
 * presenter.getList and starts the first load. The presenter reports back through showActionList,
 * finishReFreshLayout and showLoadingView.
 */
package com.prinero.single_coach_module.ui.main.action.search1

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.action.bean.ActionFilterPassValue
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean
import com.prinero.single_coach_module.ui.main.action.detail.ActionDetailActivity
import com.prinero.single_coach_module.ui.main.action.main1.ActionDetailNormalAdapter1

class ActionSearchActivity1 : MvcBaseActivity(), ActionSearchContract1.View {

    /**
     * Puts the adapter into selection mode and shows the confirm button when true.
     */
    var seletedMode = false
    /**
     * Chooses which intent extra is read and how the tips text is built; a value other than
     * FROM_SEARCH or FROM_FILTER reads neither, so the list loads with an empty keyword and
     * all-null filter fields.
     */
    var whereFrom = 0
    var keyWord = ""
    /**
     * Filter with all four fields null, which stays in place for keyword searches, so getList then
     * receives null for every filter argument.
     */
    var filterBean: ActionFilterPassValue =
        ActionFilterPassValue(null, null, null, null)
    var filterText = ""
    val tag = "ActionSearchActivity"
    /**
     * Upper limit on selectedChilds, including pre-selected items; it stays 999 when the caller
     * does not pass CAN_SELETED_NUM.
     */
    var maxSelectedNum = 999
    lateinit var ivBack: ImageView
    lateinit var tvTitle: TextView
    lateinit var tvTips: TextView
    lateinit var recyclerView: RecyclerView
    lateinit var btnConfirm: Button
    lateinit var emptyView: EmptyView
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var adapter: ActionDetailNormalAdapter1
    /**
     * Owns actionList and selectedChilds; the click handlers below index presenter.actionList by
     * adapter position, so that list and the adapter's rows must stay in step.
     */
    lateinit var presenter: ActionSearchPresenter1

    override fun getLayoutID() = R.layout.activity_action_search

    override fun initBase() {
        super.initBase()
        presenter = ActionSearchPresenter1(this, this)

        whereFrom = intent.getIntExtra(FROM_WHERE, 0)
        when (whereFrom) {
            FROM_SEARCH -> {
                if (intent.hasExtra(KEY_WORD)) {
                    keyWord = intent.getStringExtra(KEY_WORD)
                }
            }
            FROM_FILTER -> {
                if (intent.hasExtra(FILTER_CONDITION)) {
                    filterBean = intent.getParcelableExtra(FILTER_CONDITION)
                }
                filterText = intent.getStringExtra(FILTER_TEXT) ?: ""
            }
        }
        // Pre-selected items count toward maxSelectedNum in selected() and are returned on confirm
        // together with new picks.
        if (intent.hasExtra(SELECTED_CHILD)) {
            val selectedList: ArrayList<ActionItemBean> = intent.getParcelableArrayListExtra(
                SELECTED_CHILD
            )
            presenter.selectedChilds.addAll(selectedList)
        }
        maxSelectedNum = intent.getIntExtra(CAN_SELETED_NUM, 999)
        seletedMode = intent.getBooleanExtra(SELETED_MODE, false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivBack = findViewById(R.id.iv_back)
        tvTitle = findViewById(R.id.tv_title)
        tvTips = findViewById(R.id.tv_tips)
        recyclerView = findViewById(R.id.recyclerView)
        btnConfirm = findViewById(R.id.btn_confirm)
        emptyView = findViewById(R.id.empty_view)
        refreshLayout = findViewById(R.id.refreshLayout)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val actionList = presenter.actionList
        adapter = ActionDetailNormalAdapter1(actionList, this)
        adapter.seletedMode = seletedMode
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Both listeners pass the same keyword and filter fields each time; the first
                // argument is false for load-more and true for refresh.
                presenter.getList(
                    false, keyWord, filterBean.actLevel,
                    filterBean.actType, filterBean.equipmentSortId, filterBean.trainPartId
                )
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.getList(
                    true, keyWord, filterBean.actLevel,
                    filterBean.actType, filterBean.equipmentSortId, filterBean.trainPartId
                )
            }
        })
        adapter.itemListener = object : ActionDetailNormalAdapter1.ActionDetailListener {
            override fun toDetail(v: View, pos: Int) {
                val bean: ActionItemBean = presenter.actionList[pos]
                val intent = Intent(this@ActionSearchActivity1, ActionDetailActivity::class.java)
                intent.putExtra("actionId", bean.id)
                startActivity(intent)
            }

            override fun selected(v: View, pos: Int) {
                // Selecting a new item is refused once the allowed number is reached
                if (!presenter.actionList[pos].selected) {
                    // Deselecting is never blocked; for example, with maxSelectedNum 3 and three
                    // items already in selectedChilds, tapping an unselected item shows the toast
                    // and changes nothing.
                    if (maxSelectedNum <= presenter.selectedChilds.size) {
                        ToastUtil.showText("超出数量限制")
                        return
                    }
                }
                // The flag is flipped before updatePreSelectedList is called, so the presenter
                // receives the item in its new state when it updates selectedChilds.
                presenter.actionList[pos].selected = !presenter.actionList[pos].selected
                adapter.notifyDataSetChanged()
                presenter.updatePreSelectedList(presenter.actionList[pos])
            }
        }
        // Returns the whole selectedChilds list under SEARCH_ITEM with RESULT_OK.
        btnConfirm.setOnClickListener {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putParcelableArrayList(SEARCH_ITEM, presenter.selectedChilds)
            intent.putExtras(bundle)
            setResult(RESULT_OK, intent)
            finish()
        }
        btnConfirm.visibility = if (seletedMode) View.VISIBLE else View.GONE
        ivBack.setOnClickListener {
            finish()
        }
        // The first load is requested as a refresh (true).
        presenter.getList(
            true, keyWord, filterBean.actLevel,
            filterBean.actType, filterBean.equipmentSortId, filterBean.trainPartId
        )

    }

    /**
     * The keyword tip shows total from the server, while the empty view depends only on whether
     * the list passed in is empty.
     */
    override fun showActionList(actionList: ArrayList<ActionItemBean>, total: Int) {
        adapter.resetData(actionList)
        when (whereFrom) {
            FROM_SEARCH -> {
                tvTips.text = "为您搜索出$total" + "个相关结果(不含自定义动作)"
            }
            FROM_FILTER -> {
                tvTips.text = filterText + "(不含自定义动作)"
            }
        }
        if (actionList.isEmpty()) {
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.GONE
        }
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    /**
     * The refresh flag picks which indicator to end: the pull-to-refresh header when true, the
     * load-more footer when false.
     */
    override fun finishReFreshLayout(succeeed: Boolean, refresh: Boolean) {
        if (refresh) {
            refreshLayout.finishRefresh(succeeed)
        } else {
            refreshLayout.finishLoadMore(succeeed)

        }
    }

    override fun showLoadingView(b: Boolean) {
        if (b) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    /**
     * Intent extra keys shared with callers; FROM_SEARCH and FROM_FILTER are the values expected
     * under FROM_WHERE.
     */
    companion object {
        val KEY_WORD = "keyword"
        val SELECTED_CHILD = "selectedMenuActionItemList"
        val FROM_SEARCH = 0
        val FROM_FILTER = 1
        val SEARCH_ITEM = "searchItem"
        val FILTER_CONDITION = "filterCondition"
        val FROM_WHERE = "fromWhere"
        val FILTER_TEXT = "filterText"
        val SELETED_MODE = "selectedMode"
        val CAN_SELETED_NUM = "canSelectedNumber"
    }
}
