/*
 * Shows a full-screen, transparent dialog that fetches promotion poster data and builds one
 * DialogPosterFragment per poster in a ViewPager with a page indicator. The user can save the
 * visible page as an image or close the dialog. onViewCreated wires the clicks, sizes the pager
 * from the screen and then starts the request. A successful reply with a non-empty poster list
 * fills listFragment and hands it to PosterViewpagerAdapter. The adapter, the indicator setup and
 * the save button all read that same list.
 */
package com.prinero.single_coach_module.ui.main.mine.match_popularize.share_poster

import android.Manifest
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.RxPermissions
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.BitmapUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.MatchPopularizeInfo
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import kotlinx.android.synthetic.main.dialog_match_share_poster.*

import org.json.JSONObject

/**
 * Description: 赛事推广宣传海报
 *
 */
class MatchSharePosterDialog : DialogFragment( )
    , View.OnClickListener {

    /**
     * Pages in pager order; the adapter keeps this same list, so index i here is page i.
     */
    private var listFragment :ArrayList<Fragment> = ArrayList()
    override fun onStart() {
        super.onStart()
        // Done after super.onStart so the dialog window exists; the layout then fills the whole
        // screen without the default dialog background.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_match_share_poster,container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        iv_close.setOnClickListener(this)
        btn_save.setOnClickListener(this)
        isSmallScreen()
        loadData()
    }

    /**
     * Fits the pager to the screen. Height is the screen height minus 170 dp and width follows
     * from it; if that width exceeds the screen width minus 40 dp, width is clamped and height is
     * recomputed. Example: 1080 x 2340 px, where 170 dp is 510 px and 40 dp is 120 px. Height 1830
     * gives width 1132, which is above 960, so the pager becomes 960 x 1551.
     */
    fun isSmallScreen() {
        // fragment布局区域尺寸
        val activity = activity ?: return
        activity.window ?: return
        val metrics = DisplayMetrics()
        activity.window.windowManager.defaultDisplay.getMetrics(metrics)
        val widthPixels = metrics.widthPixels
        val heightPixels = metrics.heightPixels
        val density = metrics.density
        val densityDpi = metrics.densityDpi


        // 最大高度设定 高度=屏高-170dp，宽=高*0.618860510805501
        val maxViewPagerHeight =
            heightPixels - CommonUtil.dp2px(requireContext(), 170f)
        view_pager1 .layoutParams = view_pager1.layoutParams
            .apply {
                height = maxViewPagerHeight
                width = ((height * 0.618860510805501).toInt())

                // 如果计算的宽超过屏宽减去40dp，则以该宽度按比例计算高度
                val maxViewpagerWidth = widthPixels - CommonUtil.dp2px(requireContext(), 40f)
                // Shadows the outer value of the same name and is used only in the clamp branch.
                val maxViewPagerHeight = (maxViewpagerWidth * 1.615873015873016).toInt()
                if (width > maxViewpagerWidth ) {
                    width = maxViewpagerWidth
                    height = maxViewPagerHeight
                }
            }
    }

    private fun loadData() {
        HttpManager.getMatchPopularizeData(object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(t: JSONObject?) {
                progress_bar.visibility = View.GONE
                // A null body stops here once the progress bar is hidden, with no message.
                t ?: return
                val tojson = t.toString()
                // Parses the JSON text into MatchPopularizeInfo; the null or empty check below
                // protects the pages, since each one indexes into posterList.
                val posterInfo = Gson().fromJson(tojson, MatchPopularizeInfo::class.java)
                if (posterInfo.posterList == null ||posterInfo.posterList.isEmpty()){
                    ToastUtil.showText("获取海报地址失败，请重试")
                    return
                }
                initPosterView(posterInfo)
            }

            override fun onFail(errorMsg: String?) {
                progress_bar.visibility = View.GONE
                ToastUtil.showText(errorMsg)
            }
        })
    }

    private fun initPosterView(posterInfo: MatchPopularizeInfo) {
        // 初始化 viewpager adapter
       // view pager 数据加载
       getFragmentList(posterInfo)
        // Uses childFragmentManager because the pages live inside this dialog's own fragment.
        val viewpagerAdapter = PosterViewpagerAdapter(listFragment,childFragmentManager)
        view_pager1.adapter = viewpagerAdapter

        // Draws one indicator mark per page and highlights the first to match the pager's initial
        // item; onPageSelected keeps them in step after that.
        if (listFragment.size > 0) {
            view_indicate.init(listFragment.size)
            view_indicate.isRoundRect = true
            view_indicate.setSelect(0)
        }
        view_pager1.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                view_indicate.setSelect(position)
            }
        })
    }

    private fun getFragmentList(posterInfo: MatchPopularizeInfo) {
        // Cleared first so a repeated call does not append a second set of pages; each page gets
        // the full data plus its own position.
        listFragment.clear()
        var size = posterInfo.posterList .size
        for (i in 0 until size){
            listFragment.add(DialogPosterFragment.newInstance(posterInfo,i))
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_close -> this.dismiss()

            R.id.btn_save -> {
                    //保存到相册逻辑，获取当前显示界面view
                    if (listFragment == null || listFragment.isEmpty()){
                        return
                    }
                    try {
                        // The save runs only after storage write permission is granted; either
                        // outcome closes the dialog.
                        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
                            if (it){
                                // The visible page is found by the pager's current item, and its
                                // laid-out poster view is passed to BitmapUtils to be saved.
                                val currrentFragment = listFragment[view_pager1.currentItem]
                                //保存图片到相册
                                BitmapUtils().saveBitMap(requireContext(), currrentFragment.view!!)
                                ToastUtil.showText("图片已保存到相册")
                                this.dismiss()
                            }else{
                                ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
                                this.dismiss()
                            }
                        }
                    } catch (e: Exception) {
                    }
            }

        }
    }
}
