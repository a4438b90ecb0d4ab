/*
 * Hosts a camera code scanner that returns the decoded text to the caller under CAPTURE_RESULT
 * with RESULT_OK, then finishes. CaptureHelper is built in initView from the surface, viewfinder
 * and light views, gets each lifecycle and touch event passed on by this activity, and reports
 * decodes through onResultCallback. A picked album image takes a second path: onActivityResult
 * decodes its first path on a worker thread, then gives any text to the same onResultCallback on
 * the UI thread. The QR card button leaves the scanner.
 */
package com.prinero.lotto_module.ui.z_xing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.king.zxing.CaptureHelper
import com.king.zxing.OnCaptureCallback
import com.king.zxing.ViewfinderView
import com.king.zxing.util.CodeUtils
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.lotto_module.ui.main.mine.qrcode.MyQrcodeCardActivity

class MyCaptureActivity : MvcBaseActivity(), OnCaptureCallback, View.OnClickListener {
    /**
     * Assigned in initView; the lifecycle and touch overrides read it, so initView must run before
     * them or the lateinit read throws.
     */
    lateinit var mCaptureHelper: CaptureHelper

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_my_capture
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        val bar = findViewById<NavigationBar>(R.id.head)
        bar.setTitle("扫一扫")
        bar.setBackClickListener(this)

        mCaptureHelper = CaptureHelper(
            this,
            findViewById<SurfaceView>(R.id.surfaceView),
            findViewById<ViewfinderView>(R.id.viewfinderView),
            findViewById<ConstraintLayout>(R.id.cl_light)
        )
        mCaptureHelper.setOnCaptureCallback(this)
        mCaptureHelper.onCreate()
        // Options are chained after onCreate, each setter returning the helper.
        mCaptureHelper.vibrate(true)
            .fullScreenScan(true)//全屏扫码
            .supportLuminanceInvert(true) //设置是否支持扫描黑色背景的白色二维码
        findViewById<ConstraintLayout>(R.id.cl_qr_code).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_album).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        mCaptureHelper.onResume()
    }

    override fun onPause() {
        super.onPause()
        mCaptureHelper.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mCaptureHelper.onDestroy()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        mCaptureHelper.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    private fun asyncThread(runnable: Runnable?) {
        Thread(runnable).start()
    }

    /**
     * Camera scans and album decodes both end here: the text is packed into the result intent and
     * the activity closes.
     */
    override fun onResultCallback(result: String?): Boolean {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putString(CAPTURE_RESULT, result)
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
        finish()
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // This branch value is just the view's id, so it matches a click on cl_qr_code; that
            // branch opens the QR card and closes the scanner.
            findViewById<ConstraintLayout>(R.id.cl_qr_code).id -> {
                startActivity(Intent(this, MyQrcodeCardActivity::class.java))
                finish()
            }
            findViewById<ConstraintLayout>(R.id.cl_album).id -> {
                val intent = Intent(this, UserAlbumGalleryActivity::class.java)
                intent.putExtra("max_selected_num", 1)//设置最大选择图片或视频数量
                intent.putExtra("donot_compress", true) //不进行压缩
                // Asks for one uncompressed image; the pick comes back through onActivityResult.
                startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var imageList: MutableList<String>? = null
        if (data != null && data.extras != null) imageList = data.extras!!.getStringArrayList("image_list")
        // Only the first path is used; missing extras, an empty list or a blank path end here with
        // no message.
        if (imageList != null && imageList.size != 0) {
            val picPath = imageList[0]
            if (TextUtils.isEmpty(picPath)) return
            // The image file is decoded off the UI thread; the toast or result hand-off touches
            // UI, so it is posted back with runOnUiThread.
            asyncThread(Runnable {
                val result: String? = CodeUtils.parseCode(picPath)
                runOnUiThread {
                    // Null or empty output means no code was found in the image, and the scanner
                    // stays open.
                    if (result.isNullOrEmpty()) {
                        showToast("未发现二维码")
                    } else {
                        onResultCallback(result)
                    }
                }
            })
        }
    }

    companion object {
        const val CAPTURE_RESULT = "result"
        const val REQUEST_CODE = 1003
    }

}
