/*
 * Lets the user pick a city for the service range, either from a grouped list with a letter
 * sidebar or through a search screen. getOtherCity fills dataList so that index 0 holds a list of
 * hot city names when a "hot" group comes back, followed by CitySelectBean entries tagged with
 * their group title. The adapter, the section decoration (through getGroupName) and moveToLetter
 * all read this same list, so they depend on that layout. Picking from the list or getting a
 * result back from search posts ServiceRangeFinishEvent, opens ServiceRangeActivity with the
 * chosen city and the "from" extra this screen was started with, then finishes.
 */
package com.prinero.lotto_module.ui.main.receiptorder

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.event.ServiceRangeFinishEvent
import com.prinero.lotto_module.net.httpmanager.HttpManager
import kotlinx.android.synthetic.main.lt_activity_select_city.*

import org.json.JSONArray
import org.json.JSONObject

class SelectCityActivity : MvcBaseActivity(), View.OnClickListener, GroupListener,
    SideBar.OnTouchingLetterChangedListener {
    /**
     * The adapter holds this same list object, so rows added by getOtherCity show after
     * notifyDataSetChanged. Position 0 is treated as the hot block and every later item is cast to
     * CitySelectBean.
     */
    var dataList = ArrayList<Any>()

    override fun onClick(v: View) {
        when (v.id) {
            ll_back.id -> {
                finish()
            }
            lin_search.id -> {
                // Request code 101; the pick comes back through onActivityResult.
                IntentUtils().skipAnotherActivityForResult(this, LocationCitySearchActivity::class.java, 101)
            }
        }
    }

    override fun getGroupName(position: Int): String? {
        if (dataList.size == 0) {
            return null
        }
        // Returning null for position 0 keeps the hot block without a section header; every other
        // row is grouped by its headTypeTitle.
        return if (position == 0) null else (dataList[position] as CitySelectBean).headTypeTitle
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_select_city
    }

    override fun initView(savedInstanceState: Bundle?) {
        ll_back.setOnClickListener(this)
        lin_search.setOnClickListener(this)

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager//这里用线性显示 类似于listview
        recyclerView.adapter = CitySelectAdapter(dataList, object : CitySelectAdapter.CallBackListener {
            override fun clickItem(city: String) {
                //发送修改地域的event
                RxBus.getDefault().post(ServiceRangeFinishEvent())

                // "from" is the value passed to startToSelectCityActivity, or 0 if the extra is
                // absent.
                ServiceRangeActivity.startActivityToServiceRangeActivity(this@SelectCityActivity, city, intent.getIntExtra("from", 0))
                // Finishing keeps back navigation from returning to the city list.
                finish()
            }
        })
        recyclerView.addItemDecoration(SectionDecoration(this))

        getOtherCity()
        sidebar.setOnTouchingLetterChangedListener(this)
        sidebar.setTextView(sidebar_text)
    }

    /**
     * 获取城市
     */
    fun getOtherCity() {
        var map = hashMapOf<String, String>()
        map.put("cityName", "")
        // The request sends an empty cityName as its filter.
        HttpManager.getReciptOtherCity(map, object : ResultJSONArrayObserver(lifecycle) {
            override fun onSuccess(result: JSONArray?) {
                if (result != null) {
                    if (result.length() > 0) {
                        var groups = HashSet<String>()
                        var hotList = ArrayList<Any>()

                        for (i in 0 until result.length()) {
                            val itemJ = result[i] as JSONObject
                            val title = itemJ.getString("title")
                            // The openCitys array is turned back into text so fastjson can map it
                            // onto CitySelectBean objects.
                            val openCitys = itemJ.getJSONArray("openCitys").toString()

                            var citys: List<CitySelectBean> =
                                com.alibaba.fastjson.JSONArray.parseArray(openCitys, CitySelectBean::class.java)
                            // Groups with no cities are skipped entirely, so their titles never
                            // reach the sidebar.
                            if (citys.isNotEmpty()) {

                                for (city in citys) {
                                    // Cities in the "hot" group add only their names to hotList;
                                    // cities in any other group are tagged with their group title,
                                    // which later drives the headers and sidebar lookup.
                                    if (TextUtils.equals(title, "hot")) {
                                        hotList.add(city.cityName)
                                    } else {
                                        city.headTypeTitle = title
                                    }
                                }
                                // Inserting at 0 puts the hot list first even if its group arrives
                                // later; e.g. groups [A: c1], [hot: h1, h2] give [[h1, h2], c1].
                                if (TextUtils.equals(title, "hot")) {
                                    dataList.add(0, hotList)
                                } else {
                                    dataList.addAll(citys)
                                    groups.add(title)
                                }
                            }
                        }
                        //设置侧边栏字母索引
                        sidebar.setA_Z(ArrayList(groups))
                        //刷新列表
                        recyclerView.adapter?.notifyDataSetChanged()
                    }
                }

            }

            override fun onFail(msg: String?) {
                ToastUtil.showText(this@SelectCityActivity, msg)
            }
        })
    }

    /**
     * Left empty, so scrolling happens only when the finger lifts (onTouchingUpLetter).
     */
    override fun onTouchingLetterChanged(s: String?) {

    }

    override fun onTouchingUpLetter(s: String?) {
        moveToLetter(s)
    }

    /**
     * 检索到的地址移动到指定位置
     */
    fun moveToLetter(letter: String?) {
        if (TextUtils.isEmpty(letter)) return
        if (dataList.size <= 0) return

        var index = -1
        for (i in dataList.indices) {
            // Index 0 is skipped because it holds the hot list, not a CitySelectBean.
            if (i == 0) continue
            val bean = dataList[i] as CitySelectBean
            if (TextUtils.equals(bean.headTypeTitle, letter)) {
                index = i
                break
            }
        }
        //如果存在
        if (index != -1) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            // Offset 0 puts the first city of the matched group at the top of the list.
            layoutManager.scrollToPositionWithOffset(index, 0)
        }
    }

    /**
     * ActivityResult
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any returned Intent counts as a pick, whatever the request or result code; cityName is
        // read from its extras.
        if (data != null) {//通知主工作台改变接单范围

            RxBus.getDefault().post(ServiceRangeFinishEvent())
            val cityName = data.getStringExtra("cityName")
            ServiceRangeActivity.startActivityToServiceRangeActivity(this, cityName, intent.getIntExtra("from", 0))
            finish()
        }
    }

    companion object {


        public
        /**
         * Passes from as the "from" extra, which both pick paths send on to ServiceRangeActivity.
         */
        fun startToSelectCityActivity(context: Context, from: Int) {
            var map = hashMapOf<String, Any>()
            map.put("from", from)

            IntentUtils().skipAnotherActivity(
                context,
                SelectCityActivity::class.java,
                map
            )
        }

    }
}
