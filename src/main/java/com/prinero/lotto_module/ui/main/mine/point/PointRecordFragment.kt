/*
 * Shows a paged list of point exchange applications for one promotion, loaded through
 * HttpManager.getPointExchangeApplyList into a RecyclerView with pull-to-refresh and load-more.
 * initView builds the adapter and refresh listener, then calls refresh, which restarts at page 1.
 * loadMore then asks for the next page only while pageNum is below the server's page count. Every
 * fetched record is added to pointRecordList, and the whole list is handed to the adapter after
 * each page. promotionId comes from the constructor argument and is kept across recreation through
 * the saved instance state.
 */
package com.prinero.lotto_module.ui.main.mine.point

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONArray
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.JsonUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.PointRecordBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import kotlinx.android.synthetic.main.lt_work_room_fragment_point_record.*
import org.json.JSONObject

class PointRecordFragment(id : String) : MvcBaseFragment() {

    var id = id
    var promotionId = ""
    lateinit var adapter : PointRecordAdapter
    /**
     * Page count from the server's "pages" field; it stays 0 until a request succeeds, so loadMore
     * sends nothing before the first refresh returns.
     */
    private var pagesTotal = 0
    private var pageNum = 1
    private var pageSize = 10
    var pointRecordList = ArrayList<PointRecordBean>()

    init {
        promotionId = this.id
    }

    /**
     * No-argument constructor gives an empty id; after recreation, onCreate fills promotionId from
     * the saved state instead.
     */
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Overrides the constructor value only when a saved value exists; a first launch keeps the
        // constructor id.
        savedInstanceState?.getString("promotionId")?.let { promotionId = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("promotionId", promotionId)
    }

    override fun getLayoutId() = R.layout.lt_work_room_fragment_point_record

    override fun initView() {
        adapter = PointRecordAdapter(context!!)
        rv_pointrecord.layoutManager = LinearLayoutManager(getMContext())
        rv_pointrecord.adapter = adapter

        refreshLayout!!.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })

        refresh()
    }

    private fun refresh(){
        showLoading()
        // The list and adapter are cleared before the request, so old rows vanish even if the
        // reload fails.
        pointRecordList.clear()
        adapter.notifyDataSetChanged()
        pageNum = 1
        pageSize = 10

        empty_view!!.visibility = View.GONE

        HttpManager.getPointExchangeApplyList(promotionId,pageNum,pageSize,object :ResultJSONObjectObserver(this.lifecycle){
            override fun onSuccess(result: JSONObject) {
                hideLoading()
                refreshLayout!!.finishRefresh(2000,true)
                // An empty result object, or a missing or empty "records" array, shows the empty
                // view instead of rows.
                if (result.length() > 0){
                    pagesTotal = JsonUtil.getInt(result ,"pages")
                    if (result.optJSONArray("records") != null && result.optJSONArray("records").length() >0){
                        empty_view.visibility = View.GONE

                        val detailBean = JSONArray.parseArray(result.getJSONArray("records").toString(),PointRecordBean::class.java)
                        pointRecordList.addAll(detailBean)
                        // The adapter receives the full accumulated list, not only the new page.
                        adapter.setData(pointRecordList)

                    }else{
                        empty_view.visibility = View.VISIBLE
                    }
                }else{
                    empty_view.visibility = View.VISIBLE
                }
            }

            override fun onFail(msg: String) {
                hideLoading()
                refreshLayout!!.finishRefresh(2000,false)

                showToast(msg)
            }
        })

    }

    fun loadMore(){

        // Example: with pagesTotal 3 and pageNum 1, page 2 is requested; once pageNum reaches 3,
        // no request is sent and loading just finishes.
        if (pageNum< pagesTotal){
            // The page number moves ahead before the request; onFail and the empty-page branch
            // step it back so the same page is tried again.
            pageNum += 1
        HttpManager.getPointExchangeApplyList(promotionId,pageNum,pageSize,object :ResultJSONObjectObserver(this.lifecycle){
            override fun onSuccess(result: JSONObject) {
                refreshLayout!!.finishLoadMore(2000,true,false)
                // pagesTotal is updated from each page response, so a changed total takes effect
                // on the next loadMore.
                pagesTotal = JsonUtil.getInt(result ,"pages")
                if (result.optJSONArray("records") != null && result.optJSONArray("records").length() > 0){
                    val detailBean = JSONArray.parseArray(result.getJSONArray("records").toString(),PointRecordBean::class.java)
                    pointRecordList.addAll(detailBean)
                    adapter.setData(pointRecordList)

                }else{
                    pageNum -= 1
                }
            }

            override fun onFail(msg: String) {
                pageNum -= 1
                refreshLayout!!.finishLoadMore(2000,false,false)
                showToast(msg)
            }
        })
        }else{
            refreshLayout!!.finishLoadMore(2000,true,false)
        }

    }


}
