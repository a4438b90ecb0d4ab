/*
 * Shows a ranking list through MatchRankAdapter, or an EmptyView in place of the list when the
 * list given at construction is empty.
 */
package com.prinero.single_coach_module.ui.main.mine.match_popularize

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.widget.EmptyView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.MatchRankBean

class MatchRankFragment(var dataList: ArrayList<MatchRankBean> = ArrayList()) : MvcBaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_rank
    }

    lateinit var adapter: MatchRankAdapter

    /**
     * Looks up views through view!!, so this must run only after the fragment's view has been
     * created.
     */
    override fun initView() {
        adapter = MatchRankAdapter(requireContext(),dataList)
        view!!.findViewById<RecyclerView>(R.id.rv_rank)
            .layoutManager =
            LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.rv_rank).adapter =
            adapter
        // Turns off nested scrolling so the list does not take part in a scrolling parent's nested
        // scrolling.
        view!!.findViewById<RecyclerView>(R.id.rv_rank).isNestedScrollingEnabled = false
        // Emptiness is checked once, here. A later adapter.updateData call does not switch these
        // visibilities.
        if(dataList.isEmpty()){
            view!!.findViewById<EmptyView>(R.id.empty_view).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.rv_rank).visibility = View.GONE
        }else{
            view!!.findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.rv_rank).visibility = View.VISIBLE
        }
        
    }
}
