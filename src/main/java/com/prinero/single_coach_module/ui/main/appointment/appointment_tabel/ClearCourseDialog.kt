/*
 * Shows a dialog with a QR code and shop text for one id, which it reads back from the fragment
 * arguments. Once the activity is created, it sizes the card margins and the QR image from the
 * screen width and wires the close button. It then sends the id to the course-clearing endpoint.
 * On success, the Base64 QR string goes through Glide into the image view, and the returned names
 * and tips fill the text views. The callbacks look views up through requireView, so a response is
 * only handled while the fragment still has its view.
 */
package com.prinero.single_coach_module.ui.main.appointment.appointment_tabel

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import org.json.JSONObject

/**
 * @describe 清除课程对话框
 */
class ClearCourseDialog() : DialogFragment() {

    // The id is kept in the arguments, so the dialog the fragment manager recreates on a
    // rotation or process restore still has it.
    constructor(privateapply2memberId: String) : this() {
        arguments = Bundle().apply { putString("privateapply2memberId", privateapply2memberId) }
    }

    /**
     * This reads the arguments each time it is accessed, and it falls back to an empty string when
     * the dialog was created without arguments.
     */
    val privateapply2memberId: String
        get() = arguments?.getString("privateapply2memberId") ?: ""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This must run before the dialog window is shown, so it is done here while the content
        // view is being inflated.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_clear_course, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog spans the full screen width and is only as tall as its content. The
        // transparent background lets the layout draw its own card.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.color.transparent))

        // 左右边距各占屏幕宽度的0.14133333
        val screenWidth = ScreenUtil.getScreenWidth(context)
        val layoutParams = requireView().findViewById<LinearLayout>(R.id.lin_course_info)
            .layoutParams as ViewGroup.MarginLayoutParams
        // For example, on a screen 1080 px wide, 1080 × 0.14133333 = 152.64, which truncates to a
        // 152 px margin on each side.
        layoutParams.leftMargin = (screenWidth * 0.14133333f).toInt()
        layoutParams.rightMargin = layoutParams.leftMargin
        requireView().findViewById<LinearLayout>(R.id.lin_course_info).layoutParams = layoutParams

        // 二维码尺寸0.48
        val iv_qrdParams = requireView().findViewById<ImageView>(R.id.iv_qrd).layoutParams
        // On a 1080 px screen this is 518.4, which truncates to 518, so the QR image is a 518 ×
        // 518 square.
        iv_qrdParams.width = (screenWidth * 0.48f).toInt()
        iv_qrdParams.height = (screenWidth * 0.48f).toInt()
        requireView().findViewById<ImageView>(R.id.iv_qrd).layoutParams = iv_qrdParams

        // 设置点击事件
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        // The request is sent only after the views are sized and found, because onSuccess writes
        // straight into them.
        requestCourseInfo()
    }

    fun requestCourseInfo() {
        HttpManager.getHasHeaderHasParam(
            HttpManager.URL_CLEAR_COURSE,
            mapOf(
                "privateapply2memberId" to privateapply2memberId
            ),
            object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    // A null body is ignored, so the views keep whatever the layout inflated with.
                    if (result == null) return
                    // JSONObject.getString throws if a key is absent, so a missing field stops the
                    // remaining views from being filled.
                    val base64 = result.getString("qrCodeBase64")
                    showBase64Img(base64)
                    requireView().findViewById<TextView>(R.id.tv_clubname).text = result.getString("merchantName") ?: ""
                    requireView().findViewById<TextView>(R.id.tv_tips).text = result.getString("tips") ?: ""
                    requireView().findViewById<TextView>(R.id.tv_introduce).text = result.getString("introduce") ?: ""
                }

                // Failures are ignored, and the dialog stays open with its default content.
                override fun onFail(msg: String?) {
                }
            }
        )
    }

    /**
     * 显示base64
     */
    fun showBase64Img(base64Data: String) {
        // An empty string is skipped and never handed to Glide.
        if (base64Data.isEmpty()) return
        // Glide's preload target does not display anything, so the bitmap reaches the screen only
        // through the listener below.
        Glide.with(requireContext())
            .asBitmap()
            .load(base64Data)
            .listener(object : RequestListener<Bitmap> {
                override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    requireView().findViewById<ImageView>(R.id.iv_qrd).setImageBitmap(resource)
                    // Returning true tells Glide the listener has consumed the result.
                    return true
                }

                override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                    // A failed decode leaves the image view unchanged, and nothing is shown to the
                    // user.
                    return true
                }
            })
            .preload()
    }
}
