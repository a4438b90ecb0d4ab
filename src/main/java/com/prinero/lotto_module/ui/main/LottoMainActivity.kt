/*
 * Hosts the main screen behind a bottom navigation bar with four tabs, each backed by a fragment
 * in one container, and acts as the View for SingleCoachMainPresenter. initView checks the login
 * state first and either finishes, sends the user to login, or runs the full setup: push
 * registration, tabs, team info, message counts, deep-link routing and splash-ad downloads. RxBus
 * events, push callbacks and deep-link parameters all feed back into the presenter, and the
 * presenter answers through the View overrides here. The selected tab's menu id survives
 * recreation through the saved Bundle, and the fragments survive through their tags.
 */
package com.prinero.lotto_module.ui.main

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
import cn.jiguang.jmlinksdk.api.JMLinkResponse
import cn.jpush.android.ups.JPushUPSManager
import cn.jpush.android.ups.TokenResult
import cn.jpush.android.ups.UPSRegisterCallBack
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
import com.prinero.commonlib.greendao.gen.DaoSession
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.ui.webview.AcceptH5Activity
import com.prinero.commonlib.util.BottomNavigationViewLottieAnim
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.LoginUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.BottomNavigationViewEx
import com.prinero.commonlib.widget.EnjoyTeamDialog
import com.prinero.commonlib.widget.EnjoyTeamStateDialog
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.GuidePanelBean
import com.prinero.lotto_module.event.MainActivityMinePointEvent
import com.prinero.lotto_module.event.ToMainActivityEvent
import com.prinero.lotto_module.ui.login.LottoLoginActivity
import com.prinero.lotto_module.ui.main.message.MessageModuleFragment
import com.prinero.lotto_module.ui.main.mine.MineFragment2
import com.prinero.lotto_module.ui.main.viplist.newlist.SingleVipGroupByLetterFragment
import com.prinero.lotto_module.ui.main.work.new_version.WorkFragment1
import com.prinero.lotto_module.util.ArouterUtils
import com.prinero.lotto_module.widget.GuideView
import com.prinero.pushlib.JPushTagAliasOperatorHelper
import kotlinx.android.synthetic.main.lt_activity_main_coach_pos.*
import org.json.JSONObject
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

/**
 * @Description: 主页集成四个页面 工作台、VIP名单、消息、我的
 */
class LottoMainActivity : MvcBaseActivity(), BottomNavigationView.OnNavigationItemSelectedListener, SingleCoachMainContract.View {

    /**
     * Each tab fragment is created lazily on first selection, or recovered by tag after
     * recreation; null means the tab has not been shown yet in this instance.
     */
    private var mesgFragment: MessageModuleFragment? = null
    /**
     * Holds a menu item id such as R.id.menu_home, not a position; it stays 0 until the first
     * selection and is written to the saved state.
     */
    private var selectedId = 0

    private var mineFragment: MineFragment2? = null
    private var vipListFragment: SingleVipGroupByLetterFragment? = null
    private var workFragment: WorkFragment1? = null
    /**
     * Created on the first showNoReadMsg call and reused after that, so the badge is bound to its
     * tab view only once.
     */
    var mineTabBadgeView: Badge? = null

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet, so
     * the first press always only warns.
     */
    protected var mExitTime: Long = 0
    override fun loadFinish(success: Boolean) {

        // Both supertypes can supply loadFinish, so the qualifier picks the contract's default
        // body.
        super<SingleCoachMainContract.View>.loadFinish(success)
    }

    override fun getLayoutID(): Int {

        return R.layout.lt_activity_main_coach_pos
    }


    override fun onSaveInstanceState(outState: Bundle) {

        outState.apply {

            // Written before super so the selected tab is already in the Bundle the framework
            // stores; initNavigation reads it back on recreation.
            putInt(PRESELECTEDINDEX, selectedId)
            super.onSaveInstanceState(this)
            UMShareAPI.get(this@LottoMainActivity).onSaveInstanceState(this)
        }
    }


    var navAnim: BottomNavigationViewLottieAnim? = null
    private lateinit var presenter: SingleCoachMainPresenter


    lateinit var guideView: GuideView


    override fun initView(savedInstanceState: Bundle?) {

        // Status bar and navigation bar both take the theme's bg1 colour.
        setStatusNavBar(
            CommonUtil.getColorByTheme(this, R.attr.bg1),
            CommonUtil.getColorByTheme(this, R.attr.bg1)
        )
        guideView = GuideView(this)

        initEvent()

        // The presenter must exist before the event subscriptions above can fire, because every
        // push handler calls into it.
        presenter = SingleCoachMainPresenter(this, this)

        presenter.initMsg()

        // A logged-in user whose login type is not 6 does not stay on this screen. A logged-out
        // user in a task root is sent to login in a fresh task. A logged-out user elsewhere just
        // closes this screen. Only a logged-in type-6 user gets the full setup below.
        if (LoginUtils().isLogin() && SharePreferenceUtil.getLoginType() != 6) {
            finish()
        } else if (!LoginUtils().isLogin() && isTaskRoot) {
            val mIntent = Intent(this, LottoLoginActivity::class.java)
            mIntent.apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(mIntent)
        } else if (!LoginUtils().isLogin()) {
            finish()
        } else {


            /************************ 程序启动成功，申请极光推送通知 *******************************/
            initJPush()



            // The tabs are built only on the logged-in path; the other paths leave the fragments
            // null.
            initNavigation(savedInstanceState)


            val user = DBManager.getInstance().queryUser()
            // Team info is requested for every user except those whose versionType is 1; the
            // result arrives through showTeamInfo.
            if (user.versionType != 1) presenter.getTeamInfo()

            /***********************************客服私聊消息数********************************************/
            presenter.loadMsgGroup()

            // 注册JPush 推送索引
            registJpushLink()
            /*****************************启动页广告*****************************/
            initAdvertising()
        }

    }

    private fun initNavigation(savedInstanceState: Bundle?) {
        // The Lottie paths and the fallback icons are paired by position with the four menu items:
        // work, VIP, message, mine.
        navAnim = BottomNavigationViewLottieAnim()
        navAnim!!.lottiePaths =
            arrayListOf(
                "lottie/home_anim_lt.json",
                "lottie/vip_anim.json",
                "lottie/msg_anim.json",
                "lottie/mine_anim.json"
            )
        navAnim!!.normalImgResIds =
            arrayListOf(
                R.drawable.svg_ic_menu_work,
                R.drawable.svg_ic_menu_vip,
                R.drawable.svg_ic_menu_msg,
                R.drawable.svg_ic_menu_mine
            )

        // Shifting mode and its animation are turned off so all four labels keep a fixed width;
        // the Lottie helper drives the icon animation instead.
        bnve.enableShiftingMode(false)
        bnve.enableAnimation(false)
        bnve.enableItemShiftingMode(false)

        bnve.onNavigationItemSelectedListener = this
        // A null tint keeps the drawables and animations in their own colours rather than the
        // bar's tint.
        bnve.itemIconTintList = null

        if (savedInstanceState == null) {
            vipListFragment = SingleVipGroupByLetterFragment()
            mesgFragment = MessageModuleFragment()
            workFragment = WorkFragment1()
            mineFragment = MineFragment2()
            // Setting selectedItemId goes through onNavigationItemSelected, which adds the work
            // fragment, so the first tab appears without a separate transaction.
            bnve.selectedItemId = R.id.menu_home
        } else {
            val transaction = supportFragmentManager
            // After recreation the FragmentManager has already restored the added fragments. They
            // are found by the same tags that onNavigationItemSelected used, and a tab never
            // opened comes back as null and is created on demand.
            vipListFragment =
                transaction.findFragmentByTag(FRAGMENT_TAG[0]) as SingleVipGroupByLetterFragment?
            mesgFragment =
                transaction.findFragmentByTag(FRAGMENT_TAG[1]) as MessageModuleFragment?
            workFragment = transaction.findFragmentByTag(FRAGMENT_TAG[2]) as WorkFragment1?
            mineFragment = transaction.findFragmentByTag(FRAGMENT_TAG[4]) as MineFragment2?
            selectedId = savedInstanceState.getInt(PRESELECTEDINDEX, R.id.menu_home)
            bnve.selectedItemId = selectedId
        }
    }

    fun initEvent() {
        // Each subscription is tied to this activity's lifecycle. A regained connection retries
        // push registration, and every push or course event reloads the customer-service message
        // group.
        RxBus.getDefault().toDefaultFlowable(
            NetEvent::class.java, lifecycle
        ) { netEvent: NetEvent ->
            if (netEvent.isConnect()) {
                initJPush()
            }
        }

        RxBus.getDefault().toDefaultFlowable(
            MainActivityMinePointEvent::class.java, lifecycle
        ) { event: MainActivityMinePointEvent ->
            showNoReadMsg(
                event.hasMessage
            )
        }

        RxBus.getDefault().toDefaultFlowable(
                ToMainActivityEvent::class.java, lifecycle
        ) { event ->
            bnve!!.selectedItemId = event.position
        }

        RxBus.getDefault().toDefaultFlowable(
                BusinessPushEvent::class.java, lifecycle
        ) {
            presenter.loadMsgGroup()
        }

        RxBus.getDefault().toDefaultFlowable(
                OpratePushEvent::class.java, lifecycle
        ) {
            presenter.loadMsgGroup()
        }

        RxBus.getDefault().toDefaultFlowable(
                CommunityPushEvent::class.java, lifecycle
        ) {
            presenter.loadMsgGroup()
        }
        RxBus.getDefault().toDefaultFlowable(
                DynamicPushEvent::class.java, lifecycle
        ) {
            presenter.loadMsgGroup()
        }
        RxBus.getDefault().toDefaultFlowable(
                CourseMessageEvent::class.java, lifecycle
        ) {
            presenter.loadMsgGroup()
        }

    }

    fun registJpushLink() {
        val data = intent.data
        // The callback is registered before routerV2, so the launch intent's link data is handed
        // to doShareData. onNewIntent reuses this same registration for later links.
        JMLinkAPI.getInstance().register(JMLinkResponse { obj ->
            Log.e(
                "TAG",
                "replay = ${obj?.paramMap} ${obj?.uri} ${obj?.source} "
            )
            doShareData(obj?.paramMap)
        })
        JMLinkAPI.getInstance().routerV2(data)
    }

    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        // The selected icon is animated with the brand colours before the fragment switch.
        navAnim?.addIconLottieAnim(bnve, menuItem,
            CommonUtil.getColorByTheme(this, R.attr.brandWhiteColor)
        , CommonUtil.getColorByTheme(this, R.attr.brandBlackColor))

        selectedId = menuItem.itemId
        val transaction = supportFragmentManager.beginTransaction()
        // Every added fragment is hidden first, so after commit only the chosen tab's fragment is
        // visible.
        hideAllIndex(transaction)
        when (selectedId) {
            R.id.menu_home -> {
                if (workFragment == null) {
                    workFragment = WorkFragment1()
                }
                if (!workFragment!!.isAdded) {
                    // The first visit adds the fragment under its tag and later visits only show
                    // it, so each tab's fragment and its state stay alive while the user switches
                    // away.
                    transaction.add(R.id.fl_home, workFragment!!, FRAGMENT_TAG[2])
                } else {
                    transaction.show(workFragment!!)
                }
                // The work and mine tabs report a usage statistic on each selection; the VIP and
                // message tabs do not.
                presenter.statisticModule(this, "app_workbench")
            }

            R.id.menu_vip -> {
                if (vipListFragment == null)
                    vipListFragment = SingleVipGroupByLetterFragment()

                if (!vipListFragment!!.isAdded) {
                    transaction.add(R.id.fl_home, vipListFragment!!, FRAGMENT_TAG[0])
                } else {
                    transaction.show(vipListFragment!!)
                }
            }
            R.id.menu_msg -> {
                if (mesgFragment == null)
                    mesgFragment = MessageModuleFragment()

                if (!mesgFragment!!.isAdded) {
                    transaction.add(R.id.fl_home, mesgFragment!!, FRAGMENT_TAG[1])
                } else {
                    transaction.show(mesgFragment!!)
                }
            }
            R.id.menu_mine -> {
                if (mineFragment == null)
                    mineFragment = MineFragment2()

                if (!mineFragment!!.isAdded) {
                    transaction.add(R.id.fl_home, mineFragment!!, FRAGMENT_TAG[4])
                } else {
                    transaction.show(mineFragment!!)
                }
                presenter.statisticModule(this, "app_my")

            }
        }
        // commitAllowingStateLoss lets a tab switch from an event or new intent go ahead even
        // after the state has been saved, instead of throwing, at the risk of that change being
        // lost on restore.
        transaction.commitAllowingStateLoss()
        // Returning true marks the item as selected in the bar.
        return true
    }


    fun addGuideView(guides: ArrayList<GuidePanelBean>) {
        guideView!!.setGuideView(
            this, guides
        )
    }


    /**
     * Passing an empty list to setGuideView is how the guide overlay is cleared.
     */
    fun clearGuideView() {
        val guides = ArrayList<GuidePanelBean>()
        guideView.setGuideView(this, guides)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                val currentTime = System.currentTimeMillis()
                // Two back presses within 2000 ms exit the app. For example, a first press at
                // 10000 ms against a stored 0 only shows the toast and stores 10000. A second
                // press at 11500 ms (diff 1500) exits, while one at 12500 ms (diff 2500) warns
                // again.
                if (currentTime - mExitTime > 2000) {
                    ToastUtil.showText("再按一次返回键退出程序!")
                    mExitTime = currentTime
                    return true
                } else {
                    BaseApplication.instance.exitApp()
                    return true
                }
            }
            // 拦截MENU按钮点击事件，让他无任何操作
            KeyEvent.KEYCODE_MENU -> return true
        }
        // Keys other than back and menu keep the default handling.
        return super.onKeyDown(keyCode, event)
    }


    fun hideAllIndex(fragmentTransaction: FragmentTransaction) {
        // This walks every fragment the manager holds, not just the four tabs, and hides each one
        // that is currently added.
        val fragments = supportFragmentManager.fragments
        fragments.forEach {
            if (it != null && it.isAdded) {
                fragmentTransaction.hide(it)
            }
        }
    }

    companion object {

        /**
         * Keys read from the routing callback's JSON in doShareData to identify the shared team
         * and its coach manager.
         */
        const val TEAM_ID = "tid"
        const val TEAM_COACH_MANAGER_ID = "cmid"

        val PRESELECTEDINDEX = "PREV_SELECTED_INDEX"
        /**
         * Tags are looked up by index: 0 VIP list, 1 message, 2 work, 4 mine. A tag must stay
         * identical between add and lookup, or a restored fragment is not found and a duplicate
         * gets added.
         */
        private val FRAGMENT_TAG = arrayOf(
            "SingleVipGroupByLetterFragment",
            "MessageModuleFragment",
            "WorkFragment",
            "HomeDynamicFragment",
            "MimeFragment"
        )
    }

    override fun onNewIntent(itent: Intent) {
        super.onNewIntent(itent)

            // An intent that arrives after logout restarts the login screen in a cleared task, and
            // the tab switch and link routing below are skipped.
            if (!LoginUtils().isLogin()) {
                val mIntent = Intent(this, LottoLoginActivity::class.java)
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(mIntent)
                return
            }

        if (itent.hasExtra(PRESELECTEDINDEX)) {
            // The extra holds a menu item id; setting it routes through onNavigationItemSelected
            // just like a tap.
            bnve?.selectedItemId =
                itent.getIntExtra(PRESELECTEDINDEX, R.id.menu_home) //工作  打开软件默认跳转此页面
        }


        val data = itent.data
        Log.e("TAG", "data = $data")
        // New link data is routed through the callback that registJpushLink registered, ending in
        // doShareData.
        JMLinkAPI.getInstance().routerV2(data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is passed to the share SDK first so that share and login callbacks complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        // Result code 1234 goes only to the mine fragment, and only if it exists; every other
        // result goes to the VIP and work fragments, when they exist.
        if (resultCode == 1234 && mineFragment != null) {
            mineFragment!!.onActivityResult(requestCode, resultCode, data)

        } else {
            vipListFragment?.onActivityResult(requestCode, resultCode, data)
            workFragment?.onActivityResult(requestCode, resultCode, data)
        }


    }

    private fun initJPush() {
        val user = DBManager.getInstance().queryUser()
        // Without a stored user there is no id to use as an alias, so registration is skipped.
        if (user != null) {
            val lottoUserId = user.userId
            JPushUPSManager.registerToken(applicationContext, "YOUR_JPUSH_APP_KEY", null, null, object : UPSRegisterCallBack {
                override fun onResult(tokenResult: TokenResult) {
                    Log.e("initJPush", ": " + tokenResult)

                    // The alias is set once token registration reports back, using the user id
                    // turned into a string.
                    setAlias("" + lottoUserId)
                }
            })
        }
    }

    private fun setAlias(alias: String) {
        // Empty aliases and ones rejected by isValidTagAndAlias are dropped without calling the
        // push SDK.
        if (TextUtils.isEmpty(alias)) {
            return
        }
        if (!CommonUtil.isValidTagAndAlias(alias)) {
            return
        }
        //调用JPush API设置Alias
        val tagAliasBean =
            JPushTagAliasOperatorHelper.TagAliasBean(2, alias, true)
        JPushTagAliasOperatorHelper.getInstance().handleAction(applicationContext, JPushTagAliasOperatorHelper.sequence, tagAliasBean)
        // The shared sequence number goes up after each request, so every alias operation carries
        // its own number.
        JPushTagAliasOperatorHelper.sequence++
    }


    /**
     * 获取分享出去的工作室
     */
    fun getEnjoyTeamInfo(teamId: String, coachManagerId: String) {
        presenter.getEnjoyTeamInfo(teamId, coachManagerId)
    }

    override fun showEnjoyTeamDialog(title: String, content: String, teamId: String, coachManagerId: String) {
        // The dialog's confirm action joins the team through the presenter, and the outcome comes
        // back in showEnjoyResult.
        val newInstants = EnjoyTeamDialog.newInstants(
            title,
            content,
            "加入团队，工作情况一览无遗"
        )

        newInstants.setEnjoyTeamListener {
            enjoyTeam(teamId, coachManagerId)
        }
        newInstants.show(supportFragmentManager, "EnjoyTeamDialog")
    }

    override fun showEnjoyResult(succeed: Boolean, content: String) {
        val dialog = EnjoyTeamStateDialog.newInstants(content, succeed)
        dialog.show(supportFragmentManager, "EnjoyTeamStateDialog")
    }

    override fun showTeamInfo() {
        workFragment?.setTeamCoachInfo()
    }

    override fun showNoReadMsg(hasRead: Boolean) {
        if (mineTabBadgeView == null) {
            // The badge is bound to the third item view (index 2) inside the bar's menu view.
            val bottomNavigationView: BottomNavigationMenuView = bnve.getChildAt(0) as BottomNavigationMenuView
            val v: BottomNavigationItemView = bottomNavigationView.getChildAt(2) as BottomNavigationItemView
            mineTabBadgeView = QBadgeView(this)
                .bindTarget(v)
                .setBadgeBackgroundColor(ContextCompat.getColor(this, R.color.color_FFE36370))
                .setBadgeGravity(Gravity.TOP or Gravity.END)
                .setShowShadow(false)
                .setGravityOffset(24f, 10f, true)
                .setBadgePadding(4f, true)
                .setBadgeNumber(if (hasRead) -1 else 0)
        } else {
            mineTabBadgeView?.setBadgeNumber(if (hasRead) -1 else 0)
        }
    }

    private fun enjoyTeam(departmentId: String, coachManagerId: String) {
        presenter.enjoyTeam(departmentId, coachManagerId)
    }

    override fun getMLifecycle(): Lifecycle {
        // Gives the presenter this activity's lifecycle.
        return lifecycle
    }

    override fun showMessage(msg: String) {
        showToast(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    fun doShareData(param: Map<String, String>?) {
        // A link needs a non-empty map with a target; without one, nothing happens.
        if (param == null || param.isEmpty()) {
            return
        }
        if (!param.containsKey("target")) {
            return
        }
        var url = param["target"]
        // openType defaults to "1" when absent. For example, {target=u, openType=2} opens u in the
        // H5 page, {target=u} routes u through ArouterUtils, and any other openType does nothing.
        var openType = "1"
        if (param.containsKey("openType")) {
            openType = param["openType"].toString()
        }
        if ("2" == openType) {
            // A null target becomes an empty string for the H5 page.
            AcceptH5Activity.startToAccepH5Activity(mContext!!, url?:"")
            return
        }

        if ("1" == openType) {
            ArouterUtils().arouterToModelByTag(this, url, param.toString(), lifecycle, object : ArouterUtils.Listener {
                override fun callBack(code: String, json: JSONObject) {
                    // Only the join-team code is handled here. Its JSON supplies the team and
                    // coach manager ids under the companion keys, and the presenter then fetches
                    // that team's info.
                    if (code == ActivityConstant.JOIN_TEAM_DIALOG) {
                        val coachManagerId = json.optString(TEAM_COACH_MANAGER_ID)
                        val teamId = json.optString(TEAM_ID)
                        presenter.getEnjoyTeamInfo(teamId, coachManagerId)
                    }
                }
            })
        }
    }


    lateinit var daoSession: DaoSession
    lateinit var downloadManager: DownloadManager

    private fun initAdvertising() {
        daoSession = DBManager.getInstance().getmDaoSession()
        downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The presenter starts the ad downloads and records each one in adsMap under its
        // DownloadManager id. The receiver below settles those entries as downloads end.
        presenter.getAdvertisingList(daoSession, downloadManager)

        myReceiver = CheckDownloadComplete(object : CheckDownloadComplete.OnDownloadListener {
            override fun onDownloadSuccess(download_id: Long, filePath: String) {
                // Only downloads started for ads are handled; other completed downloads are
                // ignored.
                if (presenter.adsMap.containsKey(download_id)) {
                    val splashAdvertising = presenter.adsMap.get(download_id)
                    splashAdvertising?.let {
                        // On success the stored ad gets its local file name and is updated in the
                        // database, then its map entry is dropped.
                        splashAdvertising.sourcePath = presenter.getFileName(filePath)
                        daoSession.splashAdvertisingDao.update(splashAdvertising)
                        presenter.adsMap.remove(download_id)
                    }

                }
            }

            override fun onDownloadFail(download_id: Long) {
                if (presenter.adsMap.containsKey(download_id)) {
                    // On failure the ad record is deleted from the database and removed from the
                    // map, so no entry without a file is left behind.
                    daoSession.splashAdvertisingDao.delete(presenter.adsMap.get(download_id))
                    presenter.adsMap.remove(download_id)
                }
            }
        })
        val intentFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // The receiver is registered only here, which runs only on the logged-in path of initView;
        // onDestroy unregisters it.
        registerReceiver(myReceiver, intentFilter)
    }


    lateinit var myReceiver: CheckDownloadComplete

    override fun onDestroy() {
        super.onDestroy()
        // the receiver is only registered once the logged-in setup has run
        if (::myReceiver.isInitialized) {
            unregisterReceiver(myReceiver)
        }
        // The share SDK's resources for this activity are released when it is destroyed.
        UMShareAPI.get(this).release()
    }
}
