/*
 * Runs a team-invitation screen where a coach's sign-up details, sign-in photos and gift list are
 * loaded through FitnessTeamPresenter and drawn when the presenter calls back through the
 * FitnessTeamConstract.View methods. The user picks or types a student's name, ID card and phone,
 * then submits them through the presenter. A confirmed submit opens a WeChat web-link share, and a
 * completed share closes the screen with RESULT_OK. Physical gifts go through
 * FitnessGiftAddressActivity, and its result marks the clicked gift as sent in the presenter's
 * list.
 */
package com.prinero.lotto_module.ui.main.mine.fitness_team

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
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.InvitationSelectVipBean
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.MatchSharePopularizeDialog
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCoachAndMemberInfo
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessSignBean
import com.prinero.lotto_module.ui.main.mine.certification.PinchImageActivity
import com.prinero.lotto_module.ui.main.mine.fitness_gift_address.FitnessGiftAddressActivity
import com.prinero.lotto_module.ui.main.mine.fitness_team.bean.FitnessGiftBean
import com.prinero.lotto_module.util.LottoBuildIntentUtils
import com.prinero.lotto_module.widget.GridSpacingItemDecoration

/**
 * Holds no data of its own beyond the ids read from the intent; the presenter owns the image and
 * gift lists that the adapters and click handlers index into.
 */
class FitnessTeamActivity : MvcBaseActivity(), FitnessTeamConstract.View {

    companion object {
        /**
         * ENTER_ID and PROMOTION_ID are read after the "fitness_sign_info" extra in
         * initializeData, so they override the ids taken from it.
         */
        const val ENTER_ID = "enterId"
        const val PROMOTION_ID = "promotionId"
        const val FROM_FITNESS_TEAM = "from_fitness_team"
        /**
         * Request code for the VIP picker; it must differ from
         * FitnessGiftAddressActivity.REQUEST_CODE, because the when in onActivityResult runs only
         * the first branch that matches.
         */
        const val REQUEST_CODE = 102
    }


    lateinit var presenter: FitnessTeamPresenter
    lateinit var adapter: FitnessTeamAdapter
    lateinit var giftAdapter: FitnessTeamGiftAdapter
    var enterId: String = ""
    var memberId: String = ""
    var promotionId: String = ""
    /**
     * -1 means no physical gift is waiting for an address; set just before the address screen
     * opens and read when it returns.
     */
    var giftItemClickedPos: Int = -1 //点击礼物条目的位置

    override fun initView(savedInstanceState: Bundle?) {
        // Must run first, because the presenter and both adapters are lateinit and the listeners
        // and loads below use them.
        initializeData()
        val _headNavigationBar = findViewById<NavigationBar>(R.id.head)
        _headNavigationBar.setTitleBold()
        _headNavigationBar.setTitle("邀请组队")
        _headNavigationBar.setBackOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Back navigation always reports RESULT_OK to the caller, whether or not anything
                // was submitted.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        //分享
        findViewById<ImageView>(R.id.iv_share).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                MatchSharePopularizeDialog(this@FitnessTeamActivity,object :MatchSharePopularizeDialog.DialogCallBack{
                    override fun shareTowx(bitmap: Bitmap, dialog: MatchSharePopularizeDialog) {

                    }

                    override fun saveToCamera(bitmap: Bitmap, dialog: MatchSharePopularizeDialog) {

                    }
                }).showDialog()
            }
        })
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(GridSpacingItemDecoration(3, CommonUtil.dp2px(this, 4f), true))
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.listener = object : FitnessTeamAdapter.Listener {
            override fun showItem(position: Int, view: View) {
                // Guards the preview, since a tile may be tapped before the sign-in images have
                // loaded.
                if (presenter.images.isEmpty()) return
                PinchImageActivity.toPinchImageActivity(this@FitnessTeamActivity, presenter.images, position)
            }
        }
        //选择vip
        findViewById<ImageView>(R.id.iv_student_icon).setOnClickListener {
            startActivityForResult(LottoBuildIntentUtils.generalSelectVip(this), REQUEST_CODE)
        }
        //提交信息
        findViewById<Button>(R.id.btn_commit).setOnClickListener {
            // Only emptiness is checked here; a field holding only spaces passes.
            val nameCheck = !findViewById<EditText>(R.id.et_student_name).text.isNullOrEmpty()
            val cardCheck = !findViewById<EditText>(R.id.et_student_id_card).text.isNullOrEmpty()
            val phoneCheck = !findViewById<EditText>(R.id.et_student_phone).text.isNullOrEmpty()
            if (!nameCheck || !cardCheck || !phoneCheck) {
                showMessage("请完善所有信息")
                return@setOnClickListener
            }
            // On success the presenter calls showCommitSucceed, which starts the share.
            presenter.commitData(findViewById<EditText>(R.id.et_student_name).text.toString(),
                            findViewById<EditText>(R.id.et_student_id_card).text.toString(),
                            findViewById<EditText>(R.id.et_student_phone).text.toString())
        }
        // 恭喜获得的礼品列表
        findViewById<RecyclerView>(R.id.gift_rcv).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.gift_rcv).adapter = giftAdapter
        giftAdapter.listener = object : FitnessTeamGiftAdapter.ItemListener {
            override fun btnClick(view: View, position: Int) {
                val bean = presenter.giftList[position]
                // An already sent gift (isSend == 1) ignores further taps.
                if (bean.isSend == 1) {
                    return
                }

                if (bean.giftType != 2) { //类型为2的实物礼品需要填写地址
                    presenter.receiveGift(bean, position, bean.enterId ?: "")
                } else {
                    // The position is remembered because the address screen returns only a result
                    // code, and onActivityResult needs to know which gift to mark.
                    giftItemClickedPos = position
                    val intent = Intent(this@FitnessTeamActivity, FitnessGiftAddressActivity::class.java)
                    intent.putExtra("gift_id", bean.coachGiftId)
                    startActivityForResult(intent, FitnessGiftAddressActivity.REQUEST_CODE)
                }
            }
        }
        // Both loads start together at the end of setup and report back separately through
        // showCoachAndMemberInfo/showImage and showGiftList.
        presenter.getSignInfo(enterId, memberId)
        presenter.getGiftList(promotionId,enterId)
    }

    private fun initializeData() {
        // Order matters: the parcelable sign info sets all three ids, then the separate ENTER_ID
        // and PROMOTION_ID extras, if present, replace enterId and promotionId.
        intent.run {
            if (hasExtra("fitness_sign_info")) {
                val info: FitnessSignBean? = getParcelableExtra<FitnessSignBean>("fitness_sign_info")
                enterId = info?.enterId ?: ""
                memberId = info?.memberId ?: ""
                promotionId = info?.promotionId ?: ""
            }

            if (hasExtra(ENTER_ID)) {
                enterId = getStringExtra(ENTER_ID) ?: ""
            }

            if (hasExtra(PROMOTION_ID)) {
                promotionId = getStringExtra(PROMOTION_ID) ?: ""
            }
        }
        // The presenter is built before the image adapter because the adapter is handed
        // presenter.images.
        presenter = FitnessTeamPresenter(this, this)
        adapter = FitnessTeamAdapter(this, presenter.images)
        // The gift adapter starts empty; showGiftList fills it.
        giftAdapter = FitnessTeamGiftAdapter(this, ArrayList<FitnessGiftBean>())
    }


    override fun getLayoutID(): Int = R.layout.lt_acitity_fitness_team


    /*
    * 显示信息
    * */
    override fun showCoachAndMemberInfo(bean: FitnessCoachAndMemberInfo?) {
        if (bean == null) return
        // Nothing is shown unless the coach part is present; the member fields are filled only
        // inside this block, so member data without coach data is ignored.
        bean.enterQualityCoachVo?.let {
            //认证状态，状态 1.待审核（审核中）2.已通过,3.审核拒绝
            when (it.shStatus) {
                1 -> findViewById<TextView>(R.id.tv_certification).setText("审核中 ")
                2 -> findViewById<TextView>(R.id.tv_certification).setText("已审核通过 ")
                3 -> findViewById<TextView>(R.id.tv_certification).setText("认证未通过 ")
            }
            findViewById<TextView>(R.id.tv_name).setText("姓名:" + it.cpName)
            val phone = it.cpPhone
            // Phones longer than 7 characters keep the first 3 and everything from index 7, e.g.
            // "12345678901" becomes "123****8901"; shorter or null values are shown unmasked.
            if (phone != null && phone.length > 7) {
                val temp = phone.substring(0, 3) + "****" + phone.substring(7, phone.length)
                findViewById<TextView>(R.id.tv_phone).setText("手机号码:" + temp)
            } else {
                findViewById<TextView>(R.id.tv_phone).setText("手机号码:" + it.cpPhone)
            }
            val idcard = it.cpIdcard
            // For IDs longer than 14 characters, the first and last 4 stay and each letter or
            // digit between becomes "*", e.g. "1234567890ABCDEFGH" becomes "1234**********EFGH".
            if (idcard != null && idcard.length > 14) {
                val startStr = idcard.substring(0, 4)
                val middleStr = idcard.substring(4, idcard.length - 4).replace("[0-9A-Za-z]".toRegex(), "*")
                val endStr = idcard.substring(idcard.length - 4, idcard.length)
                findViewById<TextView>(R.id.tv_id_card).text = "身份证号码:${startStr}${middleStr}${endStr}"
            } else {
                findViewById<TextView>(R.id.tv_id_card).setText("身份证号码:" + it.cpIdcard)
            }

            findViewById<TextView>(R.id.tv_entry_number).setText("参赛编号:" + (it.payNo ?: ""))

            bean.sendUserEnterMemberVo?.let { member ->
                findViewById<EditText>(R.id.et_student_name).setText(member.name)
                findViewById<EditText>(R.id.et_student_id_card).setText(member.idcard)
                findViewById<EditText>(R.id.et_student_phone).setText(member.phone)
            }
        }
    }

    /*
    * 显示签到图片
    * */
    override fun showImage(images: ArrayList<String>) {
        adapter.resetData(images)
    }

    /*
    * 显示礼物列表
    * */
    override fun showGiftList(giftList: ArrayList<FitnessGiftBean>) {
        // An empty list hides the whole gift section, so the adapter keeps whatever it showed
        // before.
        if (giftList.size == 0) {
            findViewById<ConstraintLayout>(R.id.cl_gift).visibility = View.GONE
            return
        }
        findViewById<ConstraintLayout>(R.id.cl_gift).visibility = View.VISIBLE
        giftAdapter.resetData(giftList)
    }

    /*
    * 显示提交完成
    * */
    override fun showCommitSucceed() {
        shareH5Url()
    }


    /**
     * Exposes the activity lifecycle through the contract so the presenter can tie its work to it.
     */
    override val mLifecycle: Lifecycle get() = lifecycle

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(loading: Boolean) {
        if (loading) showLoading() else hideLoading()
    }


    fun shareH5Url() {
        val user = DBManager.getInstance().queryUser()
        // The link is the stored H5 base URL, a fixed route and the logged-in user's id; the base
        // URL must end with "/" for the route to join correctly.
        val link = SharePreferenceUtil.getH5Url() + "h5app/#/cappDowload?id=" + user.getUserId()

        val web = UMWeb(link)
        web.setTitle("一起练，一路变！还有百万大奖在前面！")
        web.setDescription("特意邀请您能和我一起组队参加乐途健身《我的好私教》健身大赛，共赢百万大奖！")
        // The launcher icon becomes the thumbnail only when it decodes; otherwise the link is
        // shared without one.
        val bitmap = BitmapFactory.decodeResource(resources, com.prinero.commonlib.R.mipmap.ic_launcher)
        if (bitmap != null) {
            web.setThumb(UMImage(this, bitmap))
        }
        ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withText("特意邀请您能和我一起组队参加乐途健身《我的好私教》健身大赛，共赢百万大奖！")
                .setCallback(object : UMShareListener {
                    override fun onStart(shareMedia: SHARE_MEDIA?) {
                        Log.e("onStart", "onStart: ")
                    }

                    // Only a finished share closes the screen; errors and cancels show a toast and
                    // leave it open.
                    override fun onResult(shareMedia: SHARE_MEDIA?) {
                        Log.e("onResult", "onResult: ")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onError(shareMedia: SHARE_MEDIA?, throwable: Throwable?) {
                        Log.e("onError", "onError: ")
                        ToastUtil.showText(throwable?.message)
                    }

                    override fun onCancel(shareMedia: SHARE_MEDIA?) {
                        Log.e("onCancel", "onCancel: ")
                        ToastUtil.showText("您取消了分享")
                    }
                }).withMedia(web).share()
    }

    override fun onBackPressed() {
        // Sets the result before the default back handling finishes the activity, so the caller
        // receives RESULT_OK.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.run {

            // Expects an InvitationSelectVipBean under "vipbean"; this is a second way to fill the
            // student fields, besides the picker result.
            setMemberInfo((getSerializableExtra("vipbean")) as InvitationSelectVipBean)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results from either screen are ignored, so a gift is not marked sent
        // unless the address screen returns OK.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            REQUEST_CODE -> {
                val member = data?.getParcelableExtra<SingleVipBean>("selectedMember") ?: return
                findViewById<EditText>(R.id.et_student_name).setText(member.name ?: "")
                findViewById<EditText>(R.id.et_student_id_card).setText(member.idcard ?: "")
                findViewById<EditText>(R.id.et_student_phone).setText(member.phone ?: "")
                // The chosen member's id is kept on the presenter alongside the fields typed into
                // the form.
                presenter.studentMemberId = member.id
            }

            FitnessGiftAddressActivity.REQUEST_CODE -> { //地址填写完成
                if (giftItemClickedPos == -1) return

                val bean = presenter.giftList[giftItemClickedPos]
                // Marks the gift as sent only locally in the presenter's list; the redraw then
                // disables further taps through the isSend check.
                bean.isSend = 1

                showGiftList(presenter.giftList)
            }
        }

    }

    /*邀请vip填充数据*/
    private fun setMemberInfo(bean: InvitationSelectVipBean) {
        // Name and phone go through toString(), so a null value appears as the text "null", unlike
        // the ID card, which falls back to "".
        findViewById<EditText>(R.id.et_student_name).setText(bean.name.toString())
        findViewById<EditText>(R.id.et_student_id_card).setText(bean.idcard ?: "")
        findViewById<EditText>(R.id.et_student_phone).setText(bean.phone.toString())
        presenter.studentMemberId = bean.memberId
    }


}
