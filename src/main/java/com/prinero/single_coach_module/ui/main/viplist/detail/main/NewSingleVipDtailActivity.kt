/*
 * Shows a coach one member's detail page. The page has a header with avatar, name, gender, age and
 * tags, a four-column grid of feature entries, course counts, and a list of training records that
 * loads more on demand. The activity is the View of SingleVipDetailContract. initView wires the
 * listeners and adapters, then asks SingleVipDetailPresenter for the grid items, the first page of
 * records, the member detail and the course counts, and the presenter answers through the show*
 * callbacks. Most handlers read two pieces of shared state: memberId from the launch intent and
 * the last vipDetailBean received. Results returned from the booking and course-detail screens,
 * and RefreshVipBaseInfoEvent on RxBus, trigger reloads.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.main

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.previewlibrary.ZoomMediaLoader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.previewtool.TestImageLoader
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NormalTipsDialog
import com.prinero.commonlib.widget.SystemTextUtils
import com.prinero.pos.bean.SingleVipTagBean
import com.prinero.pos.ui.report.ReportResultActivity
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.AppointCourseBean
import com.prinero.single_coach_module.bean.NewSingleVipDetailBean
import com.prinero.single_coach_module.bean.SingleVieDetailItemBean
import com.prinero.single_coach_module.bean.VipTrainPlaningRecordBean
import com.prinero.single_coach_module.event.RefreshVipBaseInfoEvent
import com.prinero.single_coach_module.ui.main.appointment.AppointTimeActivity
import com.prinero.single_coach_module.ui.main.appointment.appointment_record.AppointmentRecordActivity
import com.prinero.single_coach_module.ui.main.appointment.deal.deal_search.AppointmentDealSearchResultActivity
import com.prinero.single_coach_module.ui.main.appointment.order.AppointmentOrderActivity
import com.prinero.single_coach_module.ui.main.appointment.rights.MemberRightsActivity
import com.prinero.single_coach_module.ui.main.dietaryplan.NutritionMemberRecordActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.moment_member.MemberMomentActivity
import com.prinero.single_coach_module.ui.main.mine.invitatestuent.InvitateStudentActivity
import com.prinero.single_coach_module.ui.main.prepare.course.TrainingCourseDetailActivity
import com.prinero.single_coach_module.ui.main.prepare.training_record.TrainingRecordActivity
import com.prinero.single_coach_module.ui.main.viplist.newlist.TagAdapter
import com.prinero.single_coach_module.util.SingleBuildIntentUtils

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_new_single_vip_dtail.*

class NewSingleVipDtailActivity : MvcBaseActivity(), SingleVipDetailContract.View, View.OnClickListener {

    // Single click handler for the header and bottom-bar views registered in initView, dispatched
    // by view id.
    override fun onClick(v: View) {
        when (v.id) {
            constraint_bind_app.id -> {
                var intent = Intent(this, InvitateStudentActivity::class.java)
                startActivity(intent)
            }
            btn_call.id -> {
                // Nothing happens until showMemberDetail has stored a bean. With no phone on
                // record, the coach is asked to enter one, and the presenter saves it; with a
                // phone, the call dialog opens.
                vipDetailBean?.let {
                    if (it.phone.isNullOrBlank()) {
                        InputPhoneDialog(this, "手机号码", object : InputPhoneDialog.ItemClickListener {
                            override fun itemClick(text: String) {
                                // updateMobile writes the saved number into vipDetailBean, so the
                                // next tap on btn_call goes straight to callPhone instead of this
                                // input dialog.
                                text?.let { presenter.updateVipPhone(memberId, it) }
                            }
                        }).show()
                    } else {
                        callPhone()
                    }
                }
            }
            btn_add_record.id -> {
                // Opens a chooser for three kinds of record: a training record, a daily follow-up
                // record, or an order for this member.
                var dialog = AddRecordDialog(object : AddRecordDialog.ItemClickListener {
                    override fun doTrainRecord() {
                        var intent = Intent(this@NewSingleVipDtailActivity, TrainingRecordActivity::class.java)
                        intent.putExtra("member_id", memberId)
                        startActivity(intent)
                    }

                    override fun doDailyRecord() {
                        // The follow-up intent needs a member id, so an empty memberId (no "id"
                        // extra at launch) silently skips it.
                        if (memberId.isNullOrBlank()) {
                            return
                        }
                        var intent = SingleBuildIntentUtils.recordFollow(this@NewSingleVipDtailActivity, memberId)
                        startActivity(intent)
                    }

                    override fun doTanDanRecord() {

                        val intent = Intent(this@NewSingleVipDtailActivity, AppointmentOrderActivity::class.java)
                        intent.putExtra("member_id", vipDetailBean!!.id)
                        intent.putExtra("member_name", vipDetailBean!!.name)
                        startActivityForResult(intent, 101)


                    }
                })
                dialog.show(supportFragmentManager, "")
            }
            btn_yk.id -> {
                // Booking needs the loaded detail, because both the name and the sourceFlag are
                // passed on to the booking screen.
                if (vipDetailBean == null) {
                    return
                }
                val sourceFlag = vipDetailBean?.sourceFlag
                // Only members whose sourceFlag is exactly 0 can be booked here. A null flag or
                // any other value shows a toast and stops.
                if (sourceFlag == null || sourceFlag != 0) {
                    ToastUtil.showText(this, "平台用户无法进行约课，请使用运动约单预约")
                    return
                }

                // The booking screen reports back under REQUEST_CODE_TO_YK, which onActivityResult
                // handles by refreshing the course counts and offering to prepare the new lesson.
                AppointTimeActivity.startToSingleOneVipAppointActivityForResult(this, memberId, vipDetailBean?.name!!, vipDetailBean?.sourceFlag!!, REQUEST_CODE_TO_YK)
            }
            class_time_container.id -> {

                // Opens this member's appointment history. The name falls back to an empty string
                // if the detail has not arrived yet.
                var intent = Intent(this@NewSingleVipDtailActivity, AppointmentRecordActivity::class.java)
                intent.putExtra("member_id", memberId)
                intent.putExtra("member_name", vipDetailBean?.name ?: "")
                startActivity(intent)
            }
        }
    }

    // Latest member detail from the presenter. It stays null until showMemberDetail runs, and many
    // actions check it before doing anything.
    var vipDetailBean: NewSingleVipDetailBean? = null

    lateinit var itemAdapter: SingleVipDetailItemAdapter
    // Adapter for the training plan and record list. It is created in initView and used by the
    // delete, refresh and load-more callbacks.
    var recordAdapter: VipTrainRecordAdapter? = null

    // Member id read from the "id" intent extra. It is empty when the extra is missing, and it is
    // sent to every presenter request.
    var memberId: String = ""

    lateinit var presenter: SingleVipDetailPresenter

    lateinit var tagAdapter: TagAdapter

    // Holds the most recent edit/delete popup built by the record list's deleteItem callback.
    var editRecordDialog: EditRecordDialog? = null

    override fun getLayoutID(): Int = R.layout.activity_new_single_vip_dtail

    override fun initView(savedInstanceState: Bundle?) {
        nav_vip_detail.run {
            setTitle("学员详情")
            setBackClickListener(this@NewSingleVipDtailActivity)
        }

        class_time_container.setOnClickListener(this)
        constraint_bind_app.setOnClickListener(this)
        btn_call.setOnClickListener(this)
        btn_add_record.setOnClickListener(this)
        btn_yk.setOnClickListener(this)

        // Read here, before the presenter calls at the end of initView, because every request
        // below needs it.
        memberId = intent.getStringExtra("id") ?: ""


        presenter = SingleVipDetailPresenter(this)
        // Nested scrolling is turned off so this grid does not take nested scroll gestures for
        // itself.
        rv_detail_item.isNestedScrollingEnabled = false
        itemAdapter = SingleVipDetailItemAdapter(mutableListOf<SingleVieDetailItemBean>(), object : SingleVipDetailItemAdapter.ItemClickListener {
            override fun itemClick(bean: SingleVieDetailItemBean) {
                toActivity(bean)
            }
        })
        // Four columns. The item decoration below assumes the same count through its own colum
        // constant.
        rv_detail_item.layoutManager = GridLayoutManager(this, 4)
        rv_detail_item.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Finds the item's row (hang) and the total number of rows to give the first row a
                // larger top gap and the last row a bottom gap.
                val colum = 4

                var itemPosition = parent.getChildAdapterPosition(view)


                var hang = 0
                // Positions 0–3 form row 0. For later positions, each branch subtracts 0, 1 or 2
                // and then divides by 4. For example, position 9 gives (9-1)/4 = 2 and position 7
                // gives (7-2)/4 = 1, which is the same as integer division by 4.
                if (itemPosition == 0 || itemPosition == 1 || itemPosition == 2 || itemPosition == 3) {
                    hang = 0
                } else {
                    if (itemPosition % colum == 0) {
                        //余数为0的
                        hang = itemPosition / colum
                    } else {
                        if ((itemPosition - 1) % colum == 0) {
                            hang = (itemPosition - 1) / colum
                        } else {
                            hang = (itemPosition - 2) / colum
                        }
                    }
                }
                // Rows are rounded up. For example, 10 items give 10/4 + 1 = 3 rows, and 8 items
                // give exactly 2.
                var hangCount = if (parent.adapter?.itemCount!! % colum == 0) {
                    parent.adapter?.itemCount!! / colum
                } else {
                    parent.adapter?.itemCount!! / colum + 1
                }
                // The row-0 check comes first. So when all items fit in one row, that row gets
                // only the 36dp top gap and no bottom gap. Otherwise, the last row gets a 26dp top
                // gap and a 36dp bottom gap, and the middle rows get only a 26dp top gap.
                if (hang == 0) {
                    outRect?.top = DensityUtil.dip2px(this@NewSingleVipDtailActivity, 36f)
                } else if (hang == hangCount - 1) {
                    outRect?.top = DensityUtil.dip2px(this@NewSingleVipDtailActivity, 26f)
                    outRect?.bottom = DensityUtil.dip2px(this@NewSingleVipDtailActivity, 36f)
                } else {
                    outRect?.top = DensityUtil.dip2px(this@NewSingleVipDtailActivity, 26f)
                }
            }
        })
        rv_detail_item.adapter = itemAdapter

        //训练计划和记录
        rv_detail_train_record.layoutManager = LinearLayoutManager(mContext)
        // The record list reports three actions: removing one image from a record, opening the
        // edit/delete popup for a record, and tapping a record to edit it.
        recordAdapter = VipTrainRecordAdapter(this, object : VipTrainRecordAdapter.ItemClickListener {
            // The file index and list position are passed through so the presenter can update just
            // that row. deleteTranPlan then redraws it.
            override fun deleteImg(bean: VipTrainPlaningRecordBean, fileIndex: Int, itemPosition: Int) {
                presenter.deleteTranRecordImg(bean, fileIndex, itemPosition)
            }

            override fun deleteItem(bean: VipTrainPlaningRecordBean, itemPosition: Int, view: View) {
                // The option ids 0 and 1 set here are the values the when below matches. Any other
                // id is ignored.
                var dataList = mutableListOf<ItemBean>()
                dataList.add(ItemBean(0, null, "编辑"))
                dataList.add(ItemBean(1, null, "删除"))
                editRecordDialog = EditRecordDialog(this@NewSingleVipDtailActivity, dataList, object : EditRecordDialog.ItemClickListener {
                    override fun itemClick(position: Int, itemBean: ItemBean) {
                        when (itemBean.id) {
                            0 -> {
                                toEditTrainRecord(bean)
                            }
                            1 -> {
                                // Deleting always asks for confirmation first through
                                // deleteTrainRecordById.
                                deleteTrainRecordById(bean.id)
                            }
                            else -> {
                            }
                        }
                    }
                })
                // Tapping the same anchor either dismisses the popup or shows it anchored to the
                // tapped view.
                if (editRecordDialog!!.isShowing) {
                    editRecordDialog!!.dismiss()
                } else {
                    editRecordDialog!!.showDialog(view)
                }
            }

            override fun itemClick(bean: VipTrainPlaningRecordBean, position: Int) {
                toEditTrainRecord(bean)
            }
        })
        rv_detail_train_record.adapter = recordAdapter
        // Turned off for the same reason as the grid above.
        rv_detail_train_record.isNestedScrollingEnabled = false


        //tag
        rv_tag.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Puts a 4dp gap before every tag except the first, so the row starts flush at the left
        // edge.
        rv_tag.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val itemPosition = parent.getChildAdapterPosition(view)
                if (itemPosition != 0) {
                    outRect.left = DensityUtil.dip2px(mContext, 4f)
                }

            }
        })
        tagAdapter = TagAdapter(arrayListOf<SingleVipTagBean>())
        rv_tag.adapter = tagAdapter

        //刷新组件
        refresh_layout.setEnableRefresh(false)
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Passing false asks for the next page. Initial loads and reloads pass true.
                presenter.getTranRecordList(memberId, false)
            }
        })


        //图片预览
        ZoomMediaLoader.getInstance().init(TestImageLoader())


        // The event subscription is registered before the first requests are sent.
        addEditVipBaseInfoEvent()
        presenter.getItemList()
        presenter.getTranRecordList(memberId, true)
        presenter.getVipDetailInfo(memberId)
        presenter.getCourseTime(memberId)
    }

    fun addEditVipBaseInfoEvent() {
        // The subscription is tied to this activity's lifecycle. Each RefreshVipBaseInfoEvent
        // reloads the grid, the first page of records and the member detail, but not the course
        // counts.
        RxBus.getDefault().toDefaultFlowable(RefreshVipBaseInfoEvent::class.java, this.lifecycle,
                object : Consumer<RefreshVipBaseInfoEvent> {
                    override
                    fun accept(event: RefreshVipBaseInfoEvent) {
                        presenter.getItemList()
                        presenter.getTranRecordList(memberId, true)
                        presenter.getVipDetailInfo(memberId)
                    }
                })
    }

    // Routes a grid entry to its screen by itemType. ITEM_BODY and ITEM_NUTRIENT need only
    // memberId. The other types do nothing until vipDetailBean has been loaded, because they pass
    // its name, phone, gender, wxUserId or id.
    fun toActivity(bean: SingleVieDetailItemBean) {
        when (bean.itemType) {
            SingleVieDetailItemBean.ItemType.ITEM_BODY -> {
                var intent = SingleBuildIntentUtils.vipBaseDetailIntent(this, memberId)
                startActivity(intent)
            }
            SingleVieDetailItemBean.ItemType.ITEM_REPORT -> {
                vipDetailBean?.let {
                    // The gender is force-unwrapped, so this entry expects the loaded detail to
                    // carry a gender.
                    ReportResultActivity.startToReportResultActivity(memberId, it.name, ReportResultActivity.STATE_DEFAULT, it?.gender!!)
                }
            }
            SingleVieDetailItemBean.ItemType.ITEM_NUTRIENT -> {
                //营养饮食计划
                NutritionMemberRecordActivity.startActivity(this, memberId)
            }
            SingleVieDetailItemBean.ItemType.ITEM_TRAINING_PLAN -> {
                vipDetailBean?.let {
                    startActivity(SingleBuildIntentUtils.vipTrainPlan(this, memberId, it.phone))
                }
            }
            SingleVieDetailItemBean.ItemType.ITEM_DYNAMIC -> {
                //健身动态
                vipDetailBean?.let {
                    var intent = Intent(this, MemberMomentActivity::class.java)
                    intent.putExtra("member_id", memberId)
                    intent.putExtra("wxUserId", it?.wxUserId ?: "")
                    startActivity(intent)
                }
            }
            SingleVieDetailItemBean.ItemType.ITEM_PROGRESS -> {
                //进度
                vipDetailBean?.let {
                    startActivity(SingleBuildIntentUtils.vipProgressrecord(this, memberId, it!!.name))
                }
            }
            SingleVieDetailItemBean.ItemType.ITEM_CONTRACT -> {
                vipDetailBean?.let {
                    var intent = Intent(this@NewSingleVipDtailActivity, AppointmentDealSearchResultActivity::class.java)
                    intent.putExtra("search_title", it.name)
                    intent.putExtra("member_id", memberId)
                    startActivity(intent)
                }
            }
            SingleVieDetailItemBean.ItemType.ITEM_RIGHTS -> {
                vipDetailBean?.let {
                    //会员权益
                    var intent = Intent(this@NewSingleVipDtailActivity, MemberRightsActivity::class.java)
                    intent.putExtra("member_id", it?.id)
                    startActivity(intent)
                }
            }
        }

    }

    // Both branches pass the same keys: appointId, logTxt, logTime, logImgs (the URLs of the
    // record's files, in order), openToMember, member_id and logId. What differs is the target
    // screen and whether a result is awaited.
    fun toEditTrainRecord(record: VipTrainPlaningRecordBean) {
        var imgList = mutableListOf<String?>()
        record.fileList.forEach {
            imgList.add(it.url)
        }

        // A record with no appointId was logged on its own, so it goes back to
        // TrainingRecordActivity, and no result is awaited.
        if (record.appointId.isNullOrEmpty()) {
            //独立的
            val map = hashMapOf<String, Any?>()
            map["appointId"] = record.appointId
            map["logTxt"] = record.content
            map["logTime"] = record.logDate
            map["logImgs"] = imgList
            map["openToMember"] = record.openToMember
            map["member_id"] = memberId
            map["logId"] = record.id

            IntentUtils().skipAnotherActivity(this, TrainingRecordActivity::class.java, map)
        } else {
            //来自约课的
            val map = hashMapOf<String, Any?>()
            map["appointId"] = record.appointId
            map["logTxt"] = record.content
            map["logTime"] = record.logDate
            map["logImgs"] = imgList
            map["openToMember"] = record.openToMember
            map["member_id"] = memberId
            map["logId"] = record.id
            // A record created from an appointment opens the course detail screen. Returning with
            // REQUEST_CODE_REFRESH triggers refreshUi.
            IntentUtils().skipAnotherActivityForResult(this, TrainingCourseDetailActivity::class.java, map, REQUEST_CODE_REFRESH)
        }


    }

    fun deleteTrainRecordById(recordId: String) {

        // The message warns that deletion also removes the record on the member's side. Only the
        // positive button sends the delete request.
        val dialog = NormalTipsDialog.newInstents(null, "确认删除后，该条训练记录在学员端同时被删除", null, "确定删除")
        dialog.setListenter(object : NormalTipsDialog.TipsListener {
            override fun negativeClick() {

            }

            override fun positiveClick() {
                presenter.deleteTrainRecord(memberId, recordId)
            }
        })
        dialog.show(this.supportFragmentManager, "")

    }

    // Stores the bean even when it is null, so a null result clears the cached detail and leaves
    // the header views unchanged.
    override fun showMemberDetail(bean: NewSingleVipDetailBean?) {
        vipDetailBean = bean
        if (bean == null) return
        // Writes the body info into the first grid entry. This depends on the item list already
        // holding at least one item, with the body entry at index 0.
        itemAdapter.dataList[0]?.itemDescription = "${bean.bodyInfoStr}"
        itemAdapter.notifyItemChanged(0)
        ImageLoader.loadCircleOrTxt(this, bean.headPath, iv_user_header, bean?.name ?: "")
        // Gender values 0 and 1 both show the male icon. Any other value shows the female icon.
        iv_user_gender.setImageResource(if ((bean.gender == 0) || (bean.gender == 1)) R.mipmap.icon_man else R.mipmap.icon_female)
        tv_user_name.setText(bean?.name ?: "")
        // The age view is hidden when age is blank, but its text is still set.
        tv_user_age.visibility = if (bean?.age.isNullOrBlank()) View.GONE else View.VISIBLE
        tv_user_age.setText("${bean?.age}岁")


        tagAdapter.updateData(bean.tagList ?: arrayListOf())
        // The bind-app prompt appears only when hasBindCapp is exactly 0. Null or any other value
        // hides it.
        constraint_bind_app.visibility = if (bean.hasBindCapp == null || bean.hasBindCapp != 0) View.GONE else View.VISIBLE


    }

    override fun showDetailItemList(itemList: List<SingleVieDetailItemBean>) {
        itemAdapter.updateData(itemList)
    }

    // Shows the empty view when the list passed in has no records, and then hands the list to the
    // adapter.
    override fun showTranPlanRecordList(recordList: List<VipTrainPlaningRecordBean>) {
        if (recordList.isEmpty()) {
            trainrecord_empty_view.visibility = View.VISIBLE
        } else {
            trainrecord_empty_view.visibility = View.GONE
        }
        recordAdapter?.updateData(recordList)
    }

    override fun closeRefreshAnimation() {
        // Ends the load-more animation after a 2000 ms delay, marking it as successful without
        // marking the list as fully loaded.
        refresh_layout.finishLoadMore(2000, true, false)
    }

    // Controls only load-more, since pull-to-refresh was turned off in initView.
    override fun setRefreshEnable(isEnable: Boolean) {
        refresh_layout.setEnableLoadMore(isEnable)
    }

    override fun deleteTranPlan(itemPosition: Int) {
        // Redraws the single row whose image was removed, rather than the whole list.
        recordAdapter!!.notifyItemChanged(itemPosition)
    }

    override fun updateMobile(mobile: String) {
        // Keeps the cached detail in step with a newly saved phone number. It has no effect while
        // vipDetailBean is null.
        vipDetailBean?.phone = mobile
    }

    // Only the attended and missed counts are shown on this page.
    override fun showMemberCourseNum(sumHaveAClassNum: Int, sumSurplusNum: Int, sumBreakAnAppointmentNum: Int) {
        tv_overclass_time.text = sumHaveAClassNum.toString()
        tv_break_time.text = sumBreakAnAppointmentNum.toString()
    }

    // Gives the presenter this activity's lifecycle so its work can be bound to the page.
    override fun getMLifecycle(): Lifecycle = this.lifecycle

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

    // Checks the phone again, because this can run after updateMobile or with a stale bean. If no
    // number is present, a toast asks for one instead of dialling.
    fun callPhone() {
        if (SystemTextUtils.isNullOrEmpty(vipDetailBean?.phone)) {
            ToastUtil.showText("请录入联系方式,即可拨打电话")
            return
        }
        val dialog = CallPhoneDialog(vipDetailBean?.phone ?: "")
        dialog.showDialog(supportFragmentManager)
    }

    companion object {
        /**
         * REQUEST_CODE_REFRESH marks a return from the course-detail editor, and
         * REQUEST_CODE_TO_YK a return from the booking screen. onActivityResult branches on these
         * two.
         */
        const val REQUEST_CODE_REFRESH = 10001
        const val REQUEST_CODE_TO_YK = 10002
    }

    // Performs the same three reloads as the RxBus handler, with the record list restarting from
    // its first page.
    fun refreshUi() {
        presenter.getItemList()
        presenter.getTranRecordList(memberId, true)
        presenter.getVipDetailInfo(memberId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refreshes whatever the result code is, so backing out of the course-detail screen also
        // reloads the page.
        if (requestCode == REQUEST_CODE_REFRESH) {
            refreshUi()
        } else if (requestCode == REQUEST_CODE_TO_YK) {
            // A booking result counts only if it carries an "appoint_course" extra. Then the
            // course counts are reloaded and the coach is offered a way to open the new lesson's
            // detail.
            if (data != null && data.hasExtra("appoint_course")) {
                presenter.getCourseTime(memberId)
                var bean = data.getParcelableExtra<AppointCourseBean>("appoint_course")

                val dialog = NormalTipsDialog.newInstents("预约成功", "立即备课，让你的学员充分准备吧", "完成", "立即备课")
                dialog.setListenter(object : NormalTipsDialog.TipsListener {
                    override fun negativeClick() {
                    }

                    override fun positiveClick() {
                        val intent = Intent(this@NewSingleVipDtailActivity, TrainingCourseDetailActivity::class.java)
                        // The parcelled bean is used without a null check, so this step expects
                        // the "appoint_course" extra to hold an AppointCourseBean.
                        intent.putExtra("appointId", bean.appointId)
                        startActivity(intent)
                    }
                })
                dialog.show(this.supportFragmentManager, "")
            }
        }

    }


}
