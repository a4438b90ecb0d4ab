/*
 * Hosts a match task list whose header section depends on the type given to newInstance.
 * newInstance stores the type in the arguments bundle. initView reads it back to show one of two
 * header layouts, then attaches a vertical list with a MatchTaskAdapter and fills it with sixteen
 * identical entries.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.MatchTaskBean

import java.util.ArrayList

//私教任务fragment
class MatchTaskFragment : MvcBaseFragment() {
    lateinit var adapter: MatchTaskAdapter
    override fun getLayoutId(): Int = R.layout.fragment_match

    companion object{
        val TYPE_NORMAL=0
        var TYPE_POPULARITY=1
            private set
        /**
         * Use this to build the fragment, because initView reads its type from the arguments under
         * the key "type".
         */
        fun newInstance(type:Int):MatchTaskFragment{
            return MatchTaskFragment().apply {
                arguments= Bundle().apply {
                    putInt("type",type)
                }
            }
        }
    }
    override fun initView() {
        // This is null when no arguments were set. In that case neither comparison below matches,
        // and both headers stay invisible but still take up their space.
        val type=arguments?.getInt("type")
       // INVISIBLE rather than GONE keeps the hidden header's space, so the list below stays in
       // the same place for both types.
       requireView().findViewById<LinearLayout>(R.id.lin_normal).visibility=if(type==TYPE_NORMAL)View.VISIBLE else View.INVISIBLE
       requireView().findViewById<LinearLayout>(R.id.lin_popularity).visibility=if(type==TYPE_POPULARITY)View.VISIBLE else View.INVISIBLE

        requireView().findViewById<RecyclerView>(R.id.rv_matchtask).layoutManager=LinearLayoutManager(mContext)
        adapter= MatchTaskAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_matchtask).adapter=adapter
        // Builds sixteen entries, each with the angles 0f and 180f, which the adapter's arrow
        // toggle starts from.
        var list=ArrayList<MatchTaskBean>()
        list.add(MatchTaskBean(0f,180f))
        list.add(MatchTaskBean(0f,180f))
        list.add(MatchTaskBean(0f,180f))
        list.add(MatchTaskBean(0f,180f))
        list.add(MatchTaskBean(0f,180f))
        list.add(MatchTaskBean(0f,180f))
        list.add(MatchTaskBean(0f,180f))
        list.add(MatchTaskBean(0f,180f))
        list.add(MatchTaskBean(0f,180f))
        list.add(MatchTaskBean(0f,180f))
        list.add(MatchTaskBean(0f,180f))
        list.add(MatchTaskBean(0f,180f))
        list.add(MatchTaskBean(0f,180f))
        list.add(MatchTaskBean(0f,180f))
        list.add(MatchTaskBean(0f,180f))
        list.add(MatchTaskBean(0f,180f))

        adapter.updateData(list)
    }

}
