/*
 * Shows the detail screen for one training action: it reads the action id from the launching
 * intent, asks ActionDetailPresenter to load the detail, and fills its views when the presenter
 * calls back through ActionDetailContract.View. initBase must run before initView, because
 * initView passes actionId to the presenter and both of those lateinit fields are set in initBase.
 * The tips list starts empty and is refilled only when a response carries tips.
 */
package com.prinero.single_coach_module.ui.main.action.detail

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.action.bean.ActionDetailBean

/**
 * Acts as the view side of the contract, so the presenter drives the loading state and the content
 * through the three callbacks below.
 */
class ActionDetailActivity :MvcBaseActivity(),ActionDetailContract.View{

    companion object{
        /**
         * Intent extra key that callers must set; initBase reads the action id under this key.
         */
        const val ACTION_ID = "actionId" // 动作id
    }

    lateinit var ivBack: ImageView
    lateinit var tv_action_name:TextView
    lateinit var tv_type:TextView
    lateinit var tv_muscle:TextView
    lateinit var tv_device:TextView
    lateinit var tv_level:TextView
    lateinit var recyclerView:RecyclerView
    lateinit var tv_muscle_tip:TextView
    lateinit var iv_muscle1: ImageView
    lateinit var iv_muscle2: ImageView
    lateinit var tv_other_muscle: TextView

    /**
     * Created empty in initView, then filled by showDetail through resetData.
     */
    lateinit var adapter:ActionDetailAdapter // 动作要领列表

    lateinit var presenter:ActionDetailPresenter

    lateinit var actionId:String


    override  fun initBase() {
        super.initBase()
        // The activity is passed both as the Context, which the presenter uses for toasts, and as
        // the contract view.
        presenter = ActionDetailPresenter(this,this)
        actionId = intent.getStringExtra(ACTION_ID)
    }
    override  fun getLayoutID(): Int {
        return R.layout.activity_action_detail
    }

    override  fun initView(savedInstanceState: Bundle?) {
        ivBack = findViewById(R.id.iv_back)
        tv_action_name = findViewById(R.id.tv_action_name)
        tv_type = findViewById(R.id.tv_type)
        tv_muscle = findViewById(R.id.tv_muscle)
        tv_other_muscle = findViewById(R.id.tv_other_muscle)
        tv_device = findViewById(R.id.tv_device)
        tv_level = findViewById(R.id.tv_level)
        recyclerView = findViewById(R.id.recyclerView)
        tv_muscle_tip = findViewById(R.id.tv_muscle_tip)
        iv_muscle1 = findViewById(R.id.iv_muscle1)
        iv_muscle2 = findViewById(R.id.iv_muscle2)

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        // Turns off the list's own nested scrolling, so the list moves with its parent layout
        // instead of scrolling by itself.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false)

        adapter = ActionDetailAdapter(this,ArrayList()) // 动作列表
        recyclerView.adapter = adapter

        // 获取详情
        presenter.getDetailInfo(actionId)

        ivBack.setOnClickListener { finish() }
    }

    /**
     * Gives the presenter this activity's lifecycle, which the presenter hands to its network
     * observer.
     */
    override  fun getMLifecycle(): Lifecycle {
        return this.lifecycle
    }

    // 展示详情
    override  fun showDetail(mockDetailInfo: ActionDetailBean){
        // 动作要领
        val actionTips = mockDetailInfo.actionTips
        // When tips are null or empty the adapter keeps its earlier data, so on first load the
        // list stays empty.
        if (!actionTips.isNullOrEmpty()){
            adapter.resetData(actionTips)
        }

        tv_action_name.text = mockDetailInfo.name
        tv_type.text = mockDetailInfo.actTypeStr
        tv_muscle.text = mockDetailInfo.trainPartName
        tv_device.text = mockDetailInfo.equipmentSortStr
        tv_level.text = mockDetailInfo.actLevelStr

        // 目标肌群图片
        val imageList = mockDetailInfo.muscleImgList
        // The muscle heading is hidden when there are no images and shown otherwise.
        if (imageList.isNullOrEmpty()){
            tv_muscle_tip.visibility = View.GONE
        } else{
            tv_muscle_tip.visibility = View.VISIBLE
        }
        if (imageList.isNullOrEmpty()){
            return
        }
        // Only the first two images are used: one image fills iv_muscle1 and leaves iv_muscle2 as
        // it was, while two or more fill both, so a list of three shows images 0 and 1.
        when(imageList.size){
            1 -> {
                Glide.with(this).load(imageList[0]).into(iv_muscle1)
            }
            else -> {
                Glide.with(this).load(imageList[0]).into(iv_muscle1)
                Glide.with(this).load(imageList[1]).into(iv_muscle2)
            }
        }
    }

    /**
     * Maps the presenter's flag onto the base activity's loading indicator.
     */
    override fun showLoadingView(show: Boolean) {
        if (show){
            showLoading()
        }else{
            hideLoading()
        }
    }
}
