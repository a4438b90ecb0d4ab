/*
 * Lets the user type a keyword and shows AMap POI search results for the city passed in the
 * "cityName" extra, then returns the tapped PoiItem to the caller as the activity result. Typing
 * or pressing the search key starts a first-page query, and pulling up asks for the next page.
 * Each query runs asynchronously, and its callback uses the shared pageNum and flag fields to
 * decide whether to replace or extend poiItems before handing the list to PoiAdapter.
 */
package com.prinero.single_coach_module.ui.main.receiptorder

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.single_coach_module.R
import kotlinx.android.synthetic.main.activity_city_search.*

/**
 *@describe 城市搜索
 */
class CitySearchActivity : MvcBaseActivity(), View.OnClickListener {
    var poiAdapter: PoiAdapter? = null
    var cityName: String = ""
    // Rows currently shown. A first-page result replaces this reference with the result's own
    // list, while load-more results are appended to it.
    internal var poiItems: ArrayList<PoiItem> = ArrayList()
    // Page number for the next query. onLoadMore increments it before querying, and the callback
    // steps it back when a further page brings nothing.
    var pageNum = 1
    // Marks a load-more query. The search callback reads it to append instead of replace, then
    // clears it.
    var flag = false

    override fun getLayoutID(): Int {
        return R.layout.activity_city_search
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_cancel.setOnClickListener(this)

        // Only pull-up load-more is used. Pull-down refresh is switched off, so onRefresh never
        // runs.
        refreshLayout!!.setEnableRefresh(false)
        refreshLayout!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Set before querying so the callback appends. For example, after page 1 is shown
                // this requests page 2 for the current search text.
                flag = true
                pageNum++
                doSearchQuery(et_address_search.text.toString())
            }
        })

        // cityName is the search area of every query. Without the extra it stays empty.
        if (intent.hasExtra("cityName")) {
            cityName = intent.getStringExtra("cityName")
        }
        et_address_search.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A keyboard search always asks for page 1.
                pageNum = 1
                doSearchQuery(et_address_search.text.toString())
                //隐藏软键盘
                hideKeyBoard(et_address_search)
            }
            // Returning true reports the editor action as handled for every action id, not only
            // search.
            true
        }

        //et_address_search监听文字改变的事件
        et_address_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                text: CharSequence?, start: Int, before: Int, count: Int
            ) {
                // Every edit drops the shown rows and restarts at page 1, so each keystroke begins
                // a fresh search.
                poiItems.clear()
                pageNum = 1

                // For empty text no query is sent. The adapter gets the now-empty list, and the
                // empty message replaces the list.
                if (text.isNullOrEmpty()) {
                    Log.e("Tttt", "chagne.......00000======= 空")
                    if (poiAdapter != null) {
                        poiAdapter?.refreshDatas(poiItems)
                    }
                    rv_list.visibility = View.GONE
                    empty_msg_tv.visibility = View.VISIBLE
                } else {
                    Log.e("Tttt", "chagne.......00000======= $text")
                    doSearchQuery(text.toString())
                }
            }
        })


        rv_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter starts with poiItems, and later changes reach it through refreshDatas.
        poiAdapter = PoiAdapter(poiItems, this, R.layout.poi_item_layout,
            object : PoiAdapter.ItemClickCallBack {
                override fun clickItem(item: PoiItem, position: Int) {
                    // Puts the PoiItem, as a Parcelable, into this activity's own intent under
                    // "poiItem" and returns it to the caller with RESULT_OK before closing.
                    intent.putExtra("poiItem", item as Parcelable)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

            })
        rv_list.adapter = poiAdapter
    }

    private fun doSearchQuery(keyWord: String) {
        val query = PoiSearch.Query(keyWord, "", cityName)//第一个参数表示搜索字符串 ,第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        // Results are requested in pages of 15, with pageNum choosing the page.
        query.pageSize = 15
        query.pageNum = pageNum
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
                // Ends the load-more animation after a 1000 ms delay, marked as success with more
                // data still available, for every result. The 1000 compared with rCode below is
                // AMap's success code.
                refreshLayout.finishLoadMore(1000,true,false)
                // An empty further page keeps the loaded rows and the last loaded page number.
                if (flag && poiResult != null && rCode == 1000 && poiResult.pois.size <= 0) {
                    pageNum--
                    flag = false
                    return
                }
                // A null result, any code other than 1000, or an empty first page show the empty
                // message and reset paging to page 1, except during load-more, where the loaded
                // results stay and the page number steps back.
                if (poiResult == null || rCode != 1000 || poiResult.pois.size <= 0) {
                    if (flag) {
                        flag = false
                        pageNum--
                        return
                    }
                    pageNum = 1
                    rv_list.visibility = View.GONE
                    empty_msg_tv.visibility = View.VISIBLE
                    return
                }

                empty_msg_tv.visibility = View.GONE
                rv_list.visibility = View.VISIBLE
                //用poiResult.getPois()方法获得List<POIItem>对象，存到list中。
                if (flag) {
                    poiItems.addAll(poiResult.pois)
                } else {
                    poiItems = poiResult.pois
                }
                if (poiAdapter != null) {
                    poiAdapter?.refreshDatas(poiItems)
                }
                // Cleared here so the next result counts as a fresh page unless another load-more
                // sets it again.
                flag = false
            }

            override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {

            }
        })
        // Only starts the request, and the listener above handles the answer when it arrives.
        poiSearch.searchPOIAsyn()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Cancel closes the screen without setting a result.
            tv_cancel.id -> this.finish()
        }
    }
}
