/*
 * Shows the ranking list given to the constructor in a RecyclerView, or an empty view instead.
 * initView builds the adapter over that same list and picks which view is visible.
 */
package com.prinero.lotto_module.ui.main.mine.match_popularize

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.MatchRankBean
import kotlinx.android.synthetic.main.lt_fragment_rank.*

class MatchRankFragment(
    var dataList: ArrayList<MatchRankBean> = ArrayList()) : MvcBaseFragment() {


    lateinit var adapter: MatchRankAdapter

    override fun getLayoutId(): Int {
        return R.layout.lt_fragment_rank
    }

    override fun initView() {
        adapter = MatchRankAdapter(requireContext(), dataList)
        rv_rank.layoutManager = LinearLayoutManager(mContext)
        rv_rank.adapter = adapter
        // Turns off nested scrolling for the list inside its scrolling parent.
        rv_rank.isNestedScrollingEnabled = false
        // The empty check runs only here, so later data passed through adapter.updateData does not
        // switch these views.
        if (dataList.isEmpty()) {
            empty_view.visibility = View.VISIBLE
            rv_rank.visibility = View.GONE
        } else {
            empty_view.visibility = View.GONE
            rv_rank.visibility = View.VISIBLE
        }
    }
}
