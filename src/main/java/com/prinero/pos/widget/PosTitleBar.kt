/*
 * Builds one TextView tab per ViewPager page and keeps their colour, weight and side image in step
 * with the current page. setViewPager moves the page listener to the new pager, refills
 * tabContainer from the adapter cast to PosTabBeanProvider, then calls updateSelection, which the
 * listener also calls on each page change. Child i of tabContainer stands for page i, and its bean
 * is fetched again on every update.
 */
package com.prinero.pos.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.prinero.commonlib.util.CommonUtil
import com.prinero.pos.R
import com.prinero.pos.bean.PosTabBean
import com.prinero.pos.bean.TitleBarOritation

/**
 * Scrollable tab strip for a ViewPager whose adapter is a PosTabBeanProvider. Each tab shows its
 * title and, when set, the normal or selected image on the side given by its oritation. Calling
 * setViewPager again rebuilds the tabs from the current PosTabBeans.
 */
class PosTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    /**
     * The ViewPager's adapter must implement this; setViewPager casts to it and throws
     * ClassCastException otherwise.
     */
    interface PosTabBeanProvider {
        fun getPagePosTabBean(position: Int): PosTabBean
    }

    private val tabContainer = LinearLayout(context)
    private var viewPager: ViewPager? = null
    private val tabPadding = CommonUtil.dp2px(context, 12f)
    private val selectedColor = CommonUtil.getColorByTheme(context, R.attr.brandColor)
    private val normalColor = CommonUtil.getColorByTheme(context, R.attr.textColor2)

    /**
     * Kept as one instance so that the same object can be removed from a pager set earlier.
     */
    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            updateSelection(position)
        }
    }

    init {
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
        tabContainer.orientation = LinearLayout.HORIZONTAL
        addView(tabContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setViewPager(viewPager: ViewPager) {
        this.viewPager?.removeOnPageChangeListener(pageChangeListener)
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(pageChangeListener)
        tabContainer.removeAllViews()
        // Without an adapter no tabs are made; the listener stays attached, but updateSelection
        // then returns at once.
        val adapter = viewPager.adapter ?: return
        val provider = adapter as PosTabBeanProvider
        for (i in 0 until adapter.count) {
            val tab = TextView(context)
            tab.text = provider.getPagePosTabBean(i).title
            tab.textSize = 15f
            tab.gravity = Gravity.CENTER
            tab.compoundDrawablePadding = CommonUtil.dp2px(context, 4f)
            tab.setPadding(tabPadding, 0, tabPadding, 0)
            // Each tab captures its own index i and jumps to that page.
            tab.setOnClickListener { viewPager.currentItem = i }
            tabContainer.addView(tab, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // onPageSelected fires only on later changes, so the current page is marked here.
        updateSelection(viewPager.currentItem)
    }

    /**
     * Scroll example: with a strip width of 400 and a tab at left 500 and width 100,
     * smoothScrollTo(350) puts the tab's centre at 200, the middle of the strip.
     */
    private fun updateSelection(selected: Int) {
        val provider = viewPager?.adapter as? PosTabBeanProvider ?: return
        for (i in 0 until tabContainer.childCount) {
            val tab = tabContainer.getChildAt(i) as TextView
            val bean = provider.getPagePosTabBean(i)
            val isSelected = i == selected
            tab.setTextColor(if (isSelected) selectedColor else normalColor)
            tab.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            // An image id of 0 leaves that side empty.
            val img = if (isSelected) bean.selected_Img else bean.normal_Img
            // Each call sets all four sides, so any image left from the other side is cleared.
            if (bean.oritation == TitleBarOritation.LEFT) {
                tab.setCompoundDrawablesWithIntrinsicBounds(img, 0, 0, 0)
            } else {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, img, 0)
            }
        }
        // Keeps the selected tab in view when the strip is wider than the screen.
        tabContainer.getChildAt(selected)?.let { post { smoothScrollTo(it.left - (width - it.width) / 2, 0) } }
    }
}
