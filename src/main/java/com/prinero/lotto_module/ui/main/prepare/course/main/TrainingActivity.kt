/*
 * Screen for preparing one booked lesson. It reads an appointment id from the intent and asks
 * TrainingPresenter for the lesson detail. showCourseData then fills three alternative layouts and
 * shows exactly one of them through showViewGroupStyle. The presenter holds prepareSaveBean, and
 * the activity reads and edits it in place for template choice, lesson time and training-log data.
 * dataChanged marks unsaved edits: loading or saving clears it, and it is checked on back press
 * and before opening the training record screen. Child screens are started for a result with the
 * request codes below, and onActivityResult either writes their data into the bean or reloads the
 * detail.
 */
package com.prinero.lotto_module.ui.main.prepare.course.main

import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.stfalcon.imageviewer.StfalconImageViewer
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.DateUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NormalTipsDialog
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean
import com.prinero.lotto_module.ui.main.action.main1.ActionMainActivity1
import com.prinero.lotto_module.ui.main.appointment.AppointTimeActivity
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionDetailItemBean
import com.prinero.lotto_module.ui.main.prepare.course.bean.CustomerTemplateItemBean
import com.prinero.lotto_module.ui.main.prepare.course.bean.PrepareCourseDetailBean
import com.prinero.lotto_module.ui.main.prepare.course.bottom_sheet.CourseTemplateSheet
import com.prinero.lotto_module.ui.main.prepare.course.bottom_sheet.customer_template.CustomerTemplateSheet
import com.prinero.lotto_module.ui.main.prepare.course.bottom_sheet.last_course.LastCourseSheet
import com.prinero.lotto_module.ui.main.prepare.course.main.action.ParentAdapter
import com.prinero.lotto_module.ui.main.prepare.course.main.keyboard.CKeyBoardManager
import com.prinero.lotto_module.ui.main.prepare.course_send.TrainingCourseSendActivity
import com.prinero.lotto_module.ui.main.prepare.course_send.TrainingCourseSendAdapter1
import com.prinero.lotto_module.ui.main.prepare.course_send.TrainingCourseSendAdapter2
import com.prinero.lotto_module.ui.main.prepare.course_send.TrainingLogImageAdapter
import com.prinero.lotto_module.ui.main.prepare.training_record.TrainingRecordActivity
import com.prinero.lotto_module.ui.main.viplist.detail.main.LottoVipDtailActivity
import com.prinero.lotto_module.widget.GridItemDecoration
import kotlinx.android.synthetic.main.lt_activity_training_detail.*
import java.io.Serializable

// 备课-新建备课（课程模板）
class TrainingActivity : MvcBaseActivity(), TrainingContract.View, View.OnClickListener {
    lateinit var presenter: TrainingPresenter
    /**
     * Filled from the intent extra, with a null extra becoming empty. Used for every detail
     * reload, for log deletion and as the id handed to the report and time-edit screens.
     */
    private var appoint_Id = ""
    /**
     * Created at the end of initializeData on the thread running initView. Used to defer sheet
     * work until after the current callback returns.
     */
    lateinit var handler: Handler

    lateinit var actionAdapter: ParentAdapter
    lateinit var actionLM: LinearLayoutManager
    /**
     * Kept so that showSaveTemplateSuccess can dismiss the sheet opened by showCustomerTemplate.
     * Each call of showCustomerTemplate replaces it with a new sheet.
     */
    private var customerDialog: CustomerTemplateSheet? = null

    // 当前的风格类型
    private var currentStyle = STYLE_NOT_ACTION_BOTTOM
    var currentParentPos = -1
    var currentChildPos = -1

    lateinit var logAdapter: TrainingLogAdapter// 训练记录图片
    lateinit var logAdapterSend: TrainingLogImageAdapter// 课程报告中的训练记录图片

    lateinit var keyBoardManager: CKeyBoardManager// 弹起键盘相关操作
    /**
     * Null until assigned outside this class. Every read here goes through a null check, so
     * toggles or peek-height updates before then do nothing.
     */
    var bottomBehavior: BottomSheetBehavior<ConstraintLayout>? = null
    /**
     * Set to true by choosing a template and by switch/add action results. Cleared by
     * showCourseData and showSaveSuccess.
     */
    var dataChanged = false// 数据是否发生了改变

    var viewer: StfalconImageViewer<FileBean>? = null// 公共的图片显示

    companion object {
        const val APPOINT_ID = "appointId"
        // 页面有多种风格，编辑，预览，报告等
        const val STYLE_NOT_ACTION_BOTTOM = 1
        const val STYLE_ACTION_BOTTOM = 2
        const val STYLE_SEND_REPORT = 3

        // 编辑上课时间
        const val REQUEST_CODE_EDITYKTIME = 102
        /**
         * These codes must stay distinct, because onActivityResult dispatches purely on them.
         */
        const val REQUEST_CODE_SWITCH_ACTION = 103// 切换动作
        const val REQUEST_CODE_ADD_ACTION = 104
        const val REQUEST_CODE_TRAINING_RECORD = 105
        const val REQUEST_CODE_TRAINING_SEND = 106
    }

    override fun getLayoutID(): Int = R.layout.lt_activity_training_detail

    override fun initView(savedInstanceState: Bundle?) {
        IntentUtils().statisticsCount(this, lifecycle, "app_workbench_qbk")

        // Runs before any view setup, so the detail request is already in flight while the lists
        // below are being built.
        initializeData()
        keyBoardManager = CKeyBoardManager(this)
        head.setBackOnClickListener { onBackPressed() }

        // 训练记录图片列表
        val contentLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_view_content.layoutManager = contentLayoutManager
        logAdapter = TrainingLogAdapter(this, ArrayList())
        recycler_view_content.adapter = logAdapter
        // The listener gets the horizontal layout manager together with the activity.
        logAdapter.listener = TrainingLogListener(this, contentLayoutManager)

        actionLM = LinearLayoutManager(this)
        recycler_view_action.layoutManager = actionLM
        actionAdapter = ParentAdapter(ArrayList(), this)
        recycler_view_action.adapter = actionAdapter
        // Gives the last action item a 200dp bottom gap and every item except the first a 12dp top
        // gap. With three items: position 0 gets top 0, position 1 gets top 12dp, and position 2
        // gets top 12dp and bottom 200dp. A single item gets top 0 and bottom 200dp.
        recycler_view_action.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)

                // 获取当前View的Position， 第一个为0
                val viewPosition = parent.getChildAdapterPosition(view)
                parent.adapter?.let {
                    val size = it.itemCount

                    // A view being removed can report RecyclerView.NO_POSITION (-1). That only
                    // matches size - 1 when the adapter is empty.
                    if (viewPosition == size - 1) {
                        outRect.bottom = CommonUtil.dp2px(this@TrainingActivity, 200f)
                    } else {
                        outRect.bottom = 0
                    }

                    if (viewPosition == 0) {
                        outRect.top = 0
                    } else {
                        outRect.top = CommonUtil.dp2px(this@TrainingActivity, 12f)
                    }
                }
            }
        })
        actionAdapter.listener = ParentActionListener(this)
        // The keyboard callback gets the activity, so keyboard events can reach the action list.
        keyBoardManager.setCallBack(KeyBoardActions(this))

        // 报告部分相关逻辑
        recycler_view_record_send.isNestedScrollingEnabled = false
        recycler_view_record_send.setHasFixedSize(true)
        // Report images are laid out in a three-column grid, with 5dp of spacing passed to
        // GridItemDecoration.
        val layoutManager = GridLayoutManager(this, 3)
        recycler_view_record_send.layoutManager = layoutManager
        val itemdecoration = GridItemDecoration(CommonUtil.dp2px(this, 5f), 3)
        recycler_view_record_send.addItemDecoration(itemdecoration)
        logAdapterSend = TrainingLogImageAdapter(this, ArrayList())
        recycler_view_record_send.adapter = logAdapterSend
        logAdapterSend.listener = TrainingLogImageListener(this, layoutManager)


        iv_avatar.setOnClickListener(this)
        iv_avatar_info.setOnClickListener(this)
        tv_template_name.setOnClickListener(this)
        cl_time.setOnClickListener(this)
        tv_time_info.setOnClickListener(this)
        iv_temp_switch.setOnClickListener(this)
        iv_time_arrow_info.setOnClickListener(this)
        iv_training_log.setOnClickListener(this)
        btn_start_prepare.setOnClickListener(this)
        btn_save.setOnClickListener(this)
        ll_report.setOnClickListener(this)
        ll_record.setOnClickListener(this)
        ll_add_action.setOnClickListener(this)
        ll_last_course.setOnClickListener(this)
        ll_member_info.setOnClickListener(this)

        // Toggles the action sheet. Expanded goes to collapsed, and any other state (collapsed,
        // dragging, settling, hidden) goes to expanded.
        ll_action.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val behavior = bottomBehavior ?: return
                if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        })

        // 空点击，拦截底部区域的点击事件
        cl_bottom.setOnClickListener(ClBottomClickListener)
    }

    /**
     * With unsaved edits a confirm dialog is shown. Its positive button calls finish() directly,
     * skipping super.onBackPressed. Its negative button leaves the screen open.
     */
    override fun onBackPressed() {
        if (dataChanged) {
            val dialog = NormalTipsDialog.newInstents("提示","备课尚未保存，是否确认返回","取消","确定")
            dialog.setListenter(object : NormalTipsDialog.TipsListener {
                override fun positiveClick() {
                    finish()
                }
                override fun negativeClick() {
                }
            })
            dialog.show(supportFragmentManager,"NormalTipsDialog")
        } else {
            super.onBackPressed()
        }
    }

    //---------------------------------------------------------逻辑---------------------------------------------------------
    /**
     * 初始化数据
     */
    fun initializeData() {
        // A missing extra shows a toast and closes the screen; a present but null extra becomes an
        // empty id.
        if (intent.hasExtra(APPOINT_ID)) {
            appoint_Id = intent.getStringExtra(APPOINT_ID) ?: ""
        } else {
            ToastUtil.showText("缺少appointId")
            finish()
        }

        presenter = TrainingPresenter(this, this)
        // The response comes back through showCourseData. A later call of this method refreshes
        // the whole screen the same way.
        presenter.getPrepareDetail(appoint_Id)
        handler = Handler()
    }

    /**
     * 展示课程数据
     */
    override fun showCourseData(prepareSaveBean: PrepareCourseDetailBean) {
        // Fresh server data replaces any local edits, so the unsaved flag is reset before the
        // views are rebuilt.
        dataChanged = false
        // 底部按钮
        setBottomButtonStyle(prepareSaveBean)

        // 设置上课海报详情内容
        setInfoPrepareStyle(prepareSaveBean)

        // 设置未备课数据
        setInfoUnPrepareStyle(prepareSaveBean)

        // 设置写课程报告的数据
        setInfoSendReportStyle(prepareSaveBean)

        // isPrepare 1 with sendCourseReport 1 gives style 3. isPrepare 1 with any other report
        // value gives style 2. Any isPrepare other than 1 gives style 1.
        val prepare = prepareSaveBean.isPrepare
        if (prepare == 1 && prepareSaveBean.sendCourseReport == 1) {// 已发送课程报告
            // 显示发送报告
            showViewGroupStyle(STYLE_SEND_REPORT)
        } else {
            if (prepare != 1) {
                // 风格1
                showViewGroupStyle(STYLE_NOT_ACTION_BOTTOM)
            } else {
                // 风格2
                showViewGroupStyle(STYLE_ACTION_BOTTOM)
            }
        }
        // Auto-opens the last-course sheet only for isPrepare exactly 0 with a last course
        // present. isFirst = true makes the sheet return silently when the last course has no sent
        // report.
        if (prepare == 0) {
            if (prepareSaveBean.lastCourse != null) {
                // 首次进入弹出上节课海报
                handler.post {
                    showLastCourseSheet(true)
                }
            }
        }
    }

    /**
     * 底部按钮
     */
    private fun setBottomButtonStyle(prepareSaveBean: PrepareCourseDetailBean) {
        // Alpha only dims the buttons. Their click handlers still run and show the matching
        // message.
        if (prepareSaveBean.lastCourse == null) {
            ll_last_course.alpha = 0.3f
        } else {
            ll_last_course.alpha = 1f
        }

        val prepare = prepareSaveBean.isPrepare
        if (prepare == 0) {
            ll_record.alpha = 0.3f
        } else {
            ll_record.alpha = 1f
        }

        // The report button looks active only for isPrepare 1, verificationStatus 2 and
        // sendCourseReport 0. Every other combination is dimmed.
        if (prepareSaveBean.isPrepare == 1 && prepareSaveBean.verificationStatus == 2 && prepareSaveBean.sendCourseReport == 0) {
            ll_report.alpha = 1f
        } else {
            ll_report.alpha = 0.3f
        }
    }

    /**
     * 保存备课成功
     */
    override fun showSaveSuccess() {
        dataChanged = false
        showMessage("保存备课成功")

        // 更新底部按钮和ActionList
        presenter.getPrepareDetail(appoint_Id)
    }

    /**
     * 添加动作成功
     */
    override fun showAddActionItemSuccess() {
        val prepareSaveBean = presenter.prepareSaveBean
        // A missing bean, template or action list shows an empty list instead of failing.
        val actionList = prepareSaveBean?.temp?.actionLibList ?: ArrayList()
        actionAdapter.setData(actionList)
    }

    /**
     * 刷新List
     */
    override fun refreshActionList() {
        val prepareSaveBean = presenter.prepareSaveBean
        val actionList = prepareSaveBean?.temp?.actionLibList ?: ArrayList()
        actionAdapter.setData(actionList)
    }

    /**
     * 删除日志成功
     */
    override fun showDeleteLogSuccess() {
        // Clearing logTime matters: the record button checks it to decide between opening a new
        // record and editing an existing one.
        presenter.prepareSaveBean?.logTime = ""
        presenter.prepareSaveBean?.logTxt = ""
        presenter.prepareSaveBean?.logImgs = null
        group_training_log.visibility = View.GONE
    }

    /**
     * 隐藏软件盘逻辑
     */
    override fun hideKeyBoard() {
        // Moving focus to the template name takes focus away from any input being edited in the
        // action list.
        tv_template_name.requestFocus()
    }

    /**
     * 更新指定位置的Item
     */
    override fun refreshAcitonListPos(cPos_: Int, pPos_: Int, isDown: Boolean?) {
        // Passes the child and parent positions and the direction flag unchanged to the adapter.
        actionAdapter.notifyDataItempos(cPos_, pPos_, isDown)
    }

    /**
     * 显示上节课
     */
    fun showLastCourseSheet(isFirst: Boolean = false) {
        val prepareSaveBean = presenter.prepareSaveBean
        val lastCourse = prepareSaveBean?.lastCourse
        // The sheet opens only for a last course with isPrepare 1 and sendCourseReport 1. The
        // toast is suppressed for the automatic first-time open.
        if (lastCourse == null || lastCourse.isPrepare != 1 || lastCourse.sendCourseReport != 1) {
            if (!isFirst) {
                showMessage("上节课程未备课/未发送报告，无法查看")
            }
            return
        }
        val dialog = LastCourseSheet()
        val bundle = Bundle()
        // The height depends on currentStyle and on the current on-screen positions (see
        // getLastCourseDialogHeight).
        bundle.putInt("sheetHeight", getLastCourseDialogHeight())
        bundle.putString("appointId", lastCourse.appointId)
        // The sheet's prepare button is offered only in style 1.
        bundle.putBoolean("showButton", currentStyle == STYLE_NOT_ACTION_BOTTOM)
        dialog.setArguments(bundle)
        dialog.show(supportFragmentManager, "LastCourseSheet")
        dialog.listener = object : LastCourseSheet.Listener {
            override fun prepareCourse() {
                // 只有风格1的时候才可以调用这个方法
                if (currentStyle == STYLE_NOT_ACTION_BOTTOM) {
                    showCourseTemplateSheet()
                }
            }
        }
    }

    /**
     * 模版弹出层
     */
    fun showCourseTemplateSheet() {
        // The sheet is dismissed before the null check, so a missing bean just closes it.
        // Otherwise the chosen template becomes bean.temp, the header is refreshed, the edit
        // counts as unsaved, and the screen moves to style 2.
        val dialog = CourseTemplateSheet()
        dialog.listener = object : CourseTemplateSheet.Listener {
            override fun itemSelected(item: CourseActionDetailItemBean) {
                dialog.dismiss()
                if (presenter.prepareSaveBean == null) {
                    return
                }
                dataChanged = true
                presenter.mapTemData(item)// 映射成需要的数据
                presenter.prepareSaveBean?.temp = item
                showTempDataInfo(
                    item.tempSortName, item.difficultyTxt, item.tempTitle,
                    "${presenter.prepareSaveBean?.startDate} ${presenter.prepareSaveBean?.startTime}~${presenter.prepareSaveBean?.endTime}"
                )
                showViewGroupStyle(STYLE_ACTION_BOTTOM)
            }
        }
        dialog.show(supportFragmentManager, "CourseTemplateSheet")
    }

    /**
     * 三种页面风格
     */
    fun showViewGroupStyle(style: Int) {
        // Switches the screen by showing one content container and hiding the others. Style 3
        // hides cl_bottom as a whole, so its buttons keep whatever visibility they had. An unknown
        // value only updates currentStyle.
        currentStyle = style
        when (style) {
            STYLE_NOT_ACTION_BOTTOM -> {
                nestscrollview.visibility = View.GONE
                group.visibility = View.VISIBLE
                group_body1.visibility = View.GONE
                coordinator_sheet.visibility = View.GONE

                cl_bottom.visibility = View.VISIBLE
                btn_start_prepare.visibility = View.VISIBLE
                bottom_group.visibility = View.GONE
                btn_save.visibility = View.GONE
                cl_bottom.background = ContextCompat.getDrawable(this, R.drawable.shape_c_top_16_bg1)
            }
            STYLE_ACTION_BOTTOM -> {
                nestscrollview.visibility = View.GONE
                group.visibility = View.GONE
                group_body1.visibility = View.VISIBLE
                coordinator_sheet.visibility = View.VISIBLE

                cl_bottom.visibility = View.VISIBLE
                btn_start_prepare.visibility = View.GONE
                bottom_group.visibility = View.VISIBLE
                btn_save.visibility = View.VISIBLE
                cl_bottom.background = ContextCompat.getDrawable(this, R.drawable.shape_c_top_16_bg0)

                // Style 2 always (re)opens the action sheet, deferred through the handler.
                showActionSheet()
            }
            STYLE_SEND_REPORT -> {
                nestscrollview.visibility = View.VISIBLE
                group.visibility = View.GONE
                group_body1.visibility = View.GONE
                coordinator_sheet.visibility = View.GONE

                cl_bottom.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * actionBottomSheet
     */
    fun showActionSheet() {
        // Posted rather than run inline, so it runs after the current callback and the visibility
        // changes above.
        handler.post(ActionSheetRunnable(this))
    }


    fun getActionSheetState(): Int? {
        return bottomBehavior?.state
    }

    fun setActionSheetExpanded() {
        bottomBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Space between the bottom of cl_course_info and the bottom of the window, less a 16dp margin.
     * Example: window height 2000, cl_course_info top 300 and height 400, 16dp = 48px at density 3
     * gives 2000 - 300 - 400 - 48 = 1252.
     */
    fun getActionSheetHeight(): Int {
        val location = getLocationOnScreen(cl_course_info)
        return CommonUtil.getWindowSize(this).y - location.y - cl_course_info.height - CommonUtil.dp2px(this, 16f)
    }

    /**
     * 获取LastCourseDialog的高度，填满全屏
     */
    fun getLastCourseDialogHeight(): Int {
        // In style 1 the sheet runs from the top of cl_content to the window bottom; for example a
        // top of 250 in a 2000px window gives 1750. Otherwise it starts below cl_body1_head.
        if (currentStyle == STYLE_NOT_ACTION_BOTTOM) {
            val location = getLocationOnScreen(cl_content)
            return CommonUtil.getWindowSize(this).y - location.y
        } else {
            val location = getLocationOnScreen(cl_body1_head)
            return CommonUtil.getWindowSize(this).y - location.y - cl_body1_head.height
        }
    }

    /**
     * Wraps View.getLocationOnScreen, with x from index 0 and y from index 1.
     */
    fun getLocationOnScreen(view: View): Point {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return Point(location[0], location[1])
    }

    /**
     * 设置课程报告部分的数据
     */
    fun setInfoSendReportStyle(prepareSaveBean: PrepareCourseDetailBean) {
        // Report views are filled on every load, even when a different style is shown, so
        // switching to style 3 needs no extra call.
        setHeadInfoSend(prepareSaveBean)
        setLogImageSend(
            prepareSaveBean.logTime,
            prepareSaveBean.logTxt,
            prepareSaveBean.logImgs
        )

        setActionSend(prepareSaveBean.temp)
    }

    /**
     * 设置上课海报详情内容
     */
    fun setInfoPrepareStyle(prepareSaveBean: PrepareCourseDetailBean) {
        // A missing template shows empty strings, while the time line is still built from the
        // bean.
        val temp = prepareSaveBean.temp
        showTempDataInfo(
            temp?.tempSortName?:"",
            temp?.difficultyTxt?:"",
            temp?.tempTitle?:"",
            "${prepareSaveBean.startDate} ${prepareSaveBean.startTime}~${prepareSaveBean.endTime}"
        )

        if (prepareSaveBean.lastCourse != null) {
            tv_tip_info.visibility = View.GONE
            tv_consume_course_num_info.visibility = View.VISIBLE
            tv_last_course_date_info.visibility = View.VISIBLE
            tv_consume_course_num_info.text = "已上 ${prepareSaveBean.hasOverCourseNum} 节课"
            // A null lastCourseBeforeDays shows "-" in place of the day count.
            tv_last_course_date_info.text =
                "上节课 ${prepareSaveBean.lastCourse?.lastCourseBeforeDays ?: "-"} 天前"
        } else {
            tv_tip_info.visibility = View.VISIBLE
            tv_consume_course_num_info.visibility = View.GONE
            tv_last_course_date_info.visibility = View.GONE
        }

        // Gender 1 picks the wt_man icon, and any other value, including null, picks wt_women.
        val genderId =
            if (prepareSaveBean.memberGender == 1) R.mipmap.wt_man else R.mipmap.wt_women
        iv_avatar_gender_info.setImageDrawable(ContextCompat.getDrawable(this, genderId))// 性别

        tv_name_info.text = prepareSaveBean.memberName// 昵称
        ImageLoader.loadCircleOrTxt(
            this,
            prepareSaveBean.memberHeadPath
            , iv_avatar_info,prepareSaveBean.memberName ?: "")// 头像

        // Drops everything up to and including the first '-' in startDate, then appends the
        // weekday and the time range, so a "yyyy-MM-dd" date shows as "MM-dd". If there is no '-',
        // indexOf returns -1, the start index becomes 0 and the whole date is kept. The !! throws
        // when startDate is null.
        tv_time_info.text =
            "${prepareSaveBean.startDate!!.substring(prepareSaveBean.startDate!!.indexOf("-") + 1, prepareSaveBean.startDate!!.length)}${
                DateUtil.getWeekOfDate(prepareSaveBean.startDate)
            }${prepareSaveBean.startTime}~${prepareSaveBean.endTime}"

        setLogImage(prepareSaveBean.logTime, prepareSaveBean.logTxt, prepareSaveBean.logImgs)
    }

    /**
     * 设置未备课数据
     */
    fun setInfoUnPrepareStyle(prepareSaveBean: PrepareCourseDetailBean) {
        if (prepareSaveBean.lastCourse != null) {
            tv_tip.visibility = View.GONE
            tv_consume_course_num.visibility = View.VISIBLE
            tv_last_course_date.visibility = View.VISIBLE
            tv_consume_course_num.text = "已上 ${prepareSaveBean.hasOverCourseNum} 节课"
            tv_last_course_date.text =
                "上节课 ${prepareSaveBean.lastCourse?.lastCourseBeforeDays ?: "-"} 天前"
        } else {
            tv_tip.visibility = View.VISIBLE
            tv_consume_course_num.visibility = View.GONE
            tv_last_course_date.visibility = View.GONE
        }

        val genderId =
            if (prepareSaveBean.memberGender == 1) R.mipmap.wt_man else R.mipmap.wt_women
        iv_avatar_gender.setImageDrawable(ContextCompat.getDrawable(this, genderId))// 性别

        tv_name.text = prepareSaveBean.memberName// 昵称

        // Same header as the prepared layout, but written to the unprepared layout's own views.
        ImageLoader.loadCircleOrTxt(this,prepareSaveBean.memberHeadPath, iv_avatar,prepareSaveBean.memberName ?: "")// 头像

        // Same trimming as tv_time_info: the part after the first '-', then the weekday and the
        // time range.
        tv_time.text =
            "${prepareSaveBean.startDate!!.substring(prepareSaveBean.startDate!!.indexOf("-") + 1, prepareSaveBean.startDate!!.length)}${
                DateUtil.getWeekOfDate(prepareSaveBean.startDate)
            }${prepareSaveBean.startTime}~${prepareSaveBean.endTime}"
    }

    /**
     * 课程模板信息
     */
    fun showTempDataInfo(tempSortName: String?, difficultyTxt: String?, tempTitle: String?, time: String?) {
        // Null inputs become empty text instead of the literal "null".
        tv_level.text = tempSortName ?: ""// 等级
        tip_level.text = difficultyTxt ?: ""// 难度
        tv_template_name.text = tempTitle ?: ""// 课程模板名称
        tv_date.text = time ?: ""// 日期，星期，时间
    }

    /**
     * 训练记录部分
     */
    fun setLogImage(logTime: String?, logTxt: String?, logImgs: ArrayList<String>?) {
        // The log block is hidden only when time, text and media list are all empty or null. If
        // only text or time exists, the block shows with an empty media strip.
        if (logTime.isNullOrEmpty() && logTxt.isNullOrEmpty() && (logImgs == null || logImgs.isEmpty())) {
            group_training_log.visibility = View.GONE
            return
        } else {
            group_training_log.visibility = View.VISIBLE
        }

        tv_training_content.text = logTxt ?: ""
        tv_date_info.text = logTime ?: ""

        // Empty paths are skipped. Each entry starts as FileBean(0, path), and type becomes 1 when
        // CommonUtil.isVideo accepts the path. Example: ["a", "", "b"] yields two entries.
        val list = ArrayList<FileBean>()
        logImgs?.forEach {
            if (!TextUtils.isEmpty(it)) {
                val fileBean = FileBean(0, it)
                if (CommonUtil.isVideo(it)) {
                    fileBean.type = 1
                }
                list.add(fileBean)
            }
        }
        logAdapter.resetData(list)
    }


    /**
     * 课程解析部分
     */
    fun setHeadInfoSend(bean: PrepareCourseDetailBean) {
        tv_level_send.text = bean.temp?.tempSortName?:""// 等级
        tip_level_send.text = bean.temp?.difficultyTxt?:""// 难度
        tv_template_name_send.text = bean.temp?.tempTitle?:""// 课程模板名称
        // Unlike the prepared views, this line shows the full startDate, with two spaces before
        // the time range.
        tv_date_send.text = "${bean.startDate}  ${bean.startTime}~${bean.endTime}"// 日期，星期，时间
        tv_shop_name_send.text = "${bean.merchantName}-${bean.shopName}"// 品牌-店铺
        tv_coach_name_send.text = bean.name// 教练名称
        val genderId = if (bean.gender == 1) R.mipmap.wt_man else R.mipmap.wt_women
        iv_avatar_gender_send.setImageDrawable(ContextCompat.getDrawable(this, genderId))// 性别
        ImageLoader.loadCircleOrTxt(this,bean.headPath, iv_avatar_send,bean.name ?: "")// 头像
    }

    /**
     * 备注部分
     */
    fun setLogImageSend(logTime: String?, logTxt: String?, logImgs: ArrayList<String>?) {
        // Unlike setLogImage, nothing is hidden here. Missing values just show as empty text and
        // an empty grid.
        tv_training_log_send.text = logTxt ?: ""
        tv_date_log_send.text = logTime ?: ""

        val list = ArrayList<FileBean>()
        logImgs?.forEach {
            if (!TextUtils.isEmpty(it)) {
                val fileBean = FileBean(0, it)
                if (CommonUtil.isVideo(it)) {
                    fileBean.type = 1
                }
                list.add(fileBean)
            }
        }
        logAdapterSend.resetData(list)
    }

    /**
     * 动作部分
     */
    fun setActionSend(temp: CourseActionDetailItemBean?) {
        // A null template or an empty action list returns early, leaving the previous adapter in
        // place.
        if (temp == null) {
            return
        }
        val actionLibList = temp.actionLibList
        if (actionLibList == null || actionLibList.isEmpty()) {
            return
        }
        val actGroupItem = actionLibList[0]
        Log.e("setActionSend", "setActionSend: $actGroupItem")

        // Only the first action decides the layout for the whole list. Without groups a two-column
        // grid with TrainingCourseSendAdapter1 is used; with groups a vertical list with
        // TrainingCourseSendAdapter2.
        if (actGroupItem.actGroupList == null || actGroupItem.actGroupList!!.isEmpty()) {
            // 没有组数
            val actionAdapter =
                TrainingCourseSendAdapter1(this, temp.actionLibList ?: ArrayList())
            val layoutManager = GridLayoutManager(this, 2)
            recycler_view_content_send.layoutManager = layoutManager
            recycler_view_content_send.adapter = actionAdapter
        } else {
            // 有组数
            val actionAdapter =
                TrainingCourseSendAdapter2(this, temp.actionLibList ?: ArrayList())
            recycler_view_content_send.layoutManager = LinearLayoutManager(this)
            recycler_view_content_send.adapter = actionAdapter
        }
    }

    /**
     * b false does nothing. On success the toast always shows, but the customer sheet is dismissed
     * only when a template id came back.
     */
    override fun showSaveTemplateSuccess(b: Boolean, tempId: Int?) {
        if (b) {
            showMessage("保存个人模板成功")
            if (tempId != null) {
                customerDialog?.dismiss()
            }
        }
    }

    override fun showCustomerTemplate() {
        if (presenter.prepareSaveBean == null) {
            return
        }
        // A new sheet is created on each call. Picking an item saves the current lesson under that
        // template's id through the presenter.
        customerDialog = CustomerTemplateSheet()
        customerDialog?.listener = object : CustomerTemplateSheet.Listener {
            override fun switchTemplate(item: CustomerTemplateItemBean) {
                presenter.saveToCustomerTemplate(item.id)
            }
        }
        customerDialog?.show(supportFragmentManager, "CustomerTemplateSheet")
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    /**
     * Any result other than RESULT_OK is ignored for every request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_CODE_EDITYKTIME -> {
                data ?: return
                val startDate = data.getStringExtra("currentStartDate") ?: ""
                val startTime = data.getStringExtra("currentStartTime") ?: ""
                val endTime = data.getStringExtra("endTime")

                // Edits the presenter's bean in place so the next save sends the new time.
                presenter.prepareSaveBean?.also {
                    it.startDate = startDate
                    it.startTime = startTime
                    it.endTime = endTime
                }

                // Same trimming as in setInfoPrepareStyle. The same text goes to all three time
                // views so every layout agrees.
                val timeDisplay = "${
                    startDate.substring(
                        startDate.indexOf("-") + 1,
                        startDate.length
                    )
                }${
                    DateUtil.getWeekOfDate(startDate)
                }${startTime}~${endTime}"
                tv_time.text = timeDisplay
                tv_time_info.text = timeDisplay
                tv_date.text = timeDisplay
            }
            REQUEST_CODE_SWITCH_ACTION -> {
                // The selected list may be null when no data came back. Either way the edit is
                // marked unsaved.
                presenter.switchActionItem(data?.extras?.getParcelableArrayList<ActionItemBean>(ActionMainActivity1.SELECTED_ACTION_ITEM))
                dataChanged = true
            }
            REQUEST_CODE_ADD_ACTION -> {
                presenter.addItemFromActionActivity(data?.extras?.getParcelableArrayList<ActionItemBean>(ActionMainActivity1.SELECTED_ACTION_ITEM))
                dataChanged = true
            }
            REQUEST_CODE_TRAINING_RECORD -> {
                data ?: return

                // 显示训练记录
                val logTxt = data.getStringExtra("logTxt") ?: ""
                val logTime = data.getStringExtra("logTime") ?: ""
                val logImgs = data.getStringArrayListExtra("logImgs")
                setLogImage(logTime,logTxt,logImgs)

                // 保存Data
                presenter.prepareSaveBean?.logTxt = logTxt
                presenter.prepareSaveBean?.logTime = logTime
                presenter.prepareSaveBean?.logImgs = logImgs
                // In style 2 the sheet's peek height is recomputed from the current layout and the
                // sheet collapsed to it. This is posted to run after this callback returns.
                if (currentStyle == STYLE_ACTION_BOTTOM) {
                    Log.e("onActivityResult", "onActivityResult: " )
                    handler.post(object : Runnable {
                        override fun run() {
                            bottomBehavior?.also {
                                it.peekHeight = getActionSheetHeight()
                                it.state = BottomSheetBehavior.STATE_COLLAPSED
                            }
                        }
                    })
                }
            }
            REQUEST_CODE_TRAINING_SEND -> {
                data ?: return
                // Reloads only when the report screen reports a change, which updates button
                // alphas and can switch to style 3.
                if (data.getBooleanExtra("data_changed",false)) {
                    // 更新底部按钮的显示和当前页面的样式
                    presenter.getPrepareDetail(appoint_Id)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // All three views open the same template picker.
            R.id.tv_template_name, R.id.btn_start_prepare, R.id.iv_temp_switch -> {
                showCourseTemplateSheet()
            }
            R.id.btn_save -> {
                presenter.savePrepareCourse()
            }
            R.id.iv_training_log -> {
                // The confirm dialog styles its delete button with R.color.red1. Only the positive
                // button asks the presenter to delete the log for this appointment.
                val dialog = NormalTipsDialog.newInstents(
                    "提示","确认删除后，该条训练记录在学员端同时被删除",
                    "取消","删除",null,null,0,0,R.color.red1
                )
                dialog.setListenter(object : NormalTipsDialog.TipsListener {
                    override fun positiveClick() {
                        presenter.deleteLog(appoint_Id)
                    }
                    override fun negativeClick() { }
                })
                dialog.show(supportFragmentManager,"NormalTipsDialog")
            }
            R.id.iv_avatar_info, R.id.iv_avatar, R.id.ll_member_info -> {// 跳转至会员详情
                val prepareSaveBean = presenter.prepareSaveBean
                // Opens member detail only when a bean with a non-empty memberId is loaded.
                if (prepareSaveBean != null && !prepareSaveBean.memberId.isNullOrEmpty()) {
                    val intent = Intent(this, LottoVipDtailActivity::class.java)
                    intent.putExtra("memberId", prepareSaveBean.memberId)
                    intent.putExtra("FROM_TRAINING", true)
                    startActivity(intent)
                }
            }
            R.id.ll_last_course -> {// 上节课
                val prepareSaveBean = presenter.prepareSaveBean
                // A null bean falls through to showLastCourseSheet, which then shows its
                // cannot-view toast.
                if (prepareSaveBean != null && prepareSaveBean.lastCourse == null) {
                    showMessage("该会员为首次上课")
                    return
                }
                showLastCourseSheet()
            }
            R.id.ll_add_action -> {// 添加动作
                val prepareSaveBean = presenter.prepareSaveBean ?: return
                if (prepareSaveBean.temp == null) {
                    showMessage("请先选择模板，再添加动作")
                    return
                }
                val intent = Intent(this, ActionMainActivity1::class.java)
                val bundle = Bundle()
                // The action picker starts with an empty selection, in selection mode, with a
                // limit of 8. The result arrives under REQUEST_CODE_ADD_ACTION.
                bundle.putParcelableArrayList(
                    ActionMainActivity1.SELECTED_LIST,
                    ArrayList<ActionItemBean>()
                )
                bundle.putBoolean(ActionMainActivity1.SELECTED_MODE, true)
                bundle.putInt(ActionMainActivity1.SELECTED_MAX, 8)
                intent.putExtras(bundle)
                startActivityForResult(intent, REQUEST_CODE_ADD_ACTION)
            }
            R.id.ll_record -> {// 训练记录
                val prepareSaveBean = presenter.prepareSaveBean ?: return
                // Checks run in order: the lesson must be prepared, no edits may be unsaved, and
                // then logTime decides between a new record and editing the existing one.
                if (prepareSaveBean.isPrepare == 0) {
                    showMessage("请先备课，备课后即可添加训练记录")
                    return
                }

                if (dataChanged) {
                    showMessage("有未保存的修改，请先保存备课")
                    return
                }

                if (prepareSaveBean.logTime.isNullOrEmpty()) {
                    val intent = Intent(this, TrainingRecordActivity::class.java)
                    intent.putExtra("appointId", prepareSaveBean.appointId)
                    startActivityForResult(intent, REQUEST_CODE_TRAINING_RECORD)
                } else {
                    val intent = Intent(this, TrainingRecordActivity::class.java)
                    intent.putExtra("appointId", prepareSaveBean.appointId)
                    intent.putExtra("logTxt", prepareSaveBean.logTxt)
                    intent.putExtra("logTime", prepareSaveBean.logTime)
                    // The existing media list is passed as Serializable; a null list stays null.
                    intent.putExtra("logImgs", prepareSaveBean.logImgs as Serializable?)
                    startActivityForResult(intent, REQUEST_CODE_TRAINING_RECORD)
                }
            }
            R.id.ll_report -> {
                val prepareSaveBean = presenter.prepareSaveBean ?: return
                // Checks run in order: prepared, verificationStatus not 0, and report not yet
                // sent. Only then does the report screen open.
                if (prepareSaveBean.isPrepare == 0) {
                    showMessage("请先添加课程内容")
                    return
                }

                if (prepareSaveBean.verificationStatus == 0) {
                    showMessage("课程未核销，无法发送课程报告")
                    return
                }

                if (prepareSaveBean.sendCourseReport != 0) {
                    showMessage("已发送课程报告，无需重新发送")
                    return
                }

                val intent = Intent(this, TrainingCourseSendActivity::class.java)
                intent.putExtra("appoint_id", appoint_Id)
                startActivityForResult(intent, REQUEST_CODE_TRAINING_SEND)
            }
            R.id.cl_time, R.id.iv_time_arrow_info, R.id.tv_time_info -> {
                val prepareSaveBean = presenter.prepareSaveBean ?: return
                // The time is editable only for status 1 with verificationStatus 0. Every other
                // combination shows the cannot-edit toast.
                prepareSaveBean.status.also {
                    val canEdit =
                        it == 1 && prepareSaveBean.verificationStatus == 0
                    if (canEdit) {
                        val intent = Intent(this, AppointTimeActivity::class.java)
                        intent.putExtra(AppointTimeActivity.param4, appoint_Id)
                        intent.putExtra(AppointTimeActivity.param5, true)
                        intent.putExtra(AppointTimeActivity.param6, prepareSaveBean.startDate)
                        startActivityForResult(intent, REQUEST_CODE_EDITYKTIME)
                    } else {
                        showMessage("该课程无法修改上课时间")
                        return
                    }
                }
            }
        }
    }

    /**
     * A single shared no-op listener. Being clickable, cl_bottom consumes taps on its empty area
     * so they do not reach the views under it.
     */
    private object ClBottomClickListener : View.OnClickListener {
        override fun onClick(v: View?) { }
    }
}
