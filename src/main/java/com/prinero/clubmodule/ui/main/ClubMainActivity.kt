/*
 * Hosts a bottom-tab screen that switches three fragments (work, POS and mine) inside one
 * container. The bottom bar reports taps to selectTab. That method hides each added fragment, then
 * adds or shows the chosen one under a fixed tag in the same transaction, posts an
 * access-statistics event and restyles the status bar. After recreation, initView finds the
 * fragments again by those tags and passes the saved tab id to the bottom bar. Two RxBus streams
 * forward push messages and shop selections to the fragments that are added, a red-point request
 * at startup sets stored notice flags, and back is handled as a double-press exit.
 */
package com.prinero.clubmodule.ui.main

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent

import androidx.fragment.app.FragmentTransaction

import com.gyf.barlibrary.ImmersionBar
import com.jaeger.library.StatusBarUtil
import com.umeng.socialize.UMShareAPI
import com.prinero.clubmodule.R
import com.prinero.clubmodule.ui.main.mine.MineFragment
import com.prinero.clubmodule.ui.main.work.WorkFragment
import com.prinero.commonlib.application.BaseApplication
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.requestbody.AccessStatisticsRequestBody
import com.prinero.commonlib.net.responsebody.PhoneLoginResponseBody
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.JsonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.Bottombar
import com.prinero.pos.ui.index.PosFragment
import com.prinero.pushlib.PushInfoBean

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import org.json.JSONArray
import org.json.JSONObject

/**
 *主界面
 *
 */
class ClubMainActivity : MvcBaseActivity(), Bottombar.OnClickBottomButtonListener {


    private var mBottombar: Bottombar? = null
    private var workFragment: WorkFragment? = null
    private var mineFragment: MineFragment? = null
    private var posFragment: PosFragment? = null
    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows it.
     */
    protected var mExitTime: Long = 0//判断退出时间
    /**
     * Holds only the PushInfoBean subscription, so onDestroy can dispose it.
     */
    private var disposable: Disposable? = null
    /**
     * Latest shop selection received over RxBus.
     */
    private var shopBean: PhoneLoginResponseBody.AlternativeShopListBean? = null

    companion object {
        private val TAG: String = ClubMainActivity::class.java.simpleName
        /**
         * selectTab adds fragments under these three tags and initView looks them up by the same
         * tags, so both sides must agree or restored fragments are not found.
         */
        private var TAG_WORKFRAGMENT = "WorkFragment"
        private var TAG_POSFRAGMENT = "PosFragment"
        private var TAG_MIMEFRAGMENT = "MimeFragment"
        /**
         * Bundle key under which the selected tab id is saved and read back.
         */
        private var PRESELECTEDINDEX = "PREV_SELECTED_INDEX"
        private var RESULT_OK_RECEPTION =1
        /**
         * Exposes the reception result code, 1, to callers outside this class.
         */
        fun getRESULT_OK_RECEPTION(): Int {
            return RESULT_OK_RECEPTION
        }
    }
    /**
     * Starts on the work tab; selectTab overwrites it and onSaveInstanceState persists it.
     */
    private var selectedId = R.id.rb_main_work
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(PRESELECTEDINDEX,selectedId)
        super.onSaveInstanceState(outState)
    }
    override fun getLayoutID(): Int {
        // Makes the status bar translucent as a side effect when the base class asks for the
        // layout id.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        return R.layout.activity_main
    }

    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        mBottombar = findViewById(R.id.bottom_bar)
        //设置底部tab选项监听
        mBottombar!!.setmListener(this)
        // On a fresh start the fragments are only created here; none is added to the container
        // until selectTab runs.
        if (savedInstanceState == null) {
            workFragment = WorkFragment()
            posFragment = PosFragment()
            mineFragment = MineFragment()
            //初始化
            mBottombar!!.setCurrentItem(selectedId)
        } else {
            val fragmentManager = supportFragmentManager
            // A lookup returns null for a tab that was never opened; selectTab then creates that
            // fragment lazily.
            workFragment = fragmentManager.findFragmentByTag(TAG_WORKFRAGMENT) as WorkFragment?
            posFragment = fragmentManager.findFragmentByTag(TAG_POSFRAGMENT) as PosFragment?
            mineFragment = fragmentManager.findFragmentByTag(TAG_MIMEFRAGMENT) as MineFragment?
            val preIndex = savedInstanceState.getInt(PRESELECTEDINDEX, selectedId)
            mBottombar!!.setCurrentItem(preIndex)
        }
        hasNotice()
        // Push messages reach WorkFragment only while it is added; messages that arrive before
        // that are dropped.
        disposable = RxBus.getDefault().toDefaultFlowable(PushInfoBean::class.java, lifecycle,
                Consumer<PushInfoBean> { pushInfoBean ->
                    if (workFragment!=null&&workFragment!!.isAdded){
                        workFragment!!.observe(pushInfoBean)
                    }
                })
        // Each shop change is fanned out to whichever of the three fragments is added at that
        // moment; a fragment added later does not receive earlier shops from this handler.
        RxBus.getDefault().toDefaultFlowable(PhoneLoginResponseBody.AlternativeShopListBean::class.java, lifecycle, Consumer<PhoneLoginResponseBody.AlternativeShopListBean>{
            data ->
            shopBean =data
            if (workFragment!=null&&workFragment!!.isAdded){
                workFragment!!.observeShopBean(data)
            }
            if (posFragment!=null&&posFragment!!.isAdded){
                posFragment!!.observeShopBean(data)
            }
            if (mineFragment!=null&&mineFragment!!.isAdded){
                mineFragment!!.observeShopBean(data)
            }
        })
    }

    override fun onDestroy() {
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                disposable!!.dispose()
            }
        }
        super.onDestroy()
    }

    /**
     * Each entry's moduleCode sets its module's flag; flags are cleared only when their entry is
     * opened. Entries without moduleCode change nothing, and an empty array or a failed request
     * leaves the stored flags as they were.
     */
    fun hasNotice() {
        HttpManager.postHasHeaderNoParam(HttpManager.QUERY_RED_POINT_URL, object : ResultJSONArrayObserver(lifecycle) {
            override fun onSuccess(result: JSONArray) {
                val length = result.length()
                for (index in 0 until length) {
                    // Each element is read as an object, and its moduleCode is matched by exact
                    // string against the three known codes.
                    val subResult = JsonUtil.getJsonObject(result, index)
                    val moduleCode = JsonUtil.getString(subResult, "moduleCode")
                    if (!TextUtils.isEmpty(moduleCode)) {
                        if (moduleCode == "app_course_appoint_info") {
                            SharePreferenceUtil.setHasNewYueKePush(true)
                        }
                        if (moduleCode == "app_reception") {
                            SharePreferenceUtil.setHasNewJiedaiPush(true)
                        }
                        if (moduleCode == "app_business_message") {
                            SharePreferenceUtil.setHasNewBusinessPush(true)
                        }
                    }
                }
            }

            // A failed request is ignored, so the stored flags keep their previous values.
            override fun onFail(msg: String) {

            }

        })
    }

    //点击两次退出app
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Two back presses within 2000 ms exit the app. For example, a press at 10000 shows the
        // toast and stores 10000, and a second press at 11500 exits, while one at 12500 only shows
        // the toast again. Back presses are reported as handled; other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - mExitTime > 2000) {
                ToastUtil.showText("再按一次返回键退出程序!")
                mExitTime = currentTime
                return true
            } else {
                //退出app
                BaseApplication.getInstance().exitApp()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun selectTab(id: Int) {
        // Version label is the statistics version name, a space, and the version code; for
        // example, name 2.1 and code 21 give "2.1 21".
        val accessStatisticsVersionName = CommonUtil.getAccessStatisticsVersionName(this) +" " + CommonUtil.getVersionCode(this)
        selectedId = id
        val fragmentManager = this.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // Everything is hidden first so that after the single commit only the chosen fragment is
        // visible.
        hideAllIndex(fragmentTransaction)
        mBottombar!!.setCurrentItem(id)
        when (id) {
            R.id.rb_main_work -> {//作业
                if (workFragment == null) {
                    workFragment = WorkFragment()
                }
                // The first selection adds the fragment with its tag; later selections only show
                // it again.
                if (!workFragment!!.isAdded) {
                    fragmentTransaction.add(R.id.fl_home, workFragment!!, TAG_WORKFRAGMENT)
                } else {
                    fragmentTransaction.show(workFragment!!)
                }
                // One statistics post is sent on every selection, including a repeat tap on the
                // same tab; the response is ignored.
                HttpManager.postAccessStatistics(AccessStatisticsRequestBody("app_workbench",accessStatisticsVersionName) ,object :ResultJSONObjectObserver(lifecycle){
                    override fun onFail(msg: String) {
                    }

                    override fun onSuccess(result: JSONObject) {
                    }

                })
                // The work tab uses dark status-bar icons at 0.2 alpha, while the POS and mine
                // tabs switch them back to light.
                ImmersionBar.with(this).statusBarDarkFont(true,0.2f).navigationBarColor(R.color.white).init()
            }
            R.id.rb_main_pos -> {
                if (posFragment == null) {
                    posFragment = PosFragment()
                }
                // initData runs on every selection of this tab, even before the fragment has been
                // added.
                posFragment!!.initData()
                if (!posFragment!!.isAdded) {
                    fragmentTransaction.add(R.id.fl_home, posFragment!!, TAG_POSFRAGMENT)
                    // A newly added fragment is also explicitly shown, because hideAllIndex may
                    // have hidden it earlier in its life.
                    fragmentTransaction.show(posFragment!!)
                } else {
                    fragmentTransaction.show(posFragment!!)
                }
                HttpManager.postAccessStatistics(AccessStatisticsRequestBody("app_pos",accessStatisticsVersionName) ,object :ResultJSONObjectObserver(lifecycle){
                    override fun onFail(msg: String) {
                    }

                    override fun onSuccess(result: JSONObject) {
                    }

                })
                ImmersionBar.with(this).statusBarDarkFont(false).navigationBarColor(R.color.white).init()
            }
            // Same lazy create, add-or-show, statistics and status-bar steps as the other tabs,
            // with the statistics code "app_my".
            R.id.rb_main_mine -> {
                if (mineFragment == null) {
                    mineFragment = MineFragment()
                }

                if (!mineFragment!!.isAdded) {
                    fragmentTransaction.add(R.id.fl_home, mineFragment!!, TAG_MIMEFRAGMENT)
                    fragmentTransaction.show(mineFragment!!)
                } else {
                    fragmentTransaction.show(mineFragment!!)
                }
                HttpManager.postAccessStatistics(AccessStatisticsRequestBody("app_my",accessStatisticsVersionName) ,object :ResultJSONObjectObserver(lifecycle){
                    override fun onFail(msg: String) {
                    }

                    override fun onSuccess(result: JSONObject) {
                    }

                })
                ImmersionBar.with(this).statusBarDarkFont(false).navigationBarColor(R.color.white).init()
            }
        }
        // The hides, the add or show, and the tag registration all take effect together in this
        // single commit.
        fragmentTransaction.commit()
    }



    /**
     * Only fragments that exist and are currently added can be hidden; null or unattached ones are
     * skipped.
     */
    fun hideAllIndex(fragmentTransaction: FragmentTransaction) {
        if (workFragment != null && workFragment!!.isAdded) {
            fragmentTransaction.hide(workFragment!!)
        }
        if (posFragment != null && posFragment!!.isAdded) {
            fragmentTransaction.hide(posFragment!!)
        }
        if (mineFragment != null && mineFragment!!.isAdded) {
            fragmentTransaction.hide(mineFragment!!)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result to the UMeng share API so that share and login callbacks complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        // Only result code 1234 is forwarded to MineFragment directly, and only if that fragment
        // has been created.
        if (resultCode == 1234) {
            if (mineFragment != null) {
                mineFragment!!.onActivityResult(requestCode, resultCode, data)
            }
        }

    }

}
