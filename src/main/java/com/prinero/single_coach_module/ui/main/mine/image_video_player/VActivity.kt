/*
 * Hosts a swipeable preview of files passed in the Intent. initializeData reads the list and the
 * starting index, and VPagerAdapter builds an image or video fragment for each FileBean. The
 * ViewPager opens at that index. The navigation bar title shows the current page's kind and
 * position and is refreshed on every page selection. initializeData must run after nav is
 * assigned, because it already sets the title.
 */
package com.prinero.single_coach_module.ui.main.mine.image_video_player

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean

/**
 * 图片、视频 预览的activity
 */
class VActivity : AppCompatActivity() {

    companion object {
        /**
         * intent传递文件bean的key
         */
        const val FILEBEAN = "filebean"

        /**
         * intent传递页面数据的key
         */
        const val FILES_DATA = "files_data"

        /**
         * intent传递当前页面的下标
         */
        const val ITEM_POSITION = "item_position"
    }

    /**
     * 传入的用于显示的文件
     */
    var filesList: ArrayList<FileBean> = arrayListOf()

    private var initialItem: Int = 0

    lateinit var nav: NewStyleNavigationBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_video)
        nav = findViewById(R.id.head)
        nav.setBackClickListener(this)
        initializeData()
        val adapter = VPagerAdapter(supportFragmentManager, filesList)
        findViewById<ViewPager>(R.id.pager).adapter = adapter
        findViewById<ViewPager>(R.id.pager).currentItem = initialItem
        findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                setTitleName(position)
            }
        })
    }

    /**
     * 初始化传递过来的数据
     */
    private fun initializeData() {
        if (intent.hasExtra(FILES_DATA)) {
            val list: ArrayList<FileBean>? = intent.getParcelableArrayListExtra(FILES_DATA)
            // A missing or empty extra keeps the empty default list, so the pager shows no pages
            // and no title is set.
            if (!list.isNullOrEmpty()) {
                filesList = list
            }
        }
        // The index is not checked here; setTitleName skips positions at or past the list size.
        initialItem = intent.getIntExtra(ITEM_POSITION, 0)
        setTitleName(initialItem)
    }


    private fun setTitleName(position: Int) {
        // For example, ITEM_POSITION 5 with 3 files returns here and leaves the title unset.
        if (position >= filesList.size) {
            return
        }
        val currentFile = filesList[position]
        // Type 1 is treated as video and null or any other type as image, the same split
        // VPagerAdapter uses; position 0 of 3 files gives the counter (1/3).
        if (currentFile.type != null && currentFile.type == 1) {
            //如果类型是视频
            nav.setTitle("视频(" + (position + 1) + "/" + filesList.size + ")")
        } else {
            nav.setTitle("图片(" + (position + 1) + "/" + filesList.size + ")")
        }
    }
}
