/*
 * Confirmation dialog showing one account's head image and name, a contact line built from
 * serviceTel and wxConsumterService, and two buttons. Everything is set up in init, so the dialog
 * can be shown as soon as it is built; confirm runs the NewBindPhoneCallBack and then dismisses,
 * while cancel only dismisses.
 */
package com.prinero.single_coach_module.ui.login

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.single_coach_module.R

class NewBindPhoneDialog(
    context: Context?,
    headerImg: String,
    userName: String,
    serviceTel: String,
    wxConsumterService: String,
    call: NewBindPhoneCallBack?
) : Dialog(context) {

    var callBack: NewBindPhoneCallBack? = call
    var mContext: Context? = context
    var userName: String? = userName
    var wxConsumterService: String? = wxConsumterService
    var serviceTel: String? = serviceTel
    var headerImg: String? = headerImg

    init {
        setContentView(R.layout.dialog_new_bind_phone)
        val paramsContainer = findViewById<LinearLayout>(R.id.lin_container).layoutParams
        // The card width is the screen width less 45 dp; if the screen is 1080 px wide and 45 dp
        // converts to 135 px, the card is 945 px. The params must be set back for the width to
        // apply.
        paramsContainer.width = DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext,45f)
        findViewById<LinearLayout>(R.id.lin_container).layoutParams = paramsContainer

        ImageLoader.setHeadImageResource(headerImg, context, findViewById<ImageView>(R.id.iv_header))
        findViewById<TextView>(R.id.tv_name).text = userName

        val phoneStr = serviceTel
        val wxStr = wxConsumterService
        val contentStr = "如有问题，请联系人工客服：$phoneStr" +
                "或$wxStr"
        findViewById<TextView>(R.id.tv_content).text = contentStr

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The callback runs before dismiss; a null call only closes the dialog.
            call?.bindPhone()
            dismiss()
        }

        // Touches outside the card are ignored, so a stray tap cannot close it.
        setCanceledOnTouchOutside(false)

    }

    interface NewBindPhoneCallBack{
        fun bindPhone()
    }
}
