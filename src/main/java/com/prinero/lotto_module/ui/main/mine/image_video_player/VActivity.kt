/*
 * Full-screen viewer that pages through the images and videos passed in as Intent extras. onCreate
 * binds the navigation bar, reads the extras, and only then builds a VPagerAdapter over the list
 * and jumps to the start page. A page-change listener keeps the title in step with the selected
 * page. The companion keys are shared with the adapter and the fragments, which read each FileBean
 * under FILEBEAN.
 */
package com.prinero.lotto_module.ui.main.mine.image_video_player

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean

class VActivity : AppCompatActivity() {
    companion object {
        const val FILES_DATA = "files_data"
        const val FILEBEAN = "filebean"
        const val ITEM_POSITION = "item_position"

    }

    /**
     * Stays an empty list when no usable extra arrives, which leaves the pager with no pages.
     */
    var filesList = arrayListOf<FileBean>()
    private var initialItem = 0
    lateinit var nav: NewStyleNavigationBar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lt_activity_image_video)
        nav = findViewById(R.id.head)
        // nav must be assigned before initializeData runs, because setTitleName writes to it.
        nav.setBackClickListener(this)
        initializeData()
        val vpAdapter = VPagerAdapter(supportFragmentManager, filesList)
        val vp = findViewById<ViewPager>(R.id.pager)
        vp.adapter = vpAdapter
        vp.currentItem = initialItem
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                setTitleName(position)
            }

        })
    }

    private fun initializeData() {
        if (intent.hasExtra(FILES_DATA)) {
            val files: ArrayList<FileBean>? = intent.getParcelableArrayListExtra(FILES_DATA)
            // A null or empty extra keeps the existing empty list.
            if (files != null && files.isNotEmpty())
                filesList = files
        }
        // Defaults to 0 and is not checked against the list size here.
        initialItem = intent.getIntExtra(ITEM_POSITION, 0)
        setTitleName(initialItem)
    }

    private fun setTitleName(position: Int) {
        // Positions past the end, including any position when the list is empty, leave the title
        // unchanged.
        if (position >= filesList.size) return
        val fileBean = filesList[position]
        // Type 1 gets the video label and anything else, including null, gets the image label; for
        // example, position 2 of a 5-item list shows "视频(3/5)".
        if (fileBean.type != null && fileBean.type == 1)
            nav.setTitle("视频(${position + 1}/${filesList.size})")
        else
            nav.setTitle("图片(${position + 1}/${filesList.size})")
    }


}
