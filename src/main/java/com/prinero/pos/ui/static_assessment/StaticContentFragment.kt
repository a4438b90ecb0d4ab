/*
 * Shows the front and side photos cached as img_positive.jpg and img_side.jpg in the app cache
 * directory, and offers two actions. Reset posts STATIC_RESET, deletes both files and has the
 * parent StaticAssessmentFragment2 return to the test screen. The report button opens
 * ReportResultActivity for the member held by ReportPoolFactory.
 */
package com.prinero.pos.ui.static_assessment

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.widget.LoadingButton
import com.prinero.pos.R
import com.prinero.pos.bean.ReportPoolFactory
import com.prinero.pos.eventBus.PosTabChangeEvent
import com.prinero.pos.ui.report.ReportResultActivity
import com.prinero.pos.utils.StreamUtils

class StaticContentFragment: MvcBaseFragment(), View.OnClickListener {
    override fun onClick(v: View) {
        when (v.id) {
            // The ids are read from the inflated views, so each branch compares v.id against the
            // id that widget carries.
            requireView().findViewById<TextView>(R.id.tv_static_reset).id -> {
                // The event goes out before the files are deleted and before the parent swaps
                // screens. The cast that follows requires this fragment to sit inside
                // StaticAssessmentFragment2.
                RxBus.getDefault().post(PosTabChangeEvent(PosTabChangeEvent.STATIC_RESET))

                val positiveFilePath = "${mContext!!.cacheDir.path}/img_positive.jpg"
                StreamUtils.deleteFile(positiveFilePath)

                val sideFilePath = "${mContext!!.cacheDir.path}/img_side.jpg"
                StreamUtils.deleteFile(sideFilePath)

                (parentFragment as StaticAssessmentFragment2).reGenrate()
            }
            requireView().findViewById<LoadingButton>(R.id.btn_query_report).id -> {
                // 跳转评估报告结果
                val addVipBean = ReportPoolFactory.builder().create().addVipBean
                // Without a stored member, the button does nothing.
                if (addVipBean != null) {
                    ReportResultActivity.startToReportResultActivity(addVipBean.memberId,
                            addVipBean.logicName,
                            ReportResultActivity.STATE_STATIC,
                            addVipBean.gender)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_static_content
    }

    override fun initView() {
        val positiveImg = "${mContext!!.cacheDir.path}/img_positive.jpg"
        loadImg(positiveImg, requireView().findViewById(R.id.front_img))

        val sideImg = "${mContext!!.cacheDir.path}/img_side.jpg"
        loadImg(sideImg, requireView().findViewById(R.id.side_img))
    }

    private fun loadImg(path: String, imageView: ImageView) {
        // Memory and disk caching are both skipped, so a new photo written to the same path is
        // shown instead of an earlier decode.
        val requestOptions: RequestOptions = RequestOptions()
                .skipMemoryCache(true)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
        Glide.with(this)
                .load(path).apply(requestOptions)
                .into(imageView)

        // This runs on each loadImg call, so initView repeats the button setup twice.
        requireView().findViewById<LoadingButton>(R.id.btn_query_report).setState(4)
        requireView().findViewById<LoadingButton>(R.id.btn_query_report).setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.tv_static_reset).setOnClickListener(this)
    }
}
