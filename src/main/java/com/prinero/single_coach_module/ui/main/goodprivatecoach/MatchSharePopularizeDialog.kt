/*
 * Builds a share poster dialog for a match promotion and lets the user share it to WeChat, share
 * it to WeChat Moments, or save it to the gallery. On construction it sets the layout, widens the
 * container to screen width, wires the buttons, loads the user's avatar and then requests the
 * promotion data. When the request succeeds, the response builds the QR link into rqcodePath.
 * setImgBgHeight then sizes the poster to the background image and draws the QR code. Every share
 * or save action dismisses the dialog and captures rel_bg as a bitmap, so what is exported is
 * exactly the laid-out poster.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach

import android.Manifest.permission
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.fragment.app.FragmentActivity

import com.king.zxing.util.CodeUtils
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.BitmapUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.util.system.ScreenUtil
import com.prinero.commonlib.wechat.WXUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.MatchPopularizeInfo
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.dialog_share_match_popularize.*

import org.json.JSONObject

class MatchSharePopularizeDialog
    (context: FragmentActivity, listener: DialogCallBack?) :
    Dialog(context, R.style.custom_dialog) {
    // Holds this instance so showDialog can return it after showing.
    var dialog: MatchSharePopularizeDialog? = null
    var mContext: FragmentActivity? = null
    // Set only when the response parses into data; reading an unset lateinit throws, so
    // setImgBgHeight checks isInitialized first.
    lateinit var rqcodePath: String



    init {
        mContext = context
        dialog = this
        setContentView(R.layout.dialog_share_match_popularize)
        fullDialog()
        tv_share_wx.setOnClickListener {
            dismiss()
            val saveBitMapDoc = BitmapUtils().getBitmapFromView(rel_bg)
            WXUtil().shareImageToWx(mContext!!, saveBitMapDoc)

        }
        //保存相册

        tv_save_camera.setOnClickListener {
            dismiss()
            val rxPermissions = RxPermissions(mContext!!)
            // Permission is requested on every tap and the answer arrives asynchronously; the
            // poster is saved only if it is granted.
            rxPermissions.request(permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        BitmapUtils().saveBitMap(mContext!!, rel_bg)
                        ToastUtil.showText("图片已保存到相册")
                    } else {
                        ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
                    }
                }
        }
        tv_share_wx_circle.setOnClickListener {
            dismiss()
            val saveBitMapDoc = BitmapUtils().getBitmapFromView(rel_bg)
            WXUtil().shareImageToWxCicle(mContext!!, saveBitMapDoc)
        }
        iv_close.setOnClickListener { dismiss() }
        setCanceledOnTouchOutside(false)
        // The avatar falls back to the user's name as text, and a null name becomes an empty
        // string.
        val user = DBManager.getInstance().queryUser()
        val headImg = user.headImg
        ImageLoader.loadCircleOrTxt(mContext, headImg, iv_header, user.name ?: "")

        // Runs last so all views and listeners are ready before the response can arrive.
        loadData()
    }


    // Only the width is forced to the screen width; the height stays as the layout defines it.
    fun fullDialog() {
        val linearParams = lin_container.layoutParams
        linearParams.width = ScreenUtil.getScreenWidth(mContext)
        lin_container.layoutParams = linearParams
    }

    // Sizes the poster to the background image's aspect ratio and draws the QR code
    fun setImgBgHeight() {
        // Decoded only to read the image's width-to-height ratio for sizing the poster.
        val bgBitmap =
            BitmapFactory.decodeResource(context.resources, R.mipmap.imagebg)

        // Posting defers the work until rel_bg is attached and measured, so its layoutParams are
        // available.
        rel_bg.post {
            val relligetParams = rel_bg.layoutParams
            // The poster keeps a 35dp margin on each side of the screen.
            relligetParams.width =
                ScreenUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 35f) * 2
            // Height is width divided by the aspect ratio, e.g. width 1000 with a 750x1334 image
            // gives 1000 / 0.5622 ≈ 1778.
            val imgHeight =
                relligetParams.width.toFloat() / (bgBitmap.width.toFloat() / bgBitmap.height.toFloat())
            val imageParams = iv_bg.layoutParams
            imageParams.width = relligetParams.width
            imageParams.height = imgHeight.toInt()

            // The container height matches the image, so the captured bitmap is exactly the
            // background plus its overlays.
            relligetParams.height =
                imageParams.height
            iv_bg.layoutParams = imageParams
            rel_bg.layoutParams = relligetParams

            if (::rqcodePath.isInitialized) {
                // The QR bitmap is generated at 66dp square from the link built in loadData.
                val bitmapQrcode = CodeUtils.createQRCode(
                    rqcodePath,
                    CommonUtil.dp2px(mContext, 66f)
                )
                iv_qrcode.setImageBitmap(bitmapQrcode)
            }

        }
    }


    interface DialogCallBack {
        fun shareTowx(bitmap: Bitmap, dialog: MatchSharePopularizeDialog)

        fun saveToCamera(bitmap: Bitmap, dialog: MatchSharePopularizeDialog)
    }

    fun loadData() {
        // The observer is tied to the activity lifecycle.
        HttpManager.getMatchPopularizeData(object : ResultJSONObjectObserver(mContext!!.lifecycle) {
            override fun onSuccess(t: JSONObject?) {
                if (t != null) {
                    val data =
                        com.alibaba.fastjson.JSONObject.parseObject(t.toString(), MatchPopularizeInfo::class.java)
                    if (data != null) {
                        // shareUserType is 1 only when isAuth is 1, otherwise 0; the trailing
                        // timestamp makes each generated link distinct.
                        rqcodePath = SharePreferenceUtil.getHostGroupH5() + "#/apply?matchId=" +
                                data.promotionId + '&' +
                                "coachId=" + data.coachId +
                                "&isInvitation=1" +
                                "&shareUserType=" + (if (data.isAuth == 1) 1 else 0) +
                                "&t=" + System.currentTimeMillis()
                    }
                    // Runs even when parsing yields null, so the poster is still sized, just
                    // without a QR code.
                    setImgBgHeight()
                }
            }

            // The server message is shown as a toast and the poster is left unsized.
            override fun onFail(msg: String?) {
                ToastUtil.showText(msg)
            }
        })

    }

    // Shows the dialog and returns the instance stored in dialog.
    fun showDialog():MatchSharePopularizeDialog? {
        show()
        return dialog
    }



}
