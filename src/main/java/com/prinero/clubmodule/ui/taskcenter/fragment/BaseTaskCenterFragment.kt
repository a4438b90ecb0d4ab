/*
 * A task-center screen with a today/month toggle. initView wires the clicks and selects the today
 * tab. changeType restyles the two tabs and calls updateUI, which refills one shared rank list,
 * binds a new adapter to the RecyclerView and sets the progress ring. The rows are built locally
 * as 81 numbered entries, and the ring gets a random value. The to-do button opens
 * AddPotentialActivity. Every view is looked up through requireView, so these methods must run
 * only while the fragment's view exists.
 */
package com.prinero.clubmodule.ui.taskcenter.fragment

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.clubmodule.R
import com.prinero.clubmodule.bean.RankBean
import com.prinero.clubmodule.ui.vipermanage.viper.potential.AddPotentialActivity
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.widget.TaskCircleProgressBar
import java.util.Random

class BaseTaskCenterFragment : MvcBaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.base_task_center_fragment
    }


    /**
     * These are tab codes compared in changeType and updateUI. updateUI treats any value other
     * than TODAY_TYPE as the month tab.
     */
    var TODAY_TYPE=0
    var MONTH_TYPE=1


    override fun initView() {
        requireView().findViewById<LinearLayout>(R.id.ll_today).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_month).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.to_do).setOnClickListener(this)


        // The ring starts at 0. The changeType call below then replaces this with a random value
        // through updateUI.
        requireView().findViewById<TaskCircleProgressBar>(R.id.task_progress).setProgress(0)

        requireView().findViewById<TextView>(R.id.to_do_content).text="去完成"
        changeType(TODAY_TYPE)


    }

    /**
     * A status that matches neither code changes nothing, not even the list or the ring.
     */
    private fun changeType(status: Int) {
        if (status==TODAY_TYPE){
            // The selected tab gets the blue text and white background, and the other tab's
            // background is cleared, so only one tab looks active at a time.
            requireView().findViewById<TextView>(R.id.tv_today).setTextColor(Color.parseColor("#1997f8"))
            requireView().findViewById<LinearLayout>(R.id.ll_today).setBackground(context!!.getDrawable(R.drawable.select_today_task_white_button_bg))
            requireView().findViewById<TextView>(R.id.tv_month).setTextColor(Color.parseColor("#ffffff"))
            requireView().findViewById<LinearLayout>(R.id.ll_month).setBackground(null)
            updateUI(TODAY_TYPE)
        }else if(status==MONTH_TYPE){
            requireView().findViewById<TextView>(R.id.tv_today).setTextColor(Color.parseColor("#ffffff"))
            requireView().findViewById<LinearLayout>(R.id.ll_today).setBackground(null)
            requireView().findViewById<LinearLayout>(R.id.ll_month).setBackground(context!!.getDrawable(R.drawable.select_month_task_white_button_bg))
            requireView().findViewById<TextView>(R.id.tv_month).setTextColor(Color.parseColor("#1997f8"))
            updateUI(MONTH_TYPE)
        }
    }

    private val rankBeanList= ArrayList<RankBean>()
    private fun updateUI(type: Int) {
        // The list is cleared in place because the same object is reused on every tab switch, and
        // the new adapter wraps that same list.
        rankBeanList.clear()

        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv).setLayoutManager(layoutManager)


        // The adapter is built before the rows are added, but it keeps the list reference, so it
        // sees all the rows once it is attached below.
        val adatper = BaseRankAdatper(context!!, rankBeanList)

        if (type==TODAY_TYPE){
             // The range 0..80 is inclusive, giving 81 rows. At i=0 the row gets suffix 1, percent
             // "100" and position "01". At i=80 it gets suffix 81, percent "20" and position
             // "081".
             for (i in 0..80){
                 val rankBean=RankBean()
                 rankBean.name="员工${i+1}"
                 rankBean.completedPrecent="${100-i*1}"
                 rankBean.tvRankPosition="0${i+1}"
                 rankBeanList.add(rankBean)
             }
            requireView().findViewById<TaskCircleProgressBar>(R.id.task_progress).setSecondText("今日完成率")
            requireView().findViewById<TextView>(R.id.title1).setText("我的今日排名")
            requireView().findViewById<TextView>(R.id.title2).setText("门店今日排名")


        }else{
            for (i in 0..80){
                val rankBean=RankBean()
                rankBean.name="会籍${i+1}"
                rankBean.completedPrecent="${100-i*1}"
                rankBean.tvRankPosition="0${i+1}"
                rankBeanList.add(rankBean)
            }
            requireView().findViewById<TaskCircleProgressBar>(R.id.task_progress).setSecondText("本月完成率")
            requireView().findViewById<TextView>(R.id.title1).setText("我的本月排名")
            requireView().findViewById<TextView>(R.id.title2).setText("门店本月排名")

        }
        requireView().findViewById<RecyclerView>(R.id.rv).setAdapter(adatper)


        val random=Random()
        // nextInt(100) returns 0 to 99, so the ring is never set to 100 here.
        requireView().findViewById<TaskCircleProgressBar>(R.id.task_progress).setProgress(random.nextInt(100))
    }


    /**
     * Ids not listed are ignored. Tapping the tab that is already selected still rebuilds the list
     * and draws a new progress value.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.to_do ->{
                startActivity(Intent(context, AddPotentialActivity::class.java))
            }
            R.id.ll_today ->{
                changeType(TODAY_TYPE)
            }
            R.id.ll_month ->{
                changeType(MONTH_TYPE)
            }

        }
    }


}
