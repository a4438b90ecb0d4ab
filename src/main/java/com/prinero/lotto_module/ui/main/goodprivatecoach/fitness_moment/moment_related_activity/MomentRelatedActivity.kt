/*
 * Lets the user link a moment to one competition area, or to none, and returns the choice to the
 * calling screen. On start it reads any area id passed in, gives it to the presenter and then asks
 * the presenter to load the list. The presenter stores which area is picked as flags on the beans,
 * and the adapter draws rows from those flags. Picking a row or the "not related" row changes both
 * the presenter's flags and the icon of the "not related" row. Pressing the confirm button reads
 * that state and finishes with RESULT_OK, the area id and the area name.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_related_activity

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCompetitionAreaBean

/**
 * 发布动态关联比赛
 */
class MomentRelatedActivity : MvcBaseActivity(), MomentMomentRelatedConstract.View {
    /**
     * Extra keys: the id key is read from the incoming intent and written to the result, and the
     * name key is written only to the result.
     */
    companion object {
        /**选区id的key*/
        const val COMPETITION_AREA_ID = "competition_area_id"
        /**选区名称的key*/
        const val COMPETITION_AREA_NAME = "competition_area_name"

        /**择区区域页面的请求码*/
        const val REQUST_CODE = 210
    }

    lateinit var presenter: MomentRelatedPresenter
    lateinit var adapter: MomentRelatedAdapter
    /**
     * Starts as the id passed in and is replaced with the chosen id when the user confirms.
     */
    var areaId = ""//选择的区域赛id
    var areaName = ""//选择的区域名称

    /**
     * initializeData must run first because presenter and adapter are lateinit and are used by
     * everything below.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initializeData()
        findViewById<NewStyleNavigationBar>(R.id.head).apply {
            setTitle("关联活动")
            setRightTxtBtn("确定")
            setRightTxtClickListener {
                // The selected state of the "not related" icon works as the flag; when it is set,
                // an empty id is returned, meaning no link.
                if (this@MomentRelatedActivity.findViewById<ImageView>(R.id.iv_not_related_activity).isSelected) {//选择了不关联赛事
                    areaId=""
                } else {
                    // Otherwise the bean the presenter has marked is used; with nothing marked,
                    // both the id and the name fall back to "".
                    val areaBean = presenter.getSelectedAreaId()
                    areaId=areaBean?.areaId?:""
                    areaName=areaBean?.name?:""
                }

                val intent = Intent()
                intent.putExtra(COMPETITION_AREA_ID, areaId)
                intent.putExtra(COMPETITION_AREA_NAME,areaName)
                // RESULT_OK is sent even when no area is linked, so the caller has to check for an
                // empty id.
                setResult(RESULT_OK, intent)
                finish()
            }
            setBackClickListener(this@MomentRelatedActivity)
        }
        // Only the id passed in is checked here; if it is absent or empty, the screen starts in
        // the "not related" state.
        if(areaId.isEmpty()){
            findViewById<ImageView>(R.id.iv_not_related_activity).isSelected = true//未选择关联活动，那就默认是不关联
        }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(
                this@MomentRelatedActivity,
                LinearLayoutManager.VERTICAL, false
            )
        }
        // The adapter holds an empty list until the presenter delivers the areas.
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.setListener(object : MomentRelatedAdapter.Listener {
            override fun itemClick(v: View, pos: Int) {
                // Picking a row clears the "not related" flag so that confirming uses the
                // presenter's selection.
                findViewById<ImageView>(R.id.iv_not_related_activity).isSelected = false
                presenter.selectedItem(pos)
            }
        })
        findViewById<ConstraintLayout>(R.id.cl_not_related_activity).setOnClickListener {
            // Every bean is unmarked and the list redrawn, so no row stays checked while "not
            // related" is on.
            presenter.resetStatus()
            showRelatedArea(presenter.areaList)
            findViewById<ImageView>(R.id.iv_not_related_activity).isSelected = true
        }
        // The request is made last, after the adapter and the listeners are set up.
        presenter.getAreaList()
    }

    private fun initializeData() {
        presenter = MomentRelatedPresenter(this, this)
        adapter = MomentRelatedAdapter(this, arrayListOf())
        //取出传递过来的赛区id
        if (intent.hasExtra(COMPETITION_AREA_ID)) {
            areaId = intent.getStringExtra(COMPETITION_AREA_ID) ?: ""
            // Given to the presenter because the list is not loaded yet; the presenter marks the
            // matching area once the response arrives.
            presenter.initializeAreaId = areaId
        }
    }

    override fun showRelatedArea(areaList: ArrayList<FitnessCompetitionAreaBean>) {
        adapter.resetData(areaList)
    }

    override val mLifecycle: Lifecycle
        get() = lifecycle

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    /**
     * Maps the flag onto the base activity's show and hide loading calls.
     */
    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else hideLoading()
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_acitity_moment_related
    }
}
