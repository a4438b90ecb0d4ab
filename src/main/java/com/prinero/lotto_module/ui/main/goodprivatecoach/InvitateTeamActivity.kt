/*
 * Collects a member's name, ID number and phone, sends them with an enter id as a team invite, and
 * on success shares an invite link to WeChat with the user's avatar as thumbnail. Fields start
 * from intent extras and can be replaced by a member picked in another screen or delivered through
 * onNewIntent; both paths also set memberId. Only after the server answers does Glide load the
 * avatar and pass the bitmap to the share call.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.InvitationSelectVipBean
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.util.LottoBuildIntentUtils

import kotlinx.android.synthetic.main.lt_activity_invitate_team.*

import org.json.JSONObject

import java.util.HashMap

class InvitateTeamActivity : MvcBaseActivity(), View.OnClickListener {
    override fun getLayoutID(): Int = R.layout.lt_activity_invitate_team

    /**
     * Matched in onActivityResult to recognise the member picker's result.
     */
    val REQUESTCODE_SELECTVIP = 101
    /**
     * Taken only from the ENTERID extra and never changed, so an activity started without it can
     * only show the missing-id toast.
     */
    var enterId: String? = null
    /**
     * Sent as "memberId" only when non-empty; the latest selection overwrites any id passed in
     * MEMBER_ID.
     */
    var memberId: String? = null
    var imgOptions: RequestOptions? = null


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        ll_back.setOnClickListener(this)
        ll_selectvip.setOnClickListener(this)
        tv_invitate.setOnClickListener(this)


        if (intent.hasExtra(ENTERID)) {
            enterId = intent.getStringExtra(ENTERID)
        }

        if (intent.hasExtra(MEMBER_NAME)) {
            et_name.setText(intent.getStringExtra(MEMBER_NAME) ?: "")
        }
        if (intent.hasExtra(MEMBER_PHONE)) {
            et_mobile.setText(intent.getStringExtra(MEMBER_PHONE) ?: "")
        }
        if(intent.hasExtra(MEMBER_IDCARD)){
            et_id.setText(intent.getStringExtra(MEMBER_IDCARD)?:"")
        }

        if (intent.hasExtra(MEMBER_ID)) {
            memberId = (intent.getStringExtra(MEMBER_ID) ?: "")
        }

        // Memory and disk caching are both off, so each successful invite downloads the avatar
        // again. The success callback dereferences this with !!, so initView must run before any
        // click.
        imgOptions = RequestOptions()
            .priority(Priority.HIGH)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)


        // The pattern accepts an empty value or up to 21 letters, digits or underscores.
        et_id.addFilter("^([a-zA-Z0-9_]{0,21})?\$")


        //Red
        val speStrBuilder = SpannableStringBuilder("邀请学员配对需要学员使用手机号码注册“晨星运动”APP，注册或捆绑手机号码与您录入手机号码一致。否则可能无法配对成功，成绩无法累计计算。")
        val colorSpan_Red = ForegroundColorSpan(ContextCompat.getColor(this, R.color.red))
        // The span covers offsets 8 up to 47 of the fixed text, so rewording the text means
        // recomputing both offsets.
        speStrBuilder.setSpan(colorSpan_Red, 8, 47,  Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tv_tips.text = speStrBuilder

        // Only versionType 3 hides the picker; when hidden, memberId can come only from extras or
        // onNewIntent.
        var versionType = DBManager.getInstance().queryUser().versionType
        ll_selectvip.visibility = if (versionType == 3) View.GONE else View.VISIBLE
    }

    override fun onClick(v: View) {
        when (v.id) {
            ll_back.id -> {
                finish()
            }
            ll_selectvip.id -> {
                startActivityForResult(LottoBuildIntentUtils.generalSelectVip(this), REQUESTCODE_SELECTVIP)
            }
            tv_invitate.id -> {
                // Checks run in this order and stop at the first failure, e.g. with empty name and
                // phone only the name message appears.
                if (enterId.isNullOrEmpty()) {
                    showToast("赛事id不能为空")
                    return
                }
                val name = et_name.text.toString()
                val mobile = et_mobile.text.toString()
                val certificateNo = et_id.text.toString()
                if (name.isEmpty()) {
                    showToast("姓名不能为空")
                    return
                }

                if (certificateNo.isEmpty()) {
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

                // The !! below cannot throw because the earlier check returned on a null or empty
                // enterId.
                val params = HashMap<String, String>()
                params["enterId"] = enterId!!

                if (!memberId.isNullOrEmpty()) {
                    params["memberId"] = memberId!!
                }
                params["name"] = name
                params["phone"] = mobile
                params["idcard"] = certificateNo
                params["status"] = "201"

                // The share starts only inside onSuccess, so a failed request never opens WeChat.
                HttpManager.cpTeam(params, object : ResultJSONObjectObserver(lifecycle) {

                    override fun onSuccess(result: JSONObject?) {
                        val user = DBManager.getInstance().queryUser()
                        val newFilePath: String?
                        if (user.headImg != null && user.headImg.startsWith("http"))
                            newFilePath = user.headImg
                        else
                            newFilePath = SharePreferenceUtil.getImageUrl() + user.headImg
                        // A null or empty headImg loads the bundled placeholder, ignoring
                        // newFilePath. preload fetches without a view, so the bitmap arrives only
                        // through the listener.
                        Glide.with(mContext).asBitmap().load(if (TextUtils.isEmpty(user.headImg)) com.prinero.commonlib.R.mipmap.placeholder else newFilePath)
                            .listener(object : RequestListener<Bitmap> {
                                override fun onResourceReady(
                                    resource: Bitmap, model: Any, target: Target<Bitmap>,
                                    dataSource: DataSource, isFirstResource: Boolean
                                ): Boolean {
                                    // The link ends with the current user's id, and the loaded
                                    // avatar becomes the share thumbnail.
                                    val util = WXUtil()
                                    util.shareUrlToWx(
                                        this@InvitateTeamActivity,
                                        SharePreferenceUtil.getH5Url()+"h5app/#/cappDowload?id=" + user.userId,
                                        "一起练，一路变！还有百万大奖在前面！",
                                        "特意邀请您能和我一起组队参加晨星运动《我的好私教》健身大赛，共赢百万大奖！",
                                        resource
                                    )
                                    // Returning true tells Glide the listener consumed the bitmap,
                                    // so the preload target gets nothing further.
                                    return true
                                }

                                // If the avatar cannot load, nothing is shared and no message is
                                // shown, although the invite request already succeeded.
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any,
                                    target: Target<Bitmap>,
                                    isFirstResource: Boolean
                                ): Boolean = true
                            }).apply(imgOptions!!).preload()
                    }

                    // The fields are left untouched so the user can retry.
                    override fun onFail(msg: String?) {
                        showToast(msg)
                    }
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes leave the current fields as they are.
        if (Activity.RESULT_OK == resultCode) {
            if (REQUESTCODE_SELECTVIP == requestCode) {
                val selectedMember: SingleVipBean? = data?.getParcelableExtra<SingleVipBean>("selectedMember")
                if (selectedMember == null)
                    return

                memberId = selectedMember.id

                // All three fields are replaced, null values becoming empty text, so earlier
                // manual entries are lost.
                et_name.setText(Editable.Factory.getInstance().newEditable(selectedMember.name ?: ""))
                et_mobile.setText(Editable.Factory.getInstance().newEditable(selectedMember.phone ?: ""))
                et_id.setText(Editable.Factory.getInstance().newEditable(selectedMember.idcard ?: ""))
            }
        }
    }

    /**
     * Unlike the picker result, this path sets only memberId, name and phone; the ID number keeps
     * its current content.
     */
    override fun onNewIntent(itent: Intent?) {
        super.onNewIntent(itent)
        if (null != intent) {
            if (itent!!.hasExtra("vipbean")) {
                val invitationSelectVipBean = itent
                    .getSerializableExtra("vipbean") as InvitationSelectVipBean
                memberId = invitationSelectVipBean.memberId
                et_name.setText(Editable.Factory.getInstance().newEditable(invitationSelectVipBean.name ?: ""))
                et_mobile.setText(Editable.Factory.getInstance().newEditable(invitationSelectVipBean.phone ?: ""))
            }
        }
    }

    /**
     * MEMBER_ID, MEMBER_NAME, MEMBER_IDCARD and MEMBER_PHONE only prefill the form, while ENTERID
     * is required for the invite.
     */
    companion object {
        const val ENTERID = "enterId"
        const val MEMBER_ID = "member_id"
        const val MEMBER_NAME = "member_name"
        const val MEMBER_IDCARD = "member_idcard"
        const val MEMBER_PHONE = "member_phone"
    }
}
