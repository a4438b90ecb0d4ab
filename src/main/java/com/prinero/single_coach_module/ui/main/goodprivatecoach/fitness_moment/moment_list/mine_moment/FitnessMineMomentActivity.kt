/*
 * Shows the user's own fitness moments in a list fragment and lets them start a new post by
 * picking photos or recording a video. Picked photo paths go straight to the publish screen. A
 * recorded video is first uploaded through the OSS client, whose completion callback passes the
 * uploaded path on. Both routes rebuild publishMomentFiles and then open the publish screen with
 * request code 234. A successful result from that screen refreshes the fragment's list, and the
 * OSS callbacks do their UI work inside runOnUiThread.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.mine_moment

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.DialogPickMedia
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.fragments.FitnessMomentFragment
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_publish.MomentPublishActivity
import com.prinero.single_coach_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.single_coach_module.ui.main.mine.video.VideoActivity
import com.prinero.single_coach_module.util.oss.OssClient
import com.prinero.single_coach_module.util.oss.OssUIInterface
import java.io.Serializable

class FitnessMineMomentActivity : MvcBaseActivity(),
    OssUIInterface {
    override fun getLayoutID(): Int = R.layout.acitity_fitness_mine_moment

    /**
     * Kept as a field so that onActivityResult can call refreshData after a successful publish.
     */
    lateinit var fitnessFragment: FitnessMomentFragment
    lateinit var ossClient:OssClient
    /**
     * Holds the files for the next post. addPublishFiles rebuilds it before each launch of the
     * publish screen, which receives it as a Serializable extra.
     */
    var publishMomentFiles:ArrayList<FileBean> = ArrayList()
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val titleTv = findViewById<TextView>(R.id.title_tv)
        val backFl = findViewById<LinearLayout>(R.id.ll_back)
        backFl.setOnClickListener{
            finish()
        }
        titleTv.text = "我的动态"
        fitnessFragment = FitnessMomentFragment()
        val bundle:Bundle = Bundle()
        bundle.putInt("listType",1)//1,我的动态
        fitnessFragment.arguments = bundle
        supportFragmentManager.beginTransaction().replace(R.id.content, fitnessFragment).commit()

        var btnPublish = findViewById<ImageView>(R.id.btn_publish)
        btnPublish.setOnClickListener{
            val dialog = DialogPickMedia()
            dialog.setListener(object : DialogPickMedia.Listener {
                override fun photoClick() {
                    var intent:Intent = Intent(this@FitnessMineMomentActivity, UserAlbumGalleryActivity::class.java)
                    // The gallery allows at most 9 selections.
                    intent.putExtra("max_selected_num", 9)
                    intent.putExtra("upload_file_type", 40)
                    this@FitnessMineMomentActivity.startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)

                }

                override fun videoClick() {
                    var intent:Intent = Intent(this@FitnessMineMomentActivity, VideoActivity::class.java)
                    // Recording is capped at 180 seconds.
                    intent.putExtra("maxLengthSecond", 180)
                    // Request code 101 is matched in onActivityResult to read the recorded video
                    // path.
                    this@FitnessMineMomentActivity.startActivityForResult(intent, 101)

                }
            })
            dialog.show(supportFragmentManager, "DialogPickMedia")
        }
        // The activity passes itself as the upload callback. getOssConfig runs once here, before
        // any video upload can start from onActivityResult.
        ossClient = OssClient(this,lifecycle, this)
        ossClient.getOssConfig()


    }

    /**
     * Only RESULT_OK results are handled, so cancelled picks do nothing. A missing or empty photo
     * list, or an empty video path, returns early without changing publishMomentFiles.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == UserAlbumGalleryActivity.REQUST_CODE) {
                var list : ArrayList<String>? = null
                if (data != null&&data.extras != null){
                    list = data!!.extras!!.getStringArrayList("image_list")
                }
                if (list == null || list.isEmpty()) {
                    return
                }
                addPublishFiles(list,0)
                toMomentPublishActivity()

            } else if (requestCode == 101) {
                var videoPath:String? = null
                if (data != null&&data.extras != null){
                    videoPath = data.extras!!.getString("video_path_dest")
                }
                if (videoPath == null || videoPath.isEmpty()) {
                    return
                }

                // Publishing waits for uploadComplete, so the local path is never put into the
                // post itself.
                ossClient.uploadVideo(videoPath)
            }else if (requestCode == 234){
                //刷新列表
                fitnessFragment.refreshData()


            }
        }
    }
    private  fun toMomentPublishActivity(){
        val intent = Intent(this, MomentPublishActivity::class.java)
        intent.putExtra("publish_moment_file",publishMomentFiles as Serializable)
        // The 234 result comes back to onActivityResult, which then refreshes the list.
        startActivityForResult(intent,234)
    }
    /**
     * The list is cleared before adding, so each post carries only the latest selection. Photos
     * use fileType 0 and the uploaded video uses 1. For example, three image paths become three
     * FileBean(0, path).
     */
    fun addPublishFiles(stringArrayList: ArrayList<String>,fileType:Int){
        publishMomentFiles.clear()
        stringArrayList.forEach {
            publishMomentFiles.add(FileBean(fileType,it))
        }

    }

    /**
     * Shows the failure message and removes the loading indicator. No publish screen is opened.
     */
    override fun uploadFail(info: String) {
        runOnUiThread {
            ToastUtil.showText(info)
            hideLoading()
        }
    }

    /**
     * Wraps the single uploaded path in a one-element list typed 1, which replaces any earlier
     * photo selection.
     */
    override fun uploadComplete(path: String) {
        runOnUiThread {
            hideLoading()
            addPublishFiles(arrayListOf(path),1)
            toMomentPublishActivity()
        }
    }

    override fun displayInfo(info: String) {
    }

    /**
     * The progress value is ignored; each update only calls showLoading.
     */
    override fun updateProgress(progress: Int) {
        runOnUiThread {
            showLoading()
        }
    }

    /**
     * Does nothing; photos reach the publish screen as local paths instead.
     */
    override fun uploadImagesComplete(path: ArrayList<String>) {


    }
}
