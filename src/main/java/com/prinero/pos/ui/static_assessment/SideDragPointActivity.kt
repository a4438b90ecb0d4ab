/*
 * Shows the cached side-view photo and sends a rendered copy of it, with a freshly fetched token,
 * to a body-analysis request. The returned points go to pointView_side for the user to adjust, and
 * the area under the finger is shown magnified in iv_crop. The report button crops the ear,
 * humerus and hip-bone areas into cache files, saves and compresses a snapshot of the whole
 * container, then submits both pages' angles and images through ReportPoolFactory. All crop math
 * reads maxWidth, maxHeight, cWidth and cHeight, which stay 0 until the first layout pass fills
 * them. The report button is disabled from each image load until analysis points arrive.
 */
package com.prinero.pos.ui.static_assessment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast
import com.jaeger.library.StatusBarUtil
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.BitmapUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.pos.R
import com.prinero.pos.bean.CallBackLiseter
import com.prinero.pos.bean.ReportGenerationPool
import com.prinero.pos.bean.ReportPoolFactory
import com.prinero.pos.bean.StaticRequestBean
import com.prinero.pos.dialog.ReGenerateTipsDialog
import com.prinero.pos.eventBus.PosTabChangeEvent
import com.prinero.pos.eventBus.StaticAngleEvent
import com.prinero.pos.eventBus.StaticResultEvent
import com.prinero.pos.net.HttpManager
import com.prinero.pos.ui.test.PosTestActivity
import com.prinero.pos.utils.ActivityUtils
import com.prinero.pos.utils.StreamUtils
import com.prinero.pos.widget.IphotoCrop
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_side_drag_point.*
import org.json.JSONObject
import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Implements IphotoCrop so that pointView_side, given this activity in setListener, can call back
 * into onTouchCrop and onClickCircle.
 */
class SideDragPointActivity : MvcBaseActivity(), IphotoCrop,View.OnClickListener{

    override fun getLayoutID(): Int {
        // The status bar is made fully transparent here, before the layout is inflated; initView
        // then sizes tv_bar to the status-bar height so content is not drawn under it.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)//设置全透明
        return R.layout.activity_side_drag_point
    }

    /**
     * maxWidth/maxHeight are rel_container's size and cWidth/cHeight the magnifier iv_crop's size;
     * all are measured once in onGlobalLayout.
     */
    internal var maxWidth = 0 //布局容器与截图框的宽高
    internal var maxHeight = 0
    internal var cWidth = 0
    internal var cHeight = 0

    /**
     * Carries the front page's angle data and photo path; report() merges both into the request,
     * so it must be set before the report button is used.
     */
    var staticAngleEvent: StaticAngleEvent? = null

    override fun initView(savedInstanceState: Bundle?) {
        tv_drag_reset.setOnClickListener(this@SideDragPointActivity)
        ll_back.setOnClickListener(this@SideDragPointActivity)
        ll_close.setOnClickListener(this@SideDragPointActivity)
        btn_static_report.setOnClickListener(this@SideDragPointActivity)
        val layoutParams = tv_bar.layoutParams
        layoutParams.height = CommonUtil.getStatusBarHeight(mContext)
        tv_bar.layoutParams = layoutParams//为状态栏占位的TextView设置高度及属性

        val intent = intent
        // The starting intent must have extras, or the !! throws; a missing "staticAngleEvent"
        // entry leaves the field null.
        staticAngleEvent = intent.extras!!.getSerializable("staticAngleEvent") as StaticAngleEvent?
        loadDragImg()

        pointView_side.setListener(this@SideDragPointActivity)

        rel_container.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself, so the sizes are taken from the first layout pass
                // only and are never updated afterwards.
                rel_container.viewTreeObserver.removeGlobalOnLayoutListener(this)
                maxWidth = rel_container.measuredWidth
                maxHeight = rel_container.measuredHeight
                cWidth = iv_crop.measuredWidth
                cHeight = iv_crop.measuredHeight
                // pointView_side gets the reset button's height as its lower bound for the Y
                // coordinate.
                pointView_side.setBottomLimitY(tv_drag_reset.height)
            }
        })
    }

    private fun loadDragImg() {
        // cWidth is still 0 on the first load from initView, so only later reloads from
        // onNewIntent hide the magnifier panel.
        if (cWidth > 0) {
            lin_crop.visibility = View.GONE
        }
        // Stays disabled until bodyPoint's onNext hands points to pointView_side; a failed token
        // or analysis request leaves it disabled.
        btn_static_report.isEnabled = false
        pointView_side.resetPointView()
        // decodeFile returns null when the file is missing or unreadable, which leaves iv_pendding
        // empty.
        val bitmap = BitmapFactory.decodeFile(cacheDir.toString() + "/img_side.jpg")
        iv_pendding.setImageBitmap(bitmap)
        showLoading()
        refreBaiduToken()
    }

    /**
     * Step two of loading: the token is fetched first, and only a non-null success result goes on
     * to bodyPoint.
     */
    fun refreBaiduToken() {
        HttpManager.getBaiduToken(object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                if (result != null) {
                    bodyPoint(result.getString("accessToken"))
                }
            }

            override fun onFail(msg: String) {
                // Loading is hidden and the failure message is shown to the user.
                hideLoading()
                Toast.makeText(this@SideDragPointActivity, msg, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * The image sent is iv_pendding's drawing cache, i.e. the photo as displayed at view size, not
     * the original file.
     */
    fun bodyPoint(accessToken: String) {
        iv_pendding.isDrawingCacheEnabled = true
        iv_pendding.buildDrawingCache(true)
        val base64 = BitmapUtils().bitmapToBase64(iv_pendding.drawingCache)
        HttpManager.getBaiduBodyAnalysis(base64!!, accessToken, object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {

            }

            // The analysis JSON is parsed by pointView_side into draggable points; only then can a
            // report be made.
            override fun onNext(result: JSONObject) {
                hideLoading()
                pointView_side.initBaiduBodyPoint(result)
                btn_static_report.isEnabled = true
            }

            override fun onError(e: Throwable) {
                hideLoading()
            }

            override fun onComplete() {

            }
        })
    }

    //根据触摸位置截取框中的图片 实时显示
    override fun onTouchCrop(cX: Float, cY: Float) {
        // The magnifier panel becomes visible on the first touch after a load hid it.
        if (lin_crop.visibility == View.GONE) {
            lin_crop.visibility = View.VISIBLE
        }
        val matrix = Matrix()
        // Scaling by 2 doubles the crop, so with cWidth = 200 a 199×199 region is shown as
        // 398×398.
        matrix.preScale(2f, 2f)
        iv_crop.setImageBitmap(cropBitmapByView(rel_container, cX, cY, matrix, cWidth - 1, cHeight - 1))
    }

    /****
     * 截取耳朵、肱骨、髋骨三个点的图片后生成报告
     */
    fun cropAngleImg() {
        saveBitmap(PointEnum.POINT_EAR, PATH_POINT_EAR)
        saveBitmap(PointEnum.POINT_GONGGU, PATH_POINT_GONGGU)
        saveBitmap(PointEnum.POINT_HIPBONE, PATH_POINT_HIPBONE)
        report()
    }



    //得到指定位置的截图
    private fun cropBitmapByView(view: View, cX: Float, cY: Float, matrix: Matrix?, cropWidth: Int, cropHeight: Int): Bitmap {
        // Takes a cWidth×cHeight window centred on (cX, cY) and pushes it back inside the
        // maxWidth×maxHeight area when it crosses an edge; cropWidth/cropHeight are passed one
        // pixel smaller.
        view.isDrawingCacheEnabled = true
        val bitmap = view.drawingCache

        var left = 0
        var top = 0

        val left_ = (cX - cWidth / 2).toInt()
        val right_ = (cX + cWidth / 2).toInt()
        val top_ = (cY - cHeight / 2).toInt()
        val bottom_ = (cY + cHeight / 2).toInt()
        // Example with maxWidth = 1080, cWidth = cHeight = 200, touch (1000, 50): left_ = 900,
        // right_ = 1100, top_ = -50, so the top-right branch sets left = 880, top = 0.
        if (left_ < 0 || right_ > maxWidth || top_ < 0 || bottom_ > maxHeight) {//取四边触发点时
            // Top-left leaves both offsets at their initial 0, pinning the window to the corner.
            if (left_ <= 0 && top_ <= 0) {//左上
            } else if (right_ >= maxWidth && top_ <= 0) {//右上
                left = maxWidth - cWidth
                top = 0
            } else if (left_ <= 0 && bottom_ >= maxHeight) {//左下
                left = 0
                top = maxHeight - cHeight
            } else if (right_ >= maxWidth && bottom_ >= maxHeight) {//右下
                left = maxWidth - cWidth
                top = maxHeight - cHeight
            } else if (left_ > 0 && right_ < maxWidth && top_ < 0) {//上
                left = (cX - cWidth / 2).toInt()
                top = 0
            } else if (left_ > 0 && right_ < maxWidth && bottom_ > maxHeight) {//下
                left = (cX - cWidth / 2).toInt()
                top = maxHeight - cHeight
            } else if (top_ > 0 && bottom_ < maxHeight && left_ < 0) {//左
                left = 0
                top = (cY - cHeight / 2).toInt()
            } else if (top_ > 0 && bottom_ < maxHeight && right_ > maxWidth) {//右
                left = maxWidth - cWidth
                top = (cY - cHeight / 2).toInt()
            }

        } else {
            // Fully inside: the window is centred on the touch, e.g. touch (500, 400) with 200×200
            // gives left 400, top 300.
            left = (cX - cWidth / 2).toInt()
            top = (cY - cHeight / 2).toInt()
        }
        // With a matrix the copied region is scaled (the 2× magnifier); with null it is copied at
        // its own size; filter false skips bilinear smoothing.
        return Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight, matrix, false)
    }



    /**
     * Crops around one point's current coordinate from iv_pendding, so the saved image holds the
     * photo only, without the point overlay.
     */
    private fun saveBitmap(pointEnum: PointEnum, fileName: String) {
        val cropWidth = cWidth - 1
        val cropHeight = cHeight - 1
        // fs holds the point's x at index 0 and y at index 1, in iv_pendding coordinates.
        val fs = pointView_side.findCoordinateByPosition(pointEnum)

        val bitmap = cropBitmapByView(iv_pendding, fs[0], fs[1], null, cropWidth, cropHeight)
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so Android ignores the quality value 65 here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 65, baos)
        // fileName starts with "/" and is appended directly to cacheDir, giving e.g.
        // cacheDir/side_ear.jpg.
        StreamUtils.createFileWithByte(baos.toByteArray(), cacheDir.toString() + fileName)
    }

    //点击某个点时显示对应的示例图
    override fun onClickCircle(value: Int) {
        // Choosing a point also reveals the magnifier panel, which now shows the sample image for
        // that point.
        if (lin_crop.visibility == View.GONE) {
            lin_crop.visibility = View.VISIBLE
        }
        if (value == PointEnum.POINT_EAR_LEFT.value) {// 左耳
            iv_sample.setImageResource(R.mipmap.positive_left_ear)
        } else if (value == PointEnum.POINT_EAR_RIGHT.value) {
            //右耳
            iv_sample.setImageResource(R.mipmap.positive_right_ear)
        } else if (value == PointEnum.POINT_JIAN_LEFT.value) {
            //左肩
            iv_sample.setImageResource(R.mipmap.positive_left_jian)
        } else if (value == PointEnum.POINT_JIAN_RIGHT.value) {
            //右肩
            iv_sample.setImageResource(R.mipmap.positive_right_gonggu)
        }

        // This chain is checked independently of the one above; a value matching neither chain
        // keeps whatever sample image was shown before.
        if (value == PointEnum.POINT_NAVEL.value) {
            //前面页
            //肚脐眼
            iv_sample.setImageResource(R.mipmap.positive_navel)
        } else if (value == PointEnum.POINT_HIPBONE_LEFT.value) {
            //左髋骨
            iv_sample.setImageResource(R.mipmap.positive_left_kuagu)
        } else if (value == PointEnum.POINT_HIPBONE_RIGHT.value) {
            //右髋骨
            iv_sample.setImageResource(R.mipmap.positive_right_kuagu)
        } else if (value == PointEnum.POINT_KNEE_LEFT.value) {
            //左膝盖
            iv_sample.setImageResource(R.mipmap.positive_left_knee)
        } else if (value == PointEnum.POINT_KNEE_RIGHT.value) {
            //右膝盖
            iv_sample.setImageResource(R.mipmap.positive_right_knee)
        } else if (value == PointEnum.POINT_ANKLE_LEFT.value) {
            //左脚踝
            iv_sample.setImageResource(R.mipmap.positive_left_jiaohuai)
        } else if (value == PointEnum.POINT_TIPTOE_LEFT.value) {
            //左脚尖
            iv_sample.setImageResource(R.mipmap.positive_left_jiaojian)
        } else if (value == PointEnum.POINT_ANKLE_RIGHT.value) {
            //右脚踝
            iv_sample.setImageResource(R.mipmap.positive_right_jiaohuai)
        } else if (value == PointEnum.POINT_TIPTOE_RIGHT.value) {
            //右脚尖
            iv_sample.setImageResource(R.mipmap.positive_right_jiaojian)
        } else if (value == PointEnum.POINT_EAR.value) {
            //侧面
            //耳朵
            iv_sample.setImageResource(R.mipmap.side_ear)
        } else if (value == PointEnum.POINT_GONGGU.value) {
            //肱骨外上髁
            iv_sample.setImageResource(R.mipmap.side_gonggu)
        } else if (value == PointEnum.POINT_JIAN.value) {
            //肩后侧
            iv_sample.setImageResource(R.mipmap.side_jian)
        } else if (value == PointEnum.POINT_HIPBONE.value) {
            //髂前上棘
            iv_sample.setImageResource(R.mipmap.side_kuagu)
        } else if (value == PointEnum.POINT_KNEE.value) {
            //膝盖后侧
            iv_sample.setImageResource(R.mipmap.side_knee)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_back -> {
                finish()
            }
            R.id.ll_close -> {
                // Only the dialog's confirm action deletes both cached photos and returns to
                // PosTestActivity; cancelling keeps the test data.
                ReGenerateTipsDialog(this@SideDragPointActivity, "您会退出该项测试且数据不会保存，确定吗", View.OnClickListener {
                    StreamUtils.deleteFile(mContext!!.cacheDir.path + "/img_positive.jpg")
                    StreamUtils.deleteFile(mContext!!.cacheDir.path + "/img_side.jpg")
                    ActivityUtils.startActivity(
                        this@SideDragPointActivity,
                        PosTestActivity::class.java)
                }).show()

            }
            R.id.tv_drag_reset -> {
                // Turning the cache off discards iv_pendding's old drawing cache, so the next
                // bodyPoint captures the retaken photo rather than a stale one.
                iv_pendding.isDrawingCacheEnabled = false
                StaticPhotoActivity.startToStaticPhoto(this@SideDragPointActivity, 1, true)
            }
            R.id.btn_static_report -> {
                // Crops are written synchronously first, then report() snapshots and compresses
                // the container before submitting.
                cropAngleImg()
            }
        }
    }

    private fun report() {
        val addVipBean =
            ReportPoolFactory.builder().create()

        // Loading is shown only when the pool's addVipBean is set; hideLoading still runs in both
        // compress callbacks.
        if (addVipBean!=null && addVipBean.addVipBean != null) showLoading()

        // The selected circle is cleared before the snapshot so the selection highlight does not
        // appear in the saved report image.
        pointView_side.clearSelCircle()
        rel_container.isDrawingCacheEnabled = true
        val drawingCache = rel_container.drawingCache
        val baos = ByteArrayOutputStream()
        drawingCache.compress(Bitmap.CompressFormat.JPEG, 57, baos)
        val bytes = baos.toByteArray()
        val imgPath = cacheDir.path + "/img_side.jpg"
        // The snapshot of photo plus points overwrites img_side.jpg, the same file loadDragImg
        // reads on the next load.
        StreamUtils.createFileWithByte(bytes, imgPath)

        // Luban leaves files under 50 KB as they are, and the filter skips empty paths and .gif
        // files.
        Luban.with(this)
                .load(imgPath)                             //传入要压缩的图片
                .ignoreBy(50)                                  //忽略50kb以下的图片
                .setTargetDir(cacheDir.path)
                .filter(CompressionPredicate { path ->
                    // 跳过空路径和gif图片
                    !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"))
                })

                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                    }

                    override fun onSuccess(file: File) {
                        hideLoading()
                        // Both photos, then the front and side crops, go up with the angles of
                        // both pages and make the static report.
                        val staticRequestBean = StaticRequestBean()
                        // Front angles go in first and the side angles after, so a key present in
                        // both maps ends up with the side value.
                        staticRequestBean.valueMap.putAll(staticAngleEvent!!.data)
                        staticRequestBean.valueMap.putAll(pointView_side.returnOrientation())
                        // pathList order is front photo, compressed side snapshot, the six front
                        // crops, then the three side crops: 11 paths, which must already exist in
                        // cacheDir.
                        staticRequestBean.pathList.add(staticAngleEvent!!.path!!)
                        staticRequestBean.pathList.add(file.path)
                        for (name in arrayOf(FrontDragPointActivity.PATH_HEADER, FrontDragPointActivity.PATH_JIAN_LEFT,
                                FrontDragPointActivity.PATH_KNEE_LEFT, FrontDragPointActivity.PATH_KNEE_RIGHT,
                                FrontDragPointActivity.PATH_ANKLE_LEFT, FrontDragPointActivity.PATH_ANKLE_RIGHT,
                                PATH_POINT_EAR, PATH_POINT_GONGGU, PATH_POINT_HIPBONE)) {
                            staticRequestBean.pathList.add(cacheDir.path + name)
                        }
                        ReportPoolFactory.builder().setContext(this@SideDragPointActivity)
                                .setFragmentManager(supportFragmentManager)
                                .setStaticRequestBean_2(staticRequestBean)
                                .setCallBackListener(object : CallBackLiseter {
                                    // On completion two RxBus events are posted: one for the
                                    // static result and one switching the tab state to
                                    // STATIC_FINISH.
                                    override fun complete() {
                                        RxBus.getDefault().post(StaticResultEvent())
                                        RxBus.getDefault().post(PosTabChangeEvent(PosTabChangeEvent.STATIC_FINISH))
                                    }
                                })
                                .setType(ReportGenerationPool.STATE_STATIC)
                                .create().submitData()
                    }

                    // On compression failure only the loading indicator is hidden and nothing is
                    // submitted.
                    override fun onError(e: Throwable) {
                        hideLoading()
                    }
                }).launch() //开启压缩

    }

    /**
     * The hardware back key is consumed and does nothing; leaving goes through ll_back or the
     * ll_close dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * Returning here, e.g. after a retake from StaticPhotoActivity, reloads the photo and re-runs
     * analysis; the new intent is not read, so staticAngleEvent keeps its first value.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        loadDragImg()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("report_activity", "onDestroy().......")
    }

    /**
     * Paths are relative to cacheDir and need the leading "/" because they are joined by plain
     * string concatenation; report() adds them to the request in this order.
     */
    companion object {
        var PATH_POINT_EAR = "/side_ear.jpg"
        var PATH_POINT_GONGGU = "/side_gonggu.jpg"
        var PATH_POINT_HIPBONE = "/side_hipbone.jpg"
    }
}
