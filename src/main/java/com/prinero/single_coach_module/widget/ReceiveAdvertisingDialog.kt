/*
 * Shows a non-cancelable popup advertising image taken from a CourseBannerBean. showDialog
 * resolves the image URL, loads the bitmap through Glide, and calls show only once the bitmap
 * arrives, sizing the image view from the bitmap's aspect ratio. If the load fails, the dialog is
 * never shown. Taps on the close icon and on the image go to DialogListener; the dialog does not
 * dismiss itself, so the listener decides that.
 */
package com.prinero.single_coach_module.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.system.ScreenUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseBannerBean

class ReceiveAdvertisingDialog(context: Context?, clickListener: DialogListener?) : Dialog(context) {
    /**
     * Set to this in init, so the null checks in the click handlers always pass once construction
     * finishes.
     */
    var dialog: ReceiveAdvertisingDialog? = null

    init {
        setContentView(R.layout.dialog_receive_advertising)
        dialog = this
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            if (dialog != null) {
                clickListener?.cancel(dialog!!)
            }
        }
        findViewById<ImageView>(R.id.iv_advertising).setOnClickListener {
            if (dialog != null) {
                clickListener?.confirm(dialog!!)
            }
        }
        // The back key cannot close it; only the listener's handling of close or image taps can.
        setCancelable(false)
        window.setBackgroundDrawableResource(android.R.color.transparent)
    }

    fun showDialog(advertisingBean: CourseBannerBean): ReceiveAdvertisingDialog? {
        // URLs starting with "http" are used as is; anything else is appended to
        // SharePreferenceUtil.getImageUrl(), for example a relative path becomes that base plus
        // the path.
        val imgPopupUrl: String = if (!TextUtils.isEmpty(advertisingBean.imgPopupUrl) && advertisingBean.imgPopupUrl.startsWith("http")) {
            advertisingBean.imgPopupUrl
        } else {
            SharePreferenceUtil.getImageUrl() + advertisingBean.imgPopupUrl
        }

        // preload fetches the bitmap without a view target; the listener does all of the display
        // work itself.
        Glide.with(context).asBitmap().load(imgPopupUrl).listener(object : RequestListener<Bitmap> {
            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                // Returning true consumes the failure, and since show is never called, the dialog
                // stays hidden.
                return true
            }

            override fun onResourceReady(bitmap: Bitmap?, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                if (bitmap != null) {
                    // For example, a 600x900 bitmap gives a rate of about 0.667.
                    val rate = bitmap.width.toFloat() / bitmap.height
                    val lp = findViewById<ImageView>(R.id.iv_advertising).layoutParams
                    lp.width = ScreenUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 50f)
                    // The height is the full screen width divided by the rate; for example, a
                    // 1080px screen and rate 0.667 give about 1620px.
                    lp.height = (ScreenUtil.getScreenWidth(context) / rate).toInt()
                    findViewById<ImageView>(R.id.iv_advertising).layoutParams = lp
                    findViewById<ImageView>(R.id.iv_advertising).setImageBitmap(bitmap)
                    show()
                }
                // Returning true tells Glide the result was handled, so it does not pass the
                // bitmap on to the target.
                return true
            }
        }).preload()

        // Returns at once, before the image has loaded and before show runs.
        return dialog
    }

    interface DialogListener {
        fun cancel(dialog: ReceiveAdvertisingDialog)
        fun confirm(dialog: ReceiveAdvertisingDialog)
    }
}
