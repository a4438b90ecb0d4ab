/*
 * Hosts two moment lists in a tabbed pager, with a publish button that leads from picking photos
 * or a video to a publish screen. initView builds the presenter, the two list fragments and the
 * upload client, then wires the pager and tabs to that list. Picked photos go straight into the
 * presenter's publish files. A picked video is uploaded first, and the publish screen opens from
 * the upload callback. When the publish screen returns OK, both lists refresh.
 */
package com.prinero.single_coach_module.ui.main.dynamic.ui3

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.DialogPickMedia
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseBannerBean
import com.prinero.single_coach_module.ui.main.dynamic.ui3.home_moment.HomeMomentFragment
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.FitnessMomentConstract
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.FitnessMomentPresenter
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_publish.MomentPublishActivity
import com.prinero.single_coach_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.single_coach_module.ui.main.mine.video.VideoActivity
import com.prinero.single_coach_module.util.oss.OssClient
import com.prinero.single_coach_module.util.oss.OssUIInterface
import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable

/**
 * 动态列表页面
 */
class HomeDynamicFragment: MvcBaseFragment(),FitnessMomentConstract.View, OssUIInterface {

    /**
     * Index order matches initFragments: title 0 pairs with the listType 3 fragment and title 1
     * with the listType 0 fragment.
     */
    private val fragmentTitles = arrayOf("精选", "关注")
    /**
     * initFragments only appends to this list, so it must run once per view or the tabs get
     * duplicate pages.
     */
    private var fragments = ArrayList<Fragment>()
    /**
     * These lateinit fields are set in initView; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pageAdapter: HomeMomentPagerAdapter
    lateinit var presenter: FitnessMomentPresenter
    lateinit var ossClient: OssClient

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_dynamic
    }

    override fun initView() {
        // Must come before setTabLayoutData, because the adapter is built from the fragments list
        // that initializeData fills.
        initializeData()
        setTabLayoutData(fragmentTitles, fragments)
        // view!! relies on initView running while the fragment's view exists; otherwise it throws
        // NullPointerException.
        view!!.findViewById<CardView>(R.id.btn_publish).setOnClickListener {
            val dialog = DialogPickMedia()
            dialog.setListener(object :DialogPickMedia.Listener{
                override fun photoClick() {
                    val intent2 = Intent(requireContext(), UserAlbumGalleryActivity::class.java)
                    // Both extras are read by UserAlbumGalleryActivity; the selection is capped at
                    // 9 images.
                    intent2.putExtra("max_selected_num", 9)
                    intent2.putExtra("upload_file_type", 40)
                    startActivityForResult(intent2, UserAlbumGalleryActivity.REQUST_CODE)
                }

                override fun videoClick() {
                    val intent = Intent(requireContext(), VideoActivity::class.java)
                    // Caps recording at 180 seconds; request code 101 is matched in
                    // onActivityResult.
                    intent.putExtra("maxLengthSecond",180)
                    startActivityForResult(intent, 101)
                }

            })
            dialog.show(childFragmentManager,"DialogPickMedia")
        }
    }

    private fun setTabLayoutData(titles: Array<String>, fragments: ArrayList<Fragment>) {
        pageAdapter = HomeMomentPagerAdapter(childFragmentManager, fragments, titles)
        view!!.findViewById<ViewPager>(R.id.view_pager).adapter = pageAdapter
        setupWithViewPager()
    }

    private fun setupWithViewPager() {
        // The tab titles are passed again here, from the same array given to the adapter, so tabs
        // and pages line up.
        view!!.findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(view!!.findViewById<ViewPager>(R.id.view_pager), fragmentTitles)
        // Both handlers are empty, so tab clicks only move the pager through SlidingTabLayout's
        // own binding.
        view!!.findViewById<SlidingTabLayout>(R.id.tab_layout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }


    private fun initializeData() {
        presenter = FitnessMomentPresenter(requireContext(),this)
        initFragments()
        // This fragment is the OssUIInterface, so upload progress, failure and completion come
        // back to it. The config is requested here, before any video can be picked.
        ossClient= OssClient(requireContext(),lifecycle,this)
        ossClient.getOssConfig()
    }

    private fun initFragments() {
        val fragment1 = HomeMomentFragment()
        val bundle1 = Bundle()
        bundle1.putInt("listType", 3)
        fragment1.arguments = bundle1

        val fragment2 = HomeMomentFragment()
        val bundle2 = Bundle()
        bundle2.putInt("listType", 0)
        fragment2.arguments = bundle2

        fragments.add(fragment1)
        fragments.add(fragment2)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == UserAlbumGalleryActivity.REQUST_CODE) {
                var files: ArrayList<String>? = null
                if (data != null) {
                    val extras = data.extras
                    if (extras != null) {
                        files = extras.getStringArrayList("image_list")
                    }
                }
                // A missing or empty image list returns without touching the presenter or opening
                // the publish screen.
                if (files == null || files.isEmpty()) return
                // The second argument is 0 for images here and 1 for the uploaded video in
                // uploadComplete.
                presenter.addPublishFiles(files, 0)
                toMomentPublishActivity()
            } else if (requestCode == 101) {
                var filePath: String? = null
                if (data != null) {
                    val extras = data.extras
                    if (extras != null) {
                        filePath = extras.getString("video_path_dest")
                    }
                }
                if (filePath == null || filePath.isEmpty()) return
                // Only the upload starts here; the publish screen opens later from uploadComplete
                // with the path the upload reports.
                ossClient.uploadVideo(filePath)
            } else if (requestCode == 234) {
                if (fragments.isEmpty()) return
                for (fragment in fragments) {
                    if (fragment is HomeMomentFragment) {
                        fragment.refreshData()
                    }
                }
            }
        }
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    /**
     * Upload callbacks are moved onto the UI thread; if the fragment is detached, activity is null
     * and the callback is dropped.
     */
    override fun uploadFail(info: String) {
        activity?.runOnUiThread {
            showMessage(info)
            showLoadingDialog(false)
        }
    }

    /**
     * The progress value is not used; each call only asks for the loading dialog.
     */
    override fun updateProgress(progress: Int) {
        activity?.runOnUiThread {
            showLoadingDialog(true)
        }
    }

    override fun uploadComplete(path: String) {
        activity?.runOnUiThread {
            showLoadingDialog(false)
            // The uploaded path is added as the file, so the publish screen gets that path and not
            // the local one.
            presenter.addPublishFiles(arrayListOf(path), 1)
            toMomentPublishActivity()
        }
    }

    private fun toMomentPublishActivity() {
        val intent = Intent(requireContext(), MomentPublishActivity::class.java)
        // The cast throws ClassCastException if the runtime type of publishMomentFiles does not
        // implement Serializable. The 234 request code routes the result back to refresh the
        // lists.
        intent.putExtra("publish_moment_file", presenter.publishMomentFiles as Serializable)
        startActivityForResult(intent, 234)
    }

    /**
     * This and the callbacks below are empty, so the presenter is used here only to collect
     * publish files.
     */
    override fun showLoadingDialog(show: Boolean) {
    }

    override fun showMomentItemChangde(position: Int) {
    }

    override fun showMomentList(momentList: java.util.ArrayList<FitnessMomentBean>) {
    }

    override fun showAttention() {
    }

    override fun showAdvertisingBannerStatus(result: JSONObject?, data: CourseBannerBean) {
    }

    override fun showAdvertising(result: JSONArray?) {
    }

    override fun uploadImagesComplete(path: ArrayList<String>) {
    }

    override fun displayInfo(info: String) {
    }

    override fun finishReFreshLayout(b: Boolean, refresh: Boolean) {
    }

}
