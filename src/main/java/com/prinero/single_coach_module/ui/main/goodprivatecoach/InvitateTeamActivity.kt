/*
 * Lets the user invite a member to form a team for an event and then share an invitation link to
 * WeChat. The screen is prefilled from launch extras, and the fields can be refilled later by a
 * member-selection screen (through onActivityResult) or by a new intent carrying "vipbean". On
 * submit, onClick validates the fields, posts them with the event id through HttpManager.cpTeam,
 * and on success loads the current user's avatar as a bitmap to use as the share thumbnail. The
 * fields memberId and enterId carry state between these entry points and the submit step.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.extend.addFilter
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.wechat.WXUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.InvitationSelectVipBean
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.util.SingleBuildIntentUtils

import org.json.JSONObject

import java.util.HashMap

/**
 *    desc:    邀请组队
 */

class InvitateTeamActivity : MvcBaseActivity(), View.OnClickListener {

    /**
     * Intent extra keys that a caller can set to prefill the form; ENTERID holds the event id, and
     * submitting fails without it.
     */
    companion object {
        const val MEMBER_ID = "member_id"
        const val MEMBER_NAME = "member_name"
        const val MEMBER_PHONE = "member_phone"
        const val MEMBER_IDCARD = "member_idcard"
        const val ENTERID = "enterId"
    }

    /**
     * Request code used to launch the member picker; onActivityResult ignores any result that does
     * not carry this code.
     */
    val REQUESTCODE_SELECTVIP = 101
    /**
     * Optional; set by extras, the picker or onNewIntent, and sent as "memberId" only when it is
     * non-empty.
     */
    var memberId: String? = null
    var enterId: String? = null
    /**
     * Built in initView and force-unwrapped in the share step, so initView must run before any
     * submit.
     */
    var imgOptions: RequestOptions? = null

    override fun getLayoutID() = R.layout.activity_invitate_team

    /**
     * Each prefill runs only if its extra is present; a present but null string becomes an empty
     * field, or an empty memberId.
     */
    override fun initView(mSavedInstanceState: Bundle?) {
        super.initView(mSavedInstanceState)

        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_selectvip).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_invitate).setOnClickListener(this)

        if (intent.hasExtra(ENTERID))
            enterId = intent.getStringExtra(ENTERID)

        if (intent.hasExtra(MEMBER_NAME))
            findViewById<EditText>(R.id.et_name).setText(intent.getStringExtra(MEMBER_NAME) ?: "")
        if (intent.hasExtra(MEMBER_PHONE))
            findViewById<EditText>(R.id.et_mobile).setText(intent.getStringExtra(MEMBER_PHONE) ?: "")
        if (intent.hasExtra(MEMBER_IDCARD))
            findViewById<EditText>(R.id.et_id).setText(intent.getStringExtra(MEMBER_IDCARD) ?: "")
        if (intent.hasExtra(MEMBER_ID))
            memberId = intent.getStringExtra(MEMBER_ID) ?: ""

        imgOptions = RequestOptions()
                .priority(Priority.HIGH)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)

        // The pattern accepts 0 to 21 characters drawn from ASCII letters, digits and underscore.
        findViewById<EditText>(R.id.et_id).addFilter("^([a-zA-Z0-9_]{0,21})?$")

        val strColorRed = ForegroundColorSpan(ContextCompat.getColor(this, R.color.red))
        val stringBuilder = SpannableStringBuilder("邀请学员配对需要学员使用手机号码注册“示例健身”APP，注册或捆绑手机号码与您录入手机号码一致。否则可能无法配对成功，成绩无法累计计算。")
        // Colours the characters from offset 8 up to, but not including, offset 47 of the tip text
        // red.
        stringBuilder.setSpan(strColorRed, 8, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_tips).text = stringBuilder

        val user = DBManager.getInstance().queryUser()
        val versionType = user.versionType

        // Users whose versionType is 3 get no picker row, so for them memberId comes only from
        // extras or onNewIntent.
        findViewById<LinearLayout>(R.id.ll_selectvip).visibility = if (versionType == 3) View.GONE else View.VISIBLE
    }

    /**
     * Only a RESULT_OK reply to REQUESTCODE_SELECTVIP with data is used; if "selectedMember" is
     * missing, it returns without changing anything.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_SELECTVIP && data != null) {
            val vipBean = data.getParcelableExtra<SingleVipBean>("selectedMember") ?: return
            // Replaces memberId and all three fields, so earlier manual input is overwritten; null
            // bean values become empty text.
            memberId = vipBean.id

            findViewById<EditText>(R.id.et_name).setText(Editable.Factory.getInstance().newEditable(vipBean.name ?: ""))
            findViewById<EditText>(R.id.et_mobile).setText(Editable.Factory.getInstance().newEditable(vipBean.phone ?: ""))
            findViewById<EditText>(R.id.et_id).setText(Editable.Factory.getInstance().newEditable(vipBean.idcard ?: ""))
        }
    }

    override fun onNewIntent(itent: Intent?) {
        super.onNewIntent(itent)
        if (intent == null) return

        // A "vipbean" extra fills name and phone only; the ID-card field keeps whatever it held.
        if (itent!!.hasExtra("vipbean")) {
            val bean = itent.getSerializableExtra("vipbean") as InvitationSelectVipBean

            memberId = bean.memberId

            findViewById<EditText>(R.id.et_name).setText(Editable.Factory.getInstance().newEditable(bean.name
                    ?: ""))
            findViewById<EditText>(R.id.et_mobile).setText(Editable.Factory.getInstance().newEditable(bean.phone
                    ?: ""))
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each branch compares the clicked view's id with the id of the view found by lookup.
            findViewById<LinearLayout>(R.id.ll_back).id -> finish()

            findViewById<LinearLayout>(R.id.ll_selectvip).id -> {
                startActivityForResult(SingleBuildIntentUtils.generalSelectVip(this), REQUESTCODE_SELECTVIP)
            }

            findViewById<TextView>(R.id.tv_invitate).id -> {
                // Checks run in this order: event id, name, ID card, mobile present, mobile
                // format; the first failure shows a toast and stops the submit.
                if (enterId.isNullOrEmpty()) {
                    showToast("赛事id不能为空")
                    return
                }

                val name = findViewById<EditText>(R.id.et_name).text.toString()
                val mobile = findViewById<EditText>(R.id.et_mobile).text.toString()
                val id = findViewById<EditText>(R.id.et_id).text.toString()

                if (name.isEmpty()) {
                    showToast("姓名不能为空")
                    return
                }
                if (id.isEmpty()) {
                    showToast("身份证号码不能为空")
                    return
                }
                if (mobile.isEmpty()) {
                    showToast("手机号码不能为空")
                    return
                }

                if (!CommonUtil.isPhoneFormat(mobile)) {
                    showToast("手机号码格式不正确")
                    return
                }

                // Request body; "status" is always sent as "201", and "memberId" is omitted when
                // there is no selected member.
                val map = HashMap<String, String>()
                map["enterId"] = enterId!!
                if (!memberId.isNullOrEmpty()) map["memberId"] = memberId!!
                map["name"] = name
                map["phone"] = mobile
                map["idcard"] = id
                map["status"] = "201"

                HttpManager.cpTeam(map, object : ResultJSONObjectObserver(lifecycle) {
                    // The server result itself is not read; success only starts the share flow.
                    override fun onSuccess(result: JSONObject) {
                        //头像地址
                        val user = DBManager.getInstance().queryUser()
                        // An avatar starting with "http" is used as is; otherwise it is appended
                        // to the stored image base URL, for example "a/1.png" becomes
                        // getImageUrl() + "a/1.png".
                        val headImg = if (user.headImg != null && user.headImg.startsWith("http"))
                            user.headImg
                        else
                            SharePreferenceUtil.getImageUrl() + user.headImg

                        // With both caches disabled by imgOptions, the avatar is fetched again on
                        // every share; a null or empty avatar loads the local placeholder instead.
                        Glide.with(mContext).asBitmap()
                                .load(if (TextUtils.isEmpty(user.headImg)) com.prinero.commonlib.R.mipmap.placeholder else headImg as Any)
                                .listener(object : RequestListener<Bitmap> {
                                    // Returning true tells Glide the listener consumed the bitmap;
                                    // the bitmap is passed as the share thumbnail for a link built
                                    // from the H5 base URL and the user's id.
                                    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                        //微信分享
                                        val wxUtil = WXUtil()
                                        val url = SharePreferenceUtil.getH5Url() + "h5app/#/cappDowload?id=" + user.userId
                                        wxUtil.shareUrlToWx(this@InvitateTeamActivity, url, "一起练，一路变！还有百万大奖在前面！", "特意邀请您能和我一起组队参加示例健身《我的好私教》健身大赛，共赢百万大奖！", resource)
                                        return true
                                    }

                                    // On a load failure nothing is shared and no message is shown,
                                    // so the user gets no feedback after a successful submit.
                                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                                        return true
                                    }
                                }).apply(imgOptions!!).preload()
                    }

                    // The server's failure message is shown as is.
                    override fun onFail(msg: String) {
                        showToast(msg)
                    }
                })
            }
        }
    }

}
