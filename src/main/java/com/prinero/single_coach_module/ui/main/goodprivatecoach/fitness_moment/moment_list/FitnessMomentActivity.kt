/*
 * Hosts two moment list fragments in a tabbed pager and drives publishing from one button. Three
 * request codes chain the flow: a gallery result (photos) or an ossClient upload (video) fills
 * publishMomentFiles and starts the publish screen with code 234, and an OK result from 234
 * reloads both lists. Upload progress, failure and completion come back through the OssUIInterface
 * callbacks, and each one that touches the UI posts its work with runOnUiThread.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.DialogPickMedia
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.dynamic.ui3.HomeMomentPagerAdapter
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.fragment_chosen.FitnessMomentChosenFragment
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.fragments.FitnessMomentFragment
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_publish.MomentPublishActivity
import com.prinero.single_coach_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.single_coach_module.ui.main.mine.video.VideoActivity
import com.prinero.single_coach_module.util.oss.OssClient
import com.prinero.single_coach_module.util.oss.OssUIInterface

/**
 * Fitness moments: the chosen wall (listType 3) and the followed list (listType 0) in two tabs,
 * plus the publish flow: photos open the publish screen directly, a video is uploaded first.
 */
class FitnessMomentActivity : MvcBaseActivity(), OssUIInterface {

    /**
     * The order must match fragments: index 0 is the chosen list and index 1 the followed list.
     */
    private val fragmentTitles = arrayOf("精选", "关注")
    /**
     * Kept as a field so that onActivityResult can reach the same fragment instances to refresh
     * them.
     */
    private val fragments = ArrayList<Fragment>()

    lateinit var ossClient: OssClient
    /**
     * Reused for every publish: addPublishFiles clears it before filling, and this same list
     * object is put into the publish intent.
     */
    var publishMomentFiles = arrayListOf<FileBean>()

    override fun getLayoutID(): Int = R.layout.activity_fitness_moment

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<NewStyleNavigationBar>(R.id.head).setTitle("健身动态")

        // Each fragment reads its list type from arguments rather than from a constructor, so the
        // value survives the fragment being recreated.
        fragments.add(FitnessMomentChosenFragment().apply {
            arguments = Bundle().apply { putInt("listType", 3) }
        })
        fragments.add(FitnessMomentFragment().apply {
            arguments = Bundle().apply { putInt("listType", 0) }
        })
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = HomeMomentPagerAdapter(supportFragmentManager, fragments, fragmentTitles)
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(viewPager, fragmentTitles)

        findViewById<ImageView>(R.id.btn_publish).setOnClickListener {
            val dialog = DialogPickMedia()
            dialog.setListener(object : DialogPickMedia.Listener {
                override fun photoClick() {
                    val intent = Intent(this@FitnessMomentActivity, UserAlbumGalleryActivity::class.java)
                    // The gallery caps the pick at 9 pictures.
                    intent.putExtra("max_selected_num", 9)
                    intent.putExtra("upload_file_type", 40)
                    startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)
                }

                override fun videoClick() {
                    val intent = Intent(this@FitnessMomentActivity, VideoActivity::class.java)
                    // Recording is capped at 180 seconds, and the result returns under request
                    // code 101.
                    intent.putExtra("maxLengthSecond", 180)//秒
                    startActivityForResult(intent, 101)
                }
            })
            dialog.show(supportFragmentManager, "DialogPickMedia")
        }
        // The config is requested up front so it is ready before any video upload.
        ossClient = OssClient(this, lifecycle, this)
        ossClient.getOssConfig()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result is ignored for every request code, including 234, so
        // backing out of the publish screen leaves both lists as they were.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            UserAlbumGalleryActivity.REQUST_CODE -> {
                val filePaths = data?.extras?.getStringArrayList("image_list")
                // A missing or empty image_list opens nothing. Otherwise the paths go in as file
                // type 0, while a video uses 1.
                if (filePaths.isNullOrEmpty()) return
                addPublishFiles(filePaths, 0)
                toMomentPublishActivity()
            }
            101 -> {
                val videoPath = data?.extras?.getString("video_path_dest")
                if (videoPath.isNullOrEmpty()) return
                // The publish screen opens from uploadComplete with the uploaded path.
                ossClient.uploadVideo(videoPath)
            }
            234 -> {
                // A new moment may belong to either tab, so both reload.
                for (fragment in fragments) {
                    when (fragment) {
                        is FitnessMomentChosenFragment -> fragment.refreshData()
                        is FitnessMomentFragment -> fragment.refreshData()
                    }
                }
            }
        }
    }

    private fun toMomentPublishActivity() {
        val intent = Intent(this, MomentPublishActivity::class.java)
        // Request code 234 is what onActivityResult matches to reload the lists after a publish.
        intent.putParcelableArrayListExtra(MomentPublishActivity.PUBLISH_MOMENT_FILE, publishMomentFiles)
        startActivityForResult(intent, 234)
    }

    /**
     * Replaces the previous batch, so the publish screen only gets the latest pick or upload.
     */
    private fun addPublishFiles(paths: ArrayList<String>, fileType: Int) {
        // Example: picking 3 photos after an earlier video leaves 3 entries of type 0, not 4.
        publishMomentFiles.clear()
        for (path in paths) {
            publishMomentFiles.add(FileBean(fileType, path))
        }
    }

    /**
     * Shows the message and hides the loading view started by updateProgress. publishMomentFiles
     * is left untouched, so no publish screen opens.
     */
    override fun uploadFail(info: String) {
        runOnUiThread {
            ToastUtil.showText(info)
            hideLoading()
        }
    }

    override fun updateProgress(progress: Int) {
        // The progress value is unused; each update only makes sure the loading view is showing.
        runOnUiThread { showLoading() }
    }

    /**
     * Left empty, since this screen only calls uploadVideo on ossClient.
     */
    override fun uploadImagesComplete(path: ArrayList<String>) {
    }

    override fun uploadComplete(path: String) {
        runOnUiThread {
            hideLoading()
            // The single uploaded path becomes one entry of file type 1, replacing any earlier
            // pick.
            addPublishFiles(arrayListOf(path), 1)
            toMomentPublishActivity()
        }
    }

    /**
     * Informational messages from the upload client are ignored.
     */
    override fun displayInfo(info: String) {
    }
}
