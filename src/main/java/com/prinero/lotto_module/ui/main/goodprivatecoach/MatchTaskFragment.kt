/*
 * Builds a fragment whose type argument picks which of two header layouts is visible, and fills
 * its RecyclerView through a MatchTaskAdapter. newInstance stores the type in the arguments
 * bundle, and initView reads it back, sets up the list and hands the adapter its data.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.MatchTaskBean

class MatchTaskFragment : MvcBaseFragment() {

    lateinit var adapter: MatchTaskAdapter

    companion object {
        val TYPE_NORMAL = 0 //普通
        val TYPE_POPULARITY = 1 //人气
        fun newInstance(type: Int) = MatchTaskFragment().apply {
            arguments = Bundle()
            arguments?.apply {
                putInt("type", type)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.lt_fragment_match

    override fun initView() {
        // This is null when no arguments were set, which hides both layouts. A bundle without the
        // key yields 0 and shows the normal layout, and any value other than 0 or 1 hides both
        // layouts.
        val type = arguments?.getInt("type")
        // view!! throws if this runs before the fragment's view exists.
        view!!.findViewById<LinearLayout>(R.id.lin_normal).visibility =
            if (type != TYPE_NORMAL) View.INVISIBLE else View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.lin_popularity).visibility =
            if (type != TYPE_POPULARITY) View.INVISIBLE else View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.rv_matchtask).layoutManager =
            LinearLayoutManager(mContext)
        adapter = MatchTaskAdapter()
        view!!.findViewById<RecyclerView>(R.id.rv_matchtask).adapter = adapter
        // Sixteen identical beans, each with its arrow starting at 0 degrees and turning to 180 on
        // the first click.
        val datas = ArrayList<MatchTaskBean>()
        datas.add(MatchTaskBean(0f,180f))
        datas.add(MatchTaskBean(0f,180f))
        datas.add(MatchTaskBean(0f,180f))
        datas.add(MatchTaskBean(0f,180f))
        datas.add(MatchTaskBean(0f,180f))
        datas.add(MatchTaskBean(0f,180f))
        datas.add(MatchTaskBean(0f,180f))
        datas.add(MatchTaskBean(0f,180f))
        datas.add(MatchTaskBean(0f,180f))
        datas.add(MatchTaskBean(0f,180f))
        datas.add(MatchTaskBean(0f,180f))
        datas.add(MatchTaskBean(0f,180f))
        datas.add(MatchTaskBean(0f,180f))
        datas.add(MatchTaskBean(0f,180f))
        datas.add(MatchTaskBean(0f,180f))
        datas.add(MatchTaskBean(0f,180f))
        adapter.updateData(datas)
    }
}
