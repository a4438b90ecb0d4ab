/*
 * Shows the marketing-tool templates in a two-column grid and routes taps on them. initView sets
 * up the title bar, creates the presenter and adapter, sets the grid layout and its spacing,
 * attaches the adapter, and only then asks the presenter for the list. The presenter reports back
 * through the contract View methods showModelList and showMessage. The adapter passes each tapped
 * bean to the listener set here, and the bean's orderBy decides which activity opens or which
 * toast appears. Both lateinit fields are assigned in initView before getList runs, so the
 * callbacks always find them set.
 */
package com.prinero.lotto_module.ui.main.marketingtools.list

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.marketingtools.business_card.BusinessCardActivity
import com.prinero.lotto_module.ui.main.marketingtools.experience_card.ExperienceCardActivity
import com.prinero.lotto_module.ui.main.marketingtools.model.MarketModelListBean
import com.prinero.lotto_module.ui.main.marketingtools.student_case.StudentCaseActivity
import com.prinero.lotto_module.util.LottoBuildIntentUtils

/**
 * 营销工具模板列表
 */
class MarketModelListActivity : MvcBaseActivity(), MarketModelListContract.View {

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_market_model
    }

    override fun initView(savedInstanceState: Bundle?) {

        val titleBar = findViewById<NewStyleNavigationBar>(R.id.view_nav_marketmodelist)
        titleBar.setTitle("营销工具")
        titleBar.setBackClickListener(this)
        titleBar.setRightTxtBtn("我的案例")
        titleBar.setRightTxtClickListener {
            // The right-hand title button opens the intent built by
            // LottoBuildIntentUtils.mineTemplate instead of using the template list.
            val intent = LottoBuildIntentUtils.mineTemplate(this)
            startActivity(intent)
        }

        presenter = MarketModelListPresenter(this)

        adapter = MarketModelListAdapter(ArrayList())
        adapter.listener = object : MarketModelListAdapter.ItemClickListener {
            override fun itemClick(bean: MarketModelListBean) {
                // The destination is chosen by the bean's orderBy value, not by its grid position,
                // so reordering the server list does not change where a tile leads.
                when (bean.orderBy) {
                    0 -> {
                        val intent = Intent(this@MarketModelListActivity, StudentCaseActivity::class.java)
                        // Only the orderBy 0 screen receives the template id, as the "templateId"
                        // extra; the business card and experience card screens get no extras.
                        intent.putExtra("templateId", bean.id)
                        startActivity(intent)
                    }

                    1 -> {
                        // 名片
                        val intent = Intent(this@MarketModelListActivity, BusinessCardActivity::class.java)
                        startActivity(intent)
                    }

                    2 -> {
                        // 体验卡
                        val intent = Intent(this@MarketModelListActivity, ExperienceCardActivity::class.java)
                        startActivity(intent)
                    }

                    3 -> {
                        // orderBy 3 never navigates; isPublish only chooses which of the two
                        // toasts is shown.
                        if (bean.isPublish == 1)
                            showToast("该功能已上线，请更新版本！")
                        else
                            showToast("该功能正在研发中，敬请期待！")
                    }
                    else -> {
                        // 无该版本功能
                        showToast("此版本暂未提供该服务")
                    }
                }
            }

        }
        findViewById<RecyclerView>(R.id.rv)
                .layoutManager = GridLayoutManager(this, 2)
        // Items with an odd adapter position sit in the right column of the 2-span grid, so they
        // get the small inner margin on the left and the wide outer margin on the right; even
        // positions get the mirror image. For example, positions 0 and 1 get left/right 16/6 and
        // 6/16.
        findViewById<RecyclerView>(R.id.rv).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val childPosition = parent.getChildAdapterPosition(view)
                // The !! relies on the adapter being attached below; offsets are only queried
                // during layout, which happens after that assignment.
                val count = parent.adapter!!.itemCount
                if (childPosition % 2 != 0) {
                    outRect.left = DensityUtil.dip2px(this@MarketModelListActivity, 6f)
                    outRect.right = DensityUtil.dip2px(this@MarketModelListActivity, 16f)
                } else {
                    outRect.left = DensityUtil.dip2px(this@MarketModelListActivity, 16f)
                    outRect.right = DensityUtil.dip2px(this@MarketModelListActivity, 6f)
                }
                // The last two adapter positions get extra bottom space. With 6 items, positions 4
                // and 5 receive the 65 value.
                if (childPosition == count - 1 || childPosition == count - 2) {
                    outRect.bottom = DensityUtil.dip2px(this@MarketModelListActivity, 65f)
                }

                outRect.top = DensityUtil.dip2px(this@MarketModelListActivity, 24f)
            }
        })
        findViewById<RecyclerView>(R.id.rv).adapter = adapter

        presenter.getList()
    }

    lateinit var presenter: MarketModelListPresenter

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    lateinit var adapter: MarketModelListAdapter
    override fun showModelList(list: ArrayList<MarketModelListBean>) {
        // An empty list shows the EmptyView; a non-empty list hides it. The adapter is updated in
        // both cases.
        findViewById<EmptyView>(R.id.emptyView).visibility = if(list.isEmpty()) View.VISIBLE else View.GONE
        adapter.update(list)
    }

    override fun showMessage(msg: String) {
        showToast(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        // Maps the presenter's boolean onto the base activity's showLoading and hideLoading calls.
        if (show) showLoading() else hideLoading()
    }

}
