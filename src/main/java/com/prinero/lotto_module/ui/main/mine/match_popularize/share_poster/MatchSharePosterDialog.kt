/*
 * Shows a full-screen dialog that fetches promotion poster data and saves the visible poster as an
 * image. It pages one DialogPosterFragment per poster URL in a ViewPager with a dot indicator.
 * onViewCreated wires the buttons, sizes the pager from the screen, then starts the request. On
 * success the JSON is parsed with Gson and the fragment list and adapter are built. listFragment
 * is shared state: its order matches the poster list and the pager positions, and the save button
 * reads it by the pager's current item, so saving does nothing until data has arrived.
 */
package com.prinero.lotto_module.ui.main.mine.match_popularize.share_poster

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.RxPermissions
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.BitmapUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.MatchPopularizeInfo
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.widget.CircleIndecatorView
import org.json.JSONObject

/**
 * 比赛分享海报界面
 */
class MatchSharePosterDialog : DialogFragment() , View.OnClickListener {
    /**
     * Rebuilt by getFragmentList; index i holds the fragment for poster i and pager page i.
     */
    private var listFragment = ArrayList<Fragment>()

    /**
     * These window settings are applied in onStart, when the dialog's window exists; they make it
     * fill the screen with a transparent background so only the layout's content shows.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.lt_dialog_match_share_poster, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener(this)
        isSmallScreen()
        loadData()
    }

    /**
     * Pager height is the screen height minus 170 dp, and the width follows from a fixed ratio. If
     * that is wider than the screen width minus 40 dp, the width is clamped and the height
     * recomputed from it. For example, at 1080x2340 px and density 3 the height is 1830 and the
     * width 1132; that exceeds 960, so the pager becomes 960 x 1551.
     */
    fun isSmallScreen() {
        activity?.window ?.let {
            val dm = DisplayMetrics()
            it.windowManager.defaultDisplay.getMetrics(dm)
            val width = dm.widthPixels
            val height = dm.heightPixels
            val density = dm.density
            val densityDpi = dm.densityDpi
            val viewPagerLp = requireView().findViewById<ViewPager>(R.id.view_pager1).layoutParams
            viewPagerLp.height = height - CommonUtil.dp2px(requireContext(),170f)
            viewPagerLp.width = (viewPagerLp.height * 0.618860510805501).toInt()
            val maxWidth = width - CommonUtil.dp2px(requireContext(),40f)
            val realHeight = (maxWidth * 1.615873015873016).toInt()
            if (viewPagerLp.width > maxWidth){
                viewPagerLp.width = maxWidth
                viewPagerLp.height = realHeight
            }
            requireView().findViewById<ViewPager>(R.id.view_pager1).layoutParams = viewPagerLp
        }
    }

    private fun loadData() {
        HttpManager.getMatchPopularizeData(object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // The progress bar is hidden on both success and failure; a null result leaves the
                // dialog empty without a toast.
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                result?.let {
                    val posterInfo = Gson().fromJson(it.toString(), MatchPopularizeInfo::class.java)
                    // With no posters there are no pages, so the list stays empty and the save
                    // button does nothing.
                    if (posterInfo.posterList.isNullOrEmpty()){
                        ToastUtil.showText("获取海报地址失败，请重试")
                        return
                    }
                    initPosterView(posterInfo)
                }
            }
            override fun onFail(msg: String?) {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                ToastUtil.showText(msg)
            }
        })
    }

    private fun initPosterView(posterInfo: MatchPopularizeInfo) {
        getFragmentList(posterInfo)
        // childFragmentManager scopes the page fragments to this dialog.
        val mPosterVpAdapter = PosterViewpagerAdapter(listFragment, this@MatchSharePosterDialog.childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.view_pager1).adapter = mPosterVpAdapter
        // The indicator gets one dot per page, drawn rounded, starting on page 0.
        if (listFragment.size > 0) {
            requireView().findViewById<CircleIndecatorView>(R.id.view_indicate).init(listFragment.size)
            requireView().findViewById<CircleIndecatorView>(R.id.view_indicate).setRoundRect(true)
            requireView().findViewById<CircleIndecatorView>(R.id.view_indicate).setSelect(0)
        }
        // Keeps the indicator in step with swipes.
        requireView().findViewById<ViewPager>(R.id.view_pager1).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                requireView().findViewById<CircleIndecatorView>(R.id.view_indicate).setSelect(position)
            }
        })
    }

    private fun getFragmentList(posterInfo: MatchPopularizeInfo){
        // Clearing first stops a repeated load from appending duplicate pages.
        listFragment.clear()
        for (index in posterInfo.posterList.indices){
            // Every page gets the whole info object and only its index differs; each page picks
            // its own poster URL.
            val instance = DialogPosterFragment.newInstance(posterInfo, index)
            listFragment.add(instance)
        }
    }

    @SuppressLint("CheckResult")
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.iv_close ->{
                dismiss()
            }
            R.id.btn_save ->{
                // There is nothing to save before data loads.
                if (listFragment.isNullOrEmpty()) return
                try {
                    // The permission request is asynchronous and its result arrives in the
                    // subscribe lambda; exceptions thrown while issuing the request are swallowed.
                    RxPermissions(this@MatchSharePosterDialog).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
                        if (granted) {
                            // Saves the root view of the page currently shown, meaning the poster
                            // as laid out with its QR code and avatar.
                            val fragment = listFragment[requireView().findViewById<ViewPager>(R.id.view_pager1).currentItem]
                            BitmapUtils().saveBitMap(requireContext(), fragment.view!!)
                            ToastUtil.showText("图片已保存到相册")
                            // The dialog closes after saving, and also after a denial, which shows
                            // a toast asking the user to grant file permission in settings.
                            dismiss()
                        } else {//未全部授权
                            ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
                            dismiss()
                        }
                    }
                }catch (e:Exception){}
            }
        }
    }
}
