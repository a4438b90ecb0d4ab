/*
 * Shows the coach's QR-code card and lets it be saved or shared. initView records a statistics
 * event, wires the two click targets, shows a loading indicator and requests the card data. On
 * success it fills in the avatar, name and region, renders a QR bitmap from the returned text, and
 * only then makes lin_qrcode visible. The share button opens a bottom dialog. Its save option
 * writes lin_qrcode as an image once storage permission is granted. Its share option captures the
 * same view as a bitmap and sends it to WeChat through Umeng.
 */
package com.prinero.single_coach_module.ui.main.mine.qrcode

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.king.zxing.util.CodeUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.BitmapUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.CommentBottomDialog
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import kotlinx.android.synthetic.main.single_activity_my_qrcode_card.*

import org.json.JSONObject

/**
 *@Description:  我的二维码
 */
class MyQrcodeCardActivity : MvcBaseActivity(), View.OnClickListener {
    override fun getLayoutID(): Int = R.layout.single_activity_my_qrcode_card

    override fun initView(savedInstanceState: Bundle?) {

        IntentUtils().statisticsCount(this, lifecycle, "app_my_ewmmm")

        ll_back.setOnClickListener(this)
        tv_share_mycard.setOnClickListener(this)

        // The indicator is hidden again in both onSuccess and onFail.
        showLoading()

        HttpManager.getMyQrcodeCard(object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {

                hideLoading()
                // A null result hides the indicator but leaves the card unfilled, and this code
                // never makes the container visible.
                result?.let {

                    val headPath = SharePreferenceUtil.getImageUrl() + result.optString("headPath")
                    ImageLoader.setHeadImageResource(headPath, this@MyQrcodeCardActivity, iv_header)

                    // The isNull check is needed because Android's optString turns a JSON null
                    // into the text "null", which would otherwise be shown as a name; the same
                    // applies to regionStr below.
                    tv_coachMame.text = if (!result.isNull("name") && !TextUtils.isEmpty(result.optString("name"))) {
                        result.optString("name")
                    } else ""
                    tv_address.text = if (!result.isNull("regionStr") && !TextUtils.isEmpty(result.optString("regionStr"))) {
                        result.optString("regionStr")
                    } else ""

                    // Unlike the other fields, getString throws a JSONException if qrCodeInfo is
                    // absent.
                    val bitmap = CodeUtils.createQRCode(result.getString("qrCodeInfo"), CommonUtil.dp2px(this@MyQrcodeCardActivity, 240f))
                    iv_myqrcode.setImageBitmap(bitmap)

                    // The container is revealed after every field and the QR image are set, so
                    // later snapshots of lin_qrcode include them.
                    lin_qrcode.visibility = View.VISIBLE
                }
            }

            override fun onFail(msg: String) {
                hideLoading()
                showToast(msg)
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            ll_back.id -> finish()
            tv_share_mycard.id -> {

                // The keys are the values passed back as oprationKey in selectOpration; the values
                // are the labels shown in the dialog ("save image" and "share with WeChat
                // friends").
                val map = mutableMapOf<String, String>()
                map["saveBitmap"] = "保存图片"
                map["shareBitmap"] = "分享给微信好友"
                CommentBottomDialog(map, object : CommentBottomDialog.OprationItemClickListener {
                    override fun selectOpration(dialog: CommentBottomDialog, oprationKey: String) {
                        when (oprationKey) {
                            "saveBitmap" -> {
                                // Permission is requested each time save is chosen, and the
                                // subscriber receives true only when it is granted.
                                RxPermissions(this@MyQrcodeCardActivity)
                                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe {
                                            if (it) {
                                                val bitQrcodeUtils = BitmapUtils()

                                                // The whole lin_qrcode view is saved, so the header,
                                                // name and region go in alongside the QR code.
                                                bitQrcodeUtils.saveBitMap(this@MyQrcodeCardActivity, lin_qrcode)
                                                ToastUtil.showText(this@MyQrcodeCardActivity, "图片已保存到相册")
                                            } else {
                                                ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
                                            }
                                        }
                            }
                            "shareBitmap" -> {
                                val bitQrcodeUtils = BitmapUtils()
                                // This captures the view as currently drawn; if the request has
                                // not succeeded yet, the snapshot lacks the loaded data.
                                val bm = bitQrcodeUtils.getBitmapFromView(lin_qrcode)

                                val image = UMImage(this@MyQrcodeCardActivity, bm)//bitmap文件

                                // The same bitmap serves as both the shared image and its
                                // thumbnail.
                                val thumb = UMImage(this@MyQrcodeCardActivity, bm)
                                image.setThumb(thumb)

                                // The target is fixed to WeChat, and of the callbacks only onError
                                // reaches the user.
                                ShareAction(this@MyQrcodeCardActivity)//传入当前Activity
                                        .setPlatform(SHARE_MEDIA.WEIXIN)
                                        .setCallback(object : UMShareListener {
                                            override fun onResult(share_media: SHARE_MEDIA) {}

                                            override fun onCancel(share_media: SHARE_MEDIA) {}

                                            override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                                                val msg = throwable.message
                                                // A toast appears only when the throwable carries a
                                                // message.
                                                msg?.let {
                                                    showToast(msg)
                                                }
                                            }

                                            override fun onStart(share_media: SHARE_MEDIA) {}
                                        })
                                        .withMedia(image)
                                        .share()
                            }
                        }
                    }

                }).showPickerVip(supportFragmentManager)

            }
        }
    }

}
