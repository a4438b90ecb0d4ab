/*
 * Lets the user pick a city from a server-supplied list grouped by letter, with a block of hot
 * cities pinned at the top, and hands the choice to ServiceRangeActivity. initView builds the list
 * over the shared dataList, and getOtherCity then fills that list and the sidebar letters. A tap
 * in the list and a result from the city search screen are handled the same way: post
 * ServiceRangeFinishEvent, open ServiceRangeActivity with the city and this screen's "from" extra,
 * then finish. dataList holds the hot-city list at index 0 and a CitySelectBean at every other
 * index, and the group lookup and the letter jump both rely on that layout.
 */
package com.prinero.single_coach_module.ui.main.receiptorder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.sidebar.GroupListener
import com.prinero.commonlib.widget.sidebar.SectionDecoration
import com.prinero.commonlib.widget.sidebar.SideBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.event.ServiceRangeFinishEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_select_city.*

import org.json.JSONArray
import org.json.JSONObject

class SelectCityActivity : MvcBaseActivity(), View.OnClickListener, GroupListener,
    SideBar.OnTouchingLetterChangedListener {

    override fun getLayoutID(): Int = R.layout.activity_select_city

    override fun initView(savedInstanceState: Bundle?) {
        ll_back.setOnClickListener(this)
        lin_search.setOnClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // The adapter is given dataList itself, so rows added later by getOtherCity appear once
        // notifyDataSetChanged runs.
        recyclerView.adapter = CitySelectAdapter(dataList, object : CitySelectAdapter.CallBackListener {
            override fun clickItem(city: String) {
                RxBus.getDefault().post(ServiceRangeFinishEvent())
                // The "from" extra is passed through unchanged (0 if it is absent), so the range
                // screen learns where the whole flow started.
                ServiceRangeActivity.startActivityToServiceRangeActivity(this@SelectCityActivity,city,intent.getIntExtra("from",0))
                finish()
            }
        })
        recyclerView.addItemDecoration(SectionDecoration(this))
        getOtherCity()
        sidebar.setOnTouchingLetterChangedListener(this)
        sidebar.textView = sidebar_text
    }

    //可接单，推荐城市
    fun getOtherCity() {
        val map = HashMap<String, String>()
        // cityName is sent empty, so the request carries no city filter of its own.
        map["cityName"] = ""
        HttpManager.getReciptOtherCity(map, object : ResultJSONArrayObserver(lifecycle) {
            override fun onSuccess(result: JSONArray?) {
                result?.let {
                    if (it.length() > 0) {
                        // The set collects each lettered group title once, for the sidebar.
                        val a_zList = HashSet<String>()
                        val hotCityList = ArrayList<Any>()
                        for (n in 0 until it.length()) {
                            val item = it[n] as JSONObject
                            val title = item.getString("title")
                            // Each group's openCitys array is re-parsed with fastjson into
                            // CitySelectBean objects.
                            val openCitys = com.alibaba.fastjson.JSONArray.parseArray(item.getJSONArray("openCitys").toString(), CitySelectBean::class.java)
                            // Groups with no cities are skipped entirely, so their letter gets no
                            // header and no sidebar entry.
                            if (openCitys.isNotEmpty()) {
                                //补充分组的头部
                                openCitys.forEach { city ->
                                    if (TextUtils.equals(title, "hot")) {
                                        hotCityList.add(city.cityName)
                                    } else {
                                        // Tagging each city with its group letter is what
                                        // getGroupName and moveToLetter later match against.
                                        city.headTypeTitle = title
                                    }
                                }
                                if (TextUtils.equals(title, "hot")) {
                                    // For example, groups "A"(2 cities), "hot"(3), "B"(1) give
                                    // dataList [hotList, A1, A2, B1]. The hot list always goes in
                                    // at index 0, whatever position its group had in the response.
                                    dataList.add(0, hotCityList)
                                } else {
                                    dataList.addAll(openCitys)
                                    a_zList.add(title)
                                }
                            }
                        }
                        // The letters come out of a HashSet, so the order the sidebar receives
                        // follows the set's iteration order, not the order of the response.
                        sidebar.setA_Z(ArrayList(a_zList))
                        recyclerView.adapter?.notifyDataSetChanged()
                    }
                }
            }

            override fun onFail(msg: String?) {
                ToastUtil.showText(this@SelectCityActivity, msg)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            // Any non-null result Intent is treated as a picked city, read from its "cityName"
            // extra.
            RxBus.getDefault().post(ServiceRangeFinishEvent())
            val cityName = it.getStringExtra("cityName")
            ServiceRangeActivity.startActivityToServiceRangeActivity(this,cityName,intent.getIntExtra("from",0))
            finish()
        }
    }

    //********************************************城市分组处理*******************************************************//
    var dataList = ArrayList<Any>()

    //点上去对应显示分组的内容
    override fun getGroupName(position: Int): String? {
        // Index 0 is the hot-city list, not a CitySelectBean, so it gets no group name and the
        // cast below is never attempted on it.
        return if (dataList.size != 0 && position != 0) {
            val bean = dataList[position] as CitySelectBean
            bean.headTypeTitle
        } else null
    }

    override fun onClick(v: View) {
        when (v.id) {
            ll_back.id -> finish()
            lin_search.id -> IntentUtils().skipAnotherActivityForResult(this,LocationCitySearchActivity::class.java,101)
        }
    }

    override fun onTouchingLetterChanged(s: String?) {

    }

    override fun onTouchingUpLetter(s: String?) {
        // The jump happens only when the finger is lifted from the sidebar; letter changes during
        // the drag do nothing.
        moveToLetter(s)
    }

    fun moveToLetter(letter: String?) {
        if (!TextUtils.isEmpty(letter)) {
            if (dataList.size > 0) {
                // offset stays -1 when no city has this letter, and in that case no scroll
                // happens.
                var offset = -1
                val size = dataList.size
                for (i in 0 until size) {
                    // Index 0 is skipped because it holds the hot-city list. With [hotList, A1,
                    // A2, B1], the letter "B" matches at i=3.
                    if (i != 0) {
                        val data = dataList[i] as CitySelectBean
                        if (TextUtils.equals(data.headTypeTitle, letter)) {
                            offset = i
                            break
                        }
                    }
                }
                if (offset != -1) {
                    val manager = recyclerView.layoutManager as LinearLayoutManager
                    // The first city of the group is scrolled to the top edge of the list, with no
                    // extra offset.
                    manager.scrollToPositionWithOffset(offset, 0)
                }
            }
        }
    }

    companion object{
        /**
         * from is stored as an Int extra under "from", which is where initView and
         * onActivityResult read it back with getIntExtra.
         */
        fun startToSelectCityActivity(context: Context,from:Int){
            val map = HashMap<String, Int>()
            map["from"] = from
            IntentUtils().skipAnotherActivity(context,SelectCityActivity::class.java,map)
        }
    }
}
