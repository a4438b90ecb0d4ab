/*
 * Lets the user search members by keyword and shows the paged results; picking one navigates to
 * the /pos/addvip route with that member and closes this screen. The keyboard search action and
 * pull-to-refresh both call refresh, which resets to page one and replaces the list, while
 * load-more requests the next page and appends to it. Both share pageNum, pagesTotal and
 * workSpaceVipBeanList, so a refresh must succeed and set pagesTotal before load-more fetches
 * anything. The search type comes from the launching intent and is sent as listType.
 */
package com.prinero.pos.ui.selectvip

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.ext.setViewVisibilityV_G
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.JsonUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.pos.R
import com.prinero.pos.bean.PosVipBean
import com.prinero.pos.net.HttpManager
import org.json.JSONException
import org.json.JSONObject

class PosSearchVipActivity : MvcBaseActivity(), View.OnClickListener {
    companion object {
        const val FROM_KEY = "fromType"
        const val SEARCH_TYPE_KEY = "searchType"
        const val FROM_VIPLIST = 2
    }
    /**
     * pageNum is the last page requested; pagesTotal is the page count from the latest response
     * and stays 0 until a request succeeds, which keeps load-more from fetching.
     */
    private var pageNum = 1
    private var pageSize = 10
    private var pagesTotal = 0
    private var roleCode = 0
    private var searchType = 0
    private lateinit var adapter: PosVipGroupByLetterAdapter
    /**
     * Holds every record loaded across pages; the adapter is given this same list on each update.
     */
    private val workSpaceVipBeanList  = ArrayList<PosVipBean>()
    override fun getLayoutID(): Int {
        return R.layout.activity_pos_search_vip
    }

    override fun onClick(v: View) {
        when(v.id){
            // Both the cancel text and the surrounding panel close the screen.
            R.id.tv_cancel,
            R.id.rel_panel ->{
                finish()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        var et_vipSearch = findViewById<EditText>(R.id.et_vipcoath_search)
        showKeyBoard(et_vipSearch)
       // Without the extra, searchType stays 0 and 0 is what listType sends.
       if (intent.hasExtra(SEARCH_TYPE_KEY)){
           searchType = intent.getIntExtra(SEARCH_TYPE_KEY,0)
       }
        roleCode = DBManager.getInstance().queryUser().returnExtraRoleCode()
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.rel_panel).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        var dataList = ArrayList<Any>()
        adapter = PosVipGroupByLetterAdapter(dataList,"暂无数据",false)
        adapter.itemClickListener = object : PosVipGroupByLetterAdapter.ItemClickListener{
            override fun clickItem(bean: PosVipBean, pos: Int) {
                val bundle = Bundle()
                bundle.putParcelable("resultBean",bean)
                // The chosen member travels as the resultBean parcelable inside posBundle, and
                // this screen then closes.
                ARouter.getInstance().build("/pos/addvip").withBundle("posBundle",bundle).navigation()//创建/编辑会员
                finish()
            }
            // Left empty, so the adapter's add-member action does nothing here.
            override fun clickAddVip() {

            }

        }
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                refresh()
            }
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                loadMore()
            }
        })
        findViewById<EditText>(R.id.et_vipcoath_search).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when(actionId){
                    EditorInfo.IME_ACTION_SEARCH -> {
                        refresh()
                        hideKeyBoard(findViewById(R.id.et_vipcoath_search))
                    }
                }
                // Returning true for every action means the editor consumes all IME actions, not
                // only search.
                return true
            }
        })
    }


    private fun refresh() {
        showLoading()
        // Cleared before the request, so on success only the first page is shown.
        workSpaceVipBeanList.clear()
        pageNum = 1
        pageSize = 10
        var keyWord = ""
        var keyWordString = findViewById<EditText>(R.id.et_vipcoath_search).text.toString()
        // trim leading and trailing whitespace/control characters
        var  st = 0
        var  et = keyWordString.length - 1
        var  middleString = false
        // Trims characters up to ' ' from both ends: st moves right past leading blanks, then et
        // moves left past trailing ones. For "  ab " this ends with st 2 and et 3, giving "ab". An
        // all-blank or empty string leaves st past et, giving an empty keyword.
        while (st <= et) {
            val  checkString = if (!middleString) st else et
            val  isBlankChar = keyWordString[checkString] <= ' '
            if  (!middleString) {
                if (!isBlankChar) {
                    middleString = true
                } else {
                    st++
                }
            }  else {
                if (!isBlankChar) {
                    break
                }
                et--
            }
        }
        keyWord = keyWordString.subSequence(st, et + 1).toString()
        val param = HashMap<String, String>()
        // The empty-string prefix only forces string concatenation; pageNum is always 1 and
        // pageSize 10 at this point.
        param["pageNum"] = "" + pageNum.toString()
        param["pageSize"] = "" + pageSize.toString()
        param["listType"] = searchType.toString()
        param["keyword"] = keyWord
        // Hidden while the request runs; the success path decides whether it shows.
        findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
        HttpManager.queryMemberOrFunsList(param, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(datas: JSONObject) {
                hideLoading()
                // Ends the pull-to-refresh animation after a 2000 ms delay and marks it
                // successful.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(2000, true)
                pagesTotal = JsonUtil.getInt(datas, "pages")
                val records = JsonUtil.getJsonArray(datas, "records")
                // Records that raise JSONException are skipped, and the others keep server order.
                for (i in 0 until records.length()) {
                    try {
                        val     vipBean = records[i] as JSONObject
                        val     vipBeanBean = com.alibaba.fastjson.JSONObject.parseObject(vipBean.toString(), PosVipBean::class.java)
                        workSpaceVipBeanList.add(vipBeanBean)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                // The list and the empty view are switched on opposite conditions, whether any
                // record was parsed, so exactly one of them applies.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setViewVisibilityV_G(workSpaceVipBeanList.isNotEmpty())
                findViewById<EmptyView>(R.id.empty_view).setViewVisibilityV_G(workSpaceVipBeanList.isEmpty())
                // The cast does not copy the list, so the adapter receives the activity's own
                // list.
                adapter.updateData(workSpaceVipBeanList as ArrayList<Any>)
            }

            override fun onFail(msg: String) {
                hideLoading()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(2000, false)
                showToast(msg)
            }
        })
    }

    /**
     * Fetches the next page only while pages remain. With pagesTotal 3 after page 1, two calls
     * fetch pages 2 and 3, and a third only ends the load-more animation.
     */
    fun loadMore() {
        if (pageNum < pagesTotal) {
            pageNum++
            var keyWord = ""
            var keyWordString = findViewById<EditText>(R.id.et_vipcoath_search).text.toString()
            // trim leading and trailing whitespace/control characters
            var  st = 0
            var  et = keyWordString.length - 1
            var  middleString = false
            while (st <= et) {
                val  checkString = if (!middleString) st else et
                val  isBlankChar = keyWordString[checkString] <= ' '
                if  (!middleString) {
                    if (!isBlankChar) {
                        middleString = true
                    } else {
                        st++
                    }
                }  else {
                    if (!isBlankChar) {
                        break
                    }
                    et--
                }
            }
            keyWord = keyWordString.subSequence(st, et + 1).toString()
            val param = HashMap<String, String>()
            param["pageNum"] = "" + pageNum.toString()
            param["pageSize"] = "" + pageSize.toString()
            // Tells the server how many records are already held, counting all loaded pages.
            param["hasLoadCount"] = workSpaceVipBeanList.size.toString()
            param["listType"] = searchType.toString()
            param["keyword"] = keyWord
            HttpManager.queryMemberOrFunsList(param, object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(datas: JSONObject) {
                    // pagesTotal is refreshed from each page, so a change in the total during
                    // paging moves the stop point.
                    pagesTotal = JsonUtil.getInt(datas, "pages")
                    // Ends the load-more animation as successful without marking that there is no
                    // more data.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(2000, true, false)
                    val records = JsonUtil.getJsonArray(datas, "records")
                    for (i in 0 until records.length()) {
                        try {
                            val vipBean1 = records[i] as JSONObject
                            val vipBeanBean = com.alibaba.fastjson.JSONObject.parseObject(vipBean1.toString(), PosVipBean::class.java)
                            workSpaceVipBeanList.add(vipBeanBean)
                        } catch (e: JSONException) { }
                    }
                    adapter.updateData(workSpaceVipBeanList as ArrayList<Any>)
                }

                override fun onFail(msg: String) {
                    // Rolls the page back so the next load-more asks for the same page again.
                    pageNum--
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(2000, false, false)
                    showToast(msg)
                }
            })
        } else { //没有更多数据了
            // No pages remain, but the footer is still not marked as having no more data, so
            // pulling up again repeats this branch.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(2000, true, false)
        }
    }

    override fun finish() {
        super.finish()
        // Zero for both animations removes the closing transition.
        overridePendingTransition(0, 0)
    }
}
