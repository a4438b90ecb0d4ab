/*
 * Shows a full-screen preview of a report image whose path comes from the "imgpath" intent extra.
 * From there the user can close it, save it to the album, or share it to WeChat or WeChat Moments
 * through the Umeng ShareAction. Every path loads the bitmap with Glide using the imgOptions built
 * in initView, so initView must run before any click handler. Save and share each keep their own
 * loaded bitmap in saveBitmap and shareBitmap, load it only on the first request and reuse it on
 * later taps. When imgPath is empty, the launcher icon is loaded instead.
 */
package com.prinero.pos.ui.report

import android.Manifest.permission
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.jaeger.library.StatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.umeng.UmengUtils
import com.prinero.commonlib.util.AddPointApi
import com.prinero.commonlib.util.BitmapUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.pos.R

class ReportShareImgActivity : MvcBaseActivity(),View.OnClickListener {
    var imgPath: String=""
    var imgOptions: RequestOptions? = null
    var saveBitmap: Bitmap? = null
    var shareBitmap: Bitmap?=null

    /**
     * Branches match against the id of each looked-up view; tv_wx and tv_wxcircle differ only in
     * the SHARE_MEDIA passed on.
     */
    override fun onClick(v: View) {
        when(v.id){
            findViewById<ImageView>(R.id.iv_close).id->{
                finish()
            }
            findViewById<TextView>(R.id.tv_photo).id->{
                saveBitmapToAlbum()
            }
            findViewById<TextView>(R.id.tv_wx).id->{
                makeShareBitmap(SHARE_MEDIA.WEIXIN)
            }
            findViewById<TextView>(R.id.tv_wxcircle).id->{
                makeShareBitmap(SHARE_MEDIA.WEIXIN_CIRCLE)
            }
        }
    }


    /**
     * The status bar is made translucent when the base class asks for the layout; initView then
     * pads rel_container by the status bar height so content starts below it.
     */
    override fun getLayoutID(): Int {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        return R.layout.activity_report_share_img
    }
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ConstraintLayout>(R.id.rel_container).setPadding(0, CommonUtil.getStatusBarHeight(mContext), 0, 0)

        findViewById<TextView>(R.id.tv_photo).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_wx).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_wxcircle).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        imgPath = intent.getStringExtra("imgpath")

        // With memory and disk caching both off, every preload decodes the source again;
        // saveBitmap and shareBitmap keep the result so repeat taps skip that work.
        imgOptions = RequestOptions().priority(Priority.HIGH).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        Glide.with(this).asBitmap().load(if (TextUtils.isEmpty(imgPath)) com.prinero.commonlib.R.mipmap.ic_launcher else imgPath)
            .listener(object : RequestListener<Bitmap> {
                // Returning true marks the failure as handled, so the preview simply stays empty
                // and no message is shown.
                override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                    return true
                }

                // Returning true stops Glide from delivering the bitmap to its preload target; the
                // bitmap is instead set on iv_shareimg by hand below.
                override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    // Resize the preview to the bitmap's aspect ratio once the view has been laid out
                    Handler().postDelayed(object :Runnable{
                        override fun run() {
                            // If this runs before layout, the width reads 0, both params become 0
                            // and the image is hidden.
                            var imgwidth = findViewById<ImageView>(R.id.iv_shareimg).width.toFloat()
                            var rawwidth = resource.getWidth().toFloat()
                            var rawheight = resource.getHeight().toFloat()
                            val params = findViewById<ImageView>(R.id.iv_shareimg).layoutParams
                            params.width = imgwidth.toInt()
                            // Keeps the bitmap's aspect ratio at the view's current width, e.g. a
                            // 1080px-wide view and a 750x1334 bitmap give 1080*1334/750 = 1920.96,
                            // truncated to 1920px.
                            params.height = (imgwidth * rawheight / rawwidth).toInt()
                            findViewById<ImageView>(R.id.iv_shareimg).layoutParams = params
                            findViewById<ImageView>(R.id.iv_shareimg).setImageBitmap(resource)
                        }
                    },300)

                    return true
                }
            }).apply(imgOptions!!).preload()
    }

    /**
     * Expects shareBitmap to be loaded already, which makeShareBitmap ensures. If
     * UmengUtils.isWeChatAppInstalled returns false, a toast is shown and nothing is shared. The
     * same bitmap serves as both the shared image and its thumbnail.
     */
    fun shareBitmap(media: SHARE_MEDIA) {
        if (!UmengUtils.isWeChatAppInstalled(this)) {
            ToastUtil.showText(this, "未安装微信,请前往应用商店下载安装")
            return
        }
        var image: UMImage? = null
        image = UMImage(this, shareBitmap)
        image.setThumb(UMImage(this, shareBitmap))
        var shareAction = ShareAction(this@ReportShareImgActivity).setPlatform(media)
            .setCallback(object : UMShareListener {
                override fun onStart(shareMedia: SHARE_MEDIA) {
                    // The tracking point is recorded when sharing starts, not when it succeeds;
                    // onResult and onCancel do nothing.
                    AddPointApi.addPoint("SHARE_REPORT_PIC",lifecycle)
                }

                override fun onResult(shareMedia: SHARE_MEDIA) {

                }

                override fun onError(shareMedia: SHARE_MEDIA, throwable: Throwable) {
                    ToastUtil.showText(throwable.message)
                }

                override fun onCancel(shareMedia: SHARE_MEDIA) {

                }
            })
        shareAction.withMedia(image)
        shareAction.share()
    }

    /**
     * Shares the cached shareBitmap at once, or else loads it and shares from the Glide callback;
     * a failed load ends silently with no share and no message.
     */
    fun makeShareBitmap(media: SHARE_MEDIA) {
        if (shareBitmap != null) {
            shareBitmap(media)
            return
        } else {
            Glide.with(this).asBitmap().load(if (TextUtils.isEmpty(imgPath)) com.prinero.commonlib.R.mipmap.ic_launcher else imgPath).listener(object  : RequestListener<Bitmap> {
                override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                    return true
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {

                    // Cached here so a later tap on either WeChat button shares without reloading.
                    shareBitmap = resource
                    shareBitmap(media)
                    return true
                }


            }).apply(imgOptions!!).preload()
            return
        }

    }
    /**
     * Same pattern as makeShareBitmap but for saving: reuses saveBitmap or loads it once, then
     * calls saveToAlbum from the callback.
     */
    fun saveBitmapToAlbum() {
        if (saveBitmap != null) {
            saveToAlbum()
            return
        } else {
            Glide.with(this).asBitmap().load(if (TextUtils.isEmpty(imgPath)) com.prinero.commonlib.R.mipmap.ic_launcher else imgPath).listener(object : RequestListener<Bitmap>{
                override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                    return true
                }

                override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    saveBitmap = resource
                    saveToAlbum()
                    return true
                }
            }).apply(imgOptions!!).preload()
            return
        }
    }

    override fun finish() {
        super.finish()
        // A 0 enter animation leaves the revealed screen still while this one plays
        // activity_bottom_out.
        overridePendingTransition(0, R.anim.activity_bottom_out)
    }

    fun saveToAlbum() {

        // Storage write permission is requested on every save. When it is granted, the bitmap is
        // written with BitmapUtils and a confirmation toast follows; otherwise a different toast
        // is shown and nothing is saved.
        RxPermissions(this).request(permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
            if (granted) {
                //请求成功
                BitmapUtils().saveBitmapToAlbum(this, saveBitmap!!)
                ToastUtil.showText(this, "图片已保存至相册")
            } else {
                //请求失败
                ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
            }
        }

    }
}
