/*
 * Shows a paged list of training records with pull-to-refresh and load-more, and leaves fetching
 * and paging to TrainingCustomRecordPresenter. The activity builds the views and adapter, sends
 * refresh, load-more and row taps to the presenter, then asks for the first page. The presenter
 * answers through showRecordList, showLoadingView and finishReFreshLayout. The presenter's
 * recordList is the same list handed to the adapter, so a row position indexes the same data in
 * both.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingCustomRecord

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.widget.EmptyView
import com.prinero.commonlib.widget.SpacesItemDecoration
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingCustomRecordItemBean
import java.util.ArrayList

class TrainingCustomRecordActivity : MvcBaseActivity(), TrainingCustomRecordContract.View {
    override fun getLayoutID(): Int = R.layout.lt_activity_training_custom_record

    lateinit var presenter: TrainingCustomRecordPresenter
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var ivBack: ImageView
    lateinit var recyclerView: RecyclerView
    lateinit var emptyView: EmptyView
    lateinit var adapter: TrainingCustomRecordAdapter

    /**
     * The presenter passes this lifecycle to its network observer, which ties each request to this
     * activity.
     */
    override val mLifeCycle: Lifecycle
        get() = lifecycle

    override fun initBase() {
        presenter = TrainingCustomRecordPresenter(this, this)
    }

    /**
     * Relies on presenter already being created by initBase, because the listeners and the final
     * getList(true) call use it.
     */
    override fun initView(savedInstanceState: Bundle?) {
        ivBack = findViewById(R.id.iv_back)
        refreshLayout = findViewById(R.id.refreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(R.id.refreshLayout)
        emptyView = findViewById(R.id.empty_view)
        recyclerView.layoutManager = LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false)
        val metrics = resources.displayMetrics
        // Converts 32dp to whole pixels for the row spacing; at a density of 3.0 that is 96 px.
        val spaceSizes = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, metrics).toInt()
        recyclerView.addItemDecoration(SpacesItemDecoration(spaceSizes))

        adapter = TrainingCustomRecordAdapter(this, arrayListOf())
        recyclerView.adapter = adapter
        adapter.listener = object : TrainingCustomRecordAdapter.TrainCustomRecordListener{
            override fun click(v: View, pos: Int) {
                // pos indexes presenter.recordList, which is the same list instance the adapter
                // received in showRecordList.
                ARouter.getInstance().build("/lotto_vip_detal/index").withString("memberId",
                        presenter.recordList[pos].memberId).navigation()
            }

        }

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                presenter.getList(false)
            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                presenter.getList(true)
            }
        })
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // Loads page 1 at once as a refresh, so the list fills without a pull gesture.
        presenter.getList(true)
    }

    /**
     * freshOrLoadMore true ends the pull-to-refresh header and false ends the load-more footer;
     * succeed chooses a success or failure finish.
     */
    override fun finishReFreshLayout(succeed: Boolean, freshOrLoadMore: Boolean) {
        if (freshOrLoadMore) {
            refreshLayout.finishRefresh(succeed)
        } else {
            refreshLayout.finishLoadMore(succeed)
        }
    }

    override fun showRecordList(recordList: ArrayList<TrainingCustomRecordItemBean>) {
        adapter.resetData(recordList)
        adapter.notifyDataSetChanged()
        // INVISIBLE rather than GONE keeps the empty view's layout space while rows are shown.
        emptyView.visibility = if (recordList.isEmpty()) View.VISIBLE else View.INVISIBLE
    }

    override fun showLoadingView(visibleOrGone: Boolean) {
        if (visibleOrGone) {
            showLoading()
        } else {
            hideLoading()
        }
    }
}
