/*
 * Shows the photos passed in by intent in a full-screen pager. The enter transition is held back
 * until the pager has laid out a page, and then it slides up and fades in. Tapping a page or
 * pressing back sets the activity result first. When the user has swiped away from the starting
 * page, that result carries the position now shown, so the caller can match its shared element on
 * return.
 */
package com.prinero.single_coach_module.ui.main.mine.album

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.transition.Fade
import android.transition.Slide
import android.transition.TransitionSet
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import androidx.viewpager.widget.ViewPager
import com.prinero.single_coach_module.R

/**
 * Description  图片 详情 界面
 */
class AlbumDetailActivity: Activity() {

    /**
     * Position the pager opens at; compared with the current page on exit to decide whether the
     * result needs an extra.
     */
    private var initialItem: Int = 0
    /**
     * Read from the intent and handed unchanged to the adapter.
     */
    private var sourcePos: Int = 0
    lateinit var viewPager: ViewPager
    lateinit var sharedElementCallback: DetailSharedElementEnterCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_album_detail)

        initView()

    }

    fun initView(){
        // Make transition to this activity slide up from below.
        postponeEnterTransition()

        // A slide from the bottom combined with a fade becomes the window's enter transition.
        val flags = TransitionSet().apply {
            addTransition(Slide(Gravity.BOTTOM).apply {
                interpolator = AnimationUtils.loadInterpolator(this@AlbumDetailActivity,
                        android.R.interpolator.linear_out_slow_in)
                duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            })
            addTransition(Fade())
        }

        window.enterTransition = flags
        sharedElementCallback = DetailSharedElementEnterCallback()

        setEnterSharedElementCallback(sharedElementCallback)

        // Both positions default to 0 when the extra is absent.
        initialItem = intent.getIntExtra(SELECTED_ITEM_POSITION, 0)
        sourcePos = intent.getIntExtra(SOURCE_POSTION,0)

        // The photo list extra is required; if it is missing, this line throws.
        val array = intent.getStringArrayListExtra(PHOTO)!!

        setUpViewPager(array)
    }

    private fun setUpViewPager(array: ArrayList<String>) {
        viewPager = findViewById(R.id.pager)

        val adapter = DetailViewPagerAdapter(this, array, sharedElementCallback,sourcePos)
        viewPager.adapter = adapter
        // Set after the adapter is attached so the index refers to its pages.
        viewPager.currentItem = initialItem

        viewPager.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
            ) {
                // Only once the pager has a child page is there a view to transition into; the
                // listener then removes itself so the postponed transition starts just once.
                if (viewPager.childCount > 0) {
                    // remove the listener
                    viewPager.removeOnLayoutChangeListener(this)
                    // begin postponed transition
                    startPostponedEnterTransition()
                }
            }
        })

        adapter.setListener(object : DetailViewPagerAdapter.DetailPagerListener {
            override fun itemClick(view: View, position: Int) {
                // Goes through the override below, so the result is set before the exit transition
                // runs.
                finishAfterTransition()
            }
        })

    }

    override fun finishAfterTransition() {
        setActivityResult()
        super.finishAfterTransition()
    }

    /**
     * User has swiped between images, set the result for the activity's caller/creator which
     * will be used in the shared element transition
     */
    private fun setActivityResult() {
        // Example: opened at 2 and swiped to 4, the result carries selected=4; still on 2, it is
        // RESULT_OK with no data.
        if (initialItem == viewPager.currentItem) {
            // short-circuit the setting of results if the position hasn't changed
            setResult(Activity.RESULT_OK)
            return
        }
        val intent = Intent()
        intent.putExtra(SELECTED_ITEM_POSITION, viewPager.currentItem)
        setResult(Activity.RESULT_OK, intent)
    }

    override fun onBackPressed() {
        // A back press also records the result before the default handling finishes.
        setActivityResult()
        super.onBackPressed()
    }


    companion object{
        /**
         * Intent extra keys shared with the screen that starts this one.
         */
        const val PHOTO = "photo"
        const val SELECTED_ITEM_POSITION = "selected"
        const val SOURCE_POSTION = "sourcePosition"
    }

}
