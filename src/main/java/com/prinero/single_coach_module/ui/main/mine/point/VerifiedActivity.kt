/*
 * Collects a coach's real-name verification details for the promotion passed in the intent: ID
 * number, front and back ID photos, bank account name, bank and account number. Tapping either
 * photo area opens a picker that uploads the chosen image. It stores the returned path in fontUrl
 * or backUrl and shows the image in the matching ImageView. The submit button checks the fields in
 * a fixed order and sends them with HttpManager.saveVerified. On success it posts
 * RefreshMineEvent, opens VerifiedResultActivity and closes this screen.
 */
package com.prinero.single_coach_module.ui.main.mine.point

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultBooleanObserver
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.commonlib.widget.PickerPhotoDialogFragment
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.event.RefreshMineEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import java.util.ArrayList
import java.util.HashMap

class VerifiedActivity : MvcBaseActivity(), View.OnClickListener {
    var iv_font: ImageView? = null
    var iv_back: ImageView? = null
    /**
     * Upload path of the front ID photo; it stays empty until an upload reports at least one URL,
     * and submit stops while it is empty.
     */
    var fontUrl = ""
    var backUrl = ""
    var dialogFragment: PickerPhotoDialogFragment? = null
    /**
     * Read from the intent, with 0 when the extra is absent, and sent unchanged as a string in the
     * "isPass" field.
     */
    var isPass = 0
    override fun getLayoutID(): Int {
        return R.layout.activity_verified
    }

    override fun initView(savedInstanceState: Bundle?) {
        iv_font = findViewById<View>(R.id.iv_identity_positive) as ImageView
        iv_back = findViewById<View>(R.id.iv_identity_negative) as ImageView
        var navigation_bar = findViewById<View>(R.id.navigation_bar) as NavigationBar
        // The title reads "real-name verification".
        navigation_bar.setTitle("实名认证")
        navigation_bar.setBackClickListener(this)
        findViewById<TextView>(R.id.btn_verified_submit).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lin_identity_positive).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lin_identity_negative).setOnClickListener(this)
        isPass = intent.getIntExtra("isPass", 0)
        promotionId = intent.getStringExtra("promotionId")

    }

    var promotionId = ""
    /**
     * Each branch compares against the id of a view looked up again, which equals its layout
     * resource ID, so clicks are dispatched by the resource ID of the tapped view.
     */
    override fun onClick(v: View) {
        when (v.id) {
            findViewById<TextView>(R.id.btn_verified_submit).id -> {
                val user = DBManager.getInstance().queryUser()
                val data = HashMap<String, String>()
                val identityNum = findViewById<EditText>(R.id.et_identitynum).text.toString().trim()
                val cardname = findViewById<EditText>(R.id.et_cardname).text.toString().trim()
                val cardbank = findViewById<EditText>(R.id.et_cardbank).text.toString().trim()
                val cardbanknum = findViewById<EditText>(R.id.et_cardbanknum).text.toString().trim()
                // Checks stop at the first missing value and show one toast that names it, in this
                // order: ID number, front photo, back photo, account name, bank, account number.
                if (TextUtils.isEmpty(identityNum)) {
                    showToast("请填写身份证号");
                    return;
                }
                if (TextUtils.isEmpty(fontUrl)) {
                    showToast("请上传身份证正面照");
                    return;
                }
                if (TextUtils.isEmpty(backUrl)) {
                    showToast("请上传身份证反面照");
                    return;
                }
                if (TextUtils.isEmpty(cardname)) {
                    showToast("请填写您的用户名");
                    return;
                }
                if (TextUtils.isEmpty(cardbank)) {
                    showToast("请填写您的开户银行");
                    return;
                }
                if (TextUtils.isEmpty(cardbanknum)) {
                    showToast("请填写您的银行账号");
                    return;
                }

                data.put("idCardNum", identityNum)
                data.put("bankAccountName", cardname)
                data.put("accountBank", cardbank)
                data.put("bankCardNo", cardbanknum)
                data.put("behindPhotoPath", backUrl)
                data.put("frontPhotoPath", fontUrl)
                // coachName comes from the locally stored user record, not from a field on this
                // screen.
                data.put("coachName", user.name)
                data.put("isPass", isPass.toString())
                data.put("promotionId", promotionId)
                HttpManager.saveVerified(data, object : ResultBooleanObserver(lifecycle) {
                    override fun onSuccess(result: Boolean) {
                        // Subscribers to RefreshMineEvent are told before this screen finishes;
                        // the result screen receives isPass 1 whatever value was sent.
                        RxBus.getDefault().post(RefreshMineEvent())
                        val intent = Intent(this@VerifiedActivity, VerifiedResultActivity::class.java)
                        intent.putExtra("isPass", 1)
                        intent.putExtra("promotionId", promotionId)
                        startActivity(intent)
                        finish()
                    }

                    override fun onFail(msg: String) {
                        // On failure the screen stays open with the entered values intact, so the
                        // user can submit again.
                        showToast(msg)
                    }
                })
            }
            findViewById<LinearLayout>(R.id.lin_identity_positive).id -> {
                // Every tap creates a new dialog that replaces dialogFragment; both photo areas
                // use the same mode flags and fileType.
                dialogFragment = PickerPhotoDialogFragment.newInstant(PickerPhotoDialogFragment.MODE_NO_CLIP or PickerPhotoDialogFragment.MODE_BOTTOM)
                if (dialogFragment != null) {
                    dialogFragment!!.fileType = 13
                    val fragmentManager = supportFragmentManager
                    dialogFragment!!.showPickerWithUpload(fragmentManager, object : PickerPhotoDialogFragment.UploadCallBack {
                        override fun callback(urls: ArrayList<String>) {
                            // Only the first returned URL is kept; an empty list leaves the
                            // earlier path and preview untouched.
                            if (urls.size > 0) {
                                fontUrl = urls[0]
                                // The path is stored and sent without a prefix; the image base URL
                                // from SharePreferenceUtil is prepended only to load the preview.
                                ImageLoader.loadImageSkipMemoryCach(this@VerifiedActivity, SharePreferenceUtil.getImageUrl() + urls[0], iv_font)
                            }
                        }
                    })
                }

            }
            findViewById<LinearLayout>(R.id.lin_identity_negative).id -> {
                dialogFragment = PickerPhotoDialogFragment.newInstant(PickerPhotoDialogFragment.MODE_NO_CLIP or PickerPhotoDialogFragment.MODE_BOTTOM)
                if (dialogFragment != null) {
                    dialogFragment!!.fileType = 13
                    val fragmentManager = supportFragmentManager
                    dialogFragment!!.showPickerWithUpload(fragmentManager, object : PickerPhotoDialogFragment.UploadCallBack {
                        override fun callback(urls: ArrayList<String>) {
                            if (urls.size > 0) {
                                // Same flow as the front photo, but it fills backUrl and iv_back.
                                backUrl = urls[0]
                                ImageLoader.loadImageSkipMemoryCach(this@VerifiedActivity, SharePreferenceUtil.getImageUrl() + urls[0], iv_back)
                            }
                        }
                    })
                }
            }

        }
    }
}
