/*
 * Shows the nutrient deficiency test landing page. It fetches the test summary to fill the header,
 * and it hosts three NutritionMemberFragment pages in a tabbed ViewPager. loadData stores
 * subjectCount and mpAppId in fields that the start button later passes on. Before the reply
 * arrives, those fields are still 0 and null. A NutritionResultRefreshEvent on RxBus switches to
 * the third page and reloads it. That fragment is resolved lazily so the event reaches the
 * instance the pager is actually showing.
 */
package com.prinero.single_coach_module.ui.main.dietaryplan

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTransaction
import com.sxu.shadowdrawable.ShadowDrawable
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.event.NutritionResultRefreshEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_nutrition.*
import org.json.JSONObject

class NutritionActivity : MvcBaseActivity(), View.OnClickListener {
    override fun getLayoutID(): Int = R.layout.activity_nutrition
    /**
     * Stays 0 until loadData succeeds, and is read when the start button is clicked.
     */
    var subject_count: Int = 0
    var program_id: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        // The subscription is tied to the activity lifecycle, and its handler reaches the lazy
        // third fragment only when an event arrives.
        addRefreshEvent()
        IntentUtils().statisticsCount(this, lifecycle, "app_workbench_yys")//营养素计数器转化率   名称:app_workbench_yys
        view_nav_nutrition.setTitle("营养素缺乏评测")
        view_nav_nutrition.setBackClickListener(this)
        tv_starttest.setOnClickListener(this)

        ShadowDrawable.setShadowDrawable(
                rel_header,
                CommonUtil.dp2px(this, 2f),
                Color.parseColor("#ffd9c0"),
                CommonUtil.dp2px(this, 8f),
                0,
                0
        )

        //控件试用列表
        val mTitleDataList = arrayListOf<String>("学员管理", "粉丝用户", "自测")
        // The order must match mTitleDataList: index 0 gets argument "1", index 1 gets "0", and
        // index 2 is the lazily resolved fragment created with "2".
        val list = arrayListOf<Fragment>(
                NutritionMemberFragment.newInstance("1"),
                NutritionMemberFragment.newInstance("0"),
                customerNutritionMemberFragment
        )
        view_pager.adapter = BasePagerAdapter(supportFragmentManager, list, mTitleDataList)
        // A limit of 3 with three pages keeps every page's fragment attached, so switching tabs
        // does not destroy page 2 before a refresh event reloads it.
        view_pager.offscreenPageLimit = 3
        tabs.setViewPager(view_pager)
        view_pager.currentItem = 0
        loadData()
    }

    fun loadData() {
        HttpManager.getNutritionTestPage(object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                if (result != null) {
                    // Unlike optString, getInt and getString throw JSONException when a key is
                    // missing, so the header is only filled when all keys are present.
                    subject_count = result.getInt("subjectCount")
                    program_id = result.getString("mpAppId")
                    tv_subjectnum.text = "(共" + result.getInt("subjectCount").toString() + "题)"
                    tv_testnum.text = result.getInt("testUsers").toString() + "人已评测"
                    val textPrimary = tv_testnum.text.toString()
                    val blueSpan =
                            ForegroundColorSpan(ContextCompat.getColor(this@NutritionActivity, R.color.color_main))
                    val spanText = SpannableStringBuilder(textPrimary)
                    // Colours only the number before "人". For example, "12人已评测" has indexOf("人") =
                    // 2, so characters 0 and 1 ("12") are coloured.
                    spanText.setSpan(blueSpan, 0, textPrimary.indexOf("人"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tv_testnum.text = spanText
                }
            }

            override fun onFail(msg: String) {
                ToastUtil.showText(this@NutritionActivity, msg)
            }
        })
    }


    override fun onClick(v: View) {
        when (v.id) {

            tv_starttest.id -> {
                // Passes the values cached by loadData, which are 0 and null if the summary has
                // not loaded yet.
                StartNutritionActivity.startToStartNutritionActivity(this, subject_count, program_id)
            }
        }
    }

    protected val customerNutritionMemberFragment: NutritionMemberFragment by lazy {
        // FragmentPagerAdapter tags its fragments as "android:switcher:<pagerId>:<position>".
        // After the activity is recreated, the fragment restored under that tag is reused instead
        // of a detached new copy, so loadData(true) reaches the visible page.
        supportFragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":2") as? NutritionMemberFragment
            ?: NutritionMemberFragment.newInstance("2")
    }

    fun addRefreshEvent() {//刷新事件
        RxBus.getDefault().toDefaultFlowable(NutritionResultRefreshEvent::class.java, lifecycle, Consumer {
            // Switches to the third page before reloading it.
            view_pager.currentItem = 2
            customerNutritionMemberFragment.loadData(true)
        })
    }

    /**
     * Serves fragments in list order and takes the page count from the fragments list, so the
     * title list needs at least as many entries.
     */
    class BasePagerAdapter(private val mFragmentManager: FragmentManager, private val fragments: List<Fragment>, mTitleDataList: List<String>) : FragmentPagerAdapter(mFragmentManager) {
        private var fragmentTransaction: FragmentTransaction? = null
        private var mTitleDataList: ArrayList<String> = ArrayList()

        init {
            // The cast requires an ArrayList at runtime, which arrayListOf in initView supplies.
            this.mTitleDataList = mTitleDataList as ArrayList<String>
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment with this position's tag is
         * already in the FragmentManager.
         */
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitleDataList[position]
        }

        override fun getCount(): Int {

            return fragments.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any = super.instantiateItem(container, position)
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
        }


    }

}
