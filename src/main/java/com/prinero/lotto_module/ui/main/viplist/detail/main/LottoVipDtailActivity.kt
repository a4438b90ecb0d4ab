/*
 * Shows one member's detail screen: a profile header with tags, a four-column grid of entry items,
 * class and missed-appointment counts, and a paged list of training logs with photo and video
 * previews. It acts as the view of SingleVipDetailPresenter, whose calls come back through the
 * show* and update* methods to fill those sections. The member detail delivered by
 * showMemberDetail is cached in vipDetailBean, and most taps do nothing until it has arrived. Data
 * is reloaded in three places: when the screen opens, when a RefreshVipBaseInfoEvent arrives on
 * the RxBus, and when a screen started with REQUEST_CODE_REFRESH returns. Booking a class goes out
 * and back through REQUEST_CODE_TO_YK.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.main

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.previewlibrary.ZoomMediaLoader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.stfalcon.imageviewer.StfalconImageViewer
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.previewtool.TestImageLoader
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NormalTipsDialog
import com.prinero.commonlib.widget.SystemTextUtils
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.NewSingleVipDetailBean
import com.prinero.lotto_module.bean.SingleVieDetailItemBean
import com.prinero.lotto_module.bean.SingleVieDetailItemBean.ItemType
import com.prinero.lotto_module.event.RefreshVipBaseInfoEvent
import com.prinero.lotto_module.ui.main.appointment.AppointTimeActivity
import com.prinero.lotto_module.ui.main.appointment.appointment_record.AppointmentRecordActivity
import com.prinero.lotto_module.ui.main.appointment.deal.deal_search.AppointmentDealSearchResultActivity
import com.prinero.lotto_module.ui.main.appointment.order.AppointmentOrderActivity
import com.prinero.lotto_module.ui.main.appointment.rights.MemberRightsActivity
import com.prinero.lotto_module.ui.main.dietaryplan.NutritionMemberRecordActivity
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_list.moment_member.MemberMomentActivity
import com.prinero.lotto_module.ui.main.mine.image_video_player.VActivity
import com.prinero.lotto_module.ui.main.prepare.course.main.TrainingActivity
import com.prinero.lotto_module.ui.main.prepare.course_send.TrainingCourseSendActivity
import com.prinero.lotto_module.ui.main.prepare.training_record.TrainingRecordActivity
import com.prinero.lotto_module.ui.main.viplist.newlist.TagAdapter
import com.prinero.lotto_module.util.LottoBuildIntentUtils
import com.prinero.pos.ui.report.ReportResultActivity

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.lt_activity_new_single_vip_dtail.*

import java.util.ArrayList

/**
 * 会员详情【新】
 */
class LottoVipDtailActivity :
    MvcBaseActivity(),
    View.OnClickListener, SingleVipDetailContract.View {
    /**
     * Stays null until showMemberDetail runs; grid items, the call and booking buttons, and part
     * of the add-record dialog check it before they act.
     */
    var vipDetailBean: NewSingleVipDetailBean? = null
    lateinit var itemAdapter: SingleVipDetailItemAdapter
    lateinit var tagAdapter: TagAdapter
    lateinit var presenter: SingleVipDetailPresenter
    /**
     * Held in a field so the image-change listener can update the viewer's transition target while
     * the viewer is open.
     */
    private var viewer: StfalconImageViewer<FileBean>? = null
    var editRecordDialog: EditRecordDialog? = null

    /**
     * ARouter fills this through the inject call in initView, and initView then overwrites it from
     * the MEMBER_ID intent extra, falling back to an empty string.
     */
    @JvmField
    @Autowired(name = MEMBER_ID)
    var memberId: String = ""

    /**
     * The two request codes let onActivityResult tell a screen that asks for a full reload apart
     * from the class-booking flow.
     */
    companion object {
        const val REQUEST_CODE_REFRESH = 10001
        const val REQUEST_CODE_TO_YK = 10002
        const val MEMBER_ID: String = "memberId"
        const val FROM_TRAINING: String = "FROM_TRAINING"
    }

    /**
     * Each RefreshVipBaseInfoEvent reloads the grid items, the training log from its first load,
     * and the member detail, but not the class counts; the activity lifecycle is passed along with
     * the subscription.
     */
    fun addEditVipBaseInfoEvent() {
        RxBus.getDefault().toDefaultFlowable(
            RefreshVipBaseInfoEvent::class.java,
            lifecycle,
            Consumer {
                presenter.getItemList()
                presenter.getTranRecordList(memberId, true)
                presenter.getVipDetailInfo(memberId)
            })
    }

    /**
     * When true, taps that would open preparation or report sending from a training log are
     * ignored; it is also passed into the log adapter.
     */
    private var fromTraining: Boolean = false

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_new_single_vip_dtail
    }


    /**
     * Builds every list and listener first and only then fires the presenter requests, so the
     * adapters and the event subscription exist before any result arrives.
     */
    override fun initView(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        nav_vip_detail.setTitle("学员详情")
        nav_vip_detail.setBackClickListener(this)
        class_time_container.setOnClickListener(this)
        btn_call.setOnClickListener(this)
        btn_add_record.setOnClickListener(this)
        btn_yk.setOnClickListener(this)
        memberId = intent.getStringExtra(MEMBER_ID) ?: ""
        if (intent.hasExtra(FROM_TRAINING)) {
            fromTraining = intent.getBooleanExtra(FROM_TRAINING, false)
        }

        presenter = SingleVipDetailPresenter(this)
        rv_detail_item.isNestedScrollingEnabled = false
        // The grid starts empty and is filled later through showDetailItemList.
        var list = arrayListOf<SingleVieDetailItemBean>()
        itemAdapter = SingleVipDetailItemAdapter(
            list,
            object : SingleVipDetailItemAdapter.ItemClickListener {
                override fun itemClick(bean: SingleVieDetailItemBean) {
                    toActivity(bean)
                }
            })

        // Four columns; the decoration below assumes that same count.
        rv_detail_item.layoutManager = GridLayoutManager(this, 4)
        rv_detail_item.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val itemPosition = parent.getChildAdapterPosition(view)
                // Row count is itemCount divided by 4, rounded up: 9 items give 9 / 4 + 1 = 3
                // rows, while 8 items give exactly 2.
                val rowCount = if (parent.adapter!!.itemCount % 4 == 0) {
                    parent.adapter!!.itemCount / 4
                } else {
                    parent.adapter!!.itemCount / 4 + 1
                }
                // All branches end up at position / 4 in integer division: position 7 fails the
                // first two tests (7 % 4 = 3, 6 % 4 = 2) and yields (7 - 2) / 4 = 1, the second
                // row.
                val currentRow = if (itemPosition == 0 || itemPosition == 1 || itemPosition == 2 || itemPosition == 3) {
                    0
                } else {
                    if (itemPosition % 4 == 0) {
                        itemPosition / 4
                    } else {
                        (itemPosition - 1).let {
                            if (it % 4 == 0) {
                                it / 4
                            } else {
                                (itemPosition - 2) / 4
                            }
                        }
                    }
                }
                // Every row gets 26dp above it, and only the last row also gets 26dp below it;
                // with 3 or fewer items the single row gets both.
                if (currentRow == 0) {
                    outRect.top = DensityUtil.dip2px(this@LottoVipDtailActivity, 26f)
                    if (currentRow == rowCount - 1) { //既在第一行，同时又在最后一行
                        outRect.bottom = DensityUtil.dip2px(this@LottoVipDtailActivity, 26f)
                    }
                } else if (currentRow == rowCount - 1) {
                    outRect.top = DensityUtil.dip2px(this@LottoVipDtailActivity, 26f)
                    outRect.bottom = DensityUtil.dip2px(this@LottoVipDtailActivity, 26f)
                } else {
                    outRect.top = DensityUtil.dip2px(this@LottoVipDtailActivity, 26f)
                }
            }
        })
        rv_detail_item.adapter = itemAdapter


        val manager = LinearLayoutManager(mContext)
        rv_detail_train_record.layoutManager = manager
        // The training log starts empty; showTranPlanRecordList replaces its contents.
        val recordData = arrayListOf<MemberTrainingLogBean>()

        recordAp = VipTrainRecordAdapter1(this, recordData, fromTraining)
        rv_detail_train_record.adapter = recordAp
        rv_detail_train_record.isNestedScrollingEnabled = false

        recordAp?.listener = (object : VipTrainRecordAdapter1.Listener {
            override fun toTraining(position: Int, bean: MemberTrainingLogBean) {
                // Opened from the training flow, tapping a log does not open preparation again.
                if (fromTraining) return
                val intent = Intent(this@LottoVipDtailActivity, TrainingActivity::class.java)
                intent.putExtra("appointId", bean.appointId)
                startActivityForResult(intent, REQUEST_CODE_REFRESH)
            }

            override fun toSendReport(position: Int, bean: MemberTrainingLogBean) {
                if (fromTraining) return
                val intent = Intent(this@LottoVipDtailActivity, TrainingCourseSendActivity::class.java)
                intent.putExtra("appoint_id", bean.appointId)
                intent.putExtra("from_prepare", false)
                startActivityForResult(intent, REQUEST_CODE_REFRESH)
            }

            override fun openViewer(
                target: ImageView,
                childPos: Int,
                parentPos: Int,
                bean: MemberTrainingLogBean,
                childBean: FileBean
            ) {
                // Type 1 files open on their own in the player screen at position 0; any other
                // type opens in the image viewer together with the rest of that log's files.
                when (childBean.type) {
                    1 -> {
                        val intent =
                            Intent(
                                this@LottoVipDtailActivity,
                                VActivity::class.java
                            )
                        intent.putParcelableArrayListExtra("files_data", arrayListOf(childBean))
                        intent.putExtra("item_position", 0)
                        startActivity(intent)
                    }
                    else -> {
                        // A log with a null file list gives the viewer an empty list.
                        val images = bean.fileList ?: arrayListOf()

                        viewer =
                            StfalconImageViewer.Builder<FileBean>(
                                this@LottoVipDtailActivity,
                                images,
                                object : com.stfalcon.imageviewer.loader.ImageLoader<FileBean> {
                                    override fun loadImage(
                                        imageView: ImageView,
                                        image: FileBean
                                    ) {
                                        ImageLoader.setImage(this@LottoVipDtailActivity, image.url, imageView)
                                    }
                                })
                                .withStartPosition(childPos)
                                .withTransitionFrom(target)
                                .withImageChangeListener(object :
                                    com.stfalcon.imageviewer.listeners.OnImageChangeListener {
                                    // Finds the thumbnail for the newly shown image inside this
                                    // log's row so that closing the viewer animates back to it; if
                                    // the row or the thumbnail is not laid out, the transition
                                    // target stays as it was.
                                    override fun onImageChange(position: Int) {
                                        manager.findViewByPosition(parentPos)?.let {
                                            it.findViewById<RecyclerView>(R.id.recycler_view)
                                                ?.layoutManager
                                                ?.findViewByPosition(position)
                                                ?.findViewById<ImageView?>(R.id.iv_log)
                                                ?.let {
                                                    viewer?.updateTransitionImage(it)
                                                }
                                        }

                                    }
                                })
                                .show()
                    }
                }
            }
        })

        rv_tag.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_tag.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                var pos = parent.getChildAdapterPosition(view)

                // Every tag except the first gets 4dp on its left, so there is no space before the
                // first tag.
                when (pos != 0) {
                    true -> {
                        outRect.left = DensityUtil.dip2px(mContext, 4f)
                    }
                    else -> {}
                }
            }
        })
        tagAdapter = TagAdapter(arrayListOf())
        rv_tag.adapter = tagAdapter

        // Pull-to-refresh is off; only load-more is used, and it passes false where the other
        // reloads in this activity pass true.
        refresh_layout.setEnableRefresh(false)
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter?.getTranRecordList(memberId, false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {

            }
        })

        // The preview loader is set up once here, before any preview can be opened.
        ZoomMediaLoader.getInstance().init(TestImageLoader())

        // Subscribes before the first requests are made.
        addEditVipBaseInfoEvent()

        // The initial load is the only one that also asks for the class counts; later reloads get
        // those again only after a successful booking.
        presenter.getItemList()
        presenter.getTranRecordList(memberId, true)
        presenter.getVipDetailInfo(memberId)
        presenter.getCourseTime(memberId)
    }

    /**
     * Sends a grid tap to the screen for its item type. Body and nutrition need only memberId, the
     * other known types need the loaded member detail and do nothing without it, and unknown types
     * are ignored.
     */
    fun toActivity(bean: SingleVieDetailItemBean) {
        when (bean.itemType) {
            ItemType.ITEM_BODY -> {
                startActivity(LottoBuildIntentUtils.vipBaseDetailIntent(this@LottoVipDtailActivity, memberId))
            }

            ItemType.ITEM_REPORT -> {
                // The report screen gets the member's name and gender, and gender is asserted
                // non-null with !! here.
                vipDetailBean?.let { vip ->
                    ReportResultActivity.startToReportResultActivity(
                        memberId,
                        vip.name, ReportResultActivity.STATE_DEFAULT, vip.gender!!
                    )
                }
            }

            ItemType.ITEM_NUTRIENT -> {
                if (null != memberId) {
                    NutritionMemberRecordActivity.startActivity(this, memberId)
                }
            }

            ItemType.ITEM_TRAINING_PLAN -> {
                vipDetailBean?.let { vip ->
                    startActivity(
                        LottoBuildIntentUtils.vipTrainPlan(
                            this,
                            memberId,
                            vip.phone
                        )
                    )
                }
            }

            ItemType.ITEM_DYNAMIC -> {
                vipDetailBean?.let {
                    val intent = Intent(this@LottoVipDtailActivity, MemberMomentActivity::class.java)
                    intent.putExtra("member_id", memberId)
                    intent.putExtra("wxUserId", it.wxUserId ?: "")
                    startActivity(intent)
                }
            }

            ItemType.ITEM_PROGRESS -> {
                vipDetailBean?.let {
                    startActivity(LottoBuildIntentUtils.vipProgressrecord(this, memberId, it.name))
                }
            }

            ItemType.ITEM_CONTRACT -> {
                vipDetailBean?.let {
                    Intent(this, AppointmentDealSearchResultActivity::class.java).apply {
                        putExtra("search_title", it.name)
                        putExtra("member_id", memberId)
                        startActivity(this)
                    }
                }
            }

            ItemType.ITEM_RIGHTS -> {
                vipDetailBean?.let {
                    Intent(this, MemberRightsActivity::class.java).apply {
                        // Unlike the other branches, this one passes the id from the loaded
                        // detail, not memberId.
                        putExtra("member_id", it.id)
                        startActivity(this)
                    }
                }
            }

            else -> {

            }
        }
    }

    override fun showMemberDetail(bean: NewSingleVipDetailBean) {
        vipDetailBean = bean
        // Writes the body summary into grid item 0 and redraws only that cell, so item 0 of the
        // list is taken to be the body entry.
        vipDetailBean?.let { vip ->
            itemAdapter.dataList[0]?.itemDescription = "${vip.bodyInfoStr}"
            itemAdapter.notifyItemChanged(0)
            ImageLoader.loadCircleOrTxt(
                this, vip.headPath, iv_user_header, vip.name ?: ""
            )
            // A gender of 0 or 1 shows the male icon; every other value, null included, shows the
            // female one.
            iv_user_gender.setImageResource(
                if (vip.gender == 0 || vip.gender == 1)
                    R.mipmap.lt_icon_man
                else
                    R.mipmap.lt_icon_female
            )
            tv_user_name.text = vip.name ?: ""
            // Age is hidden when it is null or blank; otherwise the text is the age followed by
            // the years suffix.
            tv_user_age.visibility = if (vip.age.isNullOrBlank()) View.GONE else View.VISIBLE
            tv_user_age.text = "${vip.age}岁"
            tagAdapter.updateData(vip.tagList?: arrayListOf())
        }
    }

    override fun showDetailItemList(itemList: List<SingleVieDetailItemBean>) {
        itemAdapter.updateData(itemList)
    }

    var recordAp: VipTrainRecordAdapter1? = null

    override fun showTranPlanRecordList(recordList: ArrayList<MemberTrainingLogBean>) {
        // The empty view follows the list the presenter delivers, and the adapter's data is then
        // replaced by that list.
        if (recordList.isEmpty()) {
            trainrecord_empty_view.visibility = View.VISIBLE
        } else {
            trainrecord_empty_view.visibility = View.GONE
        }
        recordAp?.resetData(recordList)
    }

    override fun closeRefreshAnimation() {
        // SmartRefreshLayout ends the load-more animation after a 2000 ms delay, marks it as a
        // success and does not set the no-more-data state.
        refresh_layout.finishLoadMore(2000, true, false)
    }

    override fun setRefreshEnable(isEnable: Boolean) {
        // Lets the presenter turn load-more on or off, for example once no more pages remain.
        refresh_layout.setEnableLoadMore(isEnable)
    }

    override fun updateMobile(mobile: String) {
        // Updates only the cached phone number, so the next tap on call skips the input dialog and
        // dials.
        vipDetailBean?.phone = mobile
    }

    override fun onClick(v: View) {
        when (v.id) {
            btn_call.id -> {
                // Nothing happens before the detail has loaded; a missing or blank phone opens the
                // input dialog, whose result goes to updateVipPhone rather than being dialled.
                if (vipDetailBean != null) {
                    val phoneBlank = (vipDetailBean?.phone?.isNullOrBlank() ?: true)
                    when (phoneBlank) {
                        true -> {
                            val dialog = InputPhoneDialog(this, "手机号码", object : InputPhoneDialog.ItemClickListener {
                                override fun itemClick(phone: String) {
                                    presenter.updateVipPhone(memberId, phone)
                                }
                            })
                            dialog.show()
                        }
                        else -> {
                            callPhone()
                        }
                    }
                }
            }
            btn_yk.id -> {
                if (vipDetailBean != null) {


                    // Booking is blocked in this order: first if the member has not bought private
                    // classes at this shop, then if sourceFlag is not 0. Both fields are asserted
                    // non-null.
                    if (vipDetailBean!!.hasNotOurShopIcon!!) {
                        showToast("该会员未在本店购买私教课，无法进行约课")
                    } else {
                        if (vipDetailBean!!.sourceFlag != 0) {
                            ToastUtil.showText(this, "平台用户无法进行约课，请使用运动约单预约")
                        } else {
                            // The result comes back through onActivityResult with
                            // REQUEST_CODE_TO_YK.
                            AppointTimeActivity.startToSingleOneVipAppointActivityForResult(
                                this,
                                memberId,
                                vipDetailBean!!.name!!,
                                vipDetailBean!!.sourceFlag!!,
                                REQUEST_CODE_TO_YK
                            )
                        }
                    }
                }
            }

            btn_add_record.id -> {
                // Each of the three options guards on its own input: training needs nothing, a
                // daily record needs a non-blank memberId, and the third needs the loaded detail.
                AddRecordDialog(object : AddRecordDialog.ItemClickListener {
                    override fun doTrainRecord() {
                        val intent = Intent(this@LottoVipDtailActivity, TrainingRecordActivity::class.java)
                        intent.putExtra(TrainingRecordActivity.MEMBER_ID, memberId)
                        startActivity(intent)
                    }

                    override fun doDailyRecord() {
                        if (memberId.isBlank()) {
                            return
                        }
                        startActivity(LottoBuildIntentUtils.recordFollow(this@LottoVipDtailActivity, memberId))
                    }

                    override fun doTanDanRecord() {
                        // Nothing to record against before the member detail has loaded.
                        val vip = vipDetailBean ?: return
                        val intent = Intent(this@LottoVipDtailActivity, AppointmentOrderActivity::class.java)
                        intent.putExtra("member_id", vip.id)
                        intent.putExtra("member_name", vip.name)
                        startActivity(intent)
                    }
                }).show(supportFragmentManager, "")
            }

            // Opens the appointment history with an empty name if the detail has not loaded yet.
            class_time_container.id -> {
                val intent = Intent(this, AppointmentRecordActivity::class.java)
                intent.putExtra("member_id", memberId)
                intent.putExtra("member_name", vipDetailBean?.name ?: "")
                startActivity(intent)
            }
        }
    }


    // MARK 显示已上课次数和爽约次数
    override fun showMemberCourseNum(sumHaveAClassNum: Int, sumBreakAnAppointmentNum: Int) {
        tv_overclass_time.text = sumHaveAClassNum.toString()
        tv_break_time.text = sumBreakAnAppointmentNum.toString()
    }

    /**
     * Gives the presenter side the activity's Lifecycle.
     */
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String) {
        this.showToast(msg)
    }

    /**
     * Maps the presenter's loading flag onto the base activity's show and hide calls.
     */
    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    //拨打电话
    fun callPhone() {
        //检测用户电话
        if (SystemTextUtils.isNullOrEmpty(vipDetailBean?.phone)) {
            ToastUtil.showText("请录入联系方式,即可拨打电话")
            return
        }
        // Reached only with a non-empty phone, so the empty-string fallback never reaches the
        // dialog.
        val dialog = CallPhoneDialog(vipDetailBean?.phone ?: "")
        dialog.showDialog(supportFragmentManager)
    }

    /**
     * Does the same three reloads as the RxBus event; the class counts are not requested again
     * here.
     */
    fun refreshUi() {
        presenter.getItemList()
        presenter.getTranRecordList(memberId, true)
        presenter.getVipDetailInfo(memberId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked, so REQUEST_CODE_REFRESH reloads the screen even when the
        // started screen was cancelled.
        if (requestCode == REQUEST_CODE_REFRESH) {
            refreshUi()
        } else if (requestCode == REQUEST_CODE_TO_YK) {
            // MARK 为了给教练提示去备课，弹框提示 添加到备课页面
            if (data != null) {
                // A booking counts as successful only when the returned intent carries the
                // "appoint_course" extra; in that case the class counts are refreshed and the new
                // appointment id is kept for the preparation shortcut.
                if (data.hasExtra("appoint_course")) {
                    // 如果已经预约成功了，就取到appointId
                    presenter.getCourseTime(memberId)
                    val appointId = data.getStringExtra("appoint_course")
                    val dialog = NormalTipsDialog.newInstents(
                        "预约成功",
                        "立即备课，让你的学员充分准备吧",
                        "完成",
                        "立即备课"
                    )
                    // Only the positive button does anything, opening preparation for the
                    // appointment just booked; this screen does not wait for a result from it.
                    dialog.setListenter(object : NormalTipsDialog.TipsListener {
                        override fun positiveClick() {
                            // 如果点击了立即备课，就跳转到备课页面
                            val intent = Intent(this@LottoVipDtailActivity, TrainingActivity::class.java)
                            intent.putExtra("appointId", appointId)
                            startActivity(intent)
                        }

                        override fun negativeClick() {
                            // 点击取消，就什么都不干
                        }

                    })
                    dialog.show(supportFragmentManager, "")
                }
            }
        }
    }
}
