/*
 * Shows the user's own moments in a list fragment and lets them start a new post from photos or a
 * video. Photos picked in the gallery go straight to the publish screen. A picked video is first
 * passed to ossClient, and its uploadComplete callback opens the publish screen with the returned
 * path. When the publish screen comes back with an OK result, the fragment reloads its list.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_list.mine_moment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.DialogPickMedia
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_list.fragments.FitnessMomentFragment
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_publish.MomentPublishActivity
import com.prinero.lotto_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.lotto_module.ui.main.mine.video.VideoActivity
import com.prinero.lotto_module.util.oss.OssClient
import com.prinero.lotto_module.util.oss.OssUIInterface

class FitnessMineMomentActivity : MvcBaseActivity(), OssUIInterface {

    lateinit var ossClient: OssClient
    /**
     * This list is rebuilt by addPublishFiles before every launch of the publish screen, so it
     * holds one batch: photo paths typed 0, or a single video path typed 1.
     */
    var publishMomentFiles = arrayListOf<FileBean>()
    lateinit var fitnessFragment: FitnessMomentFragment

    override fun getLayoutID(): Int = R.layout.lt_acitity_fitness_mine_moment

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val mTitleTv = findViewById<TextView>(R.id.title_tv)
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        mTitleTv.text = "我的动态"

        fitnessFragment = FitnessMomentFragment()
        val bundle = Bundle()
        // The fragment reads this argument to decide which list to load; 1 selects the user's own
        // moments.
        bundle.putInt("listType", 1) //listType 1 我的动态
        fitnessFragment.arguments = bundle
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.content, fitnessFragment)
            .commit()

        findViewById<ImageView>(R.id.btn_publish).setOnClickListener {
            val dialog = DialogPickMedia()
            dialog.setListener(object : DialogPickMedia.Listener {

                override fun photoClick() {
                    val intent = Intent(this@FitnessMineMomentActivity, UserAlbumGalleryActivity::class.java)
                    intent.putExtra("max_selected_num", 9)
                    intent.putExtra("upload_file_type", 4 * 10)
                    startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)
                }

                override fun videoClick() {
                    val intent = Intent(this@FitnessMineMomentActivity, VideoActivity::class.java)
                    intent.putExtra("maxLengthSecond", 3 * 60)
                    startActivityForResult(intent, 101)
                }
            })

            dialog.show(supportFragmentManager, "DialogPickMedia")
        }
        // This activity is passed as the client's UI callback target along with its lifecycle, and
        // the config is requested once here, before any video can be picked.
        ossClient = OssClient(this@FitnessMineMomentActivity, lifecycle, this@FitnessMineMomentActivity)
        ossClient.getOssConfig()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and publish screens are ignored, so the list and the current file
        // batch stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == UserAlbumGalleryActivity.REQUST_CODE) {
                val filePaths = data?.extras?.getStringArrayList("image_list")
                if (filePaths.isNullOrEmpty()) {
                    return
                }
                // Local image paths go straight to the publish screen; for example, three picked
                // images become three FileBean(0, path) entries.
                addPublishFiles(filePaths, 0)
                toMomentPublishActivity()
            } else if (requestCode == 101) {
                val videoPath = data?.extras?.getString("video_path_dest")
                if (videoPath.isNullOrEmpty()) {
                    return
                }
                // The publish screen is not opened here; it opens later from uploadComplete. The
                // non-null assertion holds because the empty check above has already returned.
                ossClient.uploadVideo(videoPath!!)
            } else if (requestCode == 234) {
                fitnessFragment.refreshData()
            }
        }
    }

    private fun toMomentPublishActivity() {
        val intent = Intent(this@FitnessMineMomentActivity, MomentPublishActivity::class.java)
        intent.putExtra("publish_moment_file", publishMomentFiles)
        startActivityForResult(intent, 234)
    }

    fun addPublishFiles(stringArrayList: ArrayList<String>, fileType: Int) {
        // Clearing first keeps files from an earlier selection out of the new post.
        publishMomentFiles.clear()
        for (path in stringArrayList) {
            publishMomentFiles.add(FileBean(fileType, path))
        }
    }

    override fun uploadFail(info: String) {
        // The failure message is shown and the loading view hidden on the UI thread.
        runOnUiThread(Runnable {
            ToastUtil.showText(info)
            hideLoading()
        })
    }

    /**
     * The progress value is not used; each update just calls showLoading again.
     */
    override fun updateProgress(progress: Int) {
        runOnUiThread(Runnable {
            showLoading()
        })
    }

    override fun uploadImagesComplete(path: java.util.ArrayList<String>) {

    }

    override fun uploadComplete(path: String) {
        runOnUiThread(Runnable {
            hideLoading()
            // The uploaded path becomes a one-item list typed 1, replacing any earlier photo
            // batch, before the publish screen opens.
            addPublishFiles(arrayListOf(path), 1)
            toMomentPublishActivity()
        })

    }

    override fun displayInfo(info: String) {
    }
}
