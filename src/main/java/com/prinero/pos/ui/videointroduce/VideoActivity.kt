/*
 * Plays one intro video on a loop across the full screen width, with its name and step list, all
 * taken from the PlayVideoBean in the launching intent. initView sizes and wires the views, the
 * lifecycle callbacks start, pause and release the player, and the page closes on the hide button
 * or on a downward swipe.
 */
package com.prinero.pos.ui.videointroduce

import android.os.Bundle
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.jaeger.library.StatusBarUtil
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.system.ScreenUtil
import com.prinero.commonlib.video.VideoPlayView
import com.prinero.pos.R
import com.prinero.pos.bean.PlayVideoBean
import kotlinx.android.synthetic.main.activity_pos_video.*

class VideoActivity : MvcBaseActivity() {


    override fun initBase() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_pos_video
    }

    override fun initView(savedInstanceState: Bundle?) {
        val screenWidth= ScreenUtil.getScreenWidth(this)
        val bundle=intent.extras
        // Throws if the intent has no extras or holds no bean under this key.
        val bean=bundle!!.getSerializable("PlayVideoBean") as PlayVideoBean
        // The bean's url is appended to the stored base URL.
        video_view.setVideoURI(SharePreferenceUtil.getVideoUrl() + bean.url)
        video_view.setShowContoller(false)
        val statusBarHeight=CommonUtil.getStatusBarHeight(this)
        // Keeps the root's current height but gives it the full screen width, and pushes it below
        // the status bar, which initBase made translucent.
        var lp= RelativeLayout.LayoutParams(screenWidth,rootview.layoutParams.height)
        lp.topMargin=statusBarHeight
        rootview.layoutParams=lp
        // Gives a 16:9 height using integer maths, e.g. a width of 1080 gives 9720/16 = 607.
        var videoLp=LinearLayout.LayoutParams(screenWidth,screenWidth*9/16)
        video_view.layoutParams=videoLp
        var hideLp=LinearLayout.LayoutParams(hide.layoutParams.width,hide.layoutParams.height)
        hideLp.topMargin=CommonUtil.dp2px(this,6f)
        hideLp.rightMargin=CommonUtil.dp2px(this,16f)
        hide.layoutParams=hideLp
        hide.setOnClickListener {
            finish()
        }

        // 播放完成后重新播放
        video_view.setCompletionListener(VideoPlayView.CompletionListener {
            video_view.start()
        })

        tv_name.text=bean.name
        var adapter=StepListAdapter(bean.steps)
        var layoutManager= LinearLayoutManager(this)
        rv.layoutManager=layoutManager
        rv.adapter=adapter
    }


    var y1 = 0f //按下时的Y轴坐标
    var y2 = 0f //松开时的Y轴坐标
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            //获得按下时候的Y轴坐标
            y1 = event.y
        }
        // Y grows downward, so releasing more than 50 pixels below the press point closes the
        // page, e.g. press at 100 and release at 160. Only touches that no child view consumed
        // reach this method.
        if (event.action == MotionEvent.ACTION_UP) {
            //获得松开时候的Y轴坐标
            y2 = event.y
            //通过按下时候的Y轴坐标与松开时候的Y轴坐标做比较
            if (y2 - y1 > 50) {
                //向下滑动的处理
                finish()
            }

        }
        return super.onTouchEvent(event)
    }

    override fun onResume() {
        super.onResume()
        // Resumes playback each time the page comes back to the foreground.
        video_view.start()
    }

    override fun onPause() {
        super.onPause()
        video_view.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops and releases the player before the view's own teardown.
        video_view.stop()
        video_view.release()
        video_view.onDestroy()
    }

    override fun finish() {
        super.finish()
        // Gives no enter animation and makes this page leave with activity_bottom_out.
        overridePendingTransition(0, R.anim.activity_bottom_out)
    }
}
