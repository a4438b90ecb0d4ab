/*
 * Displays image paths from the launching intent in a ViewPager, opened at a chosen page, with a
 * postponed slide-and-fade enter transition tied to a shared element callback. initView configures
 * the transition and reads the extras, then setUpViewPager builds the adapter and starts the
 * transition once the pager has laid out a page. Both a page click and back press record the
 * result before the activity closes, so the caller can learn which page was showing.
 */
package com.prinero.lotto_module.ui.main.mine.album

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
import com.prinero.lotto_module.R

class AlbumDetailActivity : Activity() {


     /**
      * Passed unchanged to the adapter together with the shared element callback.
      */
     private var sourcePos = 0
     /**
      * Starting page, kept so setActivityResult can tell whether the user swiped to another page.
      */
     private var initialItem = 0
    lateinit var sharedElementCallback: DetailSharedElementEnterCallback

    companion object {
        const val PHOTO = "photo"
        const val SOURCE_POSTION = "sourcePosition"
        const val SELECTED_ITEM_POSITION = "selected"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lt_activity_album_detail)
        initView()
    }

      fun initView() {

        //共享元素转场效果设置
        postponeEnterTransition()
        val transition = TransitionSet()
        val slide = Slide(Gravity.BOTTOM).setInterpolator(AnimationUtils.loadInterpolator(this, android.R.interpolator.linear_out_slow_in))
            .setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            )
        transition.addTransition(slide)
        transition.addTransition(
           Fade()
        )
        window.enterTransition = transition
        sharedElementCallback =
            DetailSharedElementEnterCallback()
        setEnterSharedElementCallback(
            sharedElementCallback
        )
        //接受参数
         initialItem = intent.getIntExtra(SELECTED_ITEM_POSITION, 0)
         sourcePos = intent.getIntExtra(SOURCE_POSTION, 0)
        // Throws if the intent carries no PHOTO string list.
        val imageList = intent.getStringArrayListExtra(PHOTO)!!
        setUpViewPager(imageList)
    }

    private fun setUpViewPager(imageList: ArrayList<String>) {
        // Assigns the lateinit viewPager, which setActivityResult reads on finish.
        viewPager = findViewById(R.id.pager) as ViewPager
         //viewpager绑定adapter
        val adapter =
            DetailViewPagerAdapter(
                 this,
                 imageList,
                 sharedElementCallback,
                 sourcePos
            )
        viewPager.adapter = adapter
         //设置viewpager位置
        viewPager.currentItem = initialItem
        //设置共享元素viewpager监听
        viewPager.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                // Waits until the pager holds at least one page view, then removes itself so the
                // postponed transition starts only once.
                if (viewPager.childCount > 0) {
                    viewPager.removeOnLayoutChangeListener(this)
                    startPostponedEnterTransition()
                }
            }
        })
        //activity返回设置
        adapter.setListener(object : DetailViewPagerAdapter.DetailPagerListener {
            override fun itemClick(view: View, pos: Int) {
                finishAfterTransition()
            }

        })
    }

     /**
      * Overridden so the result is set before the exit transition runs.
      */
     override fun finishAfterTransition() {
        setActivityResult()
        super.finishAfterTransition()
    }

    private fun setActivityResult() {
         // Example: opened at page 3 and still on 3 gives RESULT_OK with no data; swiped to 5 adds
         // selected=5 to the result intent.
         if (initialItem == viewPager.currentItem) {

            setResult(Activity.RESULT_OK)
           return
        }

        val intent = Intent()
        intent.putExtra(
            SELECTED_ITEM_POSITION,
             viewPager.currentItem
        )
        setResult(Activity.RESULT_OK,
            intent
        )
    }

    override fun onBackPressed() {
        setActivityResult()
        super.onBackPressed()
    }

    lateinit var viewPager: ViewPager

}
