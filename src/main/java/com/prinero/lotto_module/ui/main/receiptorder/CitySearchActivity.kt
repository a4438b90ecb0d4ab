/*
 * Lets the user type a keyword, runs an AMap POI search limited to the city passed in the intent,
 * lists the results, and returns the tapped PoiItem as the activity result. A search starts when
 * the text changes or the keyboard search action fires, and both start at page 1. Scrolling to
 * load more raises pageNum and sets flag, so the next results are added to the list instead of
 * replacing it. The async callback then clears flag, or rolls pageNum back when a further page is
 * empty or fails. poiItems, pageNum and flag are shared by all these listeners.
 */
package com.prinero.lotto_module.ui.main.receiptorder

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.lotto_module.R
import kotlinx.android.synthetic.main.lt_activity_city_search.*

class CitySearchActivity : MvcBaseActivity(),View.OnClickListener {

    // Created in initView around poiItems; refreshDatas is called with the current list after each
    // change.
    var poiAdapter: PoiAdapter? = null

    // Set from the "cityName" extra and sent as the search region in every query.
    var cityName = ""

    // Rows on screen: cleared on every text change, extended by a load-more page, and replaced by
    // a fresh first page.
    internal var poiItems = ArrayList<PoiItem>()

    // Only the cancel button uses this listener, and it closes the screen without setting a
    // result.
    override fun onClick(v: View) {
        when(v.id){
            tv_cancel.id ->{
                finish()
            }
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_city_search
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_cancel.setOnClickListener(this)
        // Only load-more is used, which is why onRefresh is empty.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pageNum moves forward before the query runs. Example: with pages 1–2 loaded,
                // pageNum becomes 3, and if page 3 is empty or fails, the callback sets it back to
                // 2.
                flag = true
                pageNum++
                doSearchQuery(et_address_search.text.toString())
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {

            }
        })

        // Without the extra, cityName keeps its initial value.
        if (intent.hasExtra("cityName")){
            cityName = intent.getStringExtra("cityName")
        }

        et_address_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The search key restarts at page 1 with the current text. The method returns true
                // for every action, so the editor event is always consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 1
                    doSearchQuery(et_address_search.text.toString())
                    hideKeyBoard(et_address_search)
                }
                return true
            }
        })

        et_address_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {


            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every edit drops the old rows and restarts paging. Empty text sends no query and
                // shows the empty message; any other text queries straight away.
                poiItems.clear()
                pageNum = 1
                if (s == null || s.isEmpty()){
                    Log.e("Tttt","chagne.......00000======= 空")
                    poiAdapter?.refreshDatas(poiItems)
                    rv_list.setVisibility(View.GONE)
                    empty_msg_tv.setVisibility(View.VISIBLE)
                }
                else{
                    Log.e("Tttt","chagne.......00000======= $s")
                    doSearchQuery(s.toString())
                }

            }

        });
        //初始化recyclerview
        rv_list.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        //设置适配器
        poiAdapter = PoiAdapter(poiItems, this, R.layout.lt_poi_item_layout, object : PoiAdapter.ItemClickCallBack {
            // The picked item goes back as a Parcelable extra on this activity's own intent, which
            // is then set as the OK result.
            override fun clickItem(item: PoiItem,position: Int) {
                intent.putExtra("poiItem", item as Parcelable)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        })
        rv_list.setAdapter(poiAdapter)
    }

    //pageNum 1代表第一页
    var flag = false
    // 1-based page number sent with each query.
    var pageNum = 1

    // Each call builds a new query and a new PoiSearch from the keyword, no type, cityName, 15
    // results per page and the current pageNum. Results arrive later through onPoiSearched.
    private fun doSearchQuery(keyWord: String) {
        val query = PoiSearch.Query(keyWord, "", cityName)// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.pageSize = 15// 设置每页最多返回多少条poiItem
        query.pageNum = pageNum// 设置查询页码

        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {
            }

            override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
                // The load-more indicator is closed on every response, whether it succeeded or
                // not.
                refreshLayout.finishLoadMore(1000, true, false)
                if (poiResult != null && rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (poiResult.getPois().size > 0) {
                        empty_msg_tv.setVisibility(View.GONE)
                        rv_list.setVisibility(View.VISIBLE)

                        // flag tells whether this response is a further page to add or a new first
                        // page to show on its own.
                        if (flag) {
                            poiItems.addAll(poiResult.getPois())
                        } else {
                            poiItems = poiResult.getPois()
                        }

                        poiAdapter?.refreshDatas(poiItems)
                        // Cleared so the next search replaces the list unless load-more sets flag
                        // again.
                        flag = false
                    }else{
                        // An empty further page keeps the loaded rows and the last loaded page
                        // number; an empty first page shows the empty message.
                        if (flag) {
                            pageNum--
                            flag = false
                        } else {
                            pageNum = 1
                            rv_list.setVisibility(View.GONE)
                            empty_msg_tv.setVisibility(View.VISIBLE)
                        }
                    }
                }
                else{
                    // A failed further page undoes the page increment and returns early, so the
                    // loaded rows stay visible.
                    if (flag) {
                        flag = false
                        pageNum--
                        return
                    }
                    // A failed first-page search hides the list and shows the empty message.
                    pageNum = 1
                    rv_list.setVisibility(View.GONE)
                    empty_msg_tv.setVisibility(View.VISIBLE)
                }
            }

        })
        // Returns at once; the listener above handles the response.
        poiSearch.searchPOIAsyn()

    }
}
