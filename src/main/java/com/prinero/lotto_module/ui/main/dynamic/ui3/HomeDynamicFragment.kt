/*
 * Hosts two moment-list pages in a ViewPager under a sliding tab strip, plus a publish button that
 * lets the user pick photos or a video for a new moment. Picked images go straight into the
 * presenter's publish files with type 0. A video path is first handed to the OssClient, and its
 * uploadComplete callback adds the returned path with type 1. Either way, MomentPublishActivity
 * then opens with the presenter's accumulated files. A successful return from that screen makes
 * every HomeMomentFragment page refresh its data.
 */
package com.prinero.lotto_module.ui.main.dynamic.ui3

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.CourseBannerBean
import com.prinero.lotto_module.ui.main.dynamic.ui3.home_moment.HomeMomentFragment
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_list.FitnessMomentConstract
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_list.FitnessMomentPresenter
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_publish.MomentPublishActivity
import com.prinero.lotto_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.lotto_module.ui.main.mine.video.VideoActivity
import com.prinero.lotto_module.util.oss.OssClient
import com.prinero.lotto_module.util.oss.OssUIInterface
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONObject

class HomeDynamicFragment:MvcBaseFragment(),FitnessMomentConstract.View, OssUIInterface{

    /**
     * Titles are positional: index 0 labels the first fragment added in initFragments and index 1
     * the second.
     */
    private val fragmentTitles = arrayOf("精选","关注")

    /**
     * Filled by initFragments and passed to the pager adapter; onActivityResult also walks it to
     * refresh pages.
     */
    private val fragments  = ArrayList<Fragment>()

    /**
     * Assigned in initializeData; touching it before initView runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: FitnessMomentPresenter

    lateinit var ossClient: OssClient

    lateinit var  pageAdapter:HomeMomentPagerAdapter
    override fun getLayoutId(): Int {
       return R.layout.lt_fragment_home_dynamic
    }

    /**
     * initializeData must come first, because it fills fragments and sets presenter before the
     * adapter is built from that list.
     */
    override fun initView() {
        initializeData()
        setTabLayoutData(fragmentTitles,fragments)
        // Both dialog choices start activities for a result, so what the user picked only arrives
        // later in onActivityResult.
        view!!.findViewById<CardView>(R.id.btn_publish).setOnClickListener{
            val dialog = DialogPickMedia()
            dialog.setListener(object : DialogPickMedia.Listener{
                override fun photoClick() {
                    val intent = Intent(requireContext(), UserAlbumGalleryActivity::class.java)
                    intent.putExtra("max_selected_num", 9)
                    intent.putExtra("upload_file_type", 40)
                    startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)
                }

                override fun videoClick() {
                    val intent = Intent(requireContext(), VideoActivity::class.java)
                    intent.putExtra("maxLengthSecond", 180)
                    // Request code 101 must match the video branch in onActivityResult.
                    startActivityForResult(intent, 101)
                }
            })
            dialog.show(childFragmentManager,"DialogPickMedia")
        }
    }

    private fun setTabLayoutData(titles: Array<String>, fragments: ArrayList<Fragment>) {
        pageAdapter = HomeMomentPagerAdapter(childFragmentManager,fragments,titles)
        view!!.findViewById<ViewPager>(R.id.view_pager).adapter = pageAdapter
        setupWithViewPager()
    }

    private fun setupWithViewPager() {
        // The tab strip reads the pager adapter set just before, so setTabLayoutData has to assign
        // the adapter before calling this.
        view!!.findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(view!!.findViewById<ViewPager>(R.id.view_pager), fragmentTitles)
        view!!.findViewById<SlidingTabLayout>(R.id.tab_layout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
            }
        })
    }

    private fun initializeData(){
        presenter = FitnessMomentPresenter(requireContext(),this)
        initFragments()
        // The client receives this fragment's lifecycle and uses the fragment as its
        // OssUIInterface callback target for upload results.
        ossClient = OssClient(requireContext(), lifecycle, this)
        ossClient.getOssConfig()
    }

    private fun initFragments(){
        // Both pages are the same class and differ only by the listType argument: 3 for the first
        // tab and 0 for the second.
        val selectedFragment = HomeMomentFragment().apply {
            val bundle = Bundle()
            bundle.putInt("listType",3)
            arguments=bundle
        }
        val followFragment = HomeMomentFragment().apply {
            val bundle = Bundle()
            bundle.putInt("listType",0)
            arguments=bundle
        }
        this.fragments.add(selectedFragment)
        this.fragments.add(followFragment)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code, so nothing is added to
        // the presenter.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // images picked from the album
            UserAlbumGalleryActivity.REQUST_CODE -> {
                val displayUrl = data?.extras?.getStringArrayList("image_list")

                // A missing extras bundle or an empty list both end here without opening the
                // publish screen.
                if (displayUrl.isNullOrEmpty()) {
                    return
                }
                // Type 0 marks these entries as images; the video path in uploadComplete uses type
                // 1.
                presenter.addPublishFiles(displayUrl,0)
                toMomentPublishActivity()
            }
            // video recorded or picked
            101 -> {
                val videoPath = data?.extras?.getString("video_path_dest")
                if (videoPath.isNullOrEmpty()) {
                    return
                }
                // No publish screen opens here; it opens only once uploadComplete reports the
                // uploaded path.
                ossClient.uploadVideo(videoPath)
            }
            // returned from publishing a moment
            234 -> {
                if (fragments.isEmpty()) return
                fragments.let {
                    for (i in it){
                        if (i is HomeMomentFragment){
                            i.refreshData()
                        }
                    }
                }
            }
        }
    }

    override fun displayInfo(info: String) {
    }

    override fun finishReFreshLayout(b: Boolean, refresh: Boolean) {
    }

    /**
     * Supplies the fragment's own lifecycle to the contracts that ask for mLifecycle.
     */
    override val mLifecycle: Lifecycle get() {
        return lifecycle
    }


    override fun showAdvertising(result: JSONArray?) {
    }

    override fun showAdvertisingBannerStatus(result: JSONObject?, data: CourseBannerBean) {
    }

    override fun showAttention() {
    }

    override fun showLoadingDialog(show: Boolean) {
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override fun showMomentItemChangde(position: Int) {
    }

    override fun showMomentList(momentList: ArrayList<FitnessMomentBean>) {
    }
    /**
     * Upload callbacks may arrive off the main thread, so UI work is posted to the activity. If
     * the fragment is detached, activity is null and the message is dropped.
     */
    override fun uploadFail(info: String) {
        activity?.runOnUiThread {
            showMessage(info)
            showLoadingDialog(false)
        }
    }

    override fun updateProgress(progress: Int) {
        activity?.runOnUiThread {
            showLoadingDialog(true)
        }
    }

    override fun uploadComplete(path: String) {
        activity?.runOnUiThread {
            showLoadingDialog(false)
            // Wraps the single uploaded path in a list so it goes through the same presenter call
            // as picked images.
            presenter.addPublishFiles(arrayListOf(path), 1)
            toMomentPublishActivity()
        }
    }

    override fun uploadImagesComplete(path: ArrayList<String>) {

    }

    private fun toMomentPublishActivity(){
        val intent = Intent(requireContext(), MomentPublishActivity::class.java)
        // Sends every file the presenter has collected so far, cast to Serializable so it fits in
        // the intent extra.
        intent.putExtra("publish_moment_file", presenter.publishMomentFiles as Serializable)
        startActivityForResult(intent, 234)
    }
}
