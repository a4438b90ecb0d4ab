/*
 * Shows the phone number saved in preferences and, when the change button is tapped, asks the
 * server whether that number is bound to several clubs before opening the unbind screen. initView
 * builds the choice popup once, and onResume calls initData every time the screen returns to the
 * front. The click sends the stored phone to postCheckPhoneBindClubs and saves the returned
 * hasMultipleBind flag in preferences. A true flag dims the window to alpha 0.3 and shows the
 * popup, where the user's choice becomes the isReplaceAll extra. A false flag routes straight to
 * "/common/unbind_phone" with isReplaceAll false.
 */
package com.prinero.commonlib.ui.exchangebindphone

import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.prinero.commonlib.R
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.JsonUtil

import kotlinx.android.synthetic.main.activity_exchange_bind_phone.*

import org.json.JSONObject

class ExchangeBindPhoneActivity : MvcBaseActivity() {
    /**
     * Built in initView; the lateinit property throws if the click path runs before that.
     */
    lateinit var alertReplaceBindClubPhonePop: AlertReplaceBindClubPhonePop
    lateinit var token: String

    override fun getLayoutID(): Int {
        return R.layout.activity_exchange_bind_phone
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        navigationBar.setTitle("更换绑定")
        navigationBar.setBackClickListener(this)
        navigationBar.hideLeftSecondIv()
        alertReplaceBindClubPhonePop = AlertReplaceBindClubPhonePop(this)
        alertReplaceBindClubPhonePop.setAnimationStyle(R.style.popwin_anim_style)
        // A ColorDrawable of colour 0 is fully transparent, so only the popup's own layout is
        // drawn.
        alertReplaceBindClubPhonePop.setBackgroundDrawable(ColorDrawable(0))
        alertReplaceBindClubPhonePop.setOnSelectLisener(object :
            AlertReplaceBindClubPhonePop.OnSelectLisener {
            // The popup's choice goes out as the "isReplaceAll" extra, which UnBindPhoneActivity
            // receives through its @Autowired field.
            override fun onConfirm(isReplaceAll: Boolean) {
                ARouter.getInstance().build("/common/unbind_phone")
                    .withBoolean("isReplaceAll", isReplaceAll).navigation()
            }

            override fun onCancel() {
                showToast("您取消了更换绑定操作!")
            }
        })
        // Undoes the 0.3 alpha set before showing. Without it the activity would stay dimmed after
        // any way of closing the popup.
        alertReplaceBindClubPhonePop.setOnDismissListener {
            alertReplaceBindClubPhonePop.setBackgroundAlpha(this@ExchangeBindPhoneActivity, 1f)
        }
        var typeface = Typeface.createFromAsset(getMContext().getAssets(), "fonts/DINCond-Black.otf")
        tv_phone.setTypeface(typeface)
    }

    override fun onResume() {
        super.onResume()
        // Running on each resume re-reads the stored phone, so the label changes after coming back
        // from the unbind flow. The click listener is reassigned each time, replacing the old one.
        initData()
    }

    private fun initData() {
        tv_phone.text = SharePreferenceUtil.getPhone()
        tv_exchange_phone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var phone = SharePreferenceUtil.getPhone()
                showLoading()
                HttpManager.postCheckPhoneBindClubs(phone, object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject?) {
                        hideLoading()
                        var hasMultipleBind = JsonUtil.getBoolean(result, "hasMultipleBind")
                        // The flag is saved before branching, so it is stored whichever path
                        // follows.
                        SharePreferenceUtil.setHasMultipleBind(hasMultipleBind)
                        // Phone bound to several clubs: let the user choose in the popup
                        if (hasMultipleBind) {
                            alertReplaceBindClubPhonePop.setBackgroundAlpha(this@ExchangeBindPhoneActivity, 0.3f)
                            alertReplaceBindClubPhonePop.showAtLocation(
                                tv_exchange_phone,
                                Gravity.CENTER,
                                0,
                                0
                            )
                        } else {
                            // Only reached when hasMultipleBind is false, so this always passes
                            // isReplaceAll = false.
                            ARouter.getInstance().build("/common/unbind_phone")
                                .withBoolean("isReplaceAll", hasMultipleBind).navigation()
                        }
                    }

                    override fun onFail(msg: String?) {
                        hideLoading()
                        showToast(msg!!)
                    }
                })
            }
        })
    }
}
