/*
 * Shows a paged, pull-to-refresh list of custom training plan records and opens a member's detail
 * screen when a record's plan button is tapped. The presenter fetches pages and calls back into
 * this activity through the contract's View methods. The adapter and the presenter share one list
 * object, so a tapped row position indexes the same records the adapter shows. initView reads the
 * presenter, so initBase has to have run before it.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_custom_record

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.widget.EmptyView
import com.prinero.commonlib.widget.SpacesItemDecoration
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingCustomRecordItemBean
import com.prinero.single_coach_module.util.SingleBuildIntentUtils

/**
 * @desc 自定义训练计划记录
 */
class TrainingCustomRecordActivity : MvcBaseActivity(), TrainingCustomRecordContract.View {
    lateinit var ivBack: ImageView
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var emptyView: EmptyView
    lateinit var adapter: TrainingCustomRecordAdapter
    lateinit var presenter: TrainingCustomRecordPresenter

    override fun getLayoutID(): Int =
        R.layout.activity_training_custom_record

    /**
     * Passes this activity as both the Context and the contract View, so the presenter's callbacks
     * land in the methods below.
     */
    override fun initBase() {
        presenter = TrainingCustomRecordPresenter(this, this)
    }

    /**
     * Sets up the list, the refresh callbacks and the back button, then ends by asking for the
     * first page.
     */
    override fun initView(savedInstanceState: Bundle?) {
        ivBack = findViewById(R.id.iv_back)
        refreshLayout = findViewById(R.id.refreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(R.id.refreshLayout)
        emptyView = findViewById(R.id.empty_view)

        val context = this
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Converts 32dp to pixels for the current screen density; at density 2.0 this gives 64
        // pixels between rows.
        val spacingInPixels =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, resources.displayMetrics)
        recyclerView.addItemDecoration(SpacesItemDecoration(spacingInPixels.toInt()))
        adapter = TrainingCustomRecordAdapter(context, arrayListOf())
        recyclerView.adapter = adapter
        adapter.listener=object :TrainingCustomRecordAdapter.TrainCustomRecordListener{
            override fun click(v: View, pos: Int) {
                // pos indexes presenter.recordList. After showRecordList, the adapter holds that
                // same list object, so the positions match.
                val intent = SingleBuildIntentUtils.vipDetailIntent(this@TrainingCustomRecordActivity, presenter.recordList[pos].memberId)
                this@TrainingCustomRecordActivity.startActivity(intent)
            }
        }

        // Pulling down calls getList(true), which restarts from page 1. Pulling up calls
        // getList(false), which asks for the next page if one may exist.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.getList(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.getList(true)
            }
        })

        ivBack.setOnClickListener { finish() }

        // The first load counts as a refresh, so page 1 is requested and the list starts from
        // empty.
        presenter.getList(true)
    }

    /**
     * The refresh flag picks which indicator to stop, and succeed=false makes SmartRefreshLayout
     * end it as failed.
     */
    override fun finishReFreshLayout(succeed: Boolean, refresh: Boolean) {
        if (refresh)
            refreshLayout.finishRefresh(succeed)
        else
            refreshLayout.finishLoadMore(succeed)
    }

    /**
     * Gives the presenter's response observer this activity's lifecycle.
     */
    override val mLifeCycle: Lifecycle
        get() = lifecycle

    /**
     * Always receives the whole accumulated list, not just the newest page. The empty view appears
     * only when there are no records at all; INVISIBLE keeps its layout space.
     */
    override fun showRecordList(recordList: ArrayList<TrainingCustomRecordItemBean>) {
        adapter.resetData(recordList)
        adapter.notifyDataSetChanged()
        emptyView.visibility = if (recordList.isEmpty()) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Maps the presenter's flag onto the base activity's loading indicator.
     */
    override fun showLoadingView(b: Boolean) {
        if (b)
            showLoading()
        else
            hideLoading()
    }
}
