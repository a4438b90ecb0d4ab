/*
 * Runs a sport test entry screen: it loads three groups of test items from a bundled JSON asset
 * and shows each group in its own horizontal list. Tapping an item opens a popup chosen by the
 * item's input type, and the values entered there are submitted as a report. Entered values are
 * written straight into the parsed beans, which the adapters also hold, so the lists and the
 * submit step read the same objects. The LoadingButton's state number drives the flow: 3 blocks
 * submitting, 2 allows it, and 4 follows a finished submit or a SportResultEvent and opens the
 * report. Re-testing reloads the JSON and rebuilds everything through updateUI.
 */
package com.prinero.pos.ui.sport

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.Logger
import com.prinero.commonlib.widget.LoadingButton
import com.prinero.commonlib.widget.NoScrollRecycleView
import com.prinero.pos.R
import com.prinero.pos.bean.CallBackLiseter
import com.prinero.pos.bean.ReportGenerationPool
import com.prinero.pos.bean.ReportPoolFactory
import com.prinero.pos.bean.SportTestGroup
import com.prinero.pos.eventBus.PosTabChangeEvent
import com.prinero.pos.eventBus.SportResultEvent
import com.prinero.pos.net.requestbody.SportInfoRequestBody
import com.prinero.pos.ui.contracts.BasePosFragment
import com.prinero.pos.ui.report.ReportResultActivity
import com.prinero.pos.ui.sport.adapter.OnClickEditNumListener
import com.prinero.pos.ui.sport.adapter.SpotTestListAdapter
import com.prinero.pos.ui.sport.input.NumInput2Popupwindow
import com.prinero.pos.ui.sport.input.NumInput4Popupwindow
import com.prinero.pos.ui.sport.input.NumInputPopupwindow
import com.prinero.pos.ui.sport.input.WeightAndNumInputPopupwindow
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * Button clicks for both the submit button and the re-test label come through onClick, which
 * branches on the view id.
 */
class SportTestFragment : BasePosFragment(), View.OnClickListener {

    /**
     * Parsed JSON data. The outer index is the bigGroupPos passed to the adapters and popups, and
     * it must hold at least three entries, because updateUI reads indices 0 to 2.
     */
    private var sportTestGroupListData = ArrayList<ArrayList<SportTestGroup>>()
    /**
     * Each of these three lists is the same object as the matching entry of
     * sportTestGroupListData, so a value written into a bean through either path is seen by both.
     */
    private var sportTestDatas1 = ArrayList<SportTestGroup>()
    private var sportTestDatas2 = ArrayList<SportTestGroup>()
    private var sportTestDatas3 = ArrayList<SportTestGroup>()
    lateinit var adapter1: SpotTestListAdapter
    lateinit var adapter2: SpotTestListAdapter
    lateinit var adapter3: SpotTestListAdapter
    /**
     * Only rv1 and rv3 page one item at a time; rv2 gets no snap helper and scrolls freely.
     */
    lateinit var snapHelper1: PagerSnapHelper
    lateinit var snapHelper3: PagerSnapHelper
    /**
     * Its btnState (2, 3 or 4) is read by onClick and updateReTestButton to decide what a tap does
     * and whether re_test is shown.
     */
    lateinit var btn: LoadingButton
    lateinit var re_test: TextView

    /**
     * Looks up the two buttons before updateUI runs, because updateUI and the event handler both
     * use them.
     */
    override fun initView() {
        btn = rootView!!.findViewById(R.id.btn)
        re_test = rootView!!.findViewById(R.id.re_test)
        // The subscription is tied to the fragment lifecycle. When a SportResultEvent arrives, it
        // moves the screen into the same finished state that a successful post() reaches.
        RxBus.getDefault().toDefaultFlowable(
            SportResultEvent::class.java, lifecycle
        ) {
            // Turning the click flag off on all three lists stops further edits once a result
            // exists.
            view!!.findViewById<NoScrollRecycleView>(R.id.rv1).setClickFlag(false)
            view!!.findViewById<NoScrollRecycleView>(R.id.rv2).setClickFlag(false)
            view!!.findViewById<NoScrollRecycleView>(R.id.rv3).setClickFlag(false)
            btn.setState(4)
            updateReTestButton()
        }
        // Builds the lists with fresh data; re_test calls it again later to reset the screen.
        updateUI()
    }

    /**
     * Resets the screen to an empty, editable test: the lists become clickable again, re_test is
     * hidden and the button goes to state 3, so nothing can be posted until a value is entered.
     */
    private fun updateUI() {
        view!!.findViewById<NoScrollRecycleView>(R.id.rv1).setClickFlag(true)
        view!!.findViewById<NoScrollRecycleView>(R.id.rv2).setClickFlag(true)
        view!!.findViewById<NoScrollRecycleView>(R.id.rv3).setClickFlag(true)
        re_test.visibility = View.GONE
        btn.btnState = 3
        // Reading the asset again on every call is what clears earlier input on a re-test, since
        // new bean objects replace the edited ones.
        val message = getJson(context!!, "sporttest.json")
        sportTestGroupListData = Gson().fromJson(
            message,
            object : TypeToken<ArrayList<ArrayList<SportTestGroup>>>() {}.type
        )

        val manager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<NoScrollRecycleView>(R.id.rv1).layoutManager = manager
        // Index 0 of the JSON becomes the first list; the adapter is given the same index so its
        // click callbacks report bigGroupPos 0.
        sportTestDatas1 = sportTestGroupListData[0]
        adapter1 = SpotTestListAdapter(
            activity!!,
            0,
            sportTestDatas1
        )
        view!!.findViewById<NoScrollRecycleView>(R.id.rv1).adapter = adapter1
        // All three adapters route taps to showInputPopupwindow with the adapter index, the group
        // row and the child row.
        adapter1.onClickEditNumListener = object : OnClickEditNumListener {
            override fun onClick(bigGroupPos: Int, groupPos: Int, position: Int) {
                showInputPopupwindow(bigGroupPos, groupPos, position)
            }
        }
        // A SnapHelper throws if the RecyclerView already has a fling listener, and updateUI runs
        // again on every re-test, so the old listener is cleared before attaching.
        view!!.findViewById<NoScrollRecycleView>(R.id.rv1).onFlingListener = null
        //RecyclerView的滑动单页显示
        snapHelper1 = PagerSnapHelper()
        snapHelper1.attachToRecyclerView(view!!.findViewById<NoScrollRecycleView>(R.id.rv1))

        val manager2 =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<NoScrollRecycleView>(R.id.rv2).layoutManager = manager2
        // The second list gets the same setup, except that it has no snap helper, so it needs no
        // fling reset.
        sportTestDatas2 = sportTestGroupListData[1]
        adapter2 = SpotTestListAdapter(
            activity!!,
            1,
            sportTestDatas2
        )
        view!!.findViewById<NoScrollRecycleView>(R.id.rv2).adapter = adapter2
        adapter2.onClickEditNumListener = object : OnClickEditNumListener {
            override fun onClick(bigGroupPos: Int, groupPos: Int, position: Int) {
                showInputPopupwindow(bigGroupPos, groupPos, position)
            }
        }

        val manager3 =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<NoScrollRecycleView>(R.id.rv3).layoutManager = manager3
        sportTestDatas3 = sportTestGroupListData[2]
        adapter3 = SpotTestListAdapter(
            activity!!,
            2,
            sportTestDatas3
        )
        view!!.findViewById<NoScrollRecycleView>(R.id.rv3).adapter = adapter3
        adapter3.onClickEditNumListener = object : OnClickEditNumListener {
            override fun onClick(bigGroupPos: Int, groupPos: Int, position: Int) {
                showInputPopupwindow(bigGroupPos, groupPos, position)
            }
        }
        // Same reset as for rv1, for the same reason.
        view!!.findViewById<NoScrollRecycleView>(R.id.rv3).onFlingListener = null
        snapHelper3 = PagerSnapHelper()
        snapHelper3.attachToRecyclerView(view!!.findViewById<NoScrollRecycleView>(R.id.rv3))

        btn.setOnClickListener(this)
        re_test.setOnClickListener(this)

        // This sets the visual state after btnState was already set above, so both agree on 3.
        btn.setState(3)

        // After a scroll settles, the snapped page's adapter position decides which of the three
        // indicator views under rv1 gets the active color; any other position leaves them as they
        // were.
        view!!.findViewById<NoScrollRecycleView>(R.id.rv1).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // findSnapView can return null, for example when the list has no children, and
                    // the !! below would then throw.
                    val view = snapHelper3.findSnapView(
                        layoutManager
                    )
                    val position =
                        recyclerView.getChildAdapterPosition(view!!)
                    // Example: settling on page 1 gives point_one_second the active color and the
                    // other two the inactive one.
                    if (position == 0) {
                        this@SportTestFragment.view!!.findViewById<View>(R.id.point_one_first).setBackgroundColor(Color.parseColor("#313340"))
                        this@SportTestFragment.view!!.findViewById<View>(R.id.point_one_second).setBackgroundColor(Color.parseColor("#bbbbbb"))
                        this@SportTestFragment.view!!.findViewById<View>(R.id.point_one_third).setBackgroundColor(Color.parseColor("#bbbbbb"))
                    } else if (position == 1) {
                        this@SportTestFragment.view!!.findViewById<View>(R.id.point_one_first).setBackgroundColor(Color.parseColor("#bbbbbb"))
                        this@SportTestFragment.view!!.findViewById<View>(R.id.point_one_second).setBackgroundColor(Color.parseColor("#313340"))
                        this@SportTestFragment.view!!.findViewById<View>(R.id.point_one_third).setBackgroundColor(Color.parseColor("#bbbbbb"))
                    } else if (position == 2) {
                        this@SportTestFragment.view!!.findViewById<View>(R.id.point_one_first).setBackgroundColor(Color.parseColor("#bbbbbb"))
                        this@SportTestFragment.view!!.findViewById<View>(R.id.point_one_second).setBackgroundColor(Color.parseColor("#bbbbbb"))
                        this@SportTestFragment.view!!.findViewById<View>(R.id.point_one_third).setBackgroundColor(Color.parseColor("#313340"))
                    }
                }
            }
        })
        // Same indicator logic for rv3, which has only two indicator views, so only positions 0
        // and 1 are handled.
        view!!.findViewById<NoScrollRecycleView>(R.id.rv3).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val view = snapHelper3.findSnapView(
                        layoutManager
                    )
                    val position =
                        recyclerView.getChildAdapterPosition(view!!)
                    if (position == 0) {
                        this@SportTestFragment.view!!.findViewById<View>(R.id.point_three_first)
                            .setBackgroundColor(Color.parseColor("#313340"))
                        this@SportTestFragment.view!!.findViewById<View>(R.id.point_three_second)
                            .setBackgroundColor(Color.parseColor("#bbbbbb"))
                    } else if (position == 1) {
                        this@SportTestFragment.view!!.findViewById<View>(R.id.point_three_first)
                            .setBackgroundColor(Color.parseColor("#bbbbbb"))
                        this@SportTestFragment.view!!.findViewById<View>(R.id.point_three_second)
                            .setBackgroundColor(Color.parseColor("#313340"))
                    }
                }
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.sport_test_fragment



    /**
     * Looks up the tapped bean by its three indices and opens the popup that matches its
     * inputType. Types 1 to 3 take one number with the bean's unit, type 4 takes a weight and a
     * count, and any other type opens nothing.
     */
    fun showInputPopupwindow(bigGroupPos: Int, groupPos: Int, childPos: Int) {
        val bean = sportTestGroupListData[bigGroupPos][groupPos].sportTestBeans[childPos]
        // Every branch configures its popup the same way: focusable, dimmed background, animation,
        // transparent background with outside-touch dismissal, resize for the keyboard, shown
        // centered on sport_test_content.
        if (bean.inputType == 1) {
            val textInputPopupwindow = NumInput4Popupwindow(activity!!, groupPos, childPos,bean.danwei)
            textInputPopupwindow.isFocusable = true
            // The window behind is dimmed to 0.3 alpha while the popup is open, and the dismiss
            // listener restores it to 1.0.
            textInputPopupwindow.setBackgroundAlpha(activity!!, 0.3f)
            textInputPopupwindow.animationStyle = R.style.popwin_anim_style
            // PopupWindow needs a background drawable on older Android versions before outside
            // touches can dismiss it, so a fully transparent one is set.
            textInputPopupwindow.setBackgroundDrawable(ColorDrawable(0x00000000))
            textInputPopupwindow.isOutsideTouchable = true
            // The popup hands back the group and child positions it was built with, which shadow
            // the outer ones. bigGroupPos comes from this method's own argument.
            textInputPopupwindow.setOnTextInputListener(object :
                NumInput4Popupwindow.OnTextInputListener {
                override fun onTextInput(num: String, groupPos: Int, childPos: Int) {
                    // Writing into the bean changes the shared list in place, so updateUi only has
                    // to ask the row to redraw.
                    bean.num=num
                    updateUi(bigGroupPos,groupPos, childPos)
                    // Any single filled field anywhere is enough to enable posting; otherwise the
                    // button returns to state 3.
                    if (canPost(sportTestGroupListData)) {
                        btn.setState(2)
                    } else {
                        btn.setState(3)
                    }
                    updateReTestButton()
                }
            })
            textInputPopupwindow.setOnDismissListener {
                textInputPopupwindow.hideInputMethodWindow()
                textInputPopupwindow.setBackgroundAlpha(activity!!, 1.0f)
            }
            // ADJUST_RESIZE lets the popup's window resize when the soft keyboard opens.
            textInputPopupwindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            textInputPopupwindow.showAtLocation(view!!.findViewById<RelativeLayout>(R.id.sport_test_content), Gravity.CENTER, 0, 0)
            textInputPopupwindow.popupInputMethodWindow()
        }else if (bean.inputType == 2) {
            val textInputPopupwindow = NumInputPopupwindow(activity!!, groupPos, childPos,bean.danwei)
            textInputPopupwindow.isFocusable = true
            textInputPopupwindow.setBackgroundAlpha(activity!!, 0.3f)
            textInputPopupwindow.animationStyle = R.style.popwin_anim_style
            textInputPopupwindow.setBackgroundDrawable(ColorDrawable(0x00000000))
            textInputPopupwindow.isOutsideTouchable = true
            textInputPopupwindow.setOnTextInputListener(object :
                NumInputPopupwindow.OnTextInputListener {
                override fun onTextInput(num: String, groupPos: Int, childPos: Int) {
                    bean.num=num
                    // This branch checks canPost before updateUi rather than after. updateUi
                    // re-adds the same three lists, so the result is the same either way.
                    val judge = canPost(sportTestGroupListData)
                    updateUi(bigGroupPos,groupPos, childPos)
                    if (judge) btn.setState(2) else btn.setState(
                        3
                    )
                    updateReTestButton()
                }
            })
            textInputPopupwindow.setOnDismissListener {
                textInputPopupwindow.hideInputMethodWindow()
                textInputPopupwindow.setBackgroundAlpha(activity!!, 1.0f)
            }
            textInputPopupwindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            textInputPopupwindow.showAtLocation(view!!.findViewById<RelativeLayout>(R.id.sport_test_content), Gravity.CENTER, 0, 0)
            textInputPopupwindow.popupInputMethodWindow()
        }else if (bean.inputType == 3) {
            val textInputPopupwindow = NumInput2Popupwindow(activity!!, groupPos, childPos,bean.danwei)
            textInputPopupwindow.isFocusable = true
            textInputPopupwindow.setBackgroundAlpha(activity!!, 0.3f)
            textInputPopupwindow.animationStyle = R.style.popwin_anim_style
            textInputPopupwindow.setBackgroundDrawable(ColorDrawable(0x00000000))
            textInputPopupwindow.isOutsideTouchable = true
            textInputPopupwindow.setOnTextInputListener(object :
                NumInput2Popupwindow.OnTextInputListener {
                override fun onTextInput(num: String, groupPos: Int, childPos: Int) {
                    bean.num=num
                    updateUi(bigGroupPos,groupPos, childPos)
                    if (canPost(sportTestGroupListData)) {
                        btn.setState(2)
                    } else {
                        btn.setState(3)
                    }
                    updateReTestButton()
                }
            })
            textInputPopupwindow.setOnDismissListener {
                textInputPopupwindow.hideInputMethodWindow()
                textInputPopupwindow.setBackgroundAlpha(activity!!, 1.0f)
            }
            textInputPopupwindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            textInputPopupwindow.showAtLocation(view!!.findViewById<RelativeLayout>(R.id.sport_test_content), Gravity.CENTER, 0, 0)
            textInputPopupwindow.popupInputMethodWindow()
        } else if (bean.inputType == 4) {
            // The weight-and-count popup takes no unit argument, unlike the other three types.
            val textInputPopupwindow = WeightAndNumInputPopupwindow(activity!!, groupPos, childPos)
            textInputPopupwindow.isFocusable = true
            textInputPopupwindow.setBackgroundAlpha(activity!!, 0.3f)
            textInputPopupwindow.animationStyle = R.style.popwin_anim_style
            textInputPopupwindow.setBackgroundDrawable(ColorDrawable(0x00000000))
            textInputPopupwindow.isOutsideTouchable = true
            textInputPopupwindow.setOnTextInput2Listener(object :
                WeightAndNumInputPopupwindow.OnTextInput2Listener {
                // Both fields of the bean are overwritten on each confirm, even if only one was
                // changed.
                override fun onTextInput(weight: String, num: String, groupPos: Int, childPos: Int) {
                    bean.weight=weight
                    bean.num=num
                    updateUi(bigGroupPos,groupPos, childPos)
                    if (canPost(sportTestGroupListData)) {
                        btn.setState(2)
                    } else {
                        btn.setState(3)
                    }
                    updateReTestButton()
                }
            })
            textInputPopupwindow.setOnDismissListener {
                textInputPopupwindow.hideInputMethodWindow()
                textInputPopupwindow.setBackgroundAlpha(activity!!, 1.0f)
            }
            textInputPopupwindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            textInputPopupwindow.showAtLocation(view!!.findViewById<RelativeLayout>(R.id.sport_test_content), Gravity.CENTER, 0, 0)
            textInputPopupwindow.popupInputMethodWindow()
            // The length limit is applied after the popup is already shown.
            textInputPopupwindow.setMaxLength(2)
        }
    }

    /**
     * Re-adds the three lists to the outer list, so it again holds exactly the three objects the
     * adapters use. It then finds the view holder of the edited group row in the matching
     * RecyclerView and tells that row's inner adapter to redraw the changed child.
     */
    private fun updateUi(bigGroupPos: Int, groupPos: Int, childPos: Int) {
            sportTestGroupListData.clear()
            sportTestGroupListData.add(sportTestDatas1)
            sportTestGroupListData.add(sportTestDatas2)
            sportTestGroupListData.add(sportTestDatas3)
            if(bigGroupPos==0){
                (view!!.findViewById<NoScrollRecycleView>(R.id.rv1).findViewHolderForAdapterPosition(groupPos) as SpotTestListAdapter.ViewHolder).
                rv.adapter?.notifyItemChanged(childPos)
            }else if (bigGroupPos==1){
                (view!!.findViewById<NoScrollRecycleView>(R.id.rv2).findViewHolderForAdapterPosition(groupPos) as SpotTestListAdapter.ViewHolder).
                rv.adapter?.notifyItemChanged(childPos)
            }else if (bigGroupPos==2){
                (view!!.findViewById<NoScrollRecycleView>(R.id.rv3).findViewHolderForAdapterPosition(groupPos) as SpotTestListAdapter.ViewHolder).
                rv.adapter?.notifyItemChanged(childPos)
            }
    }

    /**
     * Returns true as soon as any bean in any group has a num or weight that is neither empty nor
     * the placeholder string. Example: a bean with num equal to the placeholder and weight "60"
     * returns true on the weight check; a fully empty data set returns false.
     */
    private fun canPost(datas: ArrayList<ArrayList<SportTestGroup>>): Boolean {
        for (list in datas) {
            for (groupList in list) {
                for (bean in groupList.sportTestBeans) {
                    if (!TextUtils.isEmpty(bean.num) && !"点击添加".equals(bean.num)) {
                        return true
                    }
                    if (!TextUtils.isEmpty(bean.weight) && !"点击添加".equals(bean.weight)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Builds the request from fixed positions: group 0 of each of the three lists and child 0 or 1
     * inside it. A field is set only when its text is non-empty and passes
     * CommonUtil.isFloatNumeric; anything else is left at the body's default.
     */
    private fun post() {
        val body = SportInfoRequestBody()
        val sportTestBeans = sportTestDatas1[0].sportTestBeans
        if (!TextUtils.isEmpty(sportTestBeans[0].num)) {
            if (CommonUtil.isFloatNumeric(sportTestBeans[0].num)) {
                body.jf = sportTestBeans[0].num.toDouble().toInt()
            }
        }
        if (!TextUtils.isEmpty(sportTestBeans[1].weight)) {
            if (CommonUtil.isFloatNumeric(sportTestBeans[1].weight)) {
                // Weight is kept as a Double, with no truncation.
                body.pbwtZl = sportTestBeans[1].weight.toDouble()
            }
        }
        if (!TextUtils.isEmpty(sportTestBeans[1].num)) {
            if (CommonUtil.isFloatNumeric(sportTestBeans[1].num)) {
                body.pbwtCount = sportTestBeans[1].num.toDouble().toInt()
            }
        }

        val sportTestBeans2 = sportTestDatas2[0].sportTestBeans
        if (!TextUtils.isEmpty(sportTestBeans2[0].num)) {
            if (CommonUtil.isFloatNumeric(sportTestBeans2[0].num)) {
                body.djbyzl = sportTestBeans2[0].num.toDouble().toInt()
            }
        }

        // For the third list, a "+" in the text is removed before the numeric check. Example: "+5"
        // is checked as "5".
        val sportTestBeans3 = sportTestDatas3[0].sportTestBeans
        if (!TextUtils.isEmpty(sportTestBeans3[0].num)) {
            var num=sportTestBeans3[0].num
            if(num.contains("+")){
                num=num.replace("+", "")
            }
            Logger.i("TEST","num="+num)
            if (CommonUtil.isFloatNumeric(num)) {
                body.jbcsdz = sportTestBeans3[0].num.toDouble()
            }
        }
        if (!TextUtils.isEmpty(sportTestBeans3[1].num)) {
            var num=sportTestBeans3[1].num
            if(num.contains("+")){
                num=num.replace("+", "")
            }
            if (CommonUtil.isFloatNumeric(num)) {
            body.zwtqq = sportTestBeans3[1].num.toDouble()
            }
        }
        // The report pool is given the body, the button and the fragment manager, and submitData
        // sends it. The callback runs only on completion and moves the screen to state 4, like a
        // SportResultEvent does.
        ReportPoolFactory.builder().setType(
            ReportGenerationPool.STATE_SPORT
        ).setContext(activity!!).setSportInfoRequestBody_2(
            body
        ).setFragmentManager(
            fragmentManager!!
        ).setBtnReport(btn).setCallBackListener(object : CallBackLiseter {
            override fun complete() {
                // Tells other listeners on the bus that the sport step finished, before the lists
                // are locked.
                RxBus.getDefault().post(PosTabChangeEvent(PosTabChangeEvent.SPORT_FINISH))
                view!!.findViewById<NoScrollRecycleView>(R.id.rv1).setClickFlag(false)
                view!!.findViewById<NoScrollRecycleView>(R.id.rv2).setClickFlag(false)
                view!!.findViewById<NoScrollRecycleView>(R.id.rv3).setClickFlag(false)
                btn.setState(4)
                updateReTestButton()
            }
        }).create().submitData()
    }

    /**
     * The submit button acts on its current state: 3 shows a toast, 2 posts, and 4 opens the
     * report screen for the member held by the report pool and then shows re_test.
     */
    override fun onClick(v: View?) {
        if (v!!.id == R.id.btn) {
            if (btn.btnState == 3) {
                showToast("请先测试录入数据")
                re_test.visibility = View.GONE
            } else if (btn.btnState == 2) {
                post()
                re_test.visibility = View.GONE
            } else if (btn.btnState == 4) {
                // When the pool has no member bean, no report screen opens, but re_test is still
                // shown below.
                val vipBean = ReportPoolFactory.Companion.builder().create().addVipBean
                if (vipBean != null) {
                    ReportResultActivity.startToReportResultActivity(
                        vipBean.memberId,
                        vipBean.logicName,
                        ReportResultActivity.STATE_SPORT,
                        vipBean.gender
                    )
                }
                re_test.visibility = View.VISIBLE
            }
        } else if (v.id == R.id.re_test) {
            //重测
            RxBus.getDefault().post(PosTabChangeEvent(PosTabChangeEvent.SPORT_RESET))
            // The reset event is posted and the dynamic exit state set before updateUI reloads
            // blank data.
            ReportPoolFactory.Companion.builder().setDynamicExitState(true).create()
            updateUI()
        }
    }

    /**
     * Keeps re_test and the pool's sport exit flag in step with the button. Only state 2, meaning
     * values entered but not yet sent, sets the flag to false; states 3 and 4 set it to true, and
     * only state 4 shows re_test.
     */
    private fun updateReTestButton() {
        if (btn.btnState == 2) {
            re_test.visibility = View.GONE
            ReportPoolFactory.Companion.builder().setSportExitState(false).create()
        } else if (btn.btnState == 3) {
            re_test.visibility = View.GONE
            ReportPoolFactory.Companion.builder().setSportExitState(true).create()
        } else if (btn.btnState == 4) {
            re_test.visibility = View.VISIBLE
            ReportPoolFactory.Companion.builder().setSportExitState(true).create()
        }
    }

    /**
     * Reads an asset file line by line into one string. Line breaks are dropped, which does not
     * affect JSON parsing. On an IOException, whatever was read so far is returned, which may be
     * an empty string.
     */
    fun getJson(context: Context, fileName: String): String {
        //将json数据变成字符串
        val stringBuilder = StringBuilder()
        try {
            //获取assets资源管理器
            val assetManager = context.assets
            //通过管理器打开文件并读取
            val bf = BufferedReader(
                InputStreamReader(
                    assetManager.open(fileName)
                )
            )
            var line: String?
            while (bf.readLine().also { line = it } != null) {
                stringBuilder.append(line)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }
}
