/*
 * Shows a camera preview sized to the aspect ratio of a background asset image, takes a photo,
 * crops it to that same ratio and saves it as a JPEG in the cache directory. initView calls
 * calculationSurfaceSize, which sizes the preview and passes CameraMain the surface size and a
 * capture callback. The callback swaps the take, finish and skip controls for reset and confirm,
 * then writes the cropped file. onClick handles the rest: take starts capture, reset restores the
 * preview, confirm posts a PerfectPhotoEvent with the saved path, and finish records an exit
 * state. Lifecycle and permission callbacks stop, restart or rebuild the camera.
 */
package com.prinero.pos.ui.perfect

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.jaeger.library.StatusBarUtil
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.DensityUtil
import com.prinero.pos.R
import com.prinero.pos.bean.ReportPoolFactory
import com.prinero.pos.utils.StreamUtils
import kotlinx.android.synthetic.main.activity_perfect_photo.*

import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * 完善信息拍照页面
 */
class PerfectPhotoActivity : MvcBaseActivity(), View.OnClickListener {

    /**
     * Assigned in initView, and every later use checks it for null first.
     */
    private var cameraMain: CameraMain? = null
    /**
     * Asset file name whose width-to-height ratio sets both the preview size and the crop shape.
     */
    private val imgPath="bg_photograph.png"//背景图片名称

    override fun getLayoutID(): Int {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)//沉浸式状态栏
        return R.layout.activity_perfect_photo
    }

    override fun initView(savedInstanceState: Bundle?) {
        cameraMain = CameraMain.newInstance()
        calculationSurfaceSize()//计算surfaceView尺寸
        iv_take.setOnClickListener(this)
        iv_finish.setOnClickListener(this)
        iv_reset.setOnClickListener(this)
        iv_confirm.setOnClickListener(this)
        tv_skip.setOnClickListener(this)
        // Top padding equal to the status bar height keeps content below the translucent bar set
        // in getLayoutID.
        lin_ph_container.setPadding(0,CommonUtil.getStatusBarHeight(mContext),0,0)
    }

    private fun calculationSurfaceSize() {
        try {
            val bodyWidth: Float
            val bodyHeight: Float
            val mBitmap =
                Drawable.createFromStream(assets.open(imgPath), null) as BitmapDrawable
            val bitmap = mBitmap.bitmap as Bitmap
            iv_bg_photograph.setImageBitmap(bitmap)
            // Example: a 750x1000 asset gives a ratio of 0.75, so on a 1080 px wide screen the
            // preview is 1080x1440.
            val ratio =
                bitmap.width.toFloat() / bitmap.height.toFloat()
            bodyWidth = DensityUtil.getScreenWidth(this).toFloat() //屏幕宽度
            bodyHeight = bodyWidth / ratio
            // The cast requires the parent of fl_surfaceView to be a LinearLayout, otherwise it
            // throws.
            val params: LinearLayout.LayoutParams = fl_surfaceView!!.layoutParams as LinearLayout.LayoutParams
            params.width = bodyWidth.toInt()
            params.height = bodyHeight.toInt()
            fl_surfaceView.layoutParams = params

            // The same integer size is handed to CameraMain, so the preview surface and the crop
            // ratio match.
            cameraMain!!.initCamera(this, surfaceView, params.width, params.height, object : CameraMain.TakePictureCallBack {
                override fun takeResult(bs: ByteArray) {
                    iv_finish.visibility = View.INVISIBLE
                    iv_take.visibility = View.INVISIBLE
                    tv_skip.visibility = View.INVISIBLE
                    iv_reset.visibility = View.VISIBLE
                    iv_confirm.visibility = View.VISIBLE
                    val srcBitmap = StreamUtils.byteToBitmap(bs)
                    // Width and height are compared after rotation, so the crop works on the
                    // rotated frame.
                    val rotateBitmap = StreamUtils.rotateBitmap(srcBitmap, 90F)
                    val realRatio = (bodyWidth / bodyHeight).toDouble() //绘图需要的宽高比
                    val keepBitmap:Bitmap
                    // Example: realRatio 0.75 and a rotated 3000x5000 photo (0.6) keeps the top
                    // 3000x4000, while a 4000x3000 photo keeps the left 2250x3000.
                    if (rotateBitmap.width/rotateBitmap.height.toDouble() < realRatio) { //按照宽度切割的情况下
                        keepBitmap = Bitmap.createBitmap(rotateBitmap, 0, 0, rotateBitmap.width, (rotateBitmap.width / realRatio).toInt())
                    } else { //按照高度切割的情况下
                        keepBitmap = Bitmap.createBitmap(rotateBitmap, 0, 0, (rotateBitmap.height * realRatio).toInt(), rotateBitmap.height)
                    }
                    val outputStream = ByteArrayOutputStream()
                    keepBitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream)
                    val realityByte = outputStream.toByteArray()
                    // Confirm posts this same path, and each new capture overwrites the file.
                    StreamUtils.createFileWithByte(realityByte, cacheDir.toString() + "/img_perfect.jpg")
                    // The bitmaps are recycled only after the bytes are written to the file.
                    keepBitmap.recycle()
                    rotateBitmap.recycle()
                    srcBitmap.recycle()
                }

            })
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_take -> {
                // Stays disabled until reset, finish or confirm turns it back on.
                iv_take.isEnabled = false
                if (cameraMain != null) {
                    cameraMain!!.takePicture()
                }
            }
            R.id.iv_finish -> {
                iv_take.isEnabled = true
                // Finish records true here, while confirm records false.
                ReportPoolFactory.builder().setPerfectExitState(true).create()
                finish()
            }
            R.id.iv_reset -> {
                iv_take.isEnabled = true
                iv_finish.visibility = View.VISIBLE
                iv_take.visibility = View.VISIBLE
                tv_skip.visibility = View.VISIBLE
                iv_reset.visibility = View.INVISIBLE
                iv_confirm.visibility = View.INVISIBLE
                if (cameraMain != null) {
                    cameraMain!!.restartPreview()
                }
            }
            R.id.iv_confirm -> {
                iv_take.isEnabled = true
                ReportPoolFactory.builder().setPerfectExitState(false).create()
                RxBus.getDefault().post(PerfectPhotoEvent(cacheDir.toString() + "/img_perfect.jpg"))
                finish()
            }
            R.id.tv_skip -> {
                RxBus.getDefault().post(PerfectPhotoEvent(""))
                finish()
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        if (cameraMain != null) {
            // Pairs with stopCamera in onStop.
            cameraMain!!.restartCamera()
        }
    }

    override fun onStop() {
        super.onStop()
        if (cameraMain != null) {
            cameraMain!!.stopCamera()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CameraMain.REQUEST_CAMERA_CODE) {
            // Granting recreates the page so the camera is set up again.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                recreate()
            } else if (grantResults.isEmpty() || grantResults[0] == -1) {
                RxBus.getDefault().post(PerfectPhotoEvent(""))
                finish()
                showToast("请到手机设置里给应用分配拍照及读取手机拍照权限,否则无法使用手机拍照功能")
            } else {
                // Reached only when the first result is neither granted nor -1.
                cameraMain!!.openSurfaceView()
            }
        }
    }

}
