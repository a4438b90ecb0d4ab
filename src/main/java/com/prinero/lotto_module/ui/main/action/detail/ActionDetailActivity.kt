/*
 * Shows the detail of one library action. initBase reads the action id from the intent and creates
 * the presenter. initView binds the views, sets up the key-point list and asks the presenter for
 * the detail. The presenter answers through showDetail and showLoadingView. The request in
 * initView uses presenter and actionId, so both must already be set by initBase when initView
 * runs.
 */
package com.prinero.lotto_module.ui.main.action.detail

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.action.bean.ActionDetailBean

/**
 * Detail of one library action. The launching intent must carry ACTION_ID.
 */
class ActionDetailActivity : MvcBaseActivity(), ActionDetailContract.View {

    companion object {
        const val ACTION_ID = "actionId" // 动作id
    }

    lateinit var ivBack: ImageView
    lateinit var tvActionName: TextView
    lateinit var tvType: TextView
    lateinit var tvMuscle: TextView
    lateinit var tvDevice: TextView
    lateinit var tvLevel: TextView
    lateinit var recyclerView: RecyclerView
    lateinit var tvMuscleTip: TextView
    lateinit var ivMuscle1: ImageView
    lateinit var ivMuscle2: ImageView

    lateinit var adapter: ActionDetailAdapter // 动作要领列表

    lateinit var presenter: ActionDetailPresenter

    var actionId: String? = null

    override fun initBase() {
        super.initBase()
        presenter = ActionDetailPresenter(this, this)
        // The id is null when the launching intent lacks the extra. In that case initView sends no
        // request and the views keep their layout defaults.
        actionId = intent.getStringExtra(ACTION_ID)
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_action_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivBack = findViewById(R.id.iv_back)
        tvActionName = findViewById(R.id.tv_action_name)
        tvType = findViewById(R.id.tv_type)
        tvMuscle = findViewById(R.id.tv_muscle)
        tvDevice = findViewById(R.id.tv_device)
        tvLevel = findViewById(R.id.tv_level)
        recyclerView = findViewById(R.id.recyclerView)
        tvMuscleTip = findViewById(R.id.tv_muscle_tip)
        ivMuscle1 = findViewById(R.id.iv_muscle1)
        ivMuscle2 = findViewById(R.id.iv_muscle2)

        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The list scrolls with the page rather than on its own.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false)
        // The adapter starts with an empty list, and showDetail swaps in the key points once the
        // detail arrives.
        adapter = ActionDetailAdapter(this, ArrayList())
        recyclerView.adapter = adapter

        ivBack.setOnClickListener { finish() }

        // 获取详情
        actionId?.let { presenter.getDetailInfo(it) }
    }

    /**
     * Hands the activity's own lifecycle to the presenter through the contract.
     */
    override val mLifecycle: Lifecycle
        get() = lifecycle

    // 展示详情
    override fun showDetail(detailInfo: ActionDetailBean) {
        // 动作要领
        val actionTips = detailInfo.actionTips
        // A null or empty tip list leaves the adapter's current rows in place instead of clearing
        // them.
        if (!actionTips.isNullOrEmpty()) {
            adapter.resetData(actionTips)
        }

        tvActionName.text = detailInfo.name
        tvType.text = detailInfo.actTypeStr
        tvMuscle.text = detailInfo.trainPartName
        tvDevice.text = detailInfo.equipmentSortStr
        tvLevel.text = detailInfo.actLevelStr

        // 目标肌群图片, at most two are shown
        val imageList = detailInfo.muscleImgList
        // The muscle caption is hidden when there are no images, and the early return below then
        // leaves both image views without a load.
        tvMuscleTip.visibility = if (imageList.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (imageList.isNullOrEmpty()) {
            return
        }
        // With three image URLs, only the first two are loaded. With one URL, ivMuscle1 is filled
        // and ivMuscle2 keeps whatever the layout gives it.
        Glide.with(this).load(imageList[0]).into(ivMuscle1)
        if (imageList.size > 1) {
            Glide.with(this).load(imageList[1]).into(ivMuscle2)
        }
    }

    /**
     * Maps the contract's single boolean onto the base activity's show and hide helpers.
     */
    override fun showLoadingView(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }
}
