/*
 * Shows a shareable promotion card with the user's avatar and a QR code, offering WeChat chat,
 * WeChat moments and save-to-gallery actions. The constructor sizes the container to the screen,
 * loads the avatar, then calls loadData. On success, loadData builds the link into rqcodePath and
 * calls setImgBgHeight, which sizes the card to the background image and draws the QR code from
 * that link. Each action dismisses the dialog first, then captures rel_bg as the image to share or
 * save.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach

import android.Manifest
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.king.zxing.util.CodeUtils
import com.tbruyelle.rxpermissions2.RxPermissions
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
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.MatchPopularizeInfo
import com.prinero.lotto_module.net.httpmanager.HttpManager

import org.json.JSONObject

class MatchSharePopularizeDialog(context: FragmentActivity, listener: DialogCallBack) : Dialog(context, R.style.custom_dialog) {

    /**
     * Assigned only in loadData's success callback, and setImgBgHeight reads it inside its posted
     * block, so the assignment has to come first.
     */
    lateinit var rqcodePath: String
    /**
     * Holds this instance so that showDialog can return it after show().
     */
    var dialog: MatchSharePopularizeDialog? = this
    var mContext: FragmentActivity? = context

    init {
        setContentView(R.layout.lt_dialog_share_match_popularize)
        fullDialog()

        findViewById<TextView>(R.id.tv_share_wx).setOnClickListener {
            dismiss()
            // rel_bg is the captured view, so the shared image holds what is laid out inside it:
            // background, avatar and QR code.
            val bitmapFromView = BitmapUtils().getBitmapFromView(findViewById<RelativeLayout>(R.id.rel_bg))
            WXUtil().shareImageToWx(mContext!!, bitmapFromView)
        }
        findViewById<TextView>(R.id.tv_save_camera).setOnClickListener {
            dismiss()
            // Saving waits for the storage permission result; the callback gets true only when it
            // is granted.
            RxPermissions(mContext!!).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
                if (it) {
                    BitmapUtils().saveBitMap(mContext!!, findViewById<RelativeLayout>(R.id.rel_bg))
                    ToastUtil.showText("图片已保存到相册")
                } else {
                    ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
                }
            }
        }
        findViewById<TextView>(R.id.tv_share_wx_circle).setOnClickListener {
            dismiss()
            val bitmapFromView = BitmapUtils().getBitmapFromView(findViewById<RelativeLayout>(R.id.rel_bg))
            WXUtil().shareImageToWxCicle(mContext!!, bitmapFromView)
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        setCanceledOnTouchOutside(false)
        val user = DBManager.getInstance().queryUser()
        // A null user name falls back to an empty string.
        ImageLoader.loadCircleOrTxt(mContext, user.headImg, findViewById<ImageOrTxtCircleView>(R.id.iv_header), user.name ?: "")
        loadData()
    }

    fun fullDialog() {
        // Stretches the root container to the full screen width, since the custom dialog style
        // would otherwise size it.
        val dialogWindow_lin = findViewById<RelativeLayout>(R.id.lin_container)
        val m = dialogWindow_lin.layoutParams
        m.width = ScreenUtil.getScreenWidth(mContext)
        dialogWindow_lin.layoutParams = m
    }

    fun setImgBgHeight() {
        //获取背景图片的大小
        val bgBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.lt_imagebg)
        val rel_bg = findViewById<RelativeLayout>(R.id.rel_bg)
        // Posting defers the sizing and QR drawing until the view has been attached and measured.
        rel_bg.post {
            // Card width is screen width less 35dp on each side; on a 1080px screen at density 3
            // that is 1080 - 105 * 2 = 870px.
            val bgWidth = ScreenUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 35f) * 2
            val aspectRatio = bgBitmap.width / bgBitmap.height.toFloat()
            val params = findViewById<ImageView>(R.id.iv_bg).layoutParams
            params.width = bgWidth;
            // Height keeps the image's ratio; a 750x1000 image gives ratio 0.75, so 870 / 0.75 =
            // 1160px.
            params.height = (bgWidth / aspectRatio).toInt();
            val bgHeight = params.height
            findViewById<ImageView>(R.id.iv_bg).layoutParams = params
            val params1 = findViewById<RelativeLayout>(R.id.rel_bg).layoutParams
            // The container gets the same size as the background, so the captured card matches the
            // image.
            params1.width = bgWidth;
            params1.height = bgHeight;
            findViewById<RelativeLayout>(R.id.rel_bg).layoutParams = params1


            //           iv_qrcode生成
            val qrCodeBitmap = CodeUtils.createQRCode(rqcodePath, CommonUtil.dp2px(mContext, 66f))
            findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(qrCodeBitmap)
        }

    }

    fun loadData(){
        HttpManager.getMatchPopularizeData(object : ResultJSONObjectObserver(mContext!!.lifecycle) {
            override fun onSuccess(result: JSONObject?) {
               if (result!=null){
                   val info = com.alibaba.fastjson.JSONObject.parseObject(result.toString(), MatchPopularizeInfo::class.java);
                   info?.let {
                       // shareUserType is 1 only when isAuth equals 1 and 0 otherwise; the t
                       // timestamp makes each generated link differ.
                       rqcodePath ="${SharePreferenceUtil.getHostGroupH5()}#/apply?matchId=${it.promotionId}&coachId=${it.coachId}" + "&isInvitation=1&shareUserType=${if (it.isAuth == 1) 1 else 0}&t=${System.currentTimeMillis()}"
                   }
                   // Runs after the assignment above so the posted QR step can read rqcodePath.
                   setImgBgHeight()
               }
            }

            override fun onFail(msg: String?) {
                ToastUtil.showText(msg);
            }
        })

    }


    interface DialogCallBack {
        fun saveToCamera(bitmap: Bitmap, dialog: MatchSharePopularizeDialog);
        fun shareTowx(bitmap: Bitmap, dialog: MatchSharePopularizeDialog);
    }

    /**
     * Shows the dialog and returns the same instance.
     */
    fun showDialog(): MatchSharePopularizeDialog? {
        show()
        return dialog
    }

}
