/*
 * Shows a modal privacy-agreement dialog whose body text holds two tappable titles that open
 * in-app web pages, and reports the user's choice through the callBack lambda. All setup runs in
 * init, in order: the layout is set first because every findViewById below depends on it, then the
 * spans are attached to the builder, then the text is assigned, and last the two buttons are
 * wired.
 */
package com.prinero.staff.ui.splash

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.prinero.commonlib.ui.webview.AcceptH5Activity
import com.prinero.staff.R

/*
 * 隐私协议
 * */
class PrivacyAgreementDialog @JvmOverloads constructor(
    context: Context, themeResId: Int = R.style
        .custom_dialog, callBack: (Boolean) -> Unit
) : Dialog(context, themeResId) {

    interface CallBack {

        fun confirm()

        fun cancel()
    }

    init {
        setContentView(R.layout.dialog_agreement_privacy)
        // Taps outside the dialog do not close it, so the answer comes from the two buttons.
        setCanceledOnTouchOutside(false)
        val strb = SpannableStringBuilder(
            "感谢您选择乐途健身教练！为了保障您的权益，开始使用之前，" +
                    "你需要详细阅读并同意《乐途健身教练隐私政策》、《乐途健身教练用户协议》" +
                    "（未成年人须由监护人同意）,我们将严格按照以上文件为您提供服务（我们将使用第三方服务，" +
                    "如“友盟”SDK、极光推送，收集您的设备MAC地址、IMEI和Android id，用于分析您的用户行为，方便我司对产品" +
                    "进行更好的迭代与升级，为您提供更好的服务），" +
                    "并以专业的技术为您的信息安全保驾护航。\n" +
                    "如您同意，请点击“同意”开始接受我们的服务"
        )

        //设置可点击的链接文字的点击事件和颜色
        (findViewById<TextView>(R.id.tv_content)).movementMethod = LinkMovementMethod.getInstance()

        // The offsets are fixed character indexes. The 38-character lead-in puts the first 《 at
        // index 38, and the span ends at 50, just before the 、, so it covers the 12-character
        // bracketed policy title. Any change to the text means recounting these numbers.
        strb.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    AcceptH5Activity.startToAccepH5Activity(
                        context,
                        //隐私政策
                        "h5app/#/bapp-privacy-policy-lotto"
                    )
                }

                // Keeps the default link drawing and overrides only its color.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    //设置链接文本颜色
                    ds.color = Color.parseColor("#21b8c5")
                }
            },
            38, 50, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        (findViewById<TextView>(R.id.tv_content)).movementMethod = LinkMovementMethod.getInstance()

        // The second span covers indices 51 to 62, the 12-character agreement title right after
        // the 、 at index 50.
        strb.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    AcceptH5Activity.startToAccepH5Activity(
                        context,
                        //用户协议
                        "h5app/#/bapp-service-agreement-lotto"
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    //设置链接文本颜色
                    ds.color = Color.parseColor("#21b8c5")
                }
            },
            51, 63, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )


        (findViewById<TextView>(R.id.tv_content)).text = strb

        findViewById<TextView>(R.id.tv_no_agree).setOnClickListener(object : View.OnClickListener {
            // The dialog closes before the callback runs, and false signals decline.
            override fun onClick(view: View) {
                dismiss()
                callBack(false)
            }
        })

        findViewById<TextView>(R.id.tv_agree).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Same order on agree, passing true.
                dismiss()
                callBack(true)
            }
        })

    }
}
