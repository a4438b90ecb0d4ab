/*
 * Fetches one member's detail by id and shows it as a fixed list of four sections, each a view
 * holder bound with the same bean. loadData requests the data, parses the JSON into
 * viperDetailBean and tells the adapter to redraw. Until the first success the adapter reports no
 * rows. onActivityResult calls loadData again, which replaces the bean and rebinds every section.
 */
package com.prinero.clubmodule.ui.vipermanage.student.detail

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.prinero.clubmodule.R
import com.prinero.clubmodule.bean.ViperDetailBean
import com.prinero.clubmodule.net.httpmanager.HttpManager
import com.prinero.clubmodule.ui.vipermanage.viper.detail.BaseVipperViewHolder
import com.prinero.clubmodule.ui.vipermanage.viper.detail.formatoroutdate.VipTypeThreeViewHolder
import com.prinero.clubmodule.ui.vipermanage.viper.detail.formatoroutdate.VipTypeTwoViewHolder
import com.prinero.clubmodule.ui.vipermanage.viper.detail.protentialorintent.ProtentialOrIntentViperTypeOneViewHolder
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.widget.NavigationBar
import org.json.JSONObject

/**
 * 学员详情（教练端）, extra "memberId". Sections: header with call, basic info, cards and
 * consumption, the editable detail info. Returning from the editor reloads the page.
 */
class CoachViperDetailActivity : MvcBaseActivity() {
    private var memberId: String? = null
    /**
     * Null until the first successful load. Both the adapter's item count and its binding read it.
     */
    private var viperDetailBean: ViperDetailBean? = null
    private lateinit var rv: RecyclerView

    override fun getLayoutID(): Int {
        return R.layout.activity_coach_viper_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar = findViewById<NavigationBar>(R.id.navigationBar)
        navigationBar.setTitle("学员详情")
        navigationBar.hideLeftSecondIv()
        navigationBar.setBackClickListener(this)
        memberId = intent.getStringExtra("memberId")
        rv = findViewById(R.id.rv)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = DetailAdapter()
        loadData()
    }

    /**
     * A failed load keeps any earlier bean and its rows on screen; only a toast reports the error.
     */
    private fun loadData() {
        val map = HashMap<String, String>()
        map["memberId"] = memberId ?: ""
        showLoading()
        HttpManager.getHasHeaderHasParam(HttpManager.GET_VIPER_DETAIL_URL, map, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                hideLoading()
                // The whole bean is replaced, so a reload after editing rebinds every section from
                // the fresh data.
                viperDetailBean = Gson().fromJson(result.toString(), ViperDetailBean::class.java)
                rv.adapter!!.notifyDataSetChanged()
            }

            override fun onFail(msg: String) {
                hideLoading()
                showToast(msg)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0 combined with RESULT_OK reloads. A cancelled editor or any other
        // request leaves the page as it is.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            loadData()
        }
    }

    private inner class DetailAdapter : RecyclerView.Adapter<BaseVipperViewHolder>() {
        private val layouts = intArrayOf(R.layout.item_vip_detail_type_one, R.layout.item_vip_detail_type_two,
                R.layout.item_vip_detail_type_three, R.layout.item_vip_detail_extra)

        /**
         * Each position is its own view type, so a holder is never reused for another section.
         * viewType can therefore index layouts directly: position 2 inflates
         * item_vip_detail_type_three and builds VipTypeThreeViewHolder.
         */
        override fun getItemViewType(position: Int): Int = position

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseVipperViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(layouts[viewType], parent, false)
            // These cases must stay aligned with the layouts array. Any type past 2 gets
            // ViewHolderCoachVipType_3 with the fourth layout.
            return when (viewType) {
                0 -> ProtentialOrIntentViperTypeOneViewHolder(view)
                1 -> VipTypeTwoViewHolder(view)
                2 -> VipTypeThreeViewHolder(view)
                else -> ViewHolderCoachVipType_3(view)
            }
        }

        override fun onBindViewHolder(holder: BaseVipperViewHolder, position: Int) {
            // The bean cannot be null here, because getItemCount returns 0 until it is set. Every
            // section receives the same activity and the whole bean.
            holder.bindView(this@CoachViperDetailActivity, viperDetailBean!!)
        }

        /**
         * No sections until the detail has loaded.
         */
        override fun getItemCount(): Int = if (viperDetailBean == null) 0 else layouts.size
    }
}
