/*
 * Loads the nutrient-deficiency questionnaire and pages through it, one question per fragment in a
 * ViewPager. initView requests up to 100 questions in a single page. A non-empty result goes to
 * fillViewPager, which builds one fragment and one empty answer map per question at the same
 * index. onPageSelected keeps the user from moving past a question whose answer map is still
 * empty. updateIndicatorTv shows the position as current and "/total".
 */
package com.prinero.lotto_module.ui.main.dietaryplan

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.NutritionQuestionBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.widget.CustPagerTransformer
import org.json.JSONArray

class QueryNutritionTestActivity : MvcBaseActivity() {

    /**
     * fragments and answerResultList grow together in fillViewPager, so index i in one matches
     * index i in the other. An empty map at index i counts as an unanswered question.
     */
    var fragments = ArrayList<NutritionQuestionFragment>()
    var answerResultList = ArrayList<HashMap<String, String>>()

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_query_nutrition_test
    }

    override fun initView(savedInstanceState: Bundle?) {
        (findViewById<View>(R.id.view_nav_querynutritiontest) as NewStyleNavigationBar).setTitle("营养素缺乏调查表")
        val hashMap = HashMap<String, String>()
        hashMap["pageNum"] = "1"
        hashMap["pageSize"] = "100"
        HttpManager.getNutritionQuestionList(
            hashMap,
            object : ResultJSONArrayObserver(lifecycle) {
                override fun onSuccess(result: JSONArray?) {
                    if (null == result) return
                    val list = com.alibaba.fastjson.JSONArray.parseArray(
                        result.toString(),
                        NutritionQuestionBean::class.java
                    )
                    // An empty list returns before any adapter is set. The pager then stays empty
                    // and updateIndicatorTv is never reached.
                    if (list.size <= 0) return
                    fillViewPager(list)
                }

                override fun onFail(msg: String) {
                    ToastUtil.showText(this@QueryNutritionTestActivity, msg)
                }
            })
    }

    private fun fillViewPager(dataList: List<NutritionQuestionBean>) {
        (findViewById<View>(R.id.viewpager) as ViewPager).setPageTransformer(
            false,
            CustPagerTransformer(this)
        )
        // Each question fragment also gets the total count, dataList.size.
        for (i in dataList.indices) {
            answerResultList.add(HashMap())
            fragments.add(NutritionQuestionFragment.newInstance(dataList[i], dataList.size))
        }
        (findViewById<View>(R.id.viewpager) as ViewPager).adapter =
            object : FragmentStatePagerAdapter(supportFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    return fragments!![position]
                }

                override fun getCount(): Int {
                    return if (fragments == null) 0 else fragments!!.size
                }
            }
        (findViewById<View>(R.id.viewpager) as ViewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Only the page right before the selected one is checked. Example: with index 2 still
            // unanswered, selecting index 3 sets currentItem back to 2.
            override fun onPageSelected(position: Int) {
                updateIndicatorTv()
                // Go back while the previous question has no answer yet
                if (position > 0 && answerResultList[position - 1].size <= 0) {
                    (findViewById<View>(R.id.viewpager) as ViewPager).currentItem = position - 1
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Runs once after the adapter is set, so the indicator shows "1" and "/N" before any page
        // change. updateIndicatorTv asserts the adapter with !!, so it must not run before the
        // adapter exists.
        updateIndicatorTv()
    }

    private fun updateIndicatorTv() {
        val totalCount = (findViewById<View>(R.id.viewpager) as ViewPager).adapter!!.count
        val currentIndex = (findViewById<View>(R.id.viewpager) as ViewPager).currentItem + 1
        (findViewById<View>(R.id.tv_indicator_index) as TextView).text = currentIndex.toString()
        (findViewById<View>(R.id.tv_indicator_total) as TextView).text = "/" + totalCount
    }

    /**
     * Moves the pager to index. The onPageSelected check can still send it back one page if the
     * previous answer map is empty.
     */
    fun nextPage(index: Int) {
        (findViewById<View>(R.id.viewpager) as ViewPager).currentItem = index
    }
}
