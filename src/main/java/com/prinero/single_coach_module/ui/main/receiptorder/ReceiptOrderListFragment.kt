/*
 * Shows two order-opportunity lists, sport bookings and venue bookings, as tabs in a ViewPager,
 * tracks a red-dot state per tab, and shows a membership banner. initView calls initUi, which
 * reads the starting tab from the arguments and preloads that list. It then subscribes to the pay,
 * notice and push events, sizes the banner, and attaches the pager and tab strip. Finally it
 * requests membership info and applies the starting red-dot flags. The two hide flags are shared
 * by page selection, setTabPosition, the push handler and updateTabRedpoint, which refresh the tab
 * strip, call ClearRedPointUtil for hidden dots and post OrderReceiptMainEvent. Every method
 * reaches views through view!!, so it needs the fragment's view to exist.
 */
package com.prinero.single_coach_module.ui.main.receiptorder

import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.prinero.commonlib.base.BasePagerAdapter
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.event.OrderReceiptMainEvent
import com.prinero.commonlib.event.OrderReceiptPushEvent
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.pay.PayResult
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.IconTextView
import com.prinero.commonlib.widget.PagerSlidingTabStrip
import com.prinero.pushlib.ClearRedPointUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.event.NoticeToOrderListEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import io.reactivex.functions.Consumer
import org.json.JSONObject

/**
 * 接单机会
 */
class ReceiptOrderListFragment : MvcBaseFragment(), View.OnClickListener {

    var basePagerAdapter: BasePagerAdapter? = null
    /**
     * Selected tab index, where 0 is sport and 1 is venue; it is set from the arguments, by page
     * selection and by setTabPosition.
     */
    private var currentPosition = 0
    /**
     * Direction last applied by startReceiptOrdernumAnimation; it starts false, so the first call
     * with true animates.
     */
    var flagShow = false
    /**
     * Banner image height in pixels, computed in initUi and used as the slide distance.
     */
    var animationHeight = 0f

    private var sportRedpointHideFlag = true//运动预约是否隐藏小红点
    private var clubRedpointHideFlag = true//场馆约单是否隐藏小红点

    /**
     * The lazy instances let initUi call loadData before the pager adapter exists, and the adapter
     * later receives the same objects.
     */
    protected val clubReceiptOrderFragment: ClubReceiptOrderFragment by lazy {
        ClubReceiptOrderFragment()
    }

    protected val sportReceiptOrderFragment: SportReceiptOrderFragment by lazy {
        SportReceiptOrderFragment()
    }

    /**
     * Starts true and becomes false only after initUi returns; while it is true, push events mark
     * the dot as visible and post nothing.
     */
    var fragmentHidden = true

    /**
     * Titles are appended in the same order as the child fragments, so title index and page index
     * match.
     */
    val mTitleList = ArrayList<String>()


    fun setPayEvent() {
        // The subscription is tied to the lifecycle; a pay status of 0 hides the membership banner
        // frame.
        RxBus.getDefault()
                .toDefaultFlowable(PayResult::class.java, lifecycle, Consumer { result ->
                    if (result.payRespStatus == 0) {
                        view!!.findViewById<FrameLayout>(R.id.fl_receiptordernum).visibility = View.GONE
                    }
                })
    }

    fun fromNoticeEvent() {
        // The tab is switched only when the event names a different tab, which avoids re-clearing
        // dots and re-posting for the current one.
        RxBus.getDefault()
                .toDefaultFlowable(NoticeToOrderListEvent::class.java, lifecycle, Consumer { event ->
                    if (event.orderReceiptMainIndex != currentPosition) {
                        setTabPosition(event.orderReceiptMainIndex)
                    }
                })
    }

    override fun onClick(v: View) {
        val id = v.id
        // The ids are compared by looking the views up: the settings icon opens
        // ReceiptOrderSettingActivity and the banner frame opens BuyVipActivity.
        if (id == view!!.findViewById<IconTextView>(R.id.iv_order_setting).id) {
            val utils = IntentUtils()
            utils.skipAnotherActivity(mContext!!, ReceiptOrderSettingActivity::class.java)
        } else if (id == view!!.findViewById<FrameLayout>(R.id.fl_receiptordernum).id) {
            val utils = IntentUtils()
            utils.skipAnotherActivity(mContext!!, BuyVipActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_receipt_order_list
    }

    override fun initView() {
        initUi()
        fragmentHidden = false
    }

    fun initUi() {
        view!!.findViewById<IconTextView>(R.id.iv_order_setting).visibility = View.VISIBLE
        view!!.findViewById<IconTextView>(R.id.iv_order_setting).setOnClickListener(this)
        view!!.findViewById<FrameLayout>(R.id.fl_receiptordernum).setOnClickListener(this)
        // Back closes the host activity, but only while the fragment is attached.
        view!!.findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(View.OnClickListener { if (activity != null) activity!!.finish() })

        // If there are no arguments, currentPosition stays 0 and no list is preloaded here; any
        // stored value other than 0 preloads the venue list.
        arguments?.apply {
            currentPosition = getInt(ARG_PARAM1)
            if (currentPosition == 0) {
                sportReceiptOrderFragment.loadData()
            } else {
                clubReceiptOrderFragment.loadData()
            }

        }
        setPayEvent()
        fromNoticeEvent()

        // The height scales with screen width; for example, 1080 px divided by 12.533334 is about
        // 86.17, and the layout height is truncated to 86.
        animationHeight = DensityUtil.getScreenWidth(mContext) / 12.533334f
        val layoutParams = view!!.findViewById<ImageView>(R.id.iv_receiptordernum).layoutParams
        layoutParams.height = animationHeight.toInt()
        view!!.findViewById<ImageView>(R.id.iv_receiptordernum).layoutParams = layoutParams
        showReceiptOrderNumImg(true)

        // Index 0 must be sport and index 1 venue, because the red-dot indexes and module codes
        // below assume that order.
        val fragmentList = ArrayList<Fragment>()
        mTitleList.add("运动约单")
        mTitleList.add("场馆约单")

        fragmentList.add(sportReceiptOrderFragment)
        fragmentList.add(clubReceiptOrderFragment)

        basePagerAdapter = BasePagerAdapter(childFragmentManager!!, fragmentList, mTitleList)
        view!!.findViewById<ViewPager>(R.id.view_pager).adapter = basePagerAdapter
        // With only two pages, a limit of 1 keeps the unselected list alive.
        view!!.findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 1
        view!!.findViewById<PagerSlidingTabStrip>(R.id.tabs).setViewPager(view!!.findViewById<ViewPager>(R.id.view_pager))
        // The start tab is applied after the adapter and tab strip are attached.
        view!!.findViewById<ViewPager>(R.id.view_pager).currentItem = currentPosition
        view!!.findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Any scroll slides the banner; the flagShow guard makes repeat calls return at
                // once.
                startReceiptOrdernumAnimation(true)
            }

            // Selecting a page treats it as read: its dot is hidden, its module code is cleared
            // and both flags are posted.
            override fun onPageSelected(position: Int) {
                currentPosition = position
                if (position == 0) {
                    sportRedpointHideFlag = true
                    view!!.findViewById<PagerSlidingTabStrip>(R.id.tabs).upateRepointNum(0, sportRedpointHideFlag)
                    ClearRedPointUtil.clearReadPoint("ydyd_order", lifecycle)
                } else {
                    clubRedpointHideFlag = true
                    view!!.findViewById<PagerSlidingTabStrip>(R.id.tabs).upateRepointNum(1, clubRedpointHideFlag)
                    ClearRedPointUtil.clearReadPoint("org_order", lifecycle)
                }
                RxBus.getDefault().post(OrderReceiptMainEvent(sportRedpointHideFlag, clubRedpointHideFlag))
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        checkCoachVip()

        /**
         * 消息推送
         */
        RxBus.getDefault()
                .toDefaultFlowable(OrderReceiptPushEvent::class.java, lifecycle, Consumer { event ->
                    if (TextUtils.equals(event.moduleCode, "ydyd_order")) {
                        sportReceiptOrderFragment.loadData()
                        if (fragmentHidden) {
                            sportRedpointHideFlag = false
                        } else {
                            sportRedpointHideFlag = currentPosition == 0
                            RxBus.getDefault().post(OrderReceiptMainEvent(sportRedpointHideFlag, clubRedpointHideFlag))
                        }
                        view!!.findViewById<PagerSlidingTabStrip>(R.id.tabs).upateRepointNum(0, sportRedpointHideFlag)
                        if (sportRedpointHideFlag) {
                            ClearRedPointUtil.clearReadPoint("ydyd_order", lifecycle)
                        }
                    } else if (TextUtils.equals(event.moduleCode, "org_order")) {
                        clubReceiptOrderFragment.loadData()
                        if (fragmentHidden) {
                            clubRedpointHideFlag = false
                        } else {
                            clubRedpointHideFlag = currentPosition == 1
                            RxBus.getDefault().post(OrderReceiptMainEvent(sportRedpointHideFlag, clubRedpointHideFlag))
                        }
                        view!!.findViewById<PagerSlidingTabStrip>(R.id.tabs).upateRepointNum(1, clubRedpointHideFlag)
                        if (clubRedpointHideFlag) {
                            ClearRedPointUtil.clearReadPoint("org_order", lifecycle)
                        }
                    }
                })
        // Runs last so the tab strip already has its pager when the dots are drawn.
        updateTabRedpoint()


    }

    /**
     * The selected tab's dot is always hidden, while the other tab reads its flag from the
     * arguments with a default of true; newInstance stores no such keys, so the default applies
     * unless a caller adds them. It needs non-null arguments.
     */
    fun updateTabRedpoint() {
        sportRedpointHideFlag = if (currentPosition == 0) {
            true
        } else arguments!!.getBoolean("sportRedpointHideFlag", true)
        clubRedpointHideFlag = if (currentPosition == 1) {
            true
        } else arguments!!.getBoolean("clubRedpointHideFlag", true)

        //刷新tab小红点
        view!!.findViewById<PagerSlidingTabStrip>(R.id.tabs).upateRepointNum(0, sportRedpointHideFlag)
        view!!.findViewById<PagerSlidingTabStrip>(R.id.tabs).upateRepointNum(1, clubRedpointHideFlag)

        if (sportRedpointHideFlag) {
            ClearRedPointUtil.clearReadPoint("ydyd_order", lifecycle)
        }
        if (clubRedpointHideFlag) {
            ClearRedPointUtil.clearReadPoint("org_order", lifecycle)
        }
        RxBus.getDefault().post(OrderReceiptMainEvent(sportRedpointHideFlag, clubRedpointHideFlag))
    }

    /**
     * For 0 or 1, this moves the pager and then marks that tab read; any other value only moves
     * the pager.
     */
    fun setTabPosition(position: Int) {
        currentPosition = position
        view!!.findViewById<ViewPager>(R.id.view_pager).currentItem = currentPosition
        if (position == 0) {
            sportRedpointHideFlag = true
            view!!.findViewById<PagerSlidingTabStrip>(R.id.tabs).upateRepointNum(0, sportRedpointHideFlag)
            RxBus.getDefault().post(OrderReceiptMainEvent(sportRedpointHideFlag, clubRedpointHideFlag))

            if (sportRedpointHideFlag) {
                ClearRedPointUtil.clearReadPoint("ydyd_order", lifecycle)
            }

        }
        if (position == 1) {
            clubRedpointHideFlag = true
            view!!.findViewById<PagerSlidingTabStrip>(R.id.tabs).upateRepointNum(1, clubRedpointHideFlag)
            if (clubRedpointHideFlag) {
                ClearRedPointUtil.clearReadPoint("org_order", lifecycle)
            }
            RxBus.getDefault().post(OrderReceiptMainEvent(sportRedpointHideFlag, clubRedpointHideFlag))
        }
    }


    fun showReceiptOrderNumImg(flag: Boolean) {
        if (flag) {
            view!!.findViewById<ImageView>(R.id.iv_receiptordernum).visibility = View.VISIBLE
        } else {
            view!!.findViewById<ImageView>(R.id.iv_receiptordernum).visibility = View.GONE
        }
    }


    /**
     * With true, translationY animates from animationHeight to 0 over 200 ms; with false, it
     * animates from 0 to animationHeight. It returns early if already in the requested state.
     */
    fun startReceiptOrdernumAnimation(flag: Boolean) {
        if (flagShow == flag) {
            return
        }
        // For example, with animationHeight at 86.17 and flag true, the values go from 86.17 to 0.
        val startHight = if (flag) animationHeight else 0f
        val endHight = if (flag) 0f else animationHeight
        val objectAnimator = ObjectAnimator.ofFloat(
                view!!.findViewById<FrameLayout>(R.id.fl_receiptordernum),
                "TranslationY", *floatArrayOf(startHight, endHight)
        )
        objectAnimator.duration = 200
        objectAnimator.start()
        flagShow = flag
    }

    /**
     * 显示会员信息
     */
    fun checkCoachVip() {
        // The free order count fills the banner text; the banner is hidden when expireTime is
        // present and non-empty, and shown otherwise, including when expireTime is null.
        HttpManager.getCoachVipInfo(object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                if (result != null) {
                    view!!.findViewById<TextView>(R.id.tv_freenum).setText("免费" + result.getInt("freeOrderNum") + "次接单机会，加入学员无限次接单，马上加入》")
                    view!!.findViewById<FrameLayout>(R.id.fl_receiptordernum).visibility =
                            if (!result.isNull("expireTime") && !TextUtils.isEmpty(result.getString("expireTime"))) View.GONE else View.VISIBLE
                }
            }

            // A failed request shows the server message as a toast and leaves the banner
            // unchanged.
            override fun onFail(msg: String?) {
                ToastUtil.showText(activity, msg)
            }
        })
    }

    companion object {
        /**
         * Stores the start tab under ARG_PARAM1, which initUi reads to choose the preload and the
         * initial page.
         */
        @JvmStatic
        fun newInstance(param1: Int) =
                ReceiptOrderListFragment()
                        .apply {
                            arguments = Bundle().apply {
                                putInt(ARG_PARAM1, param1)
                            }
                        }

        const val ARG_PARAM1 = "param1"
    }

}
