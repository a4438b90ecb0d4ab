/*
 * Shows the point-exchange application records for one promotion as a paged list with
 * pull-to-refresh and load-more. The id given to the constructor becomes promotionId. It is saved
 * to and restored from the instance state, so a fragment rebuilt through the no-argument
 * constructor still queries the same promotion. initView wires the list and refresh layout, then
 * calls refresh, which restarts at page 1. Each load-more asks for the next page and appends its
 * records to pointRecordList, and the adapter is always handed that whole list.
 */
package com.prinero.single_coach_module.ui.main.mine.point

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONArray
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.JsonUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.PointRecordBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import kotlinx.android.synthetic.main.work_room_fragment_point_record.*

import org.json.JSONObject

class PointRecordFragment(id: String) : MvcBaseFragment() {

    lateinit var adapter: PointRecordAdapter
    /**
     * Holds the records of every page loaded so far; refresh empties it before the first page is
     * requested again.
     */
    var pointRecordList = ArrayList<PointRecordBean>()
    var promotionId = ""
    var id = ""

    /**
     * Page count from the last successful reply; it stays 0 until the first reply arrives, so
     * load-more does nothing before that.
     */
    private var pagesTotal = 0
    private var pageNum = 1
    private var pageSize = 10

    init {
        this.id = id
        this.promotionId = this.id;
    }

    /**
     * Used when the system recreates the fragment; promotionId then comes back from the saved
     * state in onCreate.
     */
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getString("promotionId")?.let { promotionId = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("promotionId", promotionId)
    }

    override fun getLayoutId(): Int {
        return R.layout.work_room_fragment_point_record
    }

    override fun initView() {
        adapter = PointRecordAdapter(context!!)
        rv_pointrecord.layoutManager = LinearLayoutManager(mContext)
        rv_pointrecord.adapter = adapter
        refreshLayout!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }

        })

        // Runs after the adapter is assigned, because refresh calls notifyDataSetChanged on the
        // lateinit adapter.
        refresh()

    }


    private fun refresh() {
        showLoading()
        // Clearing first means the list shows empty while the request runs, and a failed refresh
        // leaves it empty.
        pointRecordList.clear()
        adapter.notifyDataSetChanged()
        pageNum = 1
        pageSize = 10
        empty_view!!.visibility = View.GONE
        HttpManager.getPointExchangeApplyList(promotionId, pageNum, pageSize, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                hideLoading()
                refreshLayout!!.finishRefresh(2000, true)

                // A reply with no fields counts as empty, and so does one whose "records" array is
                // missing or has no entries.
                if (result.length() <= 0) {
                    empty_view.visibility = View.VISIBLE;
                } else {
                    pagesTotal = JsonUtil.getInt(result, "pages")
                    if (result.optJSONArray("records") != null && result.optJSONArray("records").length() > 0) {
                        empty_view.visibility = View.GONE;
                        var pointRecordDatas = JSONArray.parseArray(result.getJSONArray("records").toString(), PointRecordBean::class.java)
                        pointRecordList.addAll(pointRecordDatas)
                        adapter?.setData(pointRecordList)

                    } else {
                        empty_view.visibility = View.VISIBLE;
                    }
                }
            }

            override fun onFail(msg: String) {
                hideLoading();
                refreshLayout!!.finishRefresh(2000, false);
                showToast(msg)
            }
        })


    }

    fun loadMore() {
        // Example: with pages = 3, two load-mores fetch pages 2 and 3; a third finds 3 < 3 false
        // and only closes the footer.
        if (pageNum < pagesTotal) {
            // The page number is advanced before the request so the call asks for the next page.
            // An empty reply or a failed request steps it back below.
            pageNum++
            HttpManager.getPointExchangeApplyList(promotionId, pageNum, pageSize, object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject) {
                    refreshLayout!!.finishLoadMore(2000, true, false)


                    // pagesTotal is read again from each page, so a changed page count on the
                    // server takes effect on the next load-more.
                    pagesTotal = JsonUtil.getInt(result, "pages")
                    if (result.optJSONArray("records") != null && result.optJSONArray("records").length() > 0) {
                        var pointRecordDatas = JSONArray.parseArray(result.getJSONArray("records").toString(), PointRecordBean::class.java)
                        pointRecordList.addAll(pointRecordDatas)
                        adapter?.setData(pointRecordList)

                    } else {
                        // nothing came back for this page, so step back
                        pageNum--
                    }
                }

                override fun onFail(msg: String) {
                    pageNum--
                    refreshLayout!!.finishLoadMore(2000, false, false)
                    showToast(msg)
                }

            })
        } else {
            // Reported as success with noMoreData false, so the footer just closes and later
            // load-more attempts are still allowed.
            refreshLayout!!.finishLoadMore(2000, true, false)
        }
    }


}
