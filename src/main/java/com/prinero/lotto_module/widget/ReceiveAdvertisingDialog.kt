/*
 * Shows an advertising image as a non-cancelable dialog on a transparent window, but only after
 * Glide has loaded the image. showDialog starts the load and returns at once, and the load
 * callback sizes the ImageView and calls show. Taps on the close icon and on the image go to
 * DialogListener.cancel and confirm, which must dismiss the dialog themselves, because neither
 * handler does and back presses are disabled.
 */
package com.prinero.lotto_module.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.system.ScreenUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.CourseBannerBean

class ReceiveAdvertisingDialog constructor(
    context: Context?,
    clickListener: DialogListener?
) : Dialog(context) {

    var dialog: ReceiveAdvertisingDialog? = null

    init {
        setContentView(R.layout.lt_dialog_receive_advertising)
        dialog = this
        findViewById<ImageView>(R.id.iv_close)
            .setOnClickListener {
                if (dialog == null || clickListener == null) {
                    return@setOnClickListener
                }
                clickListener?.cancel(dialog!!)
            }
        findViewById<ImageView>(R.id.iv_advertising)
            .setOnClickListener {
                if (dialog == null || clickListener == null) {
                    return@setOnClickListener
                }
                clickListener?.confirm(dialog!!)
            }
        setCancelable(false)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)

    }

    interface DialogListener {
        fun cancel(dialog: ReceiveAdvertisingDialog)
        fun confirm(dialog: ReceiveAdvertisingDialog)
    }

    fun showDialog(advertisingBean: CourseBannerBean): ReceiveAdvertisingDialog? {
        // A url starting with http is used as it is; any other value is treated as a relative path
        // and prefixed with the base from SharePreferenceUtil.getImageUrl.
        val imgUrl = if (!TextUtils.isEmpty(advertisingBean.imgPopupUrl) && advertisingBean.imgPopupUrl.startsWith(
                "http"
            )
        ) {
            advertisingBean.imgPopupUrl
        } else {
            SharePreferenceUtil.getImageUrl() + advertisingBean.imgPopupUrl
        }
        Glide.with(context)
            .asBitmap()
            .load(imgUrl)
            .listener(object : RequestListener<Bitmap> {
                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any,
                    target: Target<Bitmap>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    if (resource != null) {
                        // rate is width over height, so a 600x800 image gives 0.75. The width
                        // becomes screen width minus 50dp and the height becomes screen width
                        // divided by 0.75, for example 1440 px on a 1080 px screen.
                        val rate: Float = resource.width.toFloat() / resource.height.toFloat()
                        val layoutParams: ViewGroup.LayoutParams =
                            findViewById<ImageView>(R.id.iv_advertising).layoutParams
                        layoutParams.width =
                            ScreenUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 50f)
                        layoutParams.height =
                            (ScreenUtil.getScreenWidth(context) / rate).toInt()
                        findViewById<ImageView>(R.id.iv_advertising).layoutParams = layoutParams
                        findViewById<ImageView>(R.id.iv_advertising).setImageBitmap(resource)
                        show()
                    }
                    // Returning true consumes the result, so Glide delivers it to no target.
                    // preload only fetches the image, and the bitmap reaches the view only through
                    // this callback.
                    return true
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    // A failed load is consumed silently, so the dialog is never shown.
                    return true
                }
            })
            .preload()

        return dialog

    }

}
