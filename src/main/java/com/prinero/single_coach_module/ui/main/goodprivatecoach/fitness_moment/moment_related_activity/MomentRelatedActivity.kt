/*
 * Shows a screen where the user picks one competition area, or none, and returns the choice to the
 * caller. initView first reads the incoming area id and builds the presenter and adapter. It then
 * wires the navigation bar, the list and the no-association row, and finally asks the presenter to
 * load areas. Selection state lives in the presenter's area list, which the adapter shows by
 * reference. On confirm, the no-association image's selected flag decides whether an empty id is
 * returned.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_related_activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCompetitionAreaBean

/**
 * 好私教--健身时刻--关联活动
 */
class MomentRelatedActivity : MvcBaseActivity(), MomentMomentRelatedConstract.View {
    lateinit var adapter:MomentRelatedAdapter
    lateinit var presenter: MomentRelatedPresenter
    /**
     * Starts as the id passed in by the caller and is overwritten with the chosen id on confirm;
     * empty means no area.
     */
    var areaId=""
    var areaName=""

    override fun getLayoutID(): Int =R.layout.acitity_moment_related


    override fun initView(savedInstanceState: Bundle?) {
        // Must run first, because the emptiness check on areaId and the listeners below rely on
        // the presenter, the adapter and the incoming id being set.
        initializeData()
        val bar=findViewById<NewStyleNavigationBar>(R.id.head)
        bar.setTitle("关联活动")
        bar.setRightTxtBtn("确定")
        bar.setRightTxtClickListener {
            val ivNotRelatedActivity=findViewById<ImageView>(R.id.iv_not_related_activity)
            if(ivNotRelatedActivity.isSelected){
                areaId=""
            }else{
                // Takes the first area flagged as selected; if none is flagged, both the id and
                // the name are returned empty.
                presenter.selectedAreaId?.let {
                    areaId=it.areaId?:""
                    areaName=it.name?:""
                }?:let {
                    areaId=""
                    areaName=""
                }
            }
            val intent= Intent().apply {
                putExtra(COMPETITION_AREA_ID,areaId)
                putExtra(COMPETITION_AREA_NAME,areaName)
            }
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
        bar.setBackClickListener(this)

        // With no incoming id, the no-association row starts checked.
        if(areaId.isEmpty()){
            findViewById<ImageView>(R.id.iv_not_related_activity).run {
                isSelected=true
            }
        }
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager= LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.recycler_view).adapter=adapter
        adapter.listener = object :MomentRelatedAdapter.Listener{
            override fun itemClick(v: View, pos: Int) {
                // Clicking an area unchecks the no-association row, so that the confirm step reads
                // the presenter's selection instead.
                findViewById<ImageView>(R.id.iv_not_related_activity).run {
                    isSelected=false
                }
                presenter.selectedItem(pos)
            }
        }
        findViewById<ConstraintLayout>(R.id.cl_not_related_activity).setOnClickListener {
            //不关联的赛区的  切换按钮时，重置未被选中状态
            presenter.resetStatus()
            // presenter.areaList is the same list the adapter holds, so passing it again redraws
            // every row with its check cleared.
            showRelatedArea(presenter.areaList)
            findViewById<ImageView>(R.id.iv_not_related_activity).run {
                isSelected=true
            }
        }

        presenter.fetchAreaList()
    }

    override fun getMLifecycle(): Lifecycle =lifecycle


    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if(show)showLoading()
        else hideLoading()
    }

    override fun showRelatedArea(areaList: ArrayList<FitnessCompetitionAreaBean>) {
        adapter.resetData(areaList)
    }

    private fun initializeData() {
        presenter=MomentRelatedPresenter(this,this)
        adapter=MomentRelatedAdapter(this, arrayListOf())
        if (intent.hasExtra(COMPETITION_AREA_ID)){
            areaId=intent.getStringExtra(COMPETITION_AREA_ID) ?:""
            presenter.initializeAreaId=areaId
        }

    }

    companion object{
        const val COMPETITION_AREA_ID="competition_area_id"
        const val COMPETITION_AREA_NAME="competition_area_name"
        const val REQUST_CODE=210
    }
}
