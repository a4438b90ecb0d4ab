/*
 * Shows a report picture, given as a path, in full screen and offers a six-cell grid of channels
 * to save it to the gallery or share it through Umeng. The factory methods put the path into the
 * arguments, and initView turns on the fullscreen flag, reads the path and builds the channel
 * grid. lazzyLoad has Glide decode the picture into shareBitmap, splits it into image views and
 * hooks the back key. Every channel click is refused with a toast until shareBitmap is set. close
 * cancels a pending save, posts a CloseEvent, clears the fullscreen flag and removes the fragment.
 */
package com.prinero.pos.ui.share

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.rx.RxUtil
import com.prinero.commonlib.umeng.BaseRvAdapter
import com.prinero.commonlib.umeng.BaseRvViewHolder
import com.prinero.commonlib.util.BitmapUtils
import com.prinero.commonlib.util.PathUtil
import com.prinero.commonlib.util.PictureUtil
import com.prinero.commonlib.util.system.ScreenUtil
import com.prinero.pos.R
import com.prinero.pos.bean.CloseEvent
import com.prinero.pos.bean.ShareReportBean

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

import java.io.File

class ShareReportPictureFragment : MvcBaseFragment() {
    /**
     * Stays null until Glide delivers the decoded picture, and the click handler, share and
     * savePicture all depend on it being set.
     */
    var shareBitmap: Bitmap? = null
    private var adapter: ChannelAdapter? = null
    /**
     * Assigned in initView from the arguments, and lazzyLoad reads it, so lazzyLoad throws if it
     * runs before initView.
     */
    lateinit var picPath: String
    /**
     * Holds only the latest save subscription, so close can cancel a save that is still writing
     * the file.
     */
    private var savePictureDispose: Disposable? = null
    /**
     * The default listener reports only errors. share reads this field each time it runs, so
     * setShareListener affects only shares started after that call.
     */
    private var shareListener: UMShareListener = object : UMShareListener {
        override fun onCancel(share_media: SHARE_MEDIA) {
        }

        override fun onResult(share_media: SHARE_MEDIA) {
        }

        override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
            throwable.message?.also {
                showToast(it)
            }
        }

        override fun onStart(share_media: SHARE_MEDIA) {
        }

    }

    fun showFullScreen(manager: FragmentManager) {
        // Replaces whatever sits in the activity's content view, and the state-loss commit allows
        // this call even after the activity has saved its state.
        manager.beginTransaction().replace(android.R.id.content, this).commitAllowingStateLoss()
    }

    fun close() {
        if (savePictureDispose != null && savePictureDispose?.isDisposed == false) {
            savePictureDispose?.dispose()
        }
        RxBus.getDefault().post(CloseEvent(true))
        // Passing 0 with the FLAG_FULLSCREEN mask clears only that flag and leaves the window's
        // other flags alone. The call throws if the fragment is no longer attached.
        activity!!.window.setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        fragmentManager?.let {
            it.beginTransaction().remove(this@ShareReportPictureFragment).commitAllowingStateLoss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_share_report_picture
    }

    override fun initView() {
        activity!!.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Throws if the fragment was built without newInstance, because the arguments or the path
        // key would then be null.
        picPath = arguments!![PICTURE_PATH] as String
        // Six columns match the six channels in inntShareData, so they sit in a single row.
        requireView().findViewById<RecyclerView>(R.id.share_channel_rv).layoutManager = GridLayoutManager(activity, 6)
        adapter = ChannelAdapter().apply {
            addDataList(inntShareData())
        }
        requireView().findViewById<RecyclerView>(R.id.share_channel_rv).adapter = adapter
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            close()
        }
        adapter!!.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener<ShareReportBean> {
            override fun onClick(view: View?, t: ShareReportBean?, position: Int) {
                if (null == shareBitmap) {
                    showToast("正在加载生成图片，请稍后 ...")
                    return
                }
                // The numbers follow the types assigned in inntShareData: type 1 saves to the
                // gallery and types 2 to 6 pick a share platform. Any other type does nothing.
                when ((t as ShareReportBean).type) {
                    1 -> requestExternalPermissions()
                    2 -> share(SHARE_MEDIA.WEIXIN)
                    3 -> share(SHARE_MEDIA.WEIXIN_CIRCLE)
                    4 -> share(SHARE_MEDIA.QQ)
                    5 -> share(SHARE_MEDIA.QZONE)
                    6 -> share(SHARE_MEDIA.SINA)
                }
            }
        })
    }

    fun setShareListener(shareListener: UMShareListener) {
        this.shareListener = shareListener
    }

    /**
     * Adds the channel name in front of msg, so the QQ channel with "成功" shows "QQ分享成功". A null or
     * unlisted platform shows no toast.
     */
    fun showShareResult(media: SHARE_MEDIA?, msg: String) {
        when (media) {
            SHARE_MEDIA.WEIXIN -> showToast("微信分享$msg")
            SHARE_MEDIA.WEIXIN_CIRCLE -> showToast("朋友圈分享$msg")
            SHARE_MEDIA.QQ -> showToast("QQ分享$msg")
            SHARE_MEDIA.QZONE -> showToast("QQ空间分享$msg")
            SHARE_MEDIA.SINA -> showToast("微博分享$msg")
            else -> {}
        }
    }

    private fun share(media: SHARE_MEDIA) {
        if (null != shareBitmap) {
            // These are static fields on UMImage, so they also raise the size limit for any later
            // image built anywhere in the app, not only for this one.
            UMImage.MAX_WIDTH = shareBitmap!!.width
            UMImage.MAX_HEIGHT = shareBitmap!!.height
            val image = UMImage(activity, shareBitmap)//bitmap文件
            image.compressStyle = UMImage.CompressStyle.QUALITY//质量压缩
            image.compressFormat = Bitmap.CompressFormat.PNG
            // The thumbnail comes from the same full-size bitmap, and PNG with quality compression
            // keeps the picture lossless.
            image.setThumb(UMImage(activity, shareBitmap))

            ShareAction(activity)
                    .setPlatform(media)
                    .withMedia(image)
                    .setCallback(shareListener)
                    .share()
        } else {
            showToast("网络繁忙,请稍后再试")
        }
    }

    private fun requestExternalPermissions() {
        var disposable: Disposable? = null
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Counts every result that requestEach emits, one per permission, whether it was granted
        // or not.
        var count = 0
        val rxPermission = RxPermissions(activity!!)
        disposable = rxPermission
                .requestEach(*permissions)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe({
                    count++
                    val granted = it.granted
                },
                        {
                            // After an error the completion action does not run, so the save never
                            // starts and the disposable is not cleared there.
                            CrashReport.postCatchedException(it)
                        },
                        Action {
                            // The save starts only when one result per permission has arrived,
                            // which with two permissions means two emissions.
                            if (count == permissions.size) {
                                savePicture()
                            }
                            disposable!!.dispose()
                        })
    }

    private fun savePicture() {
        // A millisecond timestamp makes each file name different, so saving again does not
        // overwrite the earlier file.
        val dest = File(PathUtil.get().getSaveImagePath(activity) + System.currentTimeMillis() + ".jpg")
        // The emitter sends a single value and never completes. The bitmap is written on a new
        // thread, and the result is handled on the main thread.
        savePictureDispose = Observable.create<Boolean> { emitter -> emitter.onNext(PictureUtil.saveBitmap(shareBitmap, dest.path)) }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isSuccess ->
                    if (isSuccess) {
                        val intent = Intent()
                        // The media-scanner broadcast adds the new file to the system gallery so
                        // that it shows there at once.
                        intent.action = Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                        intent.data = Uri.fromFile(dest)
                        activity!!.sendBroadcast(intent)
                        showToast("保存成功！")
                    } else {
                        showToast("保存失败，请重试！")
                    }
                }, { error ->
                    showToast("保存失败，请重试！\n" + error.localizedMessage)
                })
    }


    /**
     * Splits the bitmap into pieces and stacks them with their proportions kept. With a 1080 px
     * screen and margins of 16 and 16, the width is 1048, so a 1000×2000 piece gets a height of
     * 2000/1000×1048 = 2096.
     */
    private fun addImageView() {
        val scrollView = requireView().findViewById<NestedScrollView>(R.id.scroll_view)
        if (null != scrollView) {
            val bitmaps = BitmapUtils().resizeBitmapList(shareBitmap!!)
            // The cast throws if the scroll view's parent is not a RelativeLayout.
            val csPadding = (scrollView.layoutParams as RelativeLayout.LayoutParams).let {
                it.leftMargin + it.rightMargin
            }

            val screenWidth = ScreenUtil.getScreenWidth(activity) - csPadding
            bitmaps.forEach {
                val imageView = ImageView(activity)
                val height = (it.height.toDouble() / it.width.toDouble() * screenWidth).toInt()
                imageView.layoutParams = LinearLayout.LayoutParams(screenWidth, height)
                imageView.setImageBitmap(it)
                requireView().findViewById<LinearLayout>(R.id.img_layout).addView(imageView)
            }
        }

    }

    companion object {
        val PICTURE_PATH = "PICTURE_PATH"

        @JvmStatic
        fun newInstance(picPath: String): ShareReportPictureFragment {
            val fragment = ShareReportPictureFragment()
            val bundle = Bundle()
            bundle.putString(PICTURE_PATH, picPath)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * anorViewID is the container the fragment replaces. The state-loss commit may drop the
         * change if state has already been saved.
         */
        fun showWithNewInstance(picPath: String, manager: FragmentManager, anorViewID: Int): ShareReportPictureFragment {
            val shareReportPictureFragment = newInstance(picPath)
            manager.beginTransaction().replace(anorViewID, shareReportPictureFragment).commitAllowingStateLoss()
            return shareReportPictureFragment
        }

        fun showWithNewInstance(picPath: String, manager: FragmentManager): ShareReportPictureFragment {
            return showWithNewInstance(picPath, manager, android.R.id.content)
        }
    }

    override fun lazzyLoad() {
        // Glide loads the picture asynchronously, and the result can arrive after the view has
        // been destroyed.
        Glide.with(activity!!).asBitmap().load(picPath)
                .into(object : SimpleTarget<Bitmap?>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                        shareBitmap = resource
                        // shareBitmap is kept even when there is no view, but no image views can
                        // be added without one.
                        if (view == null) return
                        addImageView()
                    }
                })
        view?.also {

            // The view needs focus in touch mode to receive key events, including the back key.
            it.isFocusableInTouchMode = true

            it.requestFocus()

            // back key closes the fragment
            it.setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                    if (event!!.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        // The listener is removed before closing so that later back events cannot
                        // call close a second time.
                        it.setOnKeyListener(null)
                        close()
                        return true
                    }
                    return false
                }
            })
        }
    }

    /**
     * Each entry's type number is the value the click handler uses to choose an action, so
     * changing a number here changes what that cell does.
     */
    private fun inntShareData(): ArrayList<ShareReportBean> {
        val list = mutableListOf<ShareReportBean>()
        list.add(ShareReportBean(1, R.mipmap.share_pic_download, "相册"))
        list.add(ShareReportBean(2, R.mipmap.share_pic_wechat, "微信"))
        list.add(ShareReportBean(3, R.mipmap.share_pic_moments, "朋友圈"))
        list.add(ShareReportBean(4, R.mipmap.share_pic_qq, "QQ"))
        list.add(ShareReportBean(5, R.mipmap.share_pic_qqzone, "qq空间"))
        list.add(ShareReportBean(6, R.mipmap.share_pic_weibo, "微博"))
        return list as ArrayList<ShareReportBean>
    }

    inner class ChannelAdapter : BaseRvAdapter<ShareReportBean>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ShareViewHolder(getRootView(parent, R.layout.item_share_report))
        }

        inner class ShareViewHolder(view: View) : BaseRvViewHolder<ShareReportBean>(view) {
            private val tv : TextView = findView(R.id.tv)
            override fun bindData(shareBean: ShareReportBean, position: Int) {
                // The channel icon is drawn above the label text.
                tv.setCompoundDrawablesWithIntrinsicBounds(0,shareBean.imgID,0,0)
                tv.text = shareBean.typeName
            }
        }
    }
}
