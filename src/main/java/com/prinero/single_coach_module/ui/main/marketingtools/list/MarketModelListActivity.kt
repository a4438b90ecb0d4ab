/*
 * Shows the marketing templates as a two-column grid and opens a screen for a tapped one based on
 * its orderBy value. initView builds the nav bar, creates the presenter and the adapter, and
 * attaches the adapter to the RecyclerView before it asks the presenter for the list. The
 * presenter calls back showModelList, which toggles the empty view and hands the list to the
 * adapter. It uses showMessage for errors and showLoadingDialog for progress. getMLifecycle lends
 * the activity lifecycle to the presenter's network observer.
 */
package com.prinero.single_coach_module.ui.main.marketingtools.list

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.marketingtools.business_card.BusinessCardActivity
import com.prinero.single_coach_module.ui.main.marketingtools.experience_card.ExperienceCardActivity
import com.prinero.single_coach_module.ui.main.marketingtools.model.MarketModelListBean
import com.prinero.single_coach_module.ui.main.marketingtools.student_case.StudentCaseActivity
import com.prinero.single_coach_module.util.SingleBuildIntentUtils

/**
 * 描述 营销模板列表
 */
class MarketModelListActivity :MvcBaseActivity(),MarketModelListContract.View{

    lateinit var presenter: MarketModelListPresenter
    lateinit var adapter:MarketModelListAdapter

    override fun getLayoutID(): Int = R.layout.activity_market_model

    override fun initView(savedInstanceState: Bundle?) {
        val navBar=findViewById<NewStyleNavigationBar>(R.id.view_nav_marketmodelist)
        navBar.setTitle("营销工具")
        navBar.setBackClickListener(this)
        navBar.setRightTxtBtn("我的案例")
        navBar.setRightTxtClickListener{
            SingleBuildIntentUtils.mineTemplate(this).run {
                startActivity(this)
            }
        }

        // The presenter keeps this activity as its view and calls back into it.
        presenter= MarketModelListPresenter(this)
        adapter=MarketModelListAdapter(arrayListOf())
        adapter.listener=object :MarketModelListAdapter.ItemClickListener{
            override fun itemClick(bean: MarketModelListBean) {
                // orderBy picks the target: 0 passes the template id as the templateId extra, and
                // 1 and 2 open screens with no extras. 3 only shows a toast chosen by isPublish,
                // and any other value shows a not-available toast.
                when(bean.orderBy){
                    0->{    //学员案例
                        val intent=Intent(this@MarketModelListActivity,StudentCaseActivity::class.java)
                        intent.putExtra("templateId",bean.id)
                        startActivity(intent)
                    }
                    1->{    //名片
                        startActivity(Intent(this@MarketModelListActivity,BusinessCardActivity::class.java))
                    }
                    2->{    //体验卡
                        startActivity(Intent(this@MarketModelListActivity,ExperienceCardActivity::class.java))
                    }
                    3->{
                        if(bean.isPublish==1){  //1-已上线
                            showToast("该功能已上线，请更新版本！")
                        }else{
                            //未上线
                            showToast("该功能正在研发中，敬请期待！")
                        }
                    }
                    else->{
                        showToast("此版本暂未提供该服务")
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager= GridLayoutManager(this@MarketModelListActivity,2)
            addItemDecoration(object : RecyclerView.ItemDecoration(){
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val itemPosition:Int=parent.getChildAdapterPosition(view)
                    // Odd positions sit in the right column and even ones in the left. Each gets
                    // 16dp on its outer side and 6dp on the inner side, so the gap between columns
                    // is 12dp, the same 12dp the adapter subtracts when it sizes images.
                    if(itemPosition % 2 !=0 ){
                        outRect.left= DensityUtil.dip2px(this@MarketModelListActivity,6f)
                        outRect.right=DensityUtil.dip2px(this@MarketModelListActivity,16f)
                    }else{
                        outRect.left= DensityUtil.dip2px(this@MarketModelListActivity,16f)
                        outRect.right=DensityUtil.dip2px(this@MarketModelListActivity,6f)
                    }
                    // The last two adapter positions get 65dp of bottom space; with 6 items,
                    // positions 4 and 5 get it.
                    if(itemPosition==parent.adapter!!.itemCount-1||itemPosition==parent.adapter!!.itemCount-2){
                        outRect.bottom=DensityUtil.dip2px(this@MarketModelListActivity,65f)
                    }
                    // Every item gets 24dp on top, including the first row.
                    outRect.top=DensityUtil.dip2px(this@MarketModelListActivity,24f)
                }
            })
            adapter=this@MarketModelListActivity.adapter
        }

        // Called last, so both lateinit fields are set and the adapter is attached when the list
        // arrives.
        presenter.getList()
    }

    /**
     * An empty list shows the empty view and still updates the adapter, so the grid goes blank.
     */
    override fun showModelList(list: ArrayList<MarketModelListBean>) {
        //空视图
        findViewById<EmptyView>(R.id.emptyView).visibility=if(list.isEmpty())View.VISIBLE else View.GONE

        adapter.update(list)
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

    /**
     * Supplies the lifecycle that the presenter passes to its network observer.
     */
    override fun getMLifecycle(): Lifecycle = lifecycle
}
