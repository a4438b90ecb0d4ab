/*
 * Shows the result of a fitness contest team match and lets the coach cancel it, re-invite, share
 * it or claim gifts. initializeData reads the sign-up bean and status from the launching intent
 * and builds the presenter and both adapters. resetStatus then styles the page from that status,
 * and two presenter requests load the sign info and the gift list. The results come back through
 * the View callbacks, which fill the images, the coach and member details and the gift list.
 * giftItemClickedPos carries the tapped physical gift across the address screen round trip to
 * onActivityResult.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_match_result

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.goodprivatecoach.InvitateTeamActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.MatchSharePopularizeDialog
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCoachAndMemberInfo
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessSignBean
import com.prinero.single_coach_module.ui.main.mine.certification.PinchImageActivity
import com.prinero.single_coach_module.ui.main.mine.fitness_gift_address.FitnessGiftAddressActivity
import com.prinero.single_coach_module.ui.main.mine.fitness_team.FitnessTeamActivity
import com.prinero.single_coach_module.ui.main.mine.fitness_team.FitnessTeamGiftAdapter
import com.prinero.single_coach_module.ui.main.mine.fitness_team.bean.FitnessGiftBean
import com.prinero.single_coach_module.widget.GridSpacingItemDecoration

/**
 * 组队结果
 */
class TeammateMatchActivity : MvcBaseActivity(), FitnessMatchConstract.View {

    /**
     * Comes from the intent in initializeData and may stay null; most request calls below fall
     * back to "" for its fields.
     */
    var fitnessSignBean: FitnessSignBean? = null
    /**
     * Holds one of the companion status constants and decides both the page styling and what the
     * main button does.
     */
    var matchStatus = MATCH_PROCESSING

    /**
     * Assigned in initializeData, so any code that runs before it and touches these three fields
     * throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: FitnessMatchPresenter
    lateinit var adapter: FitnessMatchAdapter
    lateinit var giftAdapter: FitnessTeamGiftAdapter

    //点击领取礼物所在item
    var giftItemClickedPos = -1

    /**
     * Filled from the server response in showCoachAndMemberInfo and used only by
     * showCommitSucceed; it stays "" if that response never arrives or has no enterId.
     */
    var enterId = ""

    override fun initView(savedInstanceState: Bundle?) {
        // Must run first, because the listeners and adapters wired below read the lateinit
        // presenter and adapters and the status taken from the intent.
        initializeData()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.iv_right).setOnClickListener {
            MatchSharePopularizeDialog(this,object : MatchSharePopularizeDialog.DialogCallBack {

                override fun shareTowx(bitmap:Bitmap,dialog: MatchSharePopularizeDialog) {
                    val wxUtil = WXUtil()
                    wxUtil.shareImageToWx(this@TeammateMatchActivity, bitmap)
                }

                override fun saveToCamera(bitmap:Bitmap,dialog: MatchSharePopularizeDialog) {
                    //申请权限
                    val rxPermissions = RxPermissions(this@TeammateMatchActivity)
                    // RxPermissions emits one combined boolean for both permissions, so the save
                    // runs only when both are granted.
                    rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe { granted ->
                            if (granted) {
                                val bitMapUtils = BitmapUtils()
                                bitMapUtils.saveBitmapToAlbum(this@TeammateMatchActivity,bitmap)
                                this@TeammateMatchActivity.showToast("已保存到相册")
                            } else {
                                ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
                            }
                        }
                }
            }).showDialog()
        }

        // Relies on matchStatus already being read from the intent. It styles the page once, so a
        // later change to matchStatus does not restyle anything unless this is called again.
        resetStatus()

        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager =
                GridLayoutManager(
                    this@TeammateMatchActivity,
                    3
                )
        }
        // Three columns with 4dp spacing; passing true also adds the spacing at the outer edges.
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            GridSpacingItemDecoration(
                3,
                CommonUtil.dp2px(this, 4f), true
            )
        )
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.listener = (object : FitnessMatchAdapter.Listener {
            override fun showItem(pos: Int, view: View) {
                // Before showImage delivers data the list is empty, so a tap opens nothing.
                if (presenter.images.isEmpty()) {
                    return
                }
                PinchImageActivity.toPinchImageActivity(this@TeammateMatchActivity, presenter.images, pos)
            }
        })

        findViewById<Button>(R.id.btn_match).setOnClickListener {
            // Uses the status at click time. MATCH_WAIT and any other value do nothing.
            when (matchStatus) {
                MATCH_PROCESSING, MATCH_SUCCEED -> {

                    //取消组队弹框
                    CommenDialog(
                        this,
                        "",
                        "您真的要取消组队吗?",
                        object : CommenDialog.CommenDialogCallBack {
                            override fun confirm(dialog: CommenDialog) {
                                // The enterId and memberId go through as they are, possibly null,
                                // unlike the startup requests, which substitute "".
                                presenter.changSignItemStatus(
                                    fitnessSignBean?.enterId,
                                    fitnessSignBean?.memberId,
                                    204
                                )
                            }

                            override fun cancel(dialog: CommenDialog) {

                            }
                        }).showDialog()
                }

                MATCH_FAIL -> {
                    //重新邀请组队
                    val intent = Intent(this, InvitateTeamActivity::class.java)
                    intent.putExtra("enterId", fitnessSignBean?.enterId)
                    // These values are read back from the member views, so if the sign info has
                    // not loaded yet they carry whatever text the layout holds.
                    intent.putExtra("member_name", findViewById<TextView>(R.id.tv_member_name).text)
                    intent.putExtra("member_idcard", findViewById<TextView>(R.id.tv_member_id_card).text)
                    intent.putExtra("member_phone", findViewById<TextView>(R.id.tv_member_phone).text)
                    intent.putExtra("member_id", fitnessSignBean?.memberId)
                    startActivity(intent)
                }
                else -> {
                }
            }

        }

        findViewById<Button>(R.id.btn_share).setOnClickListener {
            shareToWX()
        }

        // 礼品适配器
        findViewById<RecyclerView>(R.id.gift_rcv).apply {
            layoutManager = LinearLayoutManager(this@TeammateMatchActivity, LinearLayoutManager.VERTICAL, false)
        }
        findViewById<RecyclerView>(R.id.gift_rcv).adapter = giftAdapter
        giftAdapter.listener = (object : FitnessTeamGiftAdapter.ItemListener {
            override fun btnClick(v: View, pos: Int) {
                // Indexes the presenter's list by adapter position, which assumes the adapter
                // shows that same list in the same order.
                val bean = presenter.giftList[pos]
                // isSend == 1 marks a gift already handled, for example one set by
                // onActivityResult after an address is submitted, and taps on it are ignored.
                if (bean.isSend == 1) {
                    return
                }

                // Only giftType 2 needs a delivery address. Every other value is claimed directly
                // through the presenter.
                if (bean.giftType != 2) { // 虚拟礼品
                    presenter.receiveGift(bean, pos, fitnessSignBean?.enterId ?: "")
                } else { // 实际礼品
                    // Remembered so that onActivityResult knows which gift to mark once the
                    // address screen returns.
                    giftItemClickedPos = pos
                    val intent = Intent(this@TeammateMatchActivity, FitnessGiftAddressActivity::class.java)
                    intent.putExtra("gift_id", bean.coachGiftId)
                    startActivityForResult(intent, FitnessGiftAddressActivity.REQUEST_CODE)
                }
            }
        })

        // Both loads start together here; nothing in this class orders their replies.
        presenter.getSignInfo(fitnessSignBean?.enterId ?: "", fitnessSignBean?.memberId ?: "")

        presenter.getGiftList(fitnessSignBean?.promotionId ?: "", fitnessSignBean?.enterId ?: "")

    }

    /**
     * 初始化数据
     */
    private fun initializeData() {
        fitnessSignBean = intent.getParcelableExtra("fitness_sign_info")
        // A missing extra yields 0, which is MATCH_PROCESSING.
        matchStatus = intent.getIntExtra(MATCH_STATUS, 0)

        presenter = FitnessMatchPresenter(this, this)
        // The image adapter starts on the presenter's own images list, and showImage later
        // replaces its data with the list it receives.
        adapter = FitnessMatchAdapter(this, presenter.images)
        giftAdapter = FitnessTeamGiftAdapter(this, arrayListOf())
    }

    override fun getLayoutID(): Int = R.layout.activity_teammate_match

    override fun getMLifecycle(): Lifecycle = lifecycle

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override fun showImage(images: ArrayList<String>) {
        adapter.resetData(images)
    }

    override fun showCoachAndMemberInfo(bean: FitnessCoachAndMemberInfo?) {
        // A null response leaves the page as it is.
        bean ?: return

        enterId = bean.enterId ?: ""
        val coachBean = bean.enterQualityCoachVo
        // The member block is nested inside this let, so member fields are filled only when the
        // coach object is present.
        coachBean?.let {
            //教练名称
            findViewById<TextView>(R.id.tv_coach_name).text = "姓名:" + coachBean.cpName
            //教练手机号码
            val phone = findViewById<TextView>(R.id.tv_coach_phone)
            val coachPhone = it.cpPhone
            // Keeps the first 3 characters and everything from index 7, with exactly four stars in
            // between. An 11-character number becomes 3 kept + **** + 4 kept. A value of 7
            // characters or fewer is shown unmasked, and a null one prints as "null".
            if (!coachPhone.isNullOrEmpty() && coachPhone.length > 7) {
                val firstStr = coachPhone.substring(0, 3)
                val lastStr = coachPhone.substring(7,coachPhone.length)
                val maskStr = "$firstStr****$lastStr"
                phone.text = "手机号码:$maskStr"
            } else phone.text = "手机号码:${it.cpPhone}"
            //教练身份证号码
            val idCard = findViewById<TextView>(R.id.tv_coach_id_card)
            val coachCardID = it.cpIdcard
            // Keeps the first 4 and last 4 characters and turns each letter or digit between them
            // into a star; other characters stay. An 18-character value shows 10 stars in the
            // middle. A value of 14 characters or fewer is shown in full.
            if (!coachCardID.isNullOrEmpty() && coachCardID.length > 14) {
                val firstStr = coachCardID.substring(0, 4)
                // 中间部分的字母和数字替换为*
                val maskStr = coachCardID.substring(4, coachCardID.length - 4).replace(Regex("[0-9A-Za-z]"), "*")
                val lastStr = coachCardID.substring(coachCardID.length - 4, coachCardID.length)
                idCard.text = "身份证号码:$firstStr$maskStr$lastStr"
            } else idCard.text = "身份证号码:${it.cpIdcard}"
            //参赛编号
            findViewById<TextView>(R.id.tv_entry_number).text = "赛事编号:${it.payNo ?: ""}"

            //会员信息
            val sendBean = bean.sendUserEnterMemberVo
            sendBean?.let {
                // toString on a null field shows the text "null" rather than blank.
                findViewById<TextView>(R.id.tv_member_name).text = it.name.toString() //会员姓名
                findViewById<TextView>(R.id.tv_member_id_card).text = it.idcard.toString() //会员身份证号
                findViewById<TextView>(R.id.tv_member_phone).text = it.phone.toString() //会员手机号码
            }
        }
    }

    /**
     * Sends the server-supplied enterId, not the one from the intent, and finishes this screen so
     * Back does not return to the old match state.
     */
    override fun showCommitSucceed() {
        showMessage("操作成功")
        val intent = Intent(this, FitnessTeamActivity::class.java)
        intent.putExtra("enterId", enterId)
        intent.putExtra("promotionId", fitnessSignBean?.promotionId)
        startActivity(intent)

        finish()
    }

    override fun showGiftList(giftList: ArrayList<FitnessGiftBean>) {
        // An empty list only hides the section; the adapter keeps its previous data.
        if (giftList.size == 0) { // 隐藏礼品布局
            findViewById<ConstraintLayout>(R.id.cl_gift).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.cl_gift).visibility = View.VISIBLE
            giftAdapter.resetData(giftList)
        }
    }

    companion object {

        const val MATCH_FAIL = 2
        const val MATCH_SUCCEED = 1
        const val MATCH_PROCESSING = 0
        //等待学员确认
        const val MATCH_WAIT = 100
        /**
         * The intent extra key that initializeData reads the status from.
         */
        const val MATCH_STATUS = "match_status"

    }

    /**
     * 根据状态设置页面样式
     */
    fun resetStatus() {
        // Processing and succeeded share the grey cancel button, but only processing shows the
        // share button. Failure switches to a red header and a re-invite button.
        when (matchStatus) {
            MATCH_PROCESSING -> {

                findViewById<TextView>(R.id.tv_title).text = "组队中"

                findViewById<TextView>(R.id.tv_match_result).text = "配对中，等待学员确认"

                findViewById<ConstraintLayout>(R.id.cl_head).setBackgroundColor(ContextCompat.getColor(this, R.color.color_main))

                findViewById<Button>(R.id.btn_match).apply {
                    text = "取消组队"
                    setBackgroundResource(R.drawable.shape_stroke_gray_corner_2)
                    setTextColor(ContextCompat.getColor(this@TeammateMatchActivity, R.color.color_txt_main2))
                }

                findViewById<Button>(R.id.btn_share).visibility = View.VISIBLE
            }
            MATCH_SUCCEED -> {

                findViewById<TextView>(R.id.tv_title).text = "组队成功"

                findViewById<TextView>(R.id.tv_match_result).text = "配对成功"

                findViewById<ConstraintLayout>(R.id.cl_head).setBackgroundColor(ContextCompat.getColor(this, R.color.color_main))

                findViewById<Button>(R.id.btn_match).apply {
                    text = "取消组队"
                    setBackgroundResource(R.drawable.shape_stroke_gray_corner_2)
                    setTextColor(ContextCompat.getColor(this@TeammateMatchActivity, R.color.color_txt_main2))
                }

                findViewById<Button>(R.id.btn_share).visibility = View.GONE

            }
            MATCH_FAIL -> {

                findViewById<TextView>(R.id.tv_title).text = "组队失败"

                findViewById<TextView>(R.id.tv_match_result).text = "配对失败"

                val headView = findViewById<ConstraintLayout>(R.id.cl_head)
                headView.setBackgroundColor(ContextCompat.getColor(this, R.color.red1))

                findViewById<Button>(R.id.btn_match).apply {
                    text = "重新邀请组队"
                    setBackgroundResource(R.drawable.shape_maincolor_corner_stroke)
                    setTextColor(ContextCompat.getColor(this@TeammateMatchActivity, R.color.color_main))
                }
                findViewById<Button>(R.id.btn_share).visibility = View.GONE
            }
            else ->{

            }
        }
    }

    private fun shareToWX() {
        // Fetches the user's avatar as a bitmap to use as the thumbnail of a shared link to the
        // download page.
        val user = DBManager.getInstance().queryUser()

        //缩略图
        var thumbImg: Any? = null
        // An avatar starting with "http" is used as is; otherwise it is appended to the stored
        // image base URL. An empty avatar is replaced by the launcher icon in the load call below.
        thumbImg = if (user.headImg != null && user.headImg.startsWith("http")) {
            user.headImg
        } else {
            SharePreferenceUtil.getImageUrl() + user!!.headImg
        }
        Glide.with(mContext)
                .asBitmap()
                .load(if (TextUtils.isEmpty(user.headImg)) com.prinero.commonlib.R.mipmap.ic_launcher else thumbImg)
                .listener(object : RequestListener<Bitmap> {
                    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        val wxUtil = WXUtil()
                        wxUtil.shareUrlToWx(this@TeammateMatchActivity,
                                SharePreferenceUtil.getH5Url() + "h5app/#/cappDowload?id=" + user!!.userId,
                                "一起练，一路变！还有百万大奖在前面！",
                                "特意邀请您能和我一起组队参加示例运动《我的好私教》健身大赛，共赢百万大奖！",
                                resource)

                        // Returning true tells Glide this listener has handled the event. If
                        // loading fails, nothing is shared and the user sees no message.
                        return true
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                        return true
                    }
                }).preload()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On a successful address submission the remembered gift is marked as sent locally and the
        // whole list is re-rendered, with no new request to the server.
        if (resultCode == Activity.RESULT_OK && requestCode == FitnessGiftAddressActivity.REQUEST_CODE) { // 领取实物礼品成功
            if (giftItemClickedPos == -1) return
            val bean = presenter.giftList[giftItemClickedPos]
            bean.isSend = 1
            showGiftList(presenter.giftList)
        }
    }

}
