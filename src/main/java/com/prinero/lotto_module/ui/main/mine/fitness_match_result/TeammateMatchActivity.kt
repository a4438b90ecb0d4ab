/*
 * Shows one fitness-contest team pairing in one of three states read from the launching intent: in
 * progress, succeeded or failed. It lets the user cancel or re-invite, share, view images and
 * claim gifts. initView first builds the presenter and adapters from intent data, then wires every
 * click handler, and finally asks the presenter for both parties' details and the gift list. The
 * presenter answers through showImage, showCoachAndMemberInfo, showGiftList and showCommitSucceed.
 * The presenter owns the image and gift lists that the adapters and click handlers index by
 * position, and giftItemClickedPos carries a clicked gift across the address-screen round trip.
 */
package com.prinero.lotto_module.ui.main.mine.fitness_match_result

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.tbruyelle.rxpermissions2.RxPermissions
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.BitmapUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.commonlib.wechat.WXUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.InvitateTeamActivity
import com.prinero.lotto_module.ui.main.goodprivatecoach.MatchSharePopularizeDialog
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCoachAndMemberInfo
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessSignBean
import com.prinero.lotto_module.ui.main.mine.certification.PinchImageActivity
import com.prinero.lotto_module.ui.main.mine.fitness_gift_address.FitnessGiftAddressActivity
import com.prinero.lotto_module.ui.main.mine.fitness_team.FitnessTeamActivity
import com.prinero.lotto_module.ui.main.mine.fitness_team.FitnessTeamGiftAdapter
import com.prinero.lotto_module.ui.main.mine.fitness_team.bean.FitnessGiftBean
import com.prinero.lotto_module.widget.GridSpacingItemDecoration

import kotlinx.android.synthetic.main.lt_activity_teammate_match.*

/**
 * 配对成功、配对失败或等待学员确认的界面
 */
class TeammateMatchActivity : MvcBaseActivity(), FitnessMatchConstract.View {

    // Read from the "fitness_sign_info" extra and null if it is absent; every use goes through ?.
    // so requests then go out with null or empty ids.
    var fitnessSignBean: FitnessSignBean? = null
    // Drives both resetStatus and the btn_match branch; a value other than the three handled
    // constants, such as MATCH_WAIT, leaves the layout's default labels and makes btn_match do
    // nothing.
    var matchStatus: Int = MATCH_PROCESSING
    lateinit var presenter: FitnessMatchPresenter
    lateinit var adapter: FitnessMatchAdapter
    // -1 means no gift is waiting for an address result.
    var giftItemClickedPos = -1
    lateinit var giftAdapter: FitnessTeamGiftAdapter
    // Filled by showCoachAndMemberInfo and passed on by showCommitSucceed; it stays empty if the
    // info never arrives.
    var enterId = ""

    override fun initView(savedInstanceState: Bundle?) {
        // Must run first: presenter, adapter and giftAdapter are lateinit and used below, and
        // resetStatus needs matchStatus.
        initializeData()
        iv_back.setOnClickListener {
            finish()
        }
        iv_right.setOnClickListener {
            //分享推广图
            val matchSharePopularizeDialog = MatchSharePopularizeDialog(this, object : MatchSharePopularizeDialog.DialogCallBack {
                override fun shareTowx(bitmap: Bitmap, dialog: MatchSharePopularizeDialog) {
                    WXUtil().shareImageToWx(this@TeammateMatchActivity, bitmap)
                }

                override fun saveToCamera(bitmap: Bitmap, dialog: MatchSharePopularizeDialog) {
                    val rxPermissions = RxPermissions(this@TeammateMatchActivity)
                    // RxPermissions emits one Boolean that is true only when both storage
                    // permissions are granted, so the save happens only in that case.
                    rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe { aBoolean ->
                            if (aBoolean) {
                                //已授权
                                BitmapUtils().saveBitmapToAlbum(this@TeammateMatchActivity, bitmap!!)
                                showToast("已保存到相册")
                            } else {
                                ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
                            }
                        }
                }
            })
            matchSharePopularizeDialog.showDialog()
        }

        resetStatus()
        recycler_view.layoutManager = GridLayoutManager(this, 3)
        // The column count 3 matches the span count of the GridLayoutManager above.
        recycler_view.addItemDecoration(GridSpacingItemDecoration(3, CommonUtil.dp2px(this, 4f), true))
        recycler_view.adapter = adapter
        adapter.listener = object : FitnessMatchAdapter.Listener {
            override fun showItem(pos: Int, view: View) {
                // Taps are ignored while the presenter has no images, so PinchImageActivity is
                // never opened with an empty list.
                if (presenter.images.isEmpty()) {
                    return
                }
                PinchImageActivity.toPinchImageActivity(this@TeammateMatchActivity, presenter.images, pos)
            }

        }

        btn_match.setOnClickListener {
            when (matchStatus) {
                // Both the in-progress and succeeded states offer cancellation; confirming sends
                // status code 204 for this entry and member pair.
                MATCH_PROCESSING, MATCH_SUCCEED -> {
                    //取消组队
                    CommenDialog(
                        this, "",
                        "您真的要取消组队吗?",
                        object : CommenDialog.CommenDialogCallBack {
                            override fun confirm(dialog: CommenDialog?) {
                                //修改企业约私教详情item
                                presenter.changSignItemStatus(fitnessSignBean?.enterId, fitnessSignBean?.memberId, 204)
                            }

                            override fun cancel(dialog: CommenDialog?) {

                            }

                        }).showDialog()

                }
                // The member fields are read back from the text views filled by
                // showCoachAndMemberInfo, so if that reply has not arrived, the layout's
                // placeholder text is sent.
                MATCH_FAIL -> {
                    //重新邀请组队
                    val intent = Intent(this, InvitateTeamActivity::class.java)
                    intent.putExtra("enterId", fitnessSignBean?.enterId)
                    intent.putExtra("member_name", tv_member_name.text)
                    intent.putExtra("member_idcard", tv_member_id_card.text)
                    intent.putExtra("member_phone", tv_member_phone.text)
                    intent.putExtra("member_id", fitnessSignBean?.memberId);
                    startActivity(intent)
                }
            }
        }

        btn_share.setOnClickListener {
            //分享
            shareToWX()
        }

        gift_rcv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        gift_rcv.adapter = giftAdapter
        giftAdapter.listener = object : FitnessTeamGiftAdapter.ItemListener {
            override fun btnClick(v: View, pos: Int) {
                // pos indexes presenter.giftList directly, so the adapter rows must stay in the
                // same order as that list.
                val itemData = presenter.giftList[pos]
                // isSend == 1 marks a gift already handled, so the tap does nothing.
                if (itemData.isSend == 1) {
                    return
                }
                when (itemData.giftType) {
                    2 -> {
                        //需要填写收货地址
                        giftItemClickedPos = pos
                        val intent = Intent(this@TeammateMatchActivity, FitnessGiftAddressActivity::class.java)
                        intent.putExtra("gift_id", itemData.coachGiftId)
                        startActivityForResult(intent, FitnessGiftAddressActivity.REQUEST_CODE)
                    }
                    else -> {
                        //直接领取
                        presenter.receiveGift(itemData, pos, fitnessSignBean?.enterId ?: "")
                    }
                }
            }

        }

        //更新双方个人信息
        presenter.getSignInfo(fitnessSignBean?.enterId ?: "", fitnessSignBean?.memberId ?: "")
        //更新礼物列表
        presenter.getGiftList(fitnessSignBean?.promotionId ?: "", fitnessSignBean?.enterId ?: "")

    }

    private fun initializeData() {
        fitnessSignBean = intent.getParcelableExtra("fitness_sign_info")
        matchStatus = intent.getIntExtra(MATCH_STATUS, MATCH_PROCESSING)
        presenter = FitnessMatchPresenter(this, this)
        // The adapter starts with the presenter's image list; later lists arrive through
        // showImage.
        adapter = FitnessMatchAdapter(this, presenter.images)
        // Starts empty; showGiftList supplies the rows.
        giftAdapter = FitnessTeamGiftAdapter(this, ArrayList<FitnessGiftBean>())
    }

    override fun showImage(images: ArrayList<String>) {
        adapter.resetData(images)
    }

    override fun showCoachAndMemberInfo(bean: FitnessCoachAndMemberInfo?) {
        // A null reply leaves every view unchanged.
        bean ?: return
        enterId = bean.enterId ?: ""
        //设置教练信息
        bean.enterQualityCoachVo?.run {
            tv_coach_name.text = "姓名:$cpName"
            // Keeps the first 3 characters and everything from index 7 on, so "12345678901"
            // becomes "123****8901". A value of 7 or fewer characters is shown unmasked, and a
            // null value prints "null".
            if (cpPhone != null && cpPhone!!.length > 7) {
                var strPhone = "$cpPhone".substring(0, 3) + "****" + "$cpPhone".substring(7, cpPhone!!.length)
                tv_coach_phone.text = "手机号码:$strPhone"
            } else {
                tv_coach_phone.text = "手机号码:${cpPhone}"
            }
            //身份证号码
            if (cpIdcard != null && cpIdcard!!.length > 14) {
                // For values longer than 14 characters, the first 4 and last 4 are kept and each
                // letter or digit between them becomes '*'; an 18-character value shows 8
                // characters and 10 stars.
                var idStrFirst = "$cpIdcard".substring(0, 4)
                val idStrBetween = "$cpIdcard".substring(4, cpIdcard!!.length - 4).replace("[0-9A-Za-z]".toRegex(), "*")
                val idStrLast = "$cpIdcard".substring(cpIdcard!!.length - 4, cpIdcard!!.length)
                var strId = idStrFirst + idStrBetween + idStrLast
                tv_coach_id_card.text = "身份证号码:$strId"
            } else {
                tv_coach_id_card.text = "身份证号码:${cpIdcard}"
            }
            //赛事编号
            tv_entry_number.text = "赛事编号:${payNo ?: ""}"

            //更新学员信息
            bean.sendUserEnterMemberVo?.run {
                tv_member_name.text = "${name}"
                tv_member_id_card.text = "${idcard}"
                tv_member_phone.text = "${phone}"
            }
        }
    }

    override fun showCommitSucceed() {
        showMessage("操作成功")
        // After a successful commit, the team screen opens with the enterId from the info reply,
        // and this screen closes.
        val intent = Intent(this, FitnessTeamActivity::class.java)
        intent.putExtra("enterId", enterId)
        intent.putExtra("promotionId", fitnessSignBean?.promotionId)
        startActivity(intent)
        finish()
    }

    override fun showGiftList(giftList: ArrayList<FitnessGiftBean>) {
        // An empty list hides the whole gift section; otherwise the section is shown and its rows
        // are replaced.
        if (giftList.size == 0) {
            //没礼物隐藏礼物列表
            cl_gift.visibility = View.GONE
        } else {
            //显示礼物列表
            cl_gift.visibility = View.VISIBLE
            giftAdapter.resetData(giftList)
        }
    }

    override fun getLayoutID(): Int = R.layout.lt_activity_teammate_match

    // Exposes this activity's lifecycle through the contract's mLifecycle property.
    override val mLifecycle: Lifecycle get() = lifecycle

    override fun showMessage(msg: String?) {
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
     * 分享到微信
     */
    private fun shareToWX() {
        // The queried user is used without a null check.
        val user = DBManager.getInstance().queryUser()
        val headicon = user.headImg
        var headImg: Any? = headicon
        // A relative avatar path gets the configured image base URL in front; anything starting
        // with "http" is used as is.
        if (headicon != null && !headicon.startsWith("http")) {
            headImg = SharePreferenceUtil.getImageUrl() + headicon
        }
        // An empty headImg falls back to the launcher icon resource instead of a URL.
        Glide.with(mContext).asBitmap().load(
            if (TextUtils.isEmpty(user.headImg))
                com.prinero.commonlib.R.mipmap.ic_launcher
            else
                headImg
        ).listener(object : RequestListener<Bitmap> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>?,
                isFirstResource: Boolean
            ): Boolean {
                // Returning true tells Glide the failure is handled; no share happens and nothing
                // is shown to the user.
                return true
            }

            override fun onResourceReady(
                resource: Bitmap,
                model: Any?,
                target: Target<Bitmap>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // The link is the H5 base URL plus the user's id, and the loaded avatar bitmap is
                // passed along with it.
                WXUtil().shareUrlToWx(
                    this@TeammateMatchActivity,
                    SharePreferenceUtil.getH5Url() + "h5app/#/cappDowload?id=" + user.userId,
                    "一起练，一路变！还有百万大奖在前面！",
                    "特意邀请您能和我一起组队参加星辰运动《冠军计划》健身大赛，共赢百万大奖！", resource
                )
                return true
            }
        }).preload()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the address screen changes anything; cancelling leaves the gift
        // claimable.
        if (resultCode == RESULT_OK) {
            if (requestCode == FitnessGiftAddressActivity.REQUEST_CODE) {
                if (giftItemClickedPos == -1) {
                    return
                }
                // The gift is flagged as sent locally and the list is redrawn without a new
                // gift-list request; giftItemClickedPos is not reset afterward.
                presenter.giftList[giftItemClickedPos].isSend = 1
                showGiftList(presenter.giftList)
            }
        }
    }

    // Sets the title, result text, header colour and button style for the current matchStatus;
    // unhandled values keep the layout defaults.
    fun resetStatus() {
        when (matchStatus) {
            MATCH_PROCESSING -> {
                tv_title.text = "组队中"
                tv_match_result.text = "配对中，等待学员确认"
                cl_head.setBackgroundColor(ContextCompat.getColor(this, R.color.color_main))
                btn_match.text = "取消组队"
                btn_match.setBackgroundResource(R.drawable.shape_stroke_gray_corner_2)
                btn_match.setTextColor(ContextCompat.getColor(this, R.color.color_txt_main2))
                // The share button is visible only in this state.
                btn_share.visibility = View.VISIBLE
            }
            MATCH_SUCCEED -> {
                tv_title.text = "组队成功"
                tv_match_result.text = "配对成功"
                cl_head.setBackgroundColor(ContextCompat.getColor(this, R.color.color_main))
                btn_match.text = "取消组队"
                btn_match.setBackgroundResource(R.drawable.shape_stroke_gray_corner_2)
                btn_match.setTextColor(ContextCompat.getColor(this, R.color.color_txt_main2))
                btn_share.visibility = View.GONE
            }
            MATCH_FAIL -> {
                tv_title.text = "组队失败"
                tv_match_result.text = "配对失败"
                cl_head.setBackgroundColor(ContextCompat.getColor(this, R.color.red1))
                btn_match.text = "重新邀请组队"
                btn_match.setBackgroundResource(R.drawable.shape_maincolor_corner_stroke)
                btn_match.setTextColor(ContextCompat.getColor(this, R.color.color_main))
                btn_share.visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * Extra key read by initializeData; a missing extra defaults to MATCH_PROCESSING.
         */
        public const val MATCH_STATUS = "match_status"
        const val MATCH_PROCESSING = 0
        const val MATCH_SUCCEED = 1
        const val MATCH_FAIL = 2
        /**
         * Neither resetStatus nor the btn_match handler in this class handles this value.
         */
        public const val MATCH_WAIT = 100
    }
}
