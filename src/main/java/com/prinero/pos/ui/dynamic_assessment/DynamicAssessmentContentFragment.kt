/*
 * Shows one page of a dynamic assessment as a grid of selectable options and video cards, loaded
 * from a JSON asset named by the fragment arguments. initView builds the grid and button labels,
 * parses the asset, marks options already saved in the parent's selected list, then wires the
 * click handlers. Item clicks go to onCardClick for video routing, onItemSelect for toggling, or
 * onSelectFinish for advancing. selectCount and the parent's selected list are both updated on
 * every toggle and decide whether the next button can proceed.
 */
package com.prinero.pos.ui.dynamic_assessment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.widget.LoadingButton
import com.prinero.pos.R
import com.prinero.pos.base.BaseRvAdapter
import com.prinero.pos.bean.DynamicAssessmentSelectorBean
import com.prinero.pos.bean.PlayVideoBean
import com.prinero.pos.bean.ReportPoolFactory
import com.prinero.pos.ui.contracts.IDynamicAssessment
import com.prinero.pos.ui.dynamic_assessment.adapter.DynamicAssessmentContentAdapter
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.jvm.JvmStatic

class DynamicAssessmentContentFragment : MvcBaseFragment() {
    companion object {
        const val PAGER_NAME: String = "PAGER_NAME"
        const val LAST_PAGER:String = "LAST_PAGER"

        @JvmStatic
        fun newInstance(pagerName: String, isLastPager: Boolean): DynamicAssessmentContentFragment {
            val dynamicAssessmentContentFragment = DynamicAssessmentContentFragment()
            val bundle = Bundle()
            bundle.putString(PAGER_NAME, pagerName)
            bundle.putBoolean(LAST_PAGER, isLastPager)
            dynamicAssessmentContentFragment.arguments = bundle
            return dynamicAssessmentContentFragment
        }
    }

    /**
     * Assigned in initView before the span lookup or any click handler reads it.
     */
    lateinit var mAdapter: DynamicAssessmentContentAdapter

    /**
     * Number of options currently marked selected on this page, restored in initView and kept in
     * step by onItemSelect; onSelectFinish refuses to advance while it is zero.
     */
    var selectCount = 0

    // 选择选项个数的最小公倍数
    var MINIMUM_COMMON_MULTIPLE = 12

    /**
     * Falls back to 1 when no member bean is saved; onCardClick treats any value other than 1 as a
     * reason to prefer the girl video URL.
     */
    val gender by lazy {
        val addVipBean = ReportPoolFactory.builder().create().addVipBean
        addVipBean?.gender ?: 1
    }

    override fun getLayoutId(): Int = R.layout.fragment_dynamic_assessment_content

    override fun initView() {
        if(arguments!!.getBoolean(LAST_PAGER)){
            view!!.findViewById<LoadingButton>(R.id.ld_btn).setStateName("正在生成报告", "生成报告", "生成报告")
        } else {
            view!!.findViewById<LoadingButton>(R.id.ld_btn).setStateName("加载中", "下一步", "下一步")
        }
        view!!.findViewById<LoadingButton>(R.id.ld_btn).setState(3)

        // Each item's rate is its span out of 12, so a rate of 6 puts two items on a row, 4 puts
        // three and 12 fills the row.
        val layoutManager = GridLayoutManager(mContext, MINIMUM_COMMON_MULTIPLE)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() { // 子项占位规则
            override fun getSpanSize(position: Int): Int {
                var rate = (mAdapter.dataList[position] as DynamicAssessmentSelectorBean).rate
                return rate
            }
        }
        view!!.findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object :
                RecyclerView.OnScrollListener() {                              // 滚动监听
            var totalDy = 0                                                    // dy 的累加值
            // Measured once when the listener is created, so the threshold stays 100dp in pixels
            // for this device.
            var criticalValue =                                                // dp 转换成 px
                    DensityUtil.dip2px(mContext, 100f)

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scrolling down 150dp and back up 60dp leaves the total at 90dp, which turns the
                // background transparent again.
                totalDy += dy
                if (totalDy > criticalValue) {                                 // 大于100  白色
                    recyclerView.setBackgroundColor(resources.getColor(R.color.white))
                } else {                                                              // 小于100  透明
                    recyclerView.setBackgroundColor(resources.getColor(R.color.transparent))
                }
            }

        })

        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        // The adapter must exist before data is added below and before addClickListener registers
        // its item listener.
        mAdapter = DynamicAssessmentContentAdapter(gender,activity!!)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        val fileName = arguments!!.get(PAGER_NAME).toString()
        val json = getJsonFormAssets(mContext!!, fileName)
        if (!TextUtils.isEmpty(json)) {
            val gson = Gson()
            val typeToken =
                    object : TypeToken<ArrayList<DynamicAssessmentSelectorBean>>() {}.type
            // Parsing happens only for a non-empty file; an empty asset leaves the grid empty but
            // the buttons still get wired below.
            val datas = gson.fromJson<ArrayList<DynamicAssessmentSelectorBean>>(json, typeToken)
            val selectedDataList = (parentFragment as IDynamicAssessment).returnSelectedDataList()
            for (datum in datas) {
                for (selectedBean in selectedDataList) {
                    // An option counts as previously chosen only when both its group and option
                    // IDs match a saved entry; each matching saved entry adds one to selectCount.
                    if (datum.optionGroupID == selectedBean.optionGroupID && datum.optionID == selectedBean.optionID) {
                        datum.isSelect = true
                        selectCount++
                        view!!.findViewById<LoadingButton>(R.id.ld_btn).setState(2)
                    }
                }
            }
            mAdapter.addDataList(datas)
        }
        // Runs last so the item listener attaches to the adapter created above.
        addClickListener()
    }

    fun addClickListener() {

        view!!.findViewById<LoadingButton>(R.id.ld_btn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                onSelectFinish()
            }
        })

        view!!.findViewById<TextView>(R.id.ld_btn_pre).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                (parentFragment as IDynamicAssessment).preStep()
            }
        })



        mAdapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener<Any> {
            override fun onClick(view: View?, item: Any?, position: Int) {
                val item = item as DynamicAssessmentSelectorBean
                // Types 1 and 2 open the card's video, 3 toggles the option, 4 behaves like the
                // bottom button; any other type does nothing.
                when (item.type) {
                    1 -> {
                        onCardClick(item)
                    }
                    2 -> {
                        onCardClick(item)
                    }
                    3 -> {
                        onItemSelect(item)
                    }
                    4 -> {
                        onSelectFinish()
                    }
                }
            }
        })
    }

    /**
     * 卡片点击
     */
    private fun onCardClick(clickBean: DynamicAssessmentSelectorBean) {
        // The girl URL wins only when it is non-empty and gender is not 1; otherwise cardVideoUrl,
        // cardTitle and cardVideoStep must all be non-null or the !! throws.
        val cardVideoUrl =
        if (!TextUtils.isEmpty(clickBean.cardVideoUrlGirl) && gender != 1){
            clickBean.cardVideoUrlGirl!!
        } else {
            clickBean.cardVideoUrl!!
        }
        val cardTitle = clickBean.cardTitle!!
        val cardVideoStep = clickBean.cardVideoStep!!
        val playVideoBean = PlayVideoBean(cardVideoUrl, cardTitle, cardVideoStep)
        val bundle = Bundle()
        bundle.putSerializable("PlayVideoBean",playVideoBean)
        // The video screen is reached through the "/pos/video" route and receives the bean under
        // the "PlayVideoBean" key.
        ARouter.getInstance().build("/pos/video").with(bundle).navigation()
    }

    /**
     * item选中
     */
    fun onItemSelect(clickBean: DynamicAssessmentSelectorBean) {
        val dynamicAssessment = parentFragment as IDynamicAssessment
        val selectedDataList = dynamicAssessment.returnSelectedDataList()
        // 点击的数据, 当前状态为没有选中, 则点击后变成选中
        if (!clickBean.isSelect) {
            // Counts the new selection first; in a single-select group with A chosen, clicking B
            // raises the count to 2, then clearing A brings it back to 1.
            selectCount++
            for (mAdapterData in mAdapter.dataList) {
                if (mAdapterData.optionGroupID.equals(clickBean.optionGroupID)) {
                    // Another selected option in the same group is cleared if either the clicked
                    // option or that option is single-select; the clicked bean itself is not yet
                    // selected, so it is never cleared here.
                    if (clickBean.optionSingleSelect == true && mAdapterData.isSelect) {
                        mAdapterData.isSelect = false
                        selectCount--
                    } else if (mAdapterData.optionSingleSelect == true && mAdapterData.isSelect) {
                        mAdapterData.isSelect = false
                        selectCount--
                    }
                }
            }
            //整理保存
            var removeBean: DynamicAssessmentSelectorBean? = null
            // Only the first saved entry sharing the clicked group is dropped before the clicked
            // bean is added.
            for (bean in selectedDataList) {
                if (bean.optionGroupID == clickBean.optionGroupID) {
                    removeBean = bean
                    break
                }
            }
            removeBean?.run {
                selectedDataList.remove(this)
            }
            selectedDataList.add(clickBean)
        } else { // 如果当前状态时选择, 则点击后取消当前状态
            selectCount--
            //整理保存
            var removeBean: DynamicAssessmentSelectorBean? = null
            for (bean in selectedDataList) {
                // Deselection removes the saved entry matching both group and option IDs, leaving
                // other entries of the group in place.
                if (bean.optionGroupID == clickBean.optionGroupID && bean.optionID == clickBean.optionID) {
                    removeBean = bean
                    break
                }
            }
            removeBean?.run {
                selectedDataList.remove(this)
            }
        }
        // The flip happens after both branches because each branch tests the state from before the
        // click.
        clickBean.isSelect = !clickBean.isSelect
        mAdapter.isCanClickNext = selectCount > 0
        view!!.findViewById<LoadingButton>(R.id.ld_btn).setState(if (selectCount > 0) 2 else 3)
        mAdapter.notifyDataSetChanged()
        // Passes true to setDynamicExitState when the parent's saved list is now empty.
        ReportPoolFactory.builder().setDynamicExitState(selectedDataList.size <= 0).create()
    }

    fun onSelectFinish() {
        if (selectCount > 0) {
            (parentFragment as IDynamicAssessment).finishSelect(mAdapter.dataList)
        } else {
            showToast("至少选择一项")
        }
    }


    fun getJsonFormAssets(context: Context, fileName: String): String {
        val stringBuilder = StringBuilder()
        val assetManager = context.assets
        // Assets are read from the dynamic_assessment2 folder as UTF-8; lines are joined without
        // separators, which leaves JSON meaning unchanged.
        val bf = BufferedReader(InputStreamReader(assetManager.open("dynamic_assessment2/${fileName}"), "UTF-8"))
        while (true) {
            val line = bf.readLine() ?: break
            stringBuilder.append(line)
        }
        return stringBuilder.toString()
    }
}
