/*
 * Scans a QR code from the live camera or from one picture picked in the album, and returns the
 * decoded text to the caller as an activity result. initView builds a CaptureHelper over the
 * surface, viewfinder and light views, and the lifecycle and touch overrides pass each event on to
 * it. Both paths end in onResultCallback, which puts the text under CAPTURE_RESULT, sets RESULT_OK
 * and finishes. The album path opens the gallery for a result, decodes the first returned path on
 * a new thread, then goes back to the main thread.
 */
package com.prinero.single_coach_module.ui.z_xing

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.single_coach_module.ui.main.mine.qrcode.MyQrcodeCardActivity

class MyCaptureActivity : MvcBaseActivity(), OnCaptureCallback, View.OnClickListener {

    companion object {
        /**
         * Public request code for callers; nothing in this class reads it.
         */
        const val REQUEST_CODE = 1003
        /**
         * Bundle key under which the decoded text is returned.
         */
        const val CAPTURE_RESULT = "result"
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_my_capture
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val navigationBar: NavigationBar = findViewById(R.id.head)
        navigationBar.setTitle("扫一扫")
        navigationBar.setBackClickListener(this)
        // The lateinit field must be assigned here before onResume, onPause, onDestroy or
        // onTouchEvent read it, or they throw.
        mCaptureHelper = CaptureHelper(
            this, findViewById<SurfaceView>(R.id.surfaceView),
            findViewById<ViewfinderView>(R.id.viewfinderView), findViewById<ConstraintLayout>(R.id.cl_light)
        )
        mCaptureHelper!!.setOnCaptureCallback(this)
        mCaptureHelper!!.onCreate()
        // The setters return the helper, so options chain after onCreate.
        mCaptureHelper!!.vibrate(true)
            .fullScreenScan(true)
            .supportLuminanceInvert(true)
        val cl_qr_code: ConstraintLayout = findViewById(R.id.cl_qr_code)
        cl_qr_code.setOnClickListener(this)
        val cl_album: ConstraintLayout = findViewById(R.id.cl_album)
        cl_album.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        mCaptureHelper!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        mCaptureHelper!!.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mCaptureHelper!!.onDestroy()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        mCaptureHelper!!.onTouchEvent(event)
        // The helper sees every touch first; the activity's own handling decides the return value.
        return super.onTouchEvent(event)
    }

    /**
     * Starts a new plain thread for each runnable, with no pool.
     */
    private fun asyncThread(runnable: Runnable) {
        Thread(runnable).start()
    }

    lateinit var mCaptureHelper: CaptureHelper

    /**
     * 二维码解析回调
     */
    override fun onResultCallback(result: String?): Boolean {
        val intent = Intent()
        val bundle = Bundle()
        // A null result is stored as is, so the caller can receive RESULT_OK with a null string.
        bundle.putString(CAPTURE_RESULT, result)
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
        finish()
        return false
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // Ids are read back from the views on each click, which gives the same values as
        // R.id.cl_qr_code and R.id.cl_album.
        if (id == findViewById<ConstraintLayout>(R.id.cl_qr_code).id) {
            startActivity(Intent(this, MyQrcodeCardActivity::class.java))
            // The scanner closes after opening the card, so backing out of the card does not
            // return here.
            finish()
        } else if (id == findViewById<ConstraintLayout>(R.id.cl_album).id) {
            var intent = Intent(this, UserAlbumGalleryActivity::class.java)
            // Limits the gallery to one picture and sets the no-compress flag.
            intent.putExtra("max_selected_num", 1)
            intent.putExtra("donot_compress", true)
            startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode and resultCode are not checked, so any result with a non-empty "image_list"
        // is decoded.
        if (data != null) {
            val extras = data.extras
            if (extras != null) {
                val stringArrayList = extras.getStringArrayList("image_list")
                val nullOrEmpty = stringArrayList.isNullOrEmpty()
                if (!nullOrEmpty) {
                    // Only the first path is used, and an empty one ends the handling silently.
                    val picPath = stringArrayList!![0]

                    if (TextUtils.isEmpty(picPath)) {
                        return
                    }
                    // 在子线程中解析图片中的二维码，结果回到主线程处理
                    asyncThread(Runnable {
                        val result = CodeUtils.parseCode(picPath)
                        runOnUiThread {
                            // A null or empty decode shows a toast and keeps the scanner open;
                            // otherwise onResultCallback finishes with the text.
                            if (result == null || result.isEmpty()) {
                                showToast("未发现二维码")
                            } else {
                                onResultCallback(result)
                            }
                        }
                    })
                }
            }
        }
    }

}
