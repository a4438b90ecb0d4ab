/*
 * Runs the contest team-invitation screen. It reads entry, member and promotion ids from the
 * launching intent and builds the presenter and both adapters. It then asks the presenter for
 * sign-up details and the gift list, which come back through the show callbacks. The user picks or
 * types a teammate and commits the name, ID card and phone through the presenter; on success a
 * WeChat share starts and the screen finishes once the share reports a result. presenter.images,
 * presenter.giftList and presenter.studentMemberId are shared with the presenter, and
 * giftItemClickedPos links a gift tap to the address screen's result.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_team

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.InvitationSelectVipBean
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.MatchSharePopularizeDialog
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCoachAndMemberInfo
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessSignBean
import com.prinero.single_coach_module.ui.main.mine.certification.PinchImageActivity
import com.prinero.single_coach_module.ui.main.mine.fitness_gift_address.FitnessGiftAddressActivity
import com.prinero.single_coach_module.ui.main.mine.fitness_team.bean.FitnessGiftBean
import com.prinero.single_coach_module.util.SingleBuildIntentUtils
import com.prinero.single_coach_module.widget.GridSpacingItemDecoration
import kotlinx.android.synthetic.main.acitity_fitness_team.*

/**
 * 健身大赛 邀请组队
 * */
class FitnessTeamActivity : MvcBaseActivity(), FitnessTeamConstract.View {

    // REQUEST_CODE tags the teammate-selection screen's result; ENTER_ID and PROMOTION_ID are
    // intent-extra keys read in initializeData.
    companion object {
        const val REQUEST_CODE = 102
        const val ENTER_ID = "enterId"
        const val FROM_FITNESS_TEAM = "from_fitness_team"
        const val PROMOTION_ID = "promotionId"
    }

    // The three lateinit members are created in initializeData, so nothing may touch them before
    // initView has called it.
    lateinit var adapter: FitnessTeamAdapter
    lateinit var giftAdapter: FitnessTeamGiftAdapter
    lateinit var presenter: FitnessTeamPresenter
    // Empty until initializeData fills them from the intent; these ids are passed to the
    // presenter's requests.
    var enterId: String = ""
    var memberId: String = ""
    var promotionId: String = ""
    // Index into presenter.giftList of the physical gift waiting for an address; -1 means none is
    // pending.
    var giftItemClickedPos: Int = -1

    override fun getLayoutID(): Int {
        return R.layout.acitity_fitness_team
    }

    override fun initView(savedInstanceState: Bundle?) {


        // Must run first: the adapters and presenter assigned and used below are lateinit.
        initializeData()

        //导航栏
        val head = findViewById<NavigationBar>(R.id.head)
        head.setTitleBold()
        head.setTitle("邀请组队")
        // The back button returns RESULT_OK, the same as onBackPressed, so the caller always sees
        // OK on leaving.
        head.setBackOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }

        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            MatchSharePopularizeDialog(this, object : MatchSharePopularizeDialog.DialogCallBack {
                override fun shareTowx(bitmap: Bitmap, dialog: MatchSharePopularizeDialog) {

                }

                override fun saveToCamera(bitmap: Bitmap, dialog: MatchSharePopularizeDialog) {

                }
            }).showDialog()
        }

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = androidx.recyclerview.widget.GridLayoutManager(this, 3)
        // Uses the same column count of 3 as the grid layout manager above.
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(GridSpacingItemDecoration(3, CommonUtil.dp2px(this, 4f), true))
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.listener = (object : FitnessTeamAdapter.Listener {
            override fun showItem(pos: Int, view: View) {
                // The adapter was built on the presenter.images list, so pos indexes that list
                // when opening the pinch viewer.
                if (presenter.images.isEmpty()) {
                    return
                }
                PinchImageActivity.toPinchImageActivity(this@FitnessTeamActivity, presenter.images, pos)
            }
        })

        //点击选择学员
        findViewById<ImageView>(R.id.iv_student_icon).setOnClickListener {
            //跳转到添加第二个学员的界面
            val intent = SingleBuildIntentUtils.generalSelectVip(this@FitnessTeamActivity)
            // The picked member comes back in onActivityResult under REQUEST_CODE (102) as the
            // "selectedMember" extra.
            startActivityForResult(intent, REQUEST_CODE)
        }

        //提交发放学员赛事信息
        findViewById<Button>(R.id.btn_commit).setOnClickListener {
            // Only emptiness is checked here. If any of the three fields is blank, a toast is
            // shown and nothing is sent.
            if (!et_student_name.text.isNullOrEmpty() &&
                    !et_student_id_card.text.isNullOrEmpty() &&
                    !et_student_phone.text.isNullOrEmpty()) {
                presenter.commitData(et_student_name.text.toString(),
                        et_student_id_card.text.toString(),
                        et_student_phone.text.toString())
            } else {
                showMessage("请完善所有信息")
            }
        }

        findViewById<RecyclerView>(R.id.gift_rcv).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.gift_rcv).adapter = giftAdapter
        giftAdapter.listener = (object : FitnessTeamGiftAdapter.ItemListener {
            override fun btnClick(v: View, pos: Int) {
                // Takes the tapped row from presenter.giftList, so the adapter's rows must follow
                // that list's order.
                val gift = presenter.giftList[pos]
                // isSend 1 marks a gift already received, so the tap does nothing.
                if (gift.isSend == 1) {
                    //已领取
                    return
                }
                // For giftType 2, the row is remembered and the address screen is opened;
                // completion is handled in onActivityResult. Any other type is received at once,
                // with an empty enterId if the gift has none.
                if (gift.giftType == 2) {
                    //实物奖励
                    giftItemClickedPos = pos
                    var intent = Intent(this@FitnessTeamActivity, FitnessGiftAddressActivity::class.java)
                    intent.putExtra("gift_id", gift.coachGiftId)
                    startActivityForResult(intent, FitnessGiftAddressActivity.REQUEST_CODE)
                } else {
                    //不填地址直接领取
                    presenter.receiveGift(gift, pos, gift.enterId ?: "")
                }
            }

        })
        // Both requests start only after the adapters and listeners are set, so the callbacks find
        // them ready.
        presenter.getSignInfo(enterId,memberId)
        //奖品列表
        presenter.getGiftList(promotionId,enterId )
    }

    private fun initializeData() {
        // Values from the sign-info bean come first; explicit ENTER_ID and PROMOTION_ID extras
        // then override them. For example, a bean enterId "A" with an ENTER_ID extra "B" gives
        // "B". memberId comes only from the bean.
        if (intent.hasExtra("fitness_sign_info")) {
            var signInfo: FitnessSignBean? = intent.getParcelableExtra<FitnessSignBean>("fitness_sign_info")
            enterId = signInfo?.enterId ?: ""
            memberId = signInfo?.memberId ?: ""
            promotionId = signInfo?.promotionId ?: ""
        }
        if (intent.hasExtra(ENTER_ID)) {
            enterId = intent.getStringExtra(ENTER_ID) ?: ""
        }
        if (intent.hasExtra(PROMOTION_ID)) {
            promotionId = intent.getStringExtra(PROMOTION_ID) ?: ""
        }

        // The presenter is built before the image adapter because the adapter shares
        // presenter.images; the gift adapter starts empty.
        presenter = FitnessTeamPresenter(this, this)
        adapter = FitnessTeamAdapter(this, presenter.images)
        giftAdapter = FitnessTeamGiftAdapter(this, ArrayList())
    }

    // A null bean changes nothing.
    override fun showCoachAndMemberInfo(bean: FitnessCoachAndMemberInfo?) {
        if (bean == null) {
            return
        }
        bean.enterQualityCoachVo?.run {
            // Status 1, 2 and 3 each set a label; any other value leaves the previous text.
            if (shStatus == 1) {
                tv_certification.text = "审核中 "

            } else if (shStatus == 2) {
                tv_certification.text = "已审核通过 "
            } else if (shStatus == 3) {
                tv_certification.text = "认证未通过 "
            }

            tv_name.text = "姓名:$cpName"
            // Keeps the first 3 characters and everything from index 7 on, so "13812345678" shows
            // as "138****5678". Shorter or null values are shown as they are.
            if (cpPhone != null && cpPhone!!.length > 7) {
                val start = cpPhone!!.substring(0, 3)
                val end = cpPhone!!.substring(7, cpPhone!!.length)
                val phone = "$start****$end"
                tv_phone.text = "手机号码:$phone"
            } else {
                tv_phone.text = "手机号码:$cpPhone"
            }
            // Above 14 characters, the first and last 4 are kept and every letter or digit between
            // them becomes '*'. An 18-character ID shows 4 characters, 10 stars, then 4
            // characters.
            if (cpIdcard != null && cpIdcard!!.length > 14) {
                val start = cpIdcard!!.substring(0, 4)
                val mid = cpIdcard!!.substring(4, cpIdcard!!.length - 4)
                val midStr = mid.replace("[0-9A-Za-z]".toRegex(), "*")
                val end = cpIdcard!!.substring(cpIdcard!!.length - 4, cpIdcard!!.length)
                val IdCard = "$start$midStr$end"
                tv_id_card.text = "身份证号码:$IdCard"
            } else {
                tv_id_card.text = "身份证号码:$cpIdcard"
            }
            val number = payNo ?: ""
            tv_entry_number.text = "参赛编号:$number"


            // Runs inside the coach block above, so the teammate fields are prefilled only when
            // enterQualityCoachVo is non-null.
            bean.sendUserEnterMemberVo?.let {
                et_student_name.setText(it.name)
                et_student_id_card.setText(it.idcard)
                et_student_phone.setText(it.phone)
            }
        }

    }

    override fun showImage(images: ArrayList<String>) {
        adapter.resetData(images)
    }

    // An empty list hides the whole gift section; the adapter keeps its previous rows.
    override fun showGiftList(giftList: ArrayList<FitnessGiftBean>) {
        if (giftList.size == 0) {
            cl_gift.visibility = View.GONE
        } else {
            cl_gift.visibility = View.VISIBLE
            giftAdapter.resetData(giftList)
        }
    }

    // A successful commit leads straight into the share flow, which is what closes the screen.
    override fun showCommitSucceed() {
        shareH5Url()
    }


    override val mLifecycle: Lifecycle
        get() = lifecycle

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

    // Shares a download page built from the stored H5 base URL plus the current user's id, to
    // WeChat only.
    fun shareH5Url() {
        val userInfo = DBManager.getInstance().queryUser()
        val baseUrl = SharePreferenceUtil.getH5Url()
        val str = baseUrl + "h5app/#/cappDowload?id=" + userInfo.userId
        val shareButtonUrl = str
        val web = UMWeb(shareButtonUrl)
        web.setTitle("一起练，一路变！还有百万大奖在前面！")//标题
        web.setDescription("特意邀请您能和我一起组队参加示例俱乐部《我的好私教》健身大赛，共赢百万大奖！")//描述
        // The launcher icon is attached as the thumbnail only if it decodes.
        val bitmap = BitmapFactory.decodeResource(this.resources, com.prinero.commonlib.R.mipmap.ic_launcher)
        if (bitmap != null) {
            web.setThumb(UMImage(this, bitmap))  //缩略图
        }
        ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withText("特意邀请您能和我一起组队参加示例俱乐部《我的好私教》健身大赛，共赢百万大奖！")//描述
                .setCallback(object : UMShareListener {
                    // Only a completed share returns RESULT_OK and closes the screen; cancel and
                    // error just show a toast and stay.
                    override fun onResult(p0: SHARE_MEDIA?) {
                        Log.e("onResult", "onResult: ")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onCancel(p0: SHARE_MEDIA?) {
                        Log.e("onCancel", "onCancel: ")
                        ToastUtil.showText("您取消了分享")
                    }

                    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                        Log.e("onError", "onError: ")
                        ToastUtil.showText(p1?.message)
                    }

                    override fun onStart(p0: SHARE_MEDIA?) {
                        Log.e("onStart", "onStart: ")
                    }
                })
                .withMedia(web).share()
    }

    // The result is set before super, because super finishes the activity.
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    // Expects a "vipbean" extra holding an InvitationSelectVipBean; the cast admits no null.
    override fun onNewIntent(itent: Intent?) {
        super.onNewIntent(itent)
        itent?.run {
            setMemberInfo(getSerializableExtra("vipbean") as InvitationSelectVipBean)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                data?.run {
                    // Without a "selectedMember" extra, the fields are left untouched.
                    val member = getParcelableExtra<SingleVipBean>("selectedMember") ?: return
                    et_student_name.setText(member.name ?: "")
                    et_student_id_card.setText(member.idcard ?: "")
                    et_student_phone.setText(member.phone ?: "")
                    // Kept on the presenter next to the typed fields, replacing any earlier pick.
                    presenter.studentMemberId = member.id
                }

            } else if (requestCode == FitnessGiftAddressActivity.REQUEST_CODE) {
                //领取实物奖励
                if (giftItemClickedPos == -1) {
                    return
                }
                // Marks the gift as sent locally without reloading the list; the rebind below
                // shows the change.
                presenter.giftList[giftItemClickedPos].isSend = 1

                //重新绑定
                showGiftList(presenter.giftList)
            }
        }
    }

    // Fills the teammate fields from a member delivered through onNewIntent and records its
    // memberId on the presenter, just as a selection result does.
    private fun setMemberInfo(bean: InvitationSelectVipBean) {
        findViewById<EditText>(R.id.et_student_name).setText(bean.name.toString())
        findViewById<EditText>(R.id.et_student_id_card).setText(bean.idcard ?: "")
        findViewById<EditText>(R.id.et_student_phone).setText(bean.phone.toString())
        presenter.studentMemberId = bean.memberId
    }
}
