/*
 * Wraps WeChat actions behind one helper: sharing mini-program cards, web links, images and videos
 * through Umeng's ShareAction, and opening a mini program, starting a login or starting a payment
 * through the WeChat SDK. Every share, jump, login and pay method except shareWxProgram2 first
 * checks that WeChat is installed, and returns after a toast if it is not. A share builds a UM
 * media object, fills it in, then hands it to ShareAction with WEIXIN for chats or WEIXIN_CIRCLE.
 * The only shared state is shareListener. shareUrlToWx2 alone works asynchronously: it compresses
 * a thumbnail under a loading dialog before sharing.
 */
package com.prinero.commonlib.wechat

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMVideo
import com.umeng.socialize.media.UMWeb
import com.prinero.commonlib.R
import com.prinero.commonlib.constant.Constant
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.umeng.UmengUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.LoadingDialog

import java.io.File
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Holds no state besides shareListener, so a caller must set that listener on the same instance it
 * shares through.
 */
class WXUtil {

    /**
     * Shares a mini-program card in which shareUrl serves both as the UMMin constructor argument
     * and as the page path, and userName names the target mini program. A null thumBitmap falls
     * back to the bundled share_icon. Success goes to shareListener if one is set, an error toasts
     * the throwable's message, and cancel and start are ignored.
     */
    fun shareWxProgram(
        activity: Activity,
        title: String,
        content: String,
        shareUrl: String,
        userName: String,
        thumBitmap: Bitmap?,
    ) {
        if (!UmengUtils.isWeChatAppInstalled(activity)) {
            ToastUtil.showText(activity, "未安装微信,请前往应用商店下载安装")
            return
        }
        val web = UMMin(shareUrl)
        if (thumBitmap == null) {
            web.setThumb(UMImage(activity, R.mipmap.share_icon))
        } else {
            web.setThumb(UMImage(activity, thumBitmap))
        }
        //标题
        web.title = title
        //描述
        web.description = content
        //小程序页面路径
        web.path = shareUrl
        //小程序原始id
        web.userName = userName
        ShareAction(activity)
            .withMedia(web)
            .withText(content)
            .setPlatform(SHARE_MEDIA.WEIXIN)
            .setCallback(object : UMShareListener {
                override fun onResult(share_media: SHARE_MEDIA) {
                    shareListener?.onResult(share_media)
                }

                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                    ToastUtil.showText(throwable.message)
                }

                override fun onCancel(share_media: SHARE_MEDIA) {
                }

                override fun onStart(share_media: SHARE_MEDIA) {
                }
            })
            .share()
    }

    /**
     * Builds the same card as shareWxProgram, but the thumbnail is a drawable or mipmap resource
     * id and there is no null fallback. Results reach shareListener in the same way.
     */
    fun shareWxProgram2(
        activity: Activity,
        title: String,
        content: String,
        shareUrl: String,
        userName: String,
        resource: Int,
    ) {
        val web = UMMin(shareUrl)
        web.setThumb(UMImage(activity, resource))
        //标题
        web.title = title
        //描述
        web.description = content
        //小程序页面路径
        web.path = shareUrl
        //小程序原始id
        web.userName = userName
        ShareAction(activity)
            .withMedia(web)
            .withText(content)
            .setPlatform(SHARE_MEDIA.WEIXIN)
            .setCallback(object : UMShareListener {
                override fun onResult(share_media: SHARE_MEDIA) {
                    shareListener?.onResult(share_media)
                }

                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                    ToastUtil.showText(throwable.message)
                }

                override fun onCancel(share_media: SHARE_MEDIA) {
                }

                override fun onStart(share_media: SHARE_MEDIA) {
                }
            })
            .share()
    }

    /**
     * Opens the mini program named by the literal user name, release type, with no page path set
     * on the request.
     */
    fun jumpWx(activity: Context) {
        if (!UmengUtils.isWeChatAppInstalled(activity)) {
            ToastUtil.showText("未安装微信,请前往应用商店下载安装")
            return
        }
        DBManager.getInstance().queryUser()
        // A new IWXAPI is created on each call from Constant.WECHAT_API_KEY, and unlike wxPay it
        // is not registered here.
        val iwxapi = WXAPIFactory.createWXAPI(activity, Constant.WECHAT_API_KEY)
        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID"
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        iwxapi.sendReq(req)
    }

    /**
     * originId and path go into the request unchanged, null included. The type is fixed to the
     * release version.
     */
    fun jumpWx(activity: Context, originId: String?, path: String?) {
        if (!UmengUtils.isWeChatAppInstalled(activity)) {
            ToastUtil.showText("未安装微信,请前往应用商店下载安装")
            return
        }
        val iwxapi = WXAPIFactory.createWXAPI(activity, Constant.WECHAT_API_KEY)
        val req = WXLaunchMiniProgram.Req()
        req.userName = originId
        req.path = path
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        iwxapi.sendReq(req)
    }

    /**
     * Shares a bitmap as an image to a chat, using a second UMImage of the same bitmap as its
     * thumbnail. Success shows a toast instead of calling shareListener.
     */
    fun shareImageToWx(activity: Activity, resource: Bitmap) {
        if (!UmengUtils.isWeChatAppInstalled(activity)) {
            ToastUtil.showText(activity, "未安装微信,请前往应用商店下载安装")
            return
        }
        val image: UMImage = UMImage(activity, resource)
        image.setThumb(UMImage(activity, resource))
        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
            .setCallback(object : UMShareListener {
                override fun onResult(share_media: SHARE_MEDIA) {
                    ToastUtil.showText(activity, "分享成功")
                }

                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                    ToastUtil.showText(throwable.message)
                }

                override fun onCancel(share_media: SHARE_MEDIA) {
                }

                override fun onStart(share_media: SHARE_MEDIA) {


                }
            }).withMedia(image).share()


    }

    /**
     * thumb is a string handed to UMImage, and a null thumb leaves the link without a thumbnail.
     * No callback is set, so the caller gets neither a success notice nor an error notice.
     */
    fun shareUrlToWxCicle(activity: Activity, url: String, title: String, description: String, thumb: String?) {
        if (!UmengUtils.isWeChatAppInstalled(activity)) {
            ToastUtil.showText(activity, "未安装微信,请前往应用商店下载安装")
            return
        }
        val web = UMWeb(url)
        web.title = title
        if (thumb != null) {
            web.setThumb(UMImage(activity, thumb))
        }
        //描述
        web.description = description
        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).share()
    }

    fun shareImageToWxCicle(activity: Activity, resource: Any) {
        if (!UmengUtils.isWeChatAppInstalled(activity)) {
            ToastUtil.showText(activity, "未安装微信,请前往应用商店下载安装")
            return
        }
        // Starting from share_icon means an unsupported type still shares something: a Long or a
        // Uri matches no branch below, so the default icon is shared.
        var image = UMImage(activity, R.mipmap.share_icon)
        // Each branch reaches a different UMImage constructor overload through the smart-cast
        // type, which is why these identical-looking calls cannot be merged into one.
        if (resource is Bitmap) {
            image = UMImage(activity, resource)
        } else if (resource is Int) {
            image = UMImage(activity, resource)
        } else if (resource is String) {
            image = UMImage(activity, resource)
        } else if (resource is File) {
            image = UMImage(activity, resource)
        }
        // The image serves as its own thumbnail.
        image.setThumb(image)
        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            .setCallback(object : UMShareListener {
                override fun onResult(share_media: SHARE_MEDIA) {
                    ToastUtil.showText(activity, "分享成功")
                }

                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                    ToastUtil.showText(throwable.message)
                }

                override fun onCancel(share_media: SHARE_MEDIA) {
                }

                override fun onStart(share_media: SHARE_MEDIA) {
                }
            }).withMedia(image).share()
    }

    /**
     * Uses the same type dispatch as shareImageToWxCicle, but sends to a chat. A Bitmap-typed
     * argument binds at compile time to the Bitmap overload above, so this method runs only when
     * the static type is Any or another non-Bitmap type.
     */
    fun shareImageToWx(activity: Activity, resource: Any) {
        if (!UmengUtils.isWeChatAppInstalled(activity)) {
            ToastUtil.showText(activity, "未安装微信,请前往应用商店下载安装")
            return
        }
        var image = UMImage(activity, R.mipmap.share_icon)
        if (resource is Bitmap) {
            image = UMImage(activity, resource)
        } else if (resource is Int) {
            image = UMImage(activity, resource)
        } else if (resource is String) {
            image = UMImage(activity, resource)
        } else if (resource is File) {
            image = UMImage(activity, resource)
        }
        image.setThumb(image)
        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
            .setCallback(object : UMShareListener {
                override fun onResult(share_media: SHARE_MEDIA) {
                    ToastUtil.showText(activity, "分享成功")
                }

                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                    ToastUtil.showText(throwable.message)
                }

                override fun onCancel(share_media: SHARE_MEDIA) {
                }

                override fun onStart(share_media: SHARE_MEDIA) {
                }
            }).withMedia(image).share()
    }

    /**
     * Shares videoUrl as a video card. thumb is non-null here, unlike in the URL shares, and
     * success is reported by toast only.
     */
    fun shareVideoToWx(activity: Activity, videoUrl: String, title: String, description: String, thumb: Bitmap) {
        if (!UmengUtils.isWeChatAppInstalled(activity)) {
            ToastUtil.showText(activity, "未安装微信,请前往应用商店下载安装")
            return
        }
        val video = UMVideo(videoUrl)
        video.title = title
        video.setThumb(UMImage(activity, thumb))
        video.description = description
        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
            .setCallback(object : UMShareListener {
                override fun onResult(share_media: SHARE_MEDIA) {
                    ToastUtil.showText(activity, "分享成功")
                }

                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                    ToastUtil.showText(throwable.message)
                }

                override fun onCancel(share_media: SHARE_MEDIA) {
                }

                override fun onStart(share_media: SHARE_MEDIA) {
                }
            }).withMedia(video).share()
    }

    /**
     * Only shareWxProgram and shareWxProgram2 notify this listener; null drops results. It is read
     * when the callback fires, so a listener set or cleared after share() still applies to a share
     * already in progress.
     */
    var shareListener: ShareResultListener? = null

    /**
     * The thumbnail overloads are this one for a Bitmap and the next for a resource id, and a null
     * thumb shares without a thumbnail. A literal null argument is ambiguous between the two, so
     * callers need a typed null.
     */
    fun shareUrlToWx(activity: Activity, url: String, title: String, description: String, thumb: Bitmap?) {
        if (!UmengUtils.isWeChatAppInstalled(activity)) {
            ToastUtil.showText(activity, "未安装微信,请前往应用商店下载安装")
            return
        }
        val web = UMWeb(url)
        //标题
        web.title = title
        //缩略图
        if (thumb != null) {
            web.setThumb(UMImage(activity, thumb))
        }
        //描述
        web.description = description
        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).share()
    }

    fun shareUrlToWx(activity: Activity, url: String, title: String, description: String, thumb: Int?) {
        if (!UmengUtils.isWeChatAppInstalled(activity)) {
            ToastUtil.showText(activity, "未安装微信,请前往应用商店下载安装")
            return
        }
        val web = UMWeb(url)
        //标题
        web.title = title
        //缩略图
        if (thumb != null) {
            web.setThumb(UMImage(activity, thumb))
        }
        //描述
        web.description = description
        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).share()
    }

    /**
     * The loading dialog is shown first, so every exit below must call hideLoading: the install
     * check, Luban's success and error callbacks, and the branch with no thumb.
     */
    fun shareUrlToWx2(activity: Activity, url: String, title: String, description: String, thumb: String?) {

        val loadingDialog = LoadingDialog(activity)
        showLoading(loadingDialog, activity)

        if (!UmengUtils.isWeChatAppInstalled(activity)) {
            hideLoading(loadingDialog, activity)
            ToastUtil.showText(activity, "未安装微信,请前往应用商店下载安装")
            return
        }
        val web = UMWeb(url)
        //标题
        web.title = title
        //缩略图
        if (thumb != null) {
            // Compressed output is written to the app cache directory.
            val cacheDir: File = activity.cacheDir
            val path = cacheDir.path
            // thumb is loaded as a file path. Luban leaves files under 28 KB uncompressed, and the
            // predicate decides which paths it compresses. Sharing happens only in onSuccess,
            // after the asynchronous compression ends.
            Luban.with(activity).load(thumb).ignoreBy(28).setTargetDir(path).filter(shareUrlToWx2Predicate)
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {

                    }

                    override fun onSuccess(file: File) {
                        hideLoading(loadingDialog, activity)
                        // title was already set before launch, while description is set only now,
                        // just before sharing.
                        web.setThumb(UMImage(activity, file))
                        //描述
                        web.description = description
                        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).share()
                    }

                    // On failure nothing is shared; the dialog closes and a retry toast appears.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        hideLoading(loadingDialog, activity)
                        ToastUtil.showText("出错了，请重试")
                    }
                }).launch()
        } else {
            // With no thumb the bundled share_icon is used, and sharing happens at once without
            // compression.
            hideLoading(loadingDialog, activity)
            web.setThumb(UMImage(activity, R.mipmap.share_icon))
            //描述
            web.description = description
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).share()
        }

    }

    /**
     * Accepts non-empty paths ending in .jpg, .bmp or .jpeg, compared in lower case. For example,
     * "A.JPG" passes while "a.png" and "" do not. A new predicate is built on each read.
     */
    private val shareUrlToWx2Predicate: CompressionPredicate
        private get() = CompressionPredicate { path ->
            !TextUtils.isEmpty(path) && (path.toLowerCase().endsWith(".jpg") || path.toLowerCase()
                .endsWith(".bmp") || path.toLowerCase().endsWith(".jpeg"))
        }

    /**
     * Requests a WeChat login with the snsapi_userinfo scope.
     */
    fun takeWxAuthorized(activity: Activity) {
        if (!UmengUtils.isWeChatAppInstalled(activity)) {
            ToastUtil.showText(activity, "未安装微信,请前往应用商店下载安装")
            return
        }
        // false is the SDK's checkSignature argument.
        val iwxapi = WXAPIFactory.createWXAPI(activity, Constant.WECHAT_API_KEY, false)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        val date = Date()
        // state is a fixed prefix followed by the current epoch milliseconds; a time of 123456
        // gives the prefix plus "123456", so each request carries a different state.
        req.state = "yijian_call_wechat" + date.time
        iwxapi.sendReq(req)
    }

    /**
     * Expects info to hold the string keys appId, paySign, partnerId, prepayId, packageStr,
     * nonceStr and timeStamp, copied as-is into a PayReq.
     */
    fun wxPay(context: Context, info: JSONObject) {
        if (!UmengUtils.isWeChatAppInstalled(context)) {
            ToastUtil.showText(context, "未安装微信,请前往应用商店下载安装")
            return
        }
        val iwxapi = WXAPIFactory.createWXAPI(context, Constant.WECHAT_API_KEY)
        try {
            val appid = info.getString("appId")
            // Registration with the appId from info runs before the remaining keys are read.
            iwxapi.registerApp(appid)
            val request = PayReq()
            request.appId = info.getString("appId")
            request.sign = info.getString("paySign")

            //商户号
            request.partnerId = info.getString("partnerId")
            request.prepayId = info.getString("prepayId")
            request.packageValue = info.getString("packageStr")
            //随机数
            request.nonceStr = info.getString("nonceStr")
            //时间戳
            request.timeStamp = info.getString("timeStamp")
            iwxapi.sendReq(request)
        } catch (e: JSONException) {
            e.printStackTrace()

        }
    }

    /**
     * The dialog is shown only for an activity that is not finishing, and it is made
     * non-cancelable so the user cannot close it while work is pending.
     */
    fun showLoading(loadingDialog: LoadingDialog, activity: Activity) {
        if (!activity.isFinishing) {
            loadingDialog.show()
            loadingDialog.setCancelable(false)
        }
    }

    /**
     * Dismisses only when the dialog is showing and the activity is not finishing. If showLoading
     * skipped a finishing activity, isShowing is false and this call does nothing.
     */
    fun hideLoading(loadingDialog: LoadingDialog, activity: Activity) {
        if (loadingDialog.isShowing()) {
            if (!activity.isFinishing) loadingDialog.dismiss()
        }
    }

    /**
     * Reports only successful mini-program shares; errors and cancels never come through it.
     */
    interface ShareResultListener {
        fun onResult(share_media: SHARE_MEDIA)
    }
}
