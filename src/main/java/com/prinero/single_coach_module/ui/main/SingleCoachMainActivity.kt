/*
 * Hosts the coach app's main screen: a five-tab bottom bar, each tab showing a lazily created
 * fragment inside R.id.fl_home, with Lottie icon animations and a badge. initView gates everything
 * on login state, then wires push registration, deep-link routing, event-bus subscriptions and
 * splash-advertising downloads. UI work is delegated to SingleCoachMainPresenter, which calls back
 * through the SingleCoachMainContract.View methods (team dialogs, unread badge, user-info prompt).
 * Tab selection is the single path for switching fragments: saved state, new intents, bus events
 * and user taps all end in setSelectedItemId, which invokes onNavigationItemSelected. The
 * presenter's adsMap is shared with the download receiver, which updates or deletes the matching
 * advertising rows.
 */
package com.prinero.single_coach_module.ui.main

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import cn.jiguang.jmlinksdk.api.JMLinkAPI
import cn.jpush.android.ups.JPushUPSManager
import cn.jpush.android.ups.TokenResult
import cn.jpush.android.ups.UPSRegisterCallBack
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.umeng.socialize.UMShareAPI
import com.prinero.commonlib.application.BaseApplication
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.constant.ActivityConstant
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.event.BusinessPushEvent
import com.prinero.commonlib.event.CommunityPushEvent
import com.prinero.commonlib.event.CourseMessageEvent
import com.prinero.commonlib.event.DynamicPushEvent
import com.prinero.commonlib.event.NetEvent
import com.prinero.commonlib.event.OpratePushEvent
import com.prinero.commonlib.ext.setViewVisibilityV_G
import com.prinero.commonlib.greendao.gen.DaoSession
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.ui.webview.AcceptH5Activity
import com.prinero.commonlib.util.BottomNavigationViewLottieAnim
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.LoginUtils
import com.prinero.commonlib.util.LottieUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.BottomNavigationViewEx
import com.prinero.commonlib.widget.EnjoyTeamDialog
import com.prinero.commonlib.widget.EnjoyTeamStateDialog
import com.prinero.pushlib.JPushTagAliasOperatorHelper
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.GuidePanelBean
import com.prinero.single_coach_module.event.MainActivityMinePointEvent
import com.prinero.single_coach_module.event.ToMainActivityEvent
import com.prinero.single_coach_module.ui.main.dynamic.ui3.HomeDynamicFragment
import com.prinero.single_coach_module.ui.main.message.MessageModuleFragment
import com.prinero.single_coach_module.ui.main.mine.MineFragment2
import com.prinero.single_coach_module.ui.main.mine.userinfo.UserInfoActivity
import com.prinero.single_coach_module.ui.main.viplist.newlist.SingleVipGroupByLetterFragment
import com.prinero.single_coach_module.ui.main.work.new_version.WorkFragment1
import com.prinero.single_coach_module.util.ArouterUtils
import com.prinero.single_coach_module.widget.GuideView
import org.json.JSONObject
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

/**
 * Acts as its own bottom-navigation listener and as the presenter's view, so the presenter and the
 * tab bar both report back into this activity.
 */
class SingleCoachMainActivity : MvcBaseActivity(), BottomNavigationView.OnNavigationItemSelectedListener, SingleCoachMainContract.View {
    /**
     * Created in initView before any guide is shown; addGuideView and clearGuideView both draw
     * through it.
     */
    lateinit var guideView: GuideView
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always show the toast.
     */
    protected var mExitTime: Long = 0
    private var mesgFragment : MessageModuleFragment? = null

    /** 工作台 fragment*/
    private var workFragment : WorkFragment1? = null
    private var vipListFragment: SingleVipGroupByLetterFragment? = null
    private var dynamicFragment: HomeDynamicFragment? = null
    private var mineFragment: MineFragment2? = null

    private lateinit var presenter: SingleCoachMainPresenter
    //底部Tab
    private var selectedId: Int = 0
    var navAnim: BottomNavigationViewLottieAnim?=null
    var mineTabBadgeView: Badge? = null

    lateinit var daoSession: DaoSession
    /**
     * Only assigned in initAdvertising, which initView skips on its early-return login branches,
     * so onDestroy must check isInitialized before unregistering.
     */
    lateinit var myReceiver: CheckDownloadComplete
    lateinit var downloadManager: DownloadManager

    companion object {
        /**
         * Used both as the saved-state key and as an intent extra in onNewIntent, so callers can
         * pick a tab by passing a menu item id under this key.
         */
        var PRESELECTEDINDEX = "PREV_SELECTED_INDEX"
            private set
        /**
         * Index order matches the branches in onNavigationItemSelected: 0 vip list, 1 messages, 2
         * work, 3 dynamic, 4 mine; the tags let initNavigation find existing fragments after
         * recreation.
         */
        private val FRAGMENT_TAG = arrayOf(
            "SingleVipGroupByLetterFragment",
            "MessageModuleFragment",
            "WorkFragment",
            "HomeDynamicFragment",
            "MimeFragment"
        )
        /**
         * 团队管理员邀请团队通知信息key
         * cmid=教练管理者id，tid=团队id
         */
        const val TEAM_ID = "tid"
        /**
         * Keys for the team id and coach manager id in team invitation data; doShareData reads the
         * same literal keys from router callback JSON.
         */
        const val TEAM_COACH_MANAGER_ID = "cmid"
    }

    override fun getLayoutID(): Int = R.layout.activity_main_coach_pos

    /**
     * The tab id must be put before super so it is part of the bundle that initNavigation later
     * reads.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(PRESELECTEDINDEX, selectedId)

        super.onSaveInstanceState(outState)
        UMShareAPI.get(this).onSaveInstanceState(outState)
    }

    /**
     * Order matters: initEvent and the presenter come first, the login checks may end the method
     * early, and only a logged-in user of login type 3 reaches push setup, navigation, team info,
     * the message group load and advertising.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setStatusNavBar(CommonUtil.getColorByTheme(this, R.attr.bg1), CommonUtil.getColorByTheme(this, R.attr.bg1))
        guideView = GuideView(this)

        initEvent()
        presenter = SingleCoachMainPresenter(this, this)
        presenter.initMsg()
        // A logged-in user with any other login type is not served by this screen, so the activity
        // closes without building its UI.
        if (LoginUtils().isLogin() && 3 != SharePreferenceUtil.getLoginType()) {
            finish()
            return
        }else if (!LoginUtils().isLogin() && isTaskRoot){
            val intent = Intent("com.prinero.single_coach_login");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return
        }else if (!LoginUtils().isLogin()){
            finish()
            return
        }else{
            initJPush()
        }
        // The first-login flag is cleared right after the presenter is asked to check profile
        // completeness, so the check runs once per login.
        if (SharePreferenceUtil.isLoginFirst()) {
            presenter.queryUsreInfoPerfection()
            SharePreferenceUtil.setLoginTime(false)
        }
        presenter.requestDownloadFrom(this)

        initNavigation(savedInstanceState)
        // Team information is requested for every versionType except 1.
        if (DBManager.getInstance().queryUser().versionType != 1)
            presenter.getTeamInfo()
        presenter.loadMsgGroup()
        registJpushLink()

        initAdvertising()
    }

    /**
     * Paths and icon ids are listed in menu order, so index n of each list belongs to the tab at
     * position n of the bottom bar.
     */
    private fun initNavigation(savedInstanceState: Bundle?) {
        navAnim = BottomNavigationViewLottieAnim()
        navAnim!!.lottiePaths = arrayListOf("lottie/vip_anim.json", "lottie/msg_anim.json", "lottie/home_anim.json", "lottie/find_anim.json", "lottie/mine_anim.json")
        navAnim!!.normalImgResIds = arrayListOf(R.drawable.svg_ic_menu_vip, R.drawable.svg_ic_menu_msg, R.drawable.svg_ic_menu_work, R.drawable.svg_ic_menu_find, R.drawable.svg_ic_menu_mine)
        // Shifting and item animation are turned off and the icon tint is cleared so the bar shows
        // the Lottie and drawable icons in their own colours.
        findViewById<BottomNavigationViewEx>(R.id.bnve).enableShiftingMode(false)
        findViewById<BottomNavigationViewEx>(R.id.bnve).enableAnimation(false)
        findViewById<BottomNavigationViewEx>(R.id.bnve).enableItemShiftingMode(false)
        findViewById<BottomNavigationViewEx>(R.id.bnve).setOnNavigationItemSelectedListener(this)
        findViewById<BottomNavigationViewEx>(R.id.bnve).itemIconTintList = null
        // On a first start the fragment objects are created but none is added yet; selecting
        // menu_home triggers onNavigationItemSelected, which adds the work fragment.
        if (savedInstanceState == null) {
            vipListFragment = SingleVipGroupByLetterFragment()
            mesgFragment = MessageModuleFragment()
            workFragment = WorkFragment1()
            dynamicFragment = HomeDynamicFragment()
            mineFragment = MineFragment2()
            findViewById<BottomNavigationViewEx>(R.id.bnve).setSelectedItemId(R.id.menu_home)
        } else {
            // 页面重建时复用已添加的 fragment
            vipListFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG[0]) as SingleVipGroupByLetterFragment?
            mesgFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG[1]) as MessageModuleFragment?
            workFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG[2]) as WorkFragment1?
            dynamicFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG[3]) as HomeDynamicFragment?
            mineFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG[4]) as MineFragment2?
            findViewById<BottomNavigationViewEx>(R.id.bnve).setSelectedItemId(savedInstanceState.getInt(PRESELECTEDINDEX, R.id.menu_home))
        }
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

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    /**
     * Every switch hides all added fragments in one transaction, then adds the target on first use
     * or shows it afterwards, so at most one tab fragment is added per selection.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        // Tapping the home tab while it is already selected opens the work fragment's tools popup
        // and leaves the current fragment as it is.
        if (menuItem.itemId == R.id.menu_home && selectedId == R.id.menu_home){
            //当再次点击首bottombar的首页，弹出应用工具
            workFragment?.showHomeToolsPopupWidow()
            return true
        }

        // The home tab uses the separate animation_view overlay; other tabs animate inside the
        // bar, so the overlay is hidden for them.
        if (menuItem.itemId == R.id.menu_home) {
            findViewById<LottieAnimationView>(R.id.animation_view).setViewVisibilityV_G(true)
            navAnim?.resetPreSelectItemIcon(findViewById(R.id.bnve))
            // Setting -1 after resetting the previous icon means no bar item counts as previously
            // selected, so the next tab switch has nothing to reset.
            navAnim?.preSelectItemPosition = -1
            LottieUtil().setLottieColor(findViewById(R.id.animation_view), CommonUtil.getColorByTheme(this@SingleCoachMainActivity, R.attr.brandWhiteColor), CommonUtil.getColorByTheme(this@SingleCoachMainActivity, R.attr.brandBlackColor), "lottie/home_anim.json")
            findViewById<LottieAnimationView>(R.id.animation_view).playAnimation()
        } else {
            findViewById<LottieAnimationView>(R.id.animation_view).setViewVisibilityV_G(false)
            navAnim?.addIconLottieAnim(
                findViewById(R.id.bnve),
                menuItem,
                CommonUtil.getColorByTheme(this@SingleCoachMainActivity, R.attr.brandWhiteColor),
                CommonUtil.getColorByTheme(this@SingleCoachMainActivity, R.attr.brandBlackColor)
            )
        }

        // Assigned before the when, so the message-tab branch below sees selectedId already set to
        // menu_msg even when it returns early.
        selectedId = menuItem.itemId
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        hideAllIndex(fragmentTransaction)
        when (selectedId) {
            R.id.menu_vip -> {
                if (vipListFragment == null) {
                    vipListFragment = SingleVipGroupByLetterFragment()
                }
                if (!vipListFragment!!.isAdded) {
                    fragmentTransaction.add(R.id.fl_home, vipListFragment!!, FRAGMENT_TAG[0])
                } else {
                    fragmentTransaction.show(vipListFragment!!)
                }
            }
            R.id.menu_msg -> {
                // When message pushes are turned off, a toast is shown and the method returns
                // before commit, so the prepared hide operations are never applied and the current
                // fragment stays visible.
                if (BaseApplication.getInstance().singleCoachMessageOpen) {//接受私聊消息推送
                    if (mesgFragment == null) {
                        mesgFragment = MessageModuleFragment()
                    }
                    if (!mesgFragment!!.isAdded) {
                        fragmentTransaction.add(R.id.fl_home, mesgFragment!!, FRAGMENT_TAG[1])
                    } else {
                        fragmentTransaction.show(mesgFragment!!)
                    }
                } else {
                    ToastUtil.showText("请到“我的--设置页面”开启 个性化推荐")
                    return true
                }
            }
            R.id.menu_home -> {
                if (workFragment == null) {
                    workFragment = WorkFragment1()
                }
                if (!workFragment!!.isAdded) {
                    fragmentTransaction.add(R.id.fl_home, workFragment!!, FRAGMENT_TAG[2])
                } else {
                    fragmentTransaction.show(workFragment!!)
                }
                // The workbench and mine tabs each report a module statistic each time they are
                // selected.
                presenter.statisticModule(this, "app_workbench")
            }
            R.id.menu_find -> {
                if (dynamicFragment == null) {
                    dynamicFragment = HomeDynamicFragment()
                }
                if (!dynamicFragment!!.isAdded) {
                    fragmentTransaction.add(R.id.fl_home, dynamicFragment!!, FRAGMENT_TAG[3])
                } else {
                    fragmentTransaction.show(dynamicFragment!!)
                }
            }
            R.id.menu_mine -> {
                if (mineFragment == null) {
                    mineFragment = MineFragment2()
                }
                if (!mineFragment!!.isAdded) {
                    fragmentTransaction.add(R.id.fl_home, mineFragment!!, FRAGMENT_TAG[4])
                } else {
                    fragmentTransaction.show(mineFragment!!)
                }

                presenter.statisticModule(this, "app_my")
            }
        }
        // Selection can also come from bus events or onNewIntent after the state has been saved,
        // where a plain commit would throw IllegalStateException.
        fragmentTransaction.commitAllowingStateLoss()
        return true
    }

    /**
     * Called at startup and again whenever a NetEvent reports a connection; the alias is set from
     * the registration callback, after the token result arrives.
     */
    private fun initJPush() {
        val userId = SharePreferenceUtil.getUserId()
        JPushUPSManager.registerToken(applicationContext, "YOUR_JPUSH_APP_KEY", null, null, object : UPSRegisterCallBack {
            override fun onResult(result: TokenResult?) {
                Log.e("initJPush", ": $result")
                //极光推送，设置别名
                setAlias("$userId")
            }
        })
    }

    /**
     * Empty aliases and aliases rejected by CommonUtil.isValidTagAndAlias are silently ignored, so
     * nothing is sent for them.
     */
    private fun setAlias(alias: String) {
        if (TextUtils.isEmpty(alias)) {
            return
        }
        if (!CommonUtil.isValidTagAndAlias(alias)) {
            return
        }

        val tagAliasBean = JPushTagAliasOperatorHelper.TagAliasBean(2, alias, true)
        JPushTagAliasOperatorHelper.getInstance()
            .handleAction(applicationContext, JPushTagAliasOperatorHelper.sequence, tagAliasBean)
        // The shared sequence is incremented after each request, so each alias operation is sent
        // with its own sequence number.
        JPushTagAliasOperatorHelper.sequence++
    }

    /**
     * Presenter callback for an incomplete profile: opens UserInfoActivity in supplement mode,
     * sliding in from the bottom.
     */
    override fun queryUsreInfoPerfectionResult() {
        val intent = Intent(this, UserInfoActivity::class.java)
        intent.putExtra("isSupplementInformation", true)
        intent.putExtra("fromMainActivity", true)
        startActivity(intent)
        overridePendingTransition(R.anim.activity_bottom_in, 0)
    }

    /**
     * Adds to the caller's list: a home quick-action guide only while the home tab is selected,
     * then always the guide on the fifth bar item (child index 4).
     */
    fun addGuideView(guides: ArrayList<GuidePanelBean>) {
        val bottomNav: BottomNavigationMenuView = findViewById<BottomNavigationViewEx>(R.id.bnve).getChildAt(0) as BottomNavigationMenuView
        if (selectedId == R.id.menu_home){
            guides.add(GuidePanelBean(findViewById(R.id.animation_view), "快捷操作", GuidePanelBean.Direction.TOP, GuidePanelBean.TYPE.TAB_HOME))
        }
        val child: BottomNavigationItemView = bottomNav.getChildAt(4) as BottomNavigationItemView
        guides.add(GuidePanelBean(child, "业绩搬到这", GuidePanelBean.Direction.TOP, GuidePanelBean.TYPE.TAB_MINE))
        guideView.setGuideView(this, guides)
    }

    /**
     * Replaces any guide set with just the fifth-item guide, by passing a new list holding that
     * one entry.
     */
    fun clearGuideView() {
        val bottomNav: BottomNavigationMenuView = findViewById<BottomNavigationViewEx>(R.id.bnve).getChildAt(0) as BottomNavigationMenuView
        val child: BottomNavigationItemView = bottomNav.getChildAt(4) as BottomNavigationItemView
        val guides = ArrayList<GuidePanelBean>()
        guides.add(GuidePanelBean(child, "业绩搬到这", GuidePanelBean.Direction.TOP, GuidePanelBean.TYPE.TAB_MINE))
        guideView.setGuideView(this, guides)
    }

    /**
     * A back press more than 2000 ms after the last recorded one shows the toast and records the
     * time; a second press within 2000 ms, for example at 1500 ms, exits the app. Both paths
     * consume the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - mExitTime > 2000) {
                ToastUtil.showText("再按一次返回键退出程序!")
                mExitTime = currentTimeMillis
                return true
            } else {
                BaseApplication.getInstance().exitApp()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Hides every fragment the manager currently has added, not only the five tab fragments.
     */
    fun hideAllIndex(fragmentTransaction: FragmentTransaction) {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment != null && fragment.isAdded) {
                fragmentTransaction.hide(fragment)
            }
        }
    }

    /**
     * Same login guard as initView, but it always opens the login task, whatever the task
     * position.
     */
    override fun onNewIntent(itent: Intent) {
        super.onNewIntent(itent)
        if (!LoginUtils().isLogin()){
            val intent = Intent("com.prinero.single_coach_login");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return
        }
        // Lets an incoming intent switch tabs; without the extra the current tab is kept.
        if (itent.hasExtra(PRESELECTEDINDEX)) {
            findViewById<BottomNavigationViewEx>(R.id.bnve)?.setSelectedItemId(
                itent.getIntExtra(
                    PRESELECTEDINDEX,
                    R.id.menu_home
                )
            )
        }
        // Passes the intent's URI to the link router, whose handler registered in registJpushLink
        // then runs doShareData.
        val data = itent.data
        Log.e("TAG", "data = $data")
        JMLinkAPI.getInstance().routerV2(data)
    }

    /**
     * Every result is passed to the share library; only results with resultCode 1234 are forwarded
     * to the mine fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1234) {
            mineFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Releases the share library resources after unregistering the download receiver, if one was
     * registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::myReceiver.isInitialized) {
            unregisterReceiver(myReceiver)
        }
        //解除友盟分享资源
        UMShareAPI.get(this).release()
    }

    /**
     * @param teamId 团队id
     * @param coachManagerId 管理员id
     */
    fun getEnjoyTeamInfo(teamId: String?,coachManagerId: String?) {
        // Passes straight to the presenter; the invitation dialog appears later through
        // showEnjoyTeamDialog.
        presenter.getEnjoyTeamInfo(teamId,coachManagerId)
    }

    /**
     * Presenter callback with the invitation details; the ids are captured so that confirming the
     * dialog asks the presenter to join that team.
     */
    override fun showEnjoyTeamDialog(
        title: String,
        content: String,
        teamId: String,
        coachManagerId: String
    ) {
        val dialog = EnjoyTeamDialog.newInstants(title, content, "加入团队，工作情况一览无遗")
        dialog.setEnjoyTeamListener{ enjoyTeam(teamId, coachManagerId) }
        dialog.show(supportFragmentManager,"EnjoyTeamDialog")
    }

    /**
     * @param succeed 是否成功
     * @param content 显示内容
     */
    override fun showEnjoyResult(succeed: Boolean,content: String) {
        // Shows the join outcome; succeed chooses the dialog's success or failure state.
        val stateDialog = EnjoyTeamStateDialog.newInstants(content, succeed)
        stateDialog.show(supportFragmentManager,"EnjoyTeamStateDialog")
    }

    override fun showTeamInfo() {
         // Team data is pushed to the work fragment only if it exists; before its creation the
         // call does nothing.
         workFragment?.setTeamCoachInfo()
    }

    /**
     * 我的消息 button is gone or is showed
     */
    override fun showNoReadMsg(hasRead: Boolean) {
        // The badge is created once, bound to the second bar item, and later calls only change its
        // number; -1 shows a dot without a number and 0 hides it, so hasRead true shows the dot.
        if (mineTabBadgeView == null) {
            val bottomNav: BottomNavigationMenuView = findViewById<BottomNavigationViewEx>(R.id.bnve).getChildAt(0) as BottomNavigationMenuView
            val child: BottomNavigationItemView = bottomNav.getChildAt(1) as BottomNavigationItemView
            mineTabBadgeView = QBadgeView(this)
                .bindTarget(child)
                .setBadgeBackgroundColor(ContextCompat.getColor(this, R.color.color_FFE36370))
                .setBadgeGravity(Gravity.END or Gravity.TOP)
                .setShowShadow(false)
                .setGravityOffset(24f, 10f, true)
                .setBadgePadding(4f, true)
                .setBadgeNumber(
                    when (hasRead) {
                        true -> -1
                        false -> 0
                    }
                )
        } else if(mineTabBadgeView != null) {
            mineTabBadgeView!!.setBadgeNumber(when (hasRead){
                true -> -1
                false -> 0
            })
        }
    }

    /**
     * 加入团队
     * @param tid 团队id
     * @param cmid 团队管理员id
     */
    private fun enjoyTeam(tid: String, cmid: String) {
        // Forwards the confirmed invitation to the presenter, which reports back through
        // showEnjoyResult.
        presenter.enjoyTeam(tid,cmid)
    }

    /**
     * 处理极光推送跳转相关
     */
    fun registJpushLink() {
        // Registers the link handler before routing the launch intent's URI, so a link carried by
        // the intent that started the activity reaches doShareData.
        val intent = intent
        val data = intent.data
        JMLinkAPI.getInstance().register { obj ->
            Log.e(
                "TAG",
                ("replay = " + obj?.paramMap + " " + obj?.uri + " " + obj?.source.toString() + " ")
            )
            // The handler's parameter map may be null; doShareData returns on null or empty.
            doShareData(obj?.paramMap)
        }
        JMLinkAPI.getInstance().routerV2(data)
    }
    /**
     * Each subscription is tied to the activity lifecycle; the handlers use presenter, which
     * initView creates right after this call and before any event can be handled.
     */
    fun initEvent() {
        RxBus.getDefault().toDefaultFlowable(NetEvent::class.java, lifecycle, io.reactivex.functions.Consumer{
                if (it.isConnect) {
                    initJPush()
                }
            })
        RxBus.getDefault().toDefaultFlowable(MainActivityMinePointEvent::class.java, lifecycle, io.reactivex.functions.Consumer {
            showNoReadMsg(it.hasMessage)
        })

        // Lets other screens switch tabs by posting a menu item id, following the same path as a
        // tap.
        RxBus.getDefault().toDefaultFlowable(ToMainActivityEvent::class.java, lifecycle, io.reactivex.functions.Consumer {
            findViewById<BottomNavigationViewEx>(R.id.bnve).setSelectedItemId(it.position)
        })
        // Each of the five push-related events triggers a reload of the message groups.
        RxBus.getDefault().toDefaultFlowable(BusinessPushEvent::class.java, lifecycle, io.reactivex.functions.Consumer {
            presenter.loadMsgGroup()
        })
        RxBus.getDefault().toDefaultFlowable(OpratePushEvent::class.java, lifecycle, io.reactivex.functions.Consumer {
            presenter.loadMsgGroup()
        })
        RxBus.getDefault().toDefaultFlowable(CommunityPushEvent::class.java, lifecycle, io.reactivex.functions.Consumer {
            presenter.loadMsgGroup()
        })
        RxBus.getDefault().toDefaultFlowable(DynamicPushEvent::class.java, lifecycle, io.reactivex.functions.Consumer {
            presenter.loadMsgGroup()
        })
        RxBus.getDefault().toDefaultFlowable(CourseMessageEvent::class.java, lifecycle, io.reactivex.functions.Consumer {
            presenter.loadMsgGroup()
        })

    }

    /**
     * 根据推送参数跳转页面
     * openType：1 按target路由跳转（默认），2 打开web页面
     */
    fun doShareData(param: MutableMap<String, String>?) {
        // Needs a target key; openType defaults to "1". With {target=x}, the router is called with
        // x and the map's string form; with openType=2 the target opens in the web page.
        if (param.isNullOrEmpty()) return

        if (!param!!.containsKey("target")) return
        val targetUrl = param["target"]
        val openType: String = if (param.containsKey("openType")) {
            param["openType"].toString()
        } else {
            "1"
        }
        // Any openType other than "1" or "2" does nothing.
        when (openType) {
            "1" -> ArouterUtils().arouterToModelByTag(
                this,
                targetUrl,
                param.toString(),
                lifecycle,
                object : ArouterUtils.Listener {
                    override fun callBack(code: String, json: JSONObject) {
                        // A join-team callback from the router asks the presenter for the
                        // invitation, which leads to showEnjoyTeamDialog; other codes are ignored.
                        if (code == ActivityConstant.JOIN_TEAM_DIALOG){
                            val cmid = json.optString("cmid")
                            val tid = json.optString("tid")
                            presenter.getEnjoyTeamInfo(tid,cmid)
                        }
                    }
            })

            "2" -> AcceptH5Activity.startToAccepH5Activity(
                mContext!!,
                targetUrl ?: ""
            ) //web页面
        }
    }
    /******************************  广告页下载管理与广告判断***************************************************************/
    private fun initAdvertising() {
        // daoSession and downloadManager are set before the presenter call because the presenter
        // receives both and the receiver below uses daoSession.
        daoSession = DBManager.getInstance().getmDaoSession()
        downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        // The presenter fills adsMap, keyed by download id, which the receiver uses to find the
        // matching advertising row.
        presenter.getAdvertisingList(daoSession,downloadManager)

        // 注册广播接收者，监听下载状态
        myReceiver = CheckDownloadComplete(object : CheckDownloadComplete.OnDownloadListener{
            // Only downloads listed in adsMap are handled; the stored row gets its file name and
            // is updated, then the id is removed so it is handled once.
            override fun onDownloadSuccess(download_id: Long, filePath: String) {
                if (presenter.adsMap.containsKey(download_id)){
                    val ads = presenter.adsMap[download_id] ?: return
                    ads.sourcePath = presenter.getFileName(filePath) // 设置广告图片
                    daoSession.splashAdvertisingDao.update(ads)
                    presenter.adsMap.remove(download_id)
                }
            }

            // A failed download deletes its advertising row and drops the id from adsMap.
            override fun onDownloadFail(download_id: Long) {
                if (presenter.adsMap.containsKey(download_id)){
                    daoSession.splashAdvertisingDao.delete(presenter.adsMap[download_id])
                    presenter.adsMap.remove(download_id)
                }
            }
        })
        // Listens for the system's download-complete broadcast; the receiver is unregistered in
        // onDestroy.
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        registerReceiver(myReceiver, filter)

    }
}
