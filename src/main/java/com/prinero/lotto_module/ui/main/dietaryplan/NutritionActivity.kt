/*
 * Shows the entry screen for the nutrient deficiency test: a header with the question count and
 * the number of tested users from the server, a start button, and three tabs of
 * NutritionMemberFragment built with "1", "0" and "2". initView registers the refresh event,
 * builds the tabs and then calls loadData, whose success fills subject_count and program_id.
 * onClick passes those two fields to StartNutritionActivity, so a tap before the response arrives
 * passes 0 and null. A NutritionResultRefreshEvent switches to the third tab and reloads it
 * through a lazy property, so the event handler and the adapter share one fragment instance.
 */
package com.prinero.lotto_module.ui.main.dietaryplan

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager

import com.sxu.shadowdrawable.ShadowDrawable
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.commonlib.widget.PagerSlidingTabStrip
import com.prinero.lotto_module.R
import com.prinero.lotto_module.event.NutritionResultRefreshEvent
import com.prinero.lotto_module.net.httpmanager.HttpManager

import io.reactivex.functions.Consumer

import org.json.JSONObject

class NutritionActivity : MvcBaseActivity(), View.OnClickListener {

    override fun getLayoutID() = R.layout.lt_activity_nutrition

    /**
     * Set from "subjectCount" by loadData; stays 0 until the response arrives.
     */
    var subject_count: Int = 0
    /**
     * Set from "mpAppId" by loadData; stays null until the response arrives.
     */
    var program_id: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        addRefreshEvent()
        IntentUtils().statisticsCount(this, lifecycle, "app_workbench_yys")
        val navigationBar = findViewById<NewStyleNavigationBar>(R.id.view_nav_nutrition)
        navigationBar.setTitle("营养素缺乏评测")
        navigationBar.setBackClickListener(this)

        findViewById<TextView>(R.id.tv_starttest).setOnClickListener(this)

        ShadowDrawable.setShadowDrawable(findViewById<RelativeLayout>(R.id.rel_header), CommonUtil.dp2px(this@NutritionActivity, 2f), Color.parseColor("#ffd9c0"), CommonUtil.dp2px(this@NutritionActivity, 8f), 0, 0)

        //title标题
        val mTitleDataList = ArrayList<String>()
        mTitleDataList.add("学员管理")
        mTitleDataList.add("粉丝用户")
        mTitleDataList.add("自测")

        //add fragment的数据
        val mFragmentList = ArrayList<Fragment>()
        // Fragments and titles are matched by index, so both lists must keep the same order and
        // length.
        mFragmentList.add(NutritionMemberFragment.newInstance("1"))
        mFragmentList.add(NutritionMemberFragment.newInstance("0"))
        // The third tab uses the lazy instance, so refresh events reach the fragment that is
        // actually shown.
        mFragmentList.add(customerNutritionMemberFragment)
        findViewById<ViewPager>(R.id.view_pager).adapter = BasePagerAdapter(this.supportFragmentManager, mFragmentList, mTitleDataList)
        // With three pages, a limit of 3 keeps every page's fragment alive while switching tabs.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 3
        findViewById<PagerSlidingTabStrip>(R.id.tabs).setViewPager(findViewById<ViewPager>(R.id.view_pager))
        findViewById<ViewPager>(R.id.view_pager).currentItem = 0
        loadData()
    }

    protected val customerNutritionMemberFragment: NutritionMemberFragment by lazy {
        // FragmentPagerAdapter tags its fragments as "android:switcher:<pager id>:<position>", so
        // after recreation this reuses the restored third page and creates a new one with "2" only
        // if none is found.
        supportFragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":2") as? NutritionMemberFragment
            ?: NutritionMemberFragment.newInstance("2")
    }

    /**
     * Serves pages and titles from the fixed lists by position; the page count follows the
     * fragment list.
     */
    class BasePagerAdapter(private val mFragmentManager: FragmentManager, private val fragments: List<Fragment>, mTitleDataList: List<String>) : FragmentPagerAdapter(mFragmentManager) {
        private var fragmentTransaction: FragmentTransaction? = null
        private var mTitleDataList: ArrayList<String> = ArrayList()

        init {
            this.mTitleDataList = mTitleDataList as ArrayList<String>
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mTitleDataList[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return super.instantiateItem(container, position)
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            super.destroyItem(container, position, obj)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            findViewById<TextView>(R.id.tv_starttest).id -> {
                // Passes whatever loadData has stored so far.
                StartNutritionActivity.startToStartNutritionActivity(this@NutritionActivity, subjectCount = subject_count, programId = program_id)
            }
        }
    }

    fun addRefreshEvent() {
        RxBus.getDefault().toDefaultFlowable(NutritionResultRefreshEvent::class.java, this.lifecycle, object : Consumer<NutritionResultRefreshEvent> {
            override fun accept(event: NutritionResultRefreshEvent) {
                // Shows the third tab first, then asks that same fragment to reload with true.
                findViewById<ViewPager>(R.id.view_pager).currentItem = 2
                customerNutritionMemberFragment.loadData(true)
            }

        })
    }

    fun loadData(){
        // Runs once from initView; on failure the fields keep their earlier values and only a
        // toast is shown.
        HttpManager.getNutritionTestPage(object : ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject?) {
                result?.let {
                    // Unlike the opt methods, getInt and getString throw JSONException when a key
                    // is missing or has the wrong type.
                    subject_count = result.getInt("subjectCount")
                    program_id = result.getString("mpAppId")
                    // For example, a subjectCount of 20 gives "(共20题)".
                    findViewById<TextView>(R.id.tv_subjectnum).text = "(共" + result.getInt("subjectCount") + "题)"
                    findViewById<TextView>(R.id.tv_testnum).text = result.getInt("testUsers").toString() + "人已评测"
                    var str = findViewById<TextView>(R.id.tv_testnum).text.toString()
                    var span = ForegroundColorSpan(ContextCompat.getColor(this@NutritionActivity, R.color.color_main))
                    var builder = SpannableStringBuilder(str);
                    // Colors only the number: with a testUsers of 35 the text is "35人已评测",
                    // indexOf("人") is 2, so characters 0 and 1 get the main color.
                    builder.setSpan(span, 0, str.indexOf("人"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    findViewById<TextView>(R.id.tv_testnum).text = builder
                }
            }

            override fun onFail(msg: String) {
                // Shows the server's failure message as a toast.
                ToastUtil.showText(this@NutritionActivity, msg)
            }
        })
    }
}
