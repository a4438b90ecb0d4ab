/*
 * Shows two order-receiving tabs, sport and club, in a ViewPager, and keeps a pair of red-dot
 * flags in step with the tab strip, ClearRedPointUtil and an OrderReceiptMainEvent broadcast on
 * RxBus. initView calls initUi once; it picks the start tab from arguments, subscribes to pay,
 * notice and push events tied to the lifecycle, sizes a membership banner and asks the server for
 * coach VIP info. A flag value of true means that tab's dot is hidden, and every broadcast carries
 * both flags so listeners get the full state. All methods dereference view with !!, so they must
 * only run while the fragment has a view.
 */
package com.prinero.lotto_module.ui.main.receiptorder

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.event.NoticeToOrderListEvent
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.pushlib.ClearRedPointUtil
import io.reactivex.functions.Consumer
import org.json.JSONObject

/**
 * 接单
 */
class ReceiptOrderListFragment : MvcBaseFragment(), View.OnClickListener {

    /**
     * newInstance stores the start tab index under ARG_PARAM1; initUi treats 0 as sport and any
     * other value as club.
     */
    companion object {
        const val ARG_PARAM1 = "param1"

        @JvmStatic
        fun newInstance(param1: Int) =
            ReceiptOrderListFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, param1)
                }
            }
    }

    /**
     * Selected tab index, 0 for sport and 1 for club, set from arguments, page selection and
     * setTabPosition; push handling uses it to decide whether a new order's dot is shown.
     */
    private var currentPosition = 0
    /**
     * Hide flags per tab: true hides the dot. Both are always posted together in
     * OrderReceiptMainEvent.
     */
    private var sportRedpointHideFlag = true
    private var clubRedpointHideFlag = true
    var basePagerAdapter: BasePagerAdapter? = null
    /**
     * These single lazy instances are both handed to the pager adapter and called directly through
     * loadData, including in initUi before the adapter exists.
     */
    protected val sportReceiptOrderFragment: SportReceiptOrderFragment by lazy {
        SportReceiptOrderFragment()
    }
    protected val clubReceiptOrderFragment: ClubReceiptOrderFragment by lazy {
        ClubReceiptOrderFragment()
    }
    val mTitleList: ArrayList<String> = arrayListOf()
    /**
     * Stays true until initUi returns; while true, a push always shows the dot and no
     * OrderReceiptMainEvent is posted.
     */
    var fragmentHidden = true

    override fun getLayoutId(): Int {
        return R.layout.lt_fragment_receipt_order_list
    }

    override fun initView() {
        // initUi runs before fragmentHidden is cleared, so its subscriptions start while the
        // fragment still counts as hidden.
        initUi()
        fragmentHidden = false
    }

    fun initUi() {
        (view!!.findViewById<IconTextView>(R.id.iv_order_setting)).visibility = View.VISIBLE
        (view!!.findViewById<IconTextView>(R.id.iv_order_setting)).setOnClickListener(this)

        view!!.findViewById<FrameLayout>(R.id.fl_receiptordernum).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            activity?.finish()
        }
        // Only the start tab's child list is loaded here; the other one loads when a push for its
        // module arrives.
        arguments?.let {
            currentPosition = it.getInt(ARG_PARAM1)
            if (currentPosition == 0) {
                sportReceiptOrderFragment.loadData()
            } else {
                clubReceiptOrderFragment.loadData()
            }

        }
        setPayEvent()
        fromNoticeEvent()

        // Banner height scales with screen width, e.g. 1080 px / 12.533334 ≈ 86.2, truncated to 86
        // px below; startReceiptOrdernumAnimation slides by this same value.
        animationHeight = DensityUtil.getScreenWidth(getMContext()) / 12.533334f

        val layoutParams = view!!.findViewById<ImageView>(R.id.iv_receiptordernum).layoutParams
        layoutParams.height = animationHeight.toInt()
        view!!.findViewById<ImageView>(R.id.iv_receiptordernum).layoutParams = layoutParams

        showReceiptOrderNumImg(true)
        val fragments = ArrayList<Fragment>()
        mTitleList.add("运动约单")
        mTitleList.add("场馆约单")
        fragments.add(sportReceiptOrderFragment)
        fragments.add(clubReceiptOrderFragment)
        // Titles and fragments are added in the same order, so tab index 0 is sport and 1 is club
        // in every lookup below. mTitleList is appended to and never cleared.
        basePagerAdapter = BasePagerAdapter(childFragmentManager, fragments, mTitleList)
        view!!.findViewById<ViewPager>(R.id.view_pager).adapter = basePagerAdapter!!
        // With two pages, a limit of 1 keeps both child fragments alive.
        view!!.findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 1
        view!!.findViewById<PagerSlidingTabStrip>(R.id.tabs).setViewPager(view!!.findViewById<ViewPager>(R.id.view_pager))
        view!!.findViewById<ViewPager>(R.id.view_pager).currentItem = currentPosition
        view!!.findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            // Any scroll asks for the show direction; flagShow makes only the first call animate,
            // and this file never passes false.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                startReceiptOrdernumAnimation(true)
            }

            // Selecting a tab hides its own dot, clears that module's read point and broadcasts;
            // the other tab's flag is left unchanged.
            override fun onPageSelected(position: Int) {
                currentPosition = position
                if (position == 0) {
                    sportRedpointHideFlag = true
                    view!!.findViewById<PagerSlidingTabStrip>(R.id.tabs).upateRepointNum(
                        0,
                        sportRedpointHideFlag
                    )
                    ClearRedPointUtil.clearReadPoint("ydyd_order", lifecycle)
                } else {
                    clubRedpointHideFlag = true
                    view!!.findViewById<PagerSlidingTabStrip>(R.id.tabs).upateRepointNum(
                        1, clubRedpointHideFlag
                    )
                    ClearRedPointUtil.clearReadPoint("org_order", lifecycle)


                }
                RxBus.getDefault()
                    .post(
                        OrderReceiptMainEvent(
                            sportRedpointHideFlag,
                            clubRedpointHideFlag
                        )
                    )


            }
        })
        // Runs after the pager is set up because its callback writes to views in this layout.
        checkCoachVip()
        // A push for a module reloads that tab's list. The dot stays hidden only when the fragment
        // is shown and that tab is already selected.
        RxBus.getDefault()
            .toDefaultFlowable(
                OrderReceiptPushEvent::class.java,
                lifecycle,
                Consumer<OrderReceiptPushEvent> {
                    if (TextUtils.equals(
                            it.moduleCode,
                            "ydyd_order"
                        )
                    ) {
                        sportReceiptOrderFragment.loadData()
                        // Example: fragment shown, currentPosition 1, push "ydyd_order" gives
                        // sport flag false, so tab 0 shows a dot, the event is posted and no clear
                        // is made.
                        if (fragmentHidden) {
                            sportRedpointHideFlag = false
                        } else {
                            if (currentPosition == 0) {
                                sportRedpointHideFlag = true
                            } else {
                                sportRedpointHideFlag = false
                            }
                            RxBus.getDefault()
                                .post(
                                    OrderReceiptMainEvent(
                                        sportRedpointHideFlag,
                                        clubRedpointHideFlag
                                    )
                                )
                        }
                        view!!.findViewById<PagerSlidingTabStrip>(R.id.tabs).upateRepointNum(
                            0,
                            sportRedpointHideFlag
                        )
                        if (sportRedpointHideFlag) {
                            ClearRedPointUtil.clearReadPoint(
                                "ydyd_order",
                                lifecycle
                            )
                        }
                    } else if (TextUtils.equals(it.moduleCode, "org_order")) {
                        clubReceiptOrderFragment.loadData()
                        if (fragmentHidden) {
                            clubRedpointHideFlag = false
                        } else {
                            if (currentPosition == 1) {
                                clubRedpointHideFlag = true
                            } else {
                                clubRedpointHideFlag = false
                            }
                            RxBus.getDefault()
                                .post(
                                    OrderReceiptMainEvent(
                                        sportRedpointHideFlag,
                                        clubRedpointHideFlag
                                    )
                                )
                        }
                        view!!.findViewById<PagerSlidingTabStrip>(R.id.tabs).upateRepointNum(
                            1,
                            clubRedpointHideFlag
                        )
                        if (clubRedpointHideFlag) {
                            ClearRedPointUtil.clearReadPoint(
                                "org_order",
                                lifecycle
                            )
                        }
                    }
                })
        // Last step, so the start tab's dot is hidden and the initial flags are broadcast after
        // all listeners are in place.
        updateTabRedpoint()

    }

    /**
     * The selected tab's flag is forced true; the other is read from arguments, defaulting to
     * true. newInstance puts neither key, so unless a caller adds them, both come out true and
     * both read points are cleared. getArguments()!! requires arguments to be set.
     */
    fun updateTabRedpoint() {
        sportRedpointHideFlag = if (currentPosition == 0) {
            true
        } else {
            getArguments()!!.getBoolean("sportRedpointHideFlag", true)
        }
        clubRedpointHideFlag = if (currentPosition == 1) {
            true
        } else {
            getArguments()!!.getBoolean("clubRedpointHideFlag", true)
        }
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
     * Programmatic tab switch: it sets the pager item, hides the target tab's dot, clears its read
     * point and broadcasts. Indexes other than 0 and 1 only move the pager.
     */
    fun setTabPosition(position: Int) {
        currentPosition = position
        view!!.findViewById<ViewPager>(R.id.view_pager).currentItem = currentPosition;
        if (position == 0) {
            sportRedpointHideFlag = true
            view!!.findViewById<PagerSlidingTabStrip>(R.id.tabs).upateRepointNum(0, sportRedpointHideFlag)
            RxBus.getDefault()
                .post(OrderReceiptMainEvent(sportRedpointHideFlag, clubRedpointHideFlag))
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
            RxBus.getDefault()
                .post(OrderReceiptMainEvent(sportRedpointHideFlag, clubRedpointHideFlag))
        }
    }

    /**
     * animationHeight is filled in by initUi; flagShow remembers the last animated direction,
     * starting as not shown.
     */
    var animationHeight = 0f;
    var flagShow = false;
    fun showReceiptOrderNumImg(flag: Boolean) {
        view!!.findViewById<ImageView>(R.id.iv_receiptordernum).visibility = if (flag) View.VISIBLE else View.GONE

    }

    fun startReceiptOrdernumAnimation(flag: Boolean) {
        // Repeated calls in the same direction return early, so scroll callbacks start at most one
        // animation.
        if (flagShow == flag) return
        // Example with height 86: true animates TranslationY 86 → 0 (slides in), false animates 0
        // → 86.
        val startFloat = if (flag) animationHeight else 0f;
        val endFloat = if (flag) 0f else animationHeight
        val animObj = ObjectAnimator.ofFloat(
            view!!.findViewById<FrameLayout>(R.id.fl_receiptordernum),
            "TranslationY",
            startFloat, endFloat
        );
        animObj.setDuration(200)
        animObj.start()
        flagShow = flag
    }

    /**
     * On success the free-order count is written into the banner text. The banner is hidden when
     * expireTime is present and non-empty, otherwise shown. org.json getInt throws if freeOrderNum
     * is missing.
     */
    fun checkCoachVip() {
        HttpManager.getCoachVipInfo(object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                result?.let {
                    this@ReceiptOrderListFragment.view!!.findViewById<TextView>(R.id.tv_freenum).text =
                        "免费" + result.getInt("freeOrderNum").toString() + "次接单机会，加入学员无限次接单，马上加入》"
                    this@ReceiptOrderListFragment.view!!.findViewById<FrameLayout>(R.id.fl_receiptordernum).visibility =
                        if ((!result.isNull("expireTime") && !TextUtils.isEmpty(result.getString("expireTime"))))
                            View.GONE else View.VISIBLE
                }
            }

            // Failures only show the server message as a toast; the banner keeps its current
            // visibility.
            override fun onFail(msg: String?) {
                ToastUtil.showText(activity, msg)
            }
        })
    }

    /**
     * A PayResult with status 0 hides the membership banner; other statuses are ignored.
     */
    fun setPayEvent() {
        RxBus.getDefault().toDefaultFlowable(PayResult::class.java, lifecycle, Consumer<PayResult> {
            if (it.payRespStatus == 0) {
                view!!.findViewById<FrameLayout>(R.id.fl_receiptordernum).visibility = View.GONE
            }
        })
    }


    /**
     * Switches tab only when the requested index differs from the current one, avoiding a
     * redundant flag reset and broadcast.
     */
    fun fromNoticeEvent() {
        RxBus.getDefault().toDefaultFlowable(
            NoticeToOrderListEvent::class.java,
            lifecycle,
            Consumer<NoticeToOrderListEvent> {
                if (it.orderReceiptMainIndex != currentPosition)
                    setTabPosition(it.orderReceiptMainIndex)
            })
    }

    override fun onClick(v: View) {
        // Branches compare against ids read from the live view, so this works only while the view
        // exists; the settings icon and the banner each open their own activity.
        when (v.id) {
            view!!.findViewById<IconTextView>(R.id.iv_order_setting).id -> {
                IntentUtils().skipAnotherActivity(getMContext()!!, ReceiptOrderSettingActivity::class.java)
            }
            view!!.findViewById<FrameLayout>(R.id.fl_receiptordernum).id -> {
                IntentUtils().skipAnotherActivity(getMContext()!!, BuyVipActivity::class.java)
            }
        }
    }
}
