/*
 * Collects real-name verification data: ID number, front and back ID photos, account name, bank
 * and card number. It posts these through HttpManager.saveVerified. Tapping a photo row opens
 * PickerPhotoDialogFragment, which uploads the chosen image and returns paths; the first path is
 * kept in fontUrl or backUrl and shown in the matching ImageView. On submit, fields are checked in
 * a fixed order and the form is sent only when all are filled. On success it posts
 * RefreshMineEvent on RxBus, opens VerifiedResultActivity with isPass 1 and promotionId, and
 * closes itself. initView must run first, because it finds the image views and reads isPass and
 * promotionId from the launching intent.
 */
package com.prinero.lotto_module.ui.main.mine.point

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultBooleanObserver
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.commonlib.widget.PickerPhotoDialogFragment
import com.prinero.lotto_module.R
import com.prinero.lotto_module.event.RefreshMineEvent
import com.prinero.lotto_module.net.httpmanager.HttpManager
import kotlinx.android.synthetic.main.lt_activity_verified.*

/**
 * 实名认证
 */
class VerifiedActivity : MvcBaseActivity(), View.OnClickListener {

    // Set from the "isPass" intent extra in initView and sent as text in the submit map, e.g. 0
    // becomes "0".
    var isPass = 0

    // Holds the most recent picker; each photo-row tap replaces it with a new instance.
    var dialogFragment: PickerPhotoDialogFragment? = null

    override fun onClick(v: View) {
        when (v.id) {
            btn_verified_submit.id -> {

                // The user from DBManager supplies the name sent as coachName.
                var user = DBManager.getInstance().queryUser()

                val map = HashMap<String, String>()
                var identityNum = et_identitynum.text.toString().trim()
                var cardName = et_cardname.text.toString().trim()
                var cardBank = et_cardbank.text.toString().trim()
                var cardbankNum = et_cardbanknum.text.toString().trim()

                // The checks stop at the first missing field with a toast, so each tap shows only
                // one message. The photo checks pass only after an upload callback has set fontUrl
                // or backUrl.
                if (TextUtils.isEmpty(identityNum)) {
                    showToast("请填写身份证号")
                    return
                }
                if (TextUtils.isEmpty(fontUrl)) {
                    showToast("请上传身份证正面照")
                    return
                }
                if (TextUtils.isEmpty(backUrl)) {
                    showToast("请上传身份证反面照")
                    return
                }
                if (TextUtils.isEmpty(cardName)) {
                    showToast("请填写您的用户名")
                    return
                }
                if (TextUtils.isEmpty(cardBank)) {
                    showToast("请填写您的开户银行")
                    return
                }
                if (TextUtils.isEmpty(cardbankNum)) {
                    showToast("请填写您的银行账号")
                    return
                }

                // Values are the trimmed field texts under the request field names.
                map["idCardNum"] = identityNum
                map["bankAccountName"] = cardName
                map["accountBank"] = cardBank
                map["bankCardNo"] = cardbankNum
                map["behindPhotoPath"] = backUrl
                map["frontPhotoPath"] = fontUrl
                map["coachName"] = user.name
                map["isPass"] =isPass.toString()
                map.put("promotionId",promotionId)

                HttpManager.saveVerified(map,object : ResultBooleanObserver(this.lifecycle){
                    override fun onSuccess(result: Boolean) {

                        // The event is posted before navigating, so subscribers can reload while
                        // the result screen opens.
                        RxBus.getDefault().post(RefreshMineEvent())

                        val intent = Intent(this@VerifiedActivity, VerifiedResultActivity::class.java)
                        intent.putExtra("isPass",1)
                        intent.putExtra("promotionId",promotionId)
                        startActivity(intent)
                        // Finishing removes the form, so going back from the result screen does
                        // not return to it.
                        finish()
                    }

                    override fun onFail(msg: String) {
                        showToast(msg)
                    }
                })

            }

            lin_identity_positive.id -> {

                // The two picker mode flags are combined with a bitwise or.
                dialogFragment = PickerPhotoDialogFragment.newInstant(
                        PickerPhotoDialogFragment.MODE_NO_CLIP or PickerPhotoDialogFragment.MODE_BOTTOM)
                dialogFragment?.apply {
                    fileType = 13
                    showPickerWithUpload(supportFragmentManager, object : PickerPhotoDialogFragment.UploadCallBack {
                        override fun callback(list: ArrayList<String>) {
                            // An empty callback list leaves the previous fontUrl and preview
                            // unchanged.
                            if (list.size > 0) {
                                fontUrl =list[0]

                                // The returned path is stored as-is and displayed by prefixing the
                                // value of SharePreferenceUtil.getImageUrl().
                                ImageLoader.loadImageSkipMemoryCach(this@VerifiedActivity, SharePreferenceUtil.getImageUrl() + list[0], iv_font)
                            }
                        }
                    })
                }
            }
            // Same flow as the front photo, but the path goes to backUrl and the preview to
            // iv_back.
            lin_identity_negative.id -> {
                dialogFragment = PickerPhotoDialogFragment.newInstant(
                        PickerPhotoDialogFragment.MODE_NO_CLIP or PickerPhotoDialogFragment.MODE_BOTTOM)
                dialogFragment?.apply {
                    fileType = 13
                    showPickerWithUpload(supportFragmentManager, object : PickerPhotoDialogFragment.UploadCallBack {
                        override fun callback(list: ArrayList<String>) {
                            if (list.size > 0) {
                                backUrl = list[0]

                                ImageLoader.loadImageSkipMemoryCach(this@VerifiedActivity, SharePreferenceUtil.getImageUrl() + list[0], iv_back)
                            }
                        }
                    })
                }
            }
        }
    }

    override fun getLayoutID() = R.layout.lt_activity_verified

    var promotionId = ""
    // Both start empty, so submit is refused until each photo's upload callback has filled it.
    var fontUrl = ""
    var backUrl = ""

    // Null until initView looks them up by id; the upload callbacks display the previews in them.
    var iv_back: ImageView? = null
    var iv_font: ImageView? = null

    override fun initView(savedInstanceState: Bundle?) {
        iv_font = findViewById<View>(R.id.iv_identity_positive) as ImageView
        iv_back = findViewById<View>(R.id.iv_identity_negative) as ImageView

        val navigationBar = findViewById<View>(R.id.navigation_bar) as NavigationBar
        navigationBar.setTitle("实名认证")
        navigationBar.setBackClickListener(this)
        btn_verified_submit.setOnClickListener(this)
        lin_identity_positive.setOnClickListener(this)
        lin_identity_negative.setOnClickListener(this)

        // Both values come from the launching intent; a missing isPass extra defaults to 0.
        isPass =intent.getIntExtra("isPass",0)
        promotionId =intent.getStringExtra("promotionId")
    }
}
