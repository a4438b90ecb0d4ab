/*
 * Runs the nutrient-deficiency questionnaire as a ViewPager with one NutritionQuestionFragment per
 * question, all fetched in a single request. fragments and answerResultList are filled in step, so
 * index i refers to question i in both. An empty map at index i means question i has no answer
 * yet. The page listener uses this to send the user back when they swipe past an unanswered
 * question. nextPage is public so that other components can move the pager to a given index.
 */
package com.prinero.single_coach_module.ui.main.dietaryplan

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.NutritionQuestionBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.widget.CustPagerTransformer
import org.json.JSONArray

class QueryNutritionTestActivity : MvcBaseActivity() {

    /**
     * Holds the fragments in question order; the adapter serves pages straight from this list.
     */
    var fragments = ArrayList<NutritionQuestionFragment>()
    /**
     * Has one map per question, in the same order as fragments; the map stays empty until an
     * answer for that question is stored.
     */
    var answerResultList = ArrayList<HashMap<String, String>>()

    override fun getLayoutID(): Int {
        return R.layout.activity_query_nutrition_test
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<NewStyleNavigationBar>(R.id.view_nav_querynutritiontest).setTitle("营养素缺乏调查表")
        val map = HashMap<String, String>()
        map["pageNum"] = "1"
        // Only page 1 with up to 100 questions is requested, so any questions beyond the hundredth
        // are never loaded.
        map["pageSize"] = "100"
        HttpManager.getNutritionQuestionList(map, object : ResultJSONArrayObserver(lifecycle) {
            override fun onSuccess(result: JSONArray?) {
                if (result != null) {
                    val data = com.alibaba.fastjson.JSONArray.parseArray(result.toString(), NutritionQuestionBean::class.java)
                    // An empty list builds no pager, so the indicator keeps the layout's text.
                    if (data.size <= 0) return
                    fillViewPager(data)
                }

            }

            override fun onFail(msg: String) {
                ToastUtil.showText(this@QueryNutritionTestActivity, msg)
            }
        })
    }

    /**
     * Must run only once, because each call appends a further set of fragments and answer maps.
     */
    private fun fillViewPager(dataList: List<NutritionQuestionBean>) {
        val vpFunction = findViewById<ViewPager>(R.id.viewpager)
        val mPagerTransformer = CustPagerTransformer(this)
        vpFunction.setPageTransformer(false, mPagerTransformer)
        val length = dataList.size
        for (i in 0 until length) {
            answerResultList.add(HashMap())
            // Each fragment receives its question and the total count.
            fragments.add(NutritionQuestionFragment.newInstance(dataList[i], dataList.size))
        }

        vpFunction.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }
        }

        vpFunction.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                updateIndicatorTv()
                // the previous question must be answered before moving on
                if (position > 0) {
                    // For example, swiping to position 2 while map 1 is empty sets currentItem to
                    // 1. That fires onPageSelected again with position 1, which in turn checks map
                    // 0.
                    if (answerResultList[position - 1].size <= 0) {
                        findViewById<ViewPager>(R.id.viewpager).currentItem = position - 1
                    }

                }

            }
        })
        // The indicator is set here for the first page, since the listener only updates it on
        // later page changes.
        updateIndicatorTv()
    }

    private fun updateIndicatorTv() {
        // The adapter!! assumes fillViewPager has already attached the adapter. The displayed
        // index is 1-based, so item 0 of 5 reads "1" and "/5".
        val count = findViewById<ViewPager>(R.id.viewpager).adapter!!.count
        val index = findViewById<ViewPager>(R.id.viewpager).currentItem + 1
        findViewById<TextView>(R.id.tv_indicator_index).text = "$index"
        findViewById<TextView>(R.id.tv_indicator_total).text = "/$count"
    }

    fun nextPage(index: Int) {
        findViewById<ViewPager>(R.id.viewpager).currentItem = index
    }
}
