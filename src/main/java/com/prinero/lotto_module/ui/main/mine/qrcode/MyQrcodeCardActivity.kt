/*
 * Shows the user's own QR card and lets it be saved or shared as an image. initView records a
 * statistics event, wires the back and share views to onClick and fetches the card. On success it
 * loads the avatar, name and region text, draws qrCodeInfo as a QR code on the device and makes
 * lin_qrcode visible. The share button opens a bottom dialog whose keys, "saveBitmap" and
 * "shareBitmap", choose between saving lin_qrcode after a storage permission request and sending a
 * bitmap of it through ShareAction.
 */
package com.prinero.lotto_module.ui.main.mine.qrcode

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.net.httpmanager.HttpManager
import kotlinx.android.synthetic.main.lt_single_activity_my_qrcode_card.*
import org.json.JSONObject

class MyQrcodeCardActivity : MvcBaseActivity(), View.OnClickListener {
    override fun getLayoutID(): Int {
        return R.layout.lt_single_activity_my_qrcode_card
    }


    override fun initView(savedInstanceState: Bundle?) {
        IntentUtils().statisticsCount(this, lifecycle, "app_my_ewmmm")
        ll_back.setOnClickListener(this)
        tv_share_mycard.setOnClickListener(this) 
        showLoading()
        HttpManager.getMyQrcodeCard(object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(resultObj: JSONObject?) {
                hideLoading()
                if (resultObj != null) {
                    // The avatar URL is the stored image base URL with headPath appended.
                    // optString returns "" for a missing key, so in that case only the base URL is
                    // used.
                    val url = SharePreferenceUtil.getImageUrl() + resultObj.optString("headPath")
                    ImageLoader.setHeadImageResource(url, this@MyQrcodeCardActivity, iv_header)
                    val name = resultObj.optString("name")
                    // name is read once and reused. It counts as empty when the key is absent,
                    // JSON null or "".
                    tv_coachMame.text = if (!resultObj.isNull("name") && !TextUtils.isEmpty(name)) {
                        name
                    } else {
                        ""                            
                    }
                    //地址显示出来
                    val address = resultObj.optString("regionStr")
                    tv_address.text = if (!resultObj.isNull("regionStr") && !TextUtils.isEmpty(address)) {
                        address
                    } else {
                        ""
                    }
                    
                    // Unlike MyQrcodeActivity, which decodes qrCodeInfo as Base64 image data, this
                    // screen encodes the string into a new QR bitmap 240dp wide, converted to
                    // pixels.
                    val bitmap = CodeUtils.createQRCode(resultObj.getString("qrCodeInfo"), CommonUtil.dp2px(this@MyQrcodeCardActivity, 240f))
                    iv_myqrcode.setImageBitmap(bitmap)
                    // The card container is made visible only in the success path, and both dialog
                    // actions capture this view.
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
            ll_back.id -> this.finish()
            tv_share_mycard.id -> {
                // Keys are the identifiers matched in selectOpration; values are the labels shown
                // to the user.
                val oPrationItemList = HashMap<String, String>()
                oPrationItemList["saveBitmap"] = "保存图片"
                oPrationItemList["shareBitmap"] = "分享给微信好友"
                
                val oPrationPickerDialog = CommentBottomDialog(oPrationItemList,  object : CommentBottomDialog.OprationItemClickListener {
                    
                    override fun selectOpration(dialog: CommentBottomDialog, oprationKey: String) {
                        when (oprationKey) {
                            "shareBitmap" -> {
                                //分享微信好友
                                val bitmap = BitmapUtils().getBitmapFromView(lin_qrcode)

                                // The same bitmap serves as both the shared image and its
                                // thumbnail.
                                val imageThumb = UMImage(this@MyQrcodeCardActivity, bitmap)
                                var thumb = UMImage(this@MyQrcodeCardActivity, bitmap)
                                imageThumb.setThumb(thumb)
                                // Shares only to the WEIXIN platform. Of the callbacks, only
                                // onError acts, showing the throwable's message when it has one.
                                ShareAction(this@MyQrcodeCardActivity)
                                    .setPlatform(SHARE_MEDIA.WEIXIN).setCallback(
                                        object : UMShareListener {
                                            override fun onStart(share_media: SHARE_MEDIA) {

                                            }

                                            override fun onResult(share_media: SHARE_MEDIA) {
                                            }

                                            override fun onCancel(share_media: SHARE_MEDIA) {
                                            }

                                            override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                                                throwable.message?.let { showToast(it) }
                                            }
                                        })//回调监听器
                                    .withMedia(imageThumb)
                                    .share()
                            }
                            "saveBitmap" -> {
                                // Saving waits for the write-storage permission result. When
                                // granted, lin_qrcode is saved and a confirmation toast is shown;
                                // otherwise a toast asks the user to grant file permission in
                                // settings.
                                RxPermissions(this@MyQrcodeCardActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(object : io.reactivex.functions.Consumer<Boolean> {
                                            override fun accept(granted: Boolean) {
                                                if (granted) {
                                                    BitmapUtils().saveBitMap(this@MyQrcodeCardActivity,
                                                            lin_qrcode)
                                                    ToastUtil.showText(this@MyQrcodeCardActivity, "图片已保存到相册")
        
                                                } else {
                                                    ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
                                                }
                                            }
    
                                        })
                               
                            }
                        }
                    }
                })
                // Showing the dialog does nothing by itself; the chosen key is handled in
                // selectOpration.
                oPrationPickerDialog.showPickerVip(supportFragmentManager)
            }
        }
    }
}
