/*
 * Shows a full-screen introduction with a single guide image. Tapping its container clears the
 * first-install flag, opens the single coach login screen through an intent action, and closes
 * this screen. It also defines a two-page ViewPager adapter over the guide images. That adapter
 * reads guideBeans, and its last page triggers the same move to login.
 */
package com.prinero.staff.ui.featureintroduction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.rd.PageIndicatorView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.system.ScreenUtil
import com.prinero.staff.R

import java.util.ArrayList

class FeatureIntroductionActivity : MvcBaseActivity() {
    private var adapter: GuideAdapter? = null
    private var guideBeans: ArrayList<GuideBean>? = null
    private lateinit var mIndicator: PageIndicatorView
    private var mGuideViewPage: ViewPager? = null
    private val mImageIds = intArrayOf(R.mipmap.guide_one, R.mipmap.guide_two)

    /**
     * The full-screen flags are set in initBase, which runs before initView.
     */
    override fun initBase() {
        super.initBase()
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        ImageLoader.setImageResource(
            R.mipmap.guide_new, this, findViewById<ImageView>(R.id.iv_guide)
        )
        // A tap anywhere on rel_guide leads to login, not just a tap on the image.
        findViewById<RelativeLayout>(R.id.rel_guide).setOnClickListener { startToLogin() }
    }

    private fun initData() {
        guideBeans = ArrayList()
        guideBeans!!.add(GuideBean(mImageIds[0], -1))
        guideBeans!!.add(GuideBean(mImageIds[1], -1))
        adapter = GuideAdapter()
        mGuideViewPage!!.adapter = adapter
    }

    /**
     * Clears the first-install flag before navigating. finish() removes this screen from the back
     * stack, so Back does not return to the introduction.
     */
    fun startToLogin() {
        SharePreferenceUtil.SetFirstInstallUse(false)
        IntentUtils().skipActivityByAction(this, "com.prinero.single_coach_login")
        finish()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_feature_introduction
    }

    fun setImgHeight() {
        val screenWidth: Int = ScreenUtil.getScreenWidth(this)
        val view: ImageView = findViewById(R.id.iv_guide)
        var para = view.layoutParams
        para.height = (screenWidth * 1.78).toInt()
        val view1: ImageView = findViewById(R.id.iv_guide)
        view1.layoutParams = para
    }

    /**
     * The page count comes from mImageIds, while pages are read from guideBeans. Both must hold
     * the same number of entries, two here, and guideBeans must be filled before the pager asks
     * for items, or the !! throws.
     */
    inner class GuideAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return mImageIds.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the inflated view itself, so an identity comparison is
            // enough to match a page to its object.
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val guideBean: GuideBean = guideBeans!![position]
            // The page is inflated with no parent and attached later by container.addView.
            val view: View = LayoutInflater.from(applicationContext)
                .inflate(R.layout.guide_item, null)
            val imgv: ImageView = view.findViewById(R.id.iv_bg)
            ImageLoader.setImageResource(
                guideBean.bigBgResId, applicationContext, imgv
            )
            // Position 1 is the last of the two pages: its button is shown and a tap anywhere on
            // the page calls startToLogin. On page 0 the button is INVISIBLE, so it keeps its
            // space in the layout.
            if (position == 1) {
                val view1: View = view.findViewById(R.id.btn)
                view1.visibility = View.VISIBLE
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        startToLogin()
                    }
                })
            } else {
                val view1: View = view.findViewById(R.id.btn)
                view1.visibility = View.INVISIBLE
            }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the view that instantiateItem returned for this position.
            container.removeView(`object` as View)
        }
    }


}
