/*
 * Dialog that shows a QR code for finishing a course, with the club name, tips and an
 * introduction. The member's privateapply2memberId is stored in the fragment arguments. Once the
 * activity is created, the window is sized, views are scaled to the screen width, and one request
 * is sent for course info. The success callback fills the text views and hands the Base64 QR data
 * to Glide. The loaded bitmap is set on the image view directly from the Glide listener.
 */
package com.prinero.lotto_module.ui.main.appointment.appointment_tabel

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.system.ScreenUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.net.httpmanager.HttpManager

import org.json.JSONObject

/**
 * @Description: 结课二维码
 */
class ClearCourseDialog() : DialogFragment() {

    // The id is kept in the arguments, so the dialog the fragment manager recreates on a
    // rotation or process restore still has it.
    constructor(privateapply2memberId: String) : this() {
        arguments = Bundle().apply { putString("privateapply2memberId", privateapply2memberId) }
    }

    /**
     * Read again from the arguments on each access; it is an empty string when the key is absent.
     */
    val privateapply2memberId: String
        get() = arguments?.getString("privateapply2memberId") ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.lt_dialog_clear_course, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after the view exists, so the window can be given full width and a transparent
        // background before sizing the children.
        dialog?.window?.setLayout((ViewGroup.LayoutParams.MATCH_PARENT), (ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog?.window?.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.color.transparent))
        val width = ScreenUtil.getScreenWidth(context)
        // Margins and QR code size scale with the screen width
        val courseInfoParams = (requireView().findViewById<LinearLayout>(R.id.lin_course_info).layoutParams as ViewGroup.MarginLayoutParams).apply {
            // On a 1080-pixel-wide screen each side margin is 152 pixels, and the QR image below
            // is 518 by 518.
            this.leftMargin = (width * 0.14133333f).toInt()
            this.rightMargin = (width * 0.14133333f).toInt()
        }
        requireView().findViewById<LinearLayout>(R.id.lin_course_info).layoutParams = courseInfoParams

        val qrdParams = (requireView().findViewById<ImageView>(R.id.iv_qrd).layoutParams).apply {
            this.height = (width * 0.48f).toInt()
            this.width = (width * 0.48f).toInt()
        }
        requireView().findViewById<ImageView>(R.id.iv_qrd).layoutParams = qrdParams

        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        // The request starts only after the views have been sized, so its callback fills views
        // that are already laid out.
        requestCourseInfo()

    }

    /**
     * Sends the member id as the only parameter. The observer is built with the fragment
     * lifecycle, and a failed request leaves the dialog content unchanged.
     */
    fun requestCourseInfo() {
        val params = mapOf(
            "privateapply2memberId" to privateapply2memberId
        )

        HttpManager.getHasHeaderHasParam(HttpManager.URL_CLEAR_COURSE, params, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                if (result == null) return
                // org.json getString throws when a key is absent, so all four keys, qrCodeBase64,
                // merchantName, tips and introduce, must be present.
                var img64 = result.getString("qrCodeBase64")
                showBase64Img(img64)
                (requireView().findViewById<TextView>(R.id.tv_clubname)).text = result.getString("merchantName") ?: ""
                (requireView().findViewById<TextView>(R.id.tv_tips)).text = result.getString("tips") ?: ""
                (requireView().findViewById<TextView>(R.id.tv_introduce)).text = result.getString("introduce") ?: ""
            }

            override fun onFail(msg: String?) {

            }
        })
    }

    fun showBase64Img(base64Data: String) {
        // An empty string skips loading, so the QR image keeps whatever the layout set.
        if (base64Data.isEmpty()) return

        // preload() decodes the bitmap without a display target. The bitmap reaches the ImageView
        // only through onResourceReady, which is why it sets the image there and returns true.
        Glide.with(requireContext()).asBitmap()
            .load(base64Data).listener(object : RequestListener<Bitmap> {
                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    requireView().findViewById<ImageView>(R.id.iv_qrd).setImageBitmap(resource)
                    return true
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning true marks the failure as handled, so the image view stays as it
                    // was.
                    return true
                }


            }).preload()
    }
}
