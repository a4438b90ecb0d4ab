/*
 * Shows a dialog with a user's avatar, name and a support line built from a phone number and a
 * WeChat contact, then offers cancel or confirm. All setup runs in init, so the dialog is ready
 * once constructed. Confirm calls the optional NewBindPhoneCallBack and dismisses; cancel only
 * dismisses.
 */
package com.prinero.lotto_module.ui.login

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.lotto_module.R

class NewBindPhoneDialog(
    context: Context,
    headerImg:String,
    userName:String,
    serviceTel:String,
    wxConsumterService:String,
    callBack: NewBindPhoneCallBack?
) : Dialog(context) {
    /**
     * These copies are written once in init; changing them later does not update the views already
     * filled.
     */
    var headerImg: String? = ""
    var userName: String? = ""
    var serviceTel: String? = ""
    var wxConsumterService: String? = ""
    var mContext: Context? = context
    var callBack: NewBindPhoneCallBack? = null


    interface NewBindPhoneCallBack{
        fun bindPhone()
    }

    init {
        this.headerImg = headerImg
        this.userName = userName
        this.serviceTel = serviceTel
        this.callBack = callBack
        this.wxConsumterService = wxConsumterService
        setContentView(R.layout.lt_dialog_new_bind_phone)
        val layoutParams = findViewById<LinearLayout>(R.id.lin_container).layoutParams
        // Width is the screen width minus the pixel value DensityUtil.dip2px returns for 45.
        layoutParams.width = DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 45f)
        findViewById<LinearLayout>(R.id.lin_container).layoutParams = layoutParams
        ImageLoader.setHeadImageResource(headerImg,mContext, findViewById<ImageView>(R.id.iv_header))
        findViewById<TextView>(R.id.tv_name).text = userName
        // The text joins the prefix, serviceTel, "或" and wxConsumterService with no spacing or
        // empty-value check.
        findViewById<TextView>(R.id.tv_content).text = "如有问题，请联系人工客服：$serviceTel" + "或" + wxConsumterService
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        // uses the callback passed to the constructor
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // With a null callback, confirm only dismisses.
            callBack?.bindPhone()
            dismiss()
        }
        // Touching outside does nothing, so only the buttons or back close the dialog.
        setCanceledOnTouchOutside(false)
    }

}
