/*
 * Hosts six assessment tabs in a ViewPager, shows the current member's avatar, and guards leaving
 * while tests still lack reports. initView registers two RxBus subscriptions tied to the lifecycle
 * and starts checkPay. The server's answer, or the stored permissions if the call fails, decides
 * once whether each tab gets its real fragment or a PosLockFragment. fragmentList and mTitleList
 * share one index order (0 body composition through 5 sport performance), which the tab events and
 * changeTabState rely on. Exit-state flags and the member are read from the shared
 * ReportPoolFactory, and finish checks the flags before closing.
 */
package com.prinero.pos.ui.test

import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.PayPermissionBean
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.MatchUtils
import com.prinero.pos.R
import com.prinero.pos.bean.PosPayStateBean
import com.prinero.pos.bean.PosTabBean
import com.prinero.pos.bean.PosVipBean
import com.prinero.pos.bean.ReportPoolFactory
import com.prinero.pos.bean.SelectOprationEnum
import com.prinero.pos.bean.TitleBarOritation
import com.prinero.pos.dialog.ReGenerateTipsDialog
import com.prinero.pos.eventBus.PosTabChangeEvent
import com.prinero.pos.eventBus.SelectVipEventState
import com.prinero.pos.ui.adapter.PosTabPagerAdapter
import com.prinero.pos.ui.bodycomposition.BodyCompositionFragment
import com.prinero.pos.ui.contracts.BasePosFragment
import com.prinero.pos.ui.dynamic_assessment.DynamicFragment
import com.prinero.pos.ui.index.PosLockFragment
import com.prinero.pos.ui.newsport.NewSportFragment
import com.prinero.pos.ui.perfect.PerfectContentFragment
import com.prinero.pos.ui.physicalfitness.PhysicalfitnessFragment
import com.prinero.pos.ui.static_assessment.StaticAssessmentFragment2

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_pos_test.*

import org.json.JSONObject

class PosTestActivity : MvcBaseActivity(), View.OnClickListener {

    companion object{
        /**
         * Compared with the FROMTYPE extra in finish; only on a match is the report pool destroyed
         * on exit.
         */
        var FROM_REPORTRESULT_BTN = 0//从报告页面点击
        /**
         * Intent extra key read by finish; when it is absent the default -1 is used, so the pool
         * is kept.
         */
        var FROMTYPE = "fromType"
    }

    /**
     * Each lazy fragment is created only if setFragmentsWithPayState picks it for an unlocked tab,
     * and at most one instance exists per activity.
     */
    val bodyCompositionFragment: BodyCompositionFragment by lazy {
        BodyCompositionFragment()
    }
    val perfectContentFragment: PerfectContentFragment by lazy {
        PerfectContentFragment()
    }
    val physicalfitnessFragment: PhysicalfitnessFragment by lazy {
        PhysicalfitnessFragment()
    }
    val staticAssessmentFragment2: StaticAssessmentFragment2 by lazy {
        StaticAssessmentFragment2()
    }
    val dynamicFragment: DynamicFragment by lazy {
        DynamicFragment()
    }
    val newSportFragment: NewSportFragment by lazy {
        NewSportFragment()
    }

    /**
     * Tab to open, taken from the "position" extra in initView and applied once the fragments
     * exist.
     */
    var position = 0
    /**
     * Filled once, in tab order, by setFragmentsWithPayState; it is empty until checkPay answers,
     * so member-change notifications before then reach no fragment.
     */
    val fragmentList = ArrayList<BasePosFragment>()
    /**
     * Entries hold the tab titles and icon ids; their index is the tab number used by
     * changeTabState.
     */
    val mTitleList = ArrayList<PosTabBean>()

    /**
     * The close button goes through the overridden finish, so the unsaved-report check also
     * applies to it; a header click currently does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            iv_postest_header.id -> {
            }

            lin_close.id -> {
                finish()
            }
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_pos_test
    }

    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarColor(CommonUtil.getColorByTheme(this, R.attr.bg0))

        // Icons start at 0, the same value changeTabState writes on a reset.
        mTitleList.run {
            add(PosTabBean("人体成分",0,0,TitleBarOritation.RIGHT))
            add(PosTabBean("完美围度",0,0, TitleBarOritation.RIGHT))
            add(PosTabBean("体适能评估",0,0, TitleBarOritation.RIGHT))
            add(PosTabBean("静态评估",0,0,TitleBarOritation.RIGHT))
            add(PosTabBean("动作评估",0,0,TitleBarOritation.RIGHT))
            add(PosTabBean("运动表现",0,0,TitleBarOritation.RIGHT))
        }
        // A member coming from a match is fetched by id from the server; otherwise the member
        // already in ReportPoolFactory is shown. With no member, the header keeps its layout
        // visibility.
        if (MatchUtils.FLAG_FROM_MATCH) {
            queryByMatchVipId()
        } else {
            val addVipBean =
                ReportPoolFactory.builder().create().addVipBean
            if (addVipBean != null) {
                iv_postest_header.visibility = View.VISIBLE
                ImageLoader.loadCircleOrTxt(
                    mContext, addVipBean!!.headPath,
                    iv_postest_header, addVipBean.name
                )
            }
        }

        addPosTabChangeEvent()
        setAddVipBeanEvent()
        iv_postest_header.setOnClickListener(this)
        // Read before checkPay because its asynchronous callback ends by moving the pager to this
        // index.
        position = intent.getIntExtra("position", 0)
        lin_close.setOnClickListener(this)
        // The tabs are built once the unlock statuses are refreshed from the server.
        checkPay()
        // A limit of 5 with six pages keeps every page alive, since even from page 0 the farthest
        // page is five away.
        view_pager.offscreenPageLimit = 5
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
    }

    /**
     * 从赛事来到pos的会员信息查询
     */
    private fun queryByMatchVipId() {
        // The parsed member is stored in ReportPoolFactory before the null check, so a null parse
        // also replaces the pool's member; hideLoading runs on both success and failure.
        HttpManager.getVipInfoById(intent.getStringExtra("memberId"),
            object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject) {
                    hideLoading()
                    val bean = JSON.parseObject(result.toString(), PosVipBean::class.java)
                    ReportPoolFactory.builder().setAddVipBean(bean).create()
                    if (bean != null) {
                        iv_postest_header.visibility = View.VISIBLE
                        ImageLoader.loadCircleOrTxt(
                            mContext, bean.headPath,
                            iv_postest_header, bean.name
                        )
                    }
                }

                override fun onFail(msg: String) {
                    hideLoading()
                    showToast(msg)
                }

            })
    }

    fun addPosTabChangeEvent() {
        // FINISH marks the tab's icon as finished and RESET clears it again.
        RxBus.getDefault().toDefaultFlowable(PosTabChangeEvent::class.java, lifecycle, Consumer {
            // Each event pair maps to one tab index, for example PERFECT_FINISH to 1 and
            // PERFECT_RESET to 1 with the icons cleared; other states change nothing.
            when (it.state) {
                PosTabChangeEvent.BODYCOMPOSITION_RESET -> changeTabState(0, false)
                PosTabChangeEvent.BODYCOMPOSITION_FINISH -> changeTabState(0, true)
                PosTabChangeEvent.PERFECT_RESET -> changeTabState(1, false)
                PosTabChangeEvent.PERFECT_FINISH -> changeTabState(1, true)
                PosTabChangeEvent.PHSYCAL_RESET -> changeTabState(2, false)
                PosTabChangeEvent.PHSYCAL_FINISH -> changeTabState(2, true)
                PosTabChangeEvent.STATIC_RESET -> changeTabState(3, false)
                PosTabChangeEvent.STATIC_FINISH -> changeTabState(3, true)
                PosTabChangeEvent.DYNAMIC_RESET -> changeTabState(4, false)
                PosTabChangeEvent.DYNAMIC_FINISH -> changeTabState(4, true)
                PosTabChangeEvent.SPORT_RESET -> changeTabState(5, false)
                PosTabChangeEvent.SPORT_FINISH -> changeTabState(5, true)
            }
            // changeTabState only edits mTitleList, so the tab strip is bound to the pager again
            // after every event, matched or not.
            tabs.setViewPager(view_pager)
        })
    }

    /**
     * position must be 0 to 5, otherwise the list access throws. Finishing sets both icon ids to
     * the finish drawables, and a reset puts both back to 0.
     */
    fun changeTabState(position: Int,isFinish :Boolean){

        mTitleList[position].normal_Img = if (isFinish) R.drawable.svg_icon_normal_finish else 0
        mTitleList[position].selected_Img = if (isFinish) R.drawable.svg_icon_select_finish else 0
    }

    /**
     * 添加会员
     */
    fun setAddVipBeanEvent() {
        // The event's own fields are not read; the member and operation are re-read from
        // ReportPoolFactory. Nothing happens without a member or after the activity is destroyed.
        RxBus.getDefault().toDefaultFlowable(
            SelectVipEventState::class.java, lifecycle
        ) { selectVipEventState ->
            val mExtend = ReportPoolFactory.builder().create()
            if (mExtend.addVipBean != null && !this.isDestroyed) {
                iv_postest_header.visibility = View.VISIBLE
                ImageLoader.loadCircleOrTxt(
                    mContext, mExtend.addVipBean!!.headPath,
                    iv_postest_header, mExtend.addVipBean!!.name
                )
                // Only SELECTED_AND_CLEAR_CONTENT notifies the fragments, and every entry is
                // notified, PosLockFragment placeholders included.
                if (SelectOprationEnum.SELECTED_AND_CLEAR_CONTENT == mExtend.oprationEnum) {
                    for (fragment in fragmentList) {
                        fragment.notifySelectedChange()
                    }
                }
            }
        }
    }

    /**
     * 判断vip的支付状态
     */
    private fun checkPay() {
        // Uses the pos module's HttpManager, not the commonlib one imported above. Success and
        // failure both end in setFragmentsWithPayState, so the tabs are built either way.
        com.prinero.pos.net.HttpManager.checkPosPay(object : ResponseObserver<PosPayStateBean?>(lifecycle) {
            override fun onSuccess(result: PosPayStateBean?) {
                // A null result leaves the stored permissions unchanged; they decide the tabs.
                if (result == null) return setFragmentsWithPayState()
                // The stored record is reused if present, and a new one is created otherwise. Only
                // the six status fields are overwritten before saving.
                var payPermissionBean = DBManager.getInstance().queryPayPermission()
                if (payPermissionBean == null) payPermissionBean =
                    PayPermissionBean()
                payPermissionBean.perfectDimeStatus = result!!.perfectDimeStatus
                payPermissionBean.sportPerfStatus = result!!.sportPerfStatus
                payPermissionBean.staticAsseStatus = result!!.staticAsseStatus
                payPermissionBean.actionEvalStatus = result!!.actionEvalStatus
                payPermissionBean.physFitnEvalStatus = result!!.physFitnEvalStatus
                payPermissionBean.bodyCompositionStatus = result!!.bodyCompositionStatus
                DBManager.getInstance().insertOrReplacePayPermission(payPermissionBean)
                setFragmentsWithPayState()
            }

            override fun onFail(msg: String) {
                showToast(msg)
                // Without an answer the stored statuses decide.
                setFragmentsWithPayState()
            }
        })
    }

    /**
     * 设置支付状态
     */
    private fun setFragmentsWithPayState() {
        val payPermissionBean = DBManager.getInstance().queryPayPermission()
        // Fragments are built only while the list is empty, from the permissions checkPay has
        // just stored (or the stored ones when it failed); a later call changes nothing.
        if (null != fragmentList && fragmentList.size == 0) {

            // Only a status of exactly 1 unlocks a tab; any other value, or no stored record,
            // gives a PosLockFragment. For example, perfectDimeStatus 0 puts a lock page at index
            // 1 while its title stays the same.
            fragmentList.add(if (payPermissionBean != null && payPermissionBean.bodyCompositionStatus == 1) bodyCompositionFragment else PosLockFragment())
            fragmentList.add(if (payPermissionBean != null && payPermissionBean.perfectDimeStatus == 1) perfectContentFragment else PosLockFragment())
            fragmentList.add(if (payPermissionBean != null && payPermissionBean.physFitnEvalStatus == 1) physicalfitnessFragment else PosLockFragment())
            fragmentList.add(if (payPermissionBean != null && payPermissionBean.staticAsseStatus == 1) staticAssessmentFragment2 else PosLockFragment())
            fragmentList.add(if (payPermissionBean != null && payPermissionBean.actionEvalStatus == 1) dynamicFragment else PosLockFragment())
            fragmentList.add(if (payPermissionBean != null && payPermissionBean.sportPerfStatus == 1) newSportFragment else PosLockFragment())
            // The if covers only the adapter assignment; notifyDataSetChanged on the following
            // line runs in both cases.
            if (view_pager.adapter == null)
                view_pager.adapter = PosTabPagerAdapter(
                    supportFragmentManager,
                    fragmentList,
                    mTitleList
                )
                view_pager?.adapter?.notifyDataSetChanged()
            tabs.setViewPager(view_pager)
            // Opens the tab from the intent, 0 when no extra was given.
            view_pager.currentItem = position
        }
    }

    /**
     * Each exit flag is read through its own builder().create() call. Only when all six are true
     * does the activity close at once.
     */
    override fun finish() {
        val pertectExtend =
            ReportPoolFactory.builder().create().perfectExitState
        val staticExtend =
            ReportPoolFactory.builder().create().staticExitState
        val sportExtend =
            ReportPoolFactory.builder().create().sportExitState
        val dynamicExtend =
            ReportPoolFactory.builder().create().dynamicExitState
        val phycicalExtend =
            ReportPoolFactory.builder().create().physicalExitState
        val bodyExtend = ReportPoolFactory.builder().create().bodyCompositionExitState
        if (pertectExtend && staticExtend && sportExtend && dynamicExtend && phycicalExtend && bodyExtend) {
            val extra = intent.getIntExtra(FROMTYPE,-1)
            // With the extra missing, the value is -1 and does not match, so the report pool
            // survives the exit.
            if(extra != -1 && extra == FROM_REPORTRESULT_BTN){
                ReportPoolFactory.newInstance().destroy()
            }
            super.finish()
        } else {
            // 有未生成报告的测试时，确认后才退出
            ReGenerateTipsDialog(
                this,
                "您还有测试暂未生成报告，退出将不保存，请确定"
            ) {
                // Setting all six flags true means this confirmed exit, and any later finish,
                // passes the check; each setter goes through its own builder().create().
                ReportPoolFactory.builder().setPerfectExitState(true).create()
                ReportPoolFactory.builder().setSportExitState(true).create()
                ReportPoolFactory.builder().setStaticExitState(true).create()
                ReportPoolFactory.builder().setDynamicExitState(true).create()
                ReportPoolFactory.builder().setPhysicalExitState(true).create()
                ReportPoolFactory.builder().setBodyCompositionExitState(true).create()
                val extra = intent.getIntExtra(FROMTYPE,-1)
                if(extra != -1 && extra == FROM_REPORTRESULT_BTN){
                    ReportPoolFactory.newInstance().destroy()
                }
                // Calls the parent's finish directly, so the dialog is not shown again.
                super.finish()
            }.show()
        }
    }
}
