/*
 * Collects body-composition measurements in a list loaded from an asset JSON, along with front,
 * side and optional report photos, and submits them through the ReportPoolFactory builder.
 * initView loads the rows, pre-fills the member's weight and wires every click handler. Each popup
 * edit and each front or side upload calls checkSelectEmpty, which moves the report button to
 * state 2 once all rows and both required photos are present. A report click in state 2 builds
 * bodyCompositionRequestBody and submits it. Completion or a BodyCompositionResultEvent then locks
 * the inputs and shows reset, and reset unlocks them and reruns initView.
 */
package com.prinero.pos.ui.bodycomposition

import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.PickerPhotoDialogFragment
import com.prinero.pos.R
import com.prinero.pos.bean.CallBackLiseter
import com.prinero.pos.bean.PosTestBean
import com.prinero.pos.bean.ReportGenerationPool
import com.prinero.pos.bean.ReportPoolFactory
import com.prinero.pos.eventBus.BodyCompositionResultEvent
import com.prinero.pos.eventBus.PosTabChangeEvent
import com.prinero.pos.ui.contracts.BasePosFragment
import com.prinero.pos.ui.report.ReportResultActivity
import com.prinero.pos.widget.PosTestPopuwindow

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_body_composition.*

/**
 *  @描述：   身体成分fragment
 */
class BodyCompositionFragment : BasePosFragment(), View.OnClickListener {

    // Upload path of the front photo, shown with the SharePreferenceUtil.getImageUrl() prefix and
    // sent as url1; checkSelectEmpty requires it to be non-empty.
    var frontUrl = ""

    // Upload path of the side photo, sent as url2; checkSelectEmpty requires it to be non-empty.
    var sideUrl = ""

    // Optional report photo path, added as url3 only when non-empty and not checked by
    // checkSelectEmpty.
    var reportUrl = ""
    var adapter: BodyCompositionAdapter? = null

    // While false, the item touch listener intercepts every touch so list rows cannot be edited;
    // it is set false after a result and true on reset.
    var isRecyclerViewClickFlag = true
    // Holds each optionModelKey mapped to its value plus url1 to url3; it is cleared only by
    // reset.
    var bodyCompositionRequestBody: HashMap<String, String> = HashMap()

    override fun getLayoutId(): Int {
        return R.layout.fragment_body_composition
    }


    // Also called from the reset branch, so it restores the URLs, image visibility and list data
    // to their starting state.
    override fun initView() {
        addPhysicalBeanEvent()
        frontUrl = ""
        sideUrl = ""
        reportUrl = ""
        // Skips drawing the old images until a new upload sets the flag back to false.
        iv_front.setWillNotDraw(true)
        iv_side.setWillNotDraw(true)
        iv_report.setWillNotDraw(true)
        btn_bodycomposition_reset.visibility = View.GONE
        // State 3 is neither 2 nor 4, so a report click shows the enter-data toast until
        // checkSelectEmpty sets state 2.
        btn_bodycomposition_report.setState(3)
        btn_bodycomposition_reset.setOnClickListener(this)
        btn_bodycomposition_report.setOnClickListener(this)
        fl_front.setOnClickListener(this)
        fl_side.setOnClickListener(this)
        fl_report.setOnClickListener(this)
        val json = CommonUtil.getJson(context!!, "bodycomposition.json")
        val beanList = Gson().fromJson<ArrayList<PosTestBean>>(json, object : TypeToken<ArrayList<PosTestBean>>() {}.type)
        val addPhysicalBean = ReportPoolFactory.builder().create()?.addVipBean
        // When the member has a weight, the first option of the first row takes it and the row's
        // extra reads "<weight>kg", for example "65kg". This counts that row as filled for
        // checkSelectEmpty.
        if (!TextUtils.isEmpty(addPhysicalBean?.weight)) {
            beanList[0]?.optionModelList?.get(0)?.optionModelValue = ReportPoolFactory.builder().create()?.addVipBean?.weight
            beanList[0].optionModelValueExtra = "${ReportPoolFactory.builder().create()?.addVipBean?.weight}kg"
            ReportPoolFactory.builder().setBodyCompositionExitState(false).create()
        }
        rv_bodycomposition.layoutManager = LinearLayoutManager(mContext)
        rv_bodycomposition.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                //不可点击时拦截触摸事件
                return !isRecyclerViewClickFlag
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

            }
        })

        adapter = BodyCompositionAdapter(object : BodyCompositionAdapter.OnAddDataClickListener {
            override fun callBack(bean: PosTestBean) {
                // The popup returns one value per option. Values are stored by index and then
                // formatted into the row's placeholder to build optionModelValueExtra, the text
                // checkSelectEmpty tests.
                PosTestPopuwindow(mContext!!, bean, object : PosTestPopuwindow.InputCallBack {
                    override fun confirm(values: Array<String?>, popuwindow: PosTestPopuwindow) {
                        for (index in values.indices) {
                            // Assumes values has no more entries than optionModelList; an extra
                            // index throws.
                            bean.optionModelList!![index]?.optionModelValue = values[index]
                        }
                        ReportPoolFactory.builder().setBodyCompositionExitState(false).create()
                        bean.optionModelValueExtra = String.format(bean.optionModelValueExtraPlaceholder!!, *values)
                        adapter?.notifyDataSetChanged()
                        checkSelectEmpty()
                        popuwindow.dismiss()
                    }
                }).show(mContext!!.window.decorView)
            }
        })
        rv_bodycomposition.adapter = adapter
        adapter?.setData(beanList)
        // Sizes the photo containers from the front container's width. With a width of 100 and a
        // label height of 20, 1.3392857 × 100 = 133.9, which truncates to 133, and adding 20 gives
        // 153.
        lin_fullbodyphoto.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                rel_front_container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val layoutParams1 = rel_front_container.layoutParams
                val w_h_radio = 1.3392857f
                layoutParams1.height = (w_h_radio * rel_front_container.width).toInt() + label_front.height
                rel_front_container.layoutParams = layoutParams1
                val layoutParams2 = rel_side_container.layoutParams
                layoutParams2.height = (w_h_radio * rel_front_container.width).toInt() + label_front.height
                rel_side_container.layoutParams = layoutParams2
                val layoutParams3 = rel_report_container.layoutParams
                // The report container gets no label height and copies the front container's
                // width.
                layoutParams3.height = (w_h_radio * rel_front_container.width).toInt()
                layoutParams3.width = rel_front_container.width
                rel_report_container.layoutParams = layoutParams3
            }
        })
    }

    // Toggles only the three photo frames; the list is locked separately through
    // isRecyclerViewClickFlag.
    fun ennableWidget(flag: Boolean) {
        fl_front.isEnabled = flag
        fl_side.isEnabled = flag
        fl_report.isEnabled = flag
    }

    fun addPhysicalBeanEvent() {
        // The subscription is bound to the fragment lifecycle. Each event locks the inputs, shows
        // reset, marks the exit state true and rewrites the first row with the member's weight.
        RxBus.getDefault().toDefaultFlowable(BodyCompositionResultEvent::class.java, lifecycle, Consumer {
            isRecyclerViewClickFlag = false
            ennableWidget(false)
            btn_bodycomposition_reset!!.visibility = View.VISIBLE
            ReportPoolFactory.builder().setBodyCompositionExitState(true).create()
            // Guards the get(0) calls below against an empty list.
            if (!adapter?.dataList.isNullOrEmpty()) {
                adapter?.dataList?.get(0)?.optionModelList?.get(0)?.optionModelValue = ReportPoolFactory.builder().setBodyCompositionExitState(true).create()?.addVipBean?.weight
                adapter?.dataList?.get(0)?.optionModelValueExtra = String.format(adapter?.dataList?.get(0)?.optionModelValueExtraPlaceholder!!, ReportPoolFactory.builder().setBodyCompositionExitState(true).create()?.addVipBean?.weight)
                adapter?.notifyDataSetChanged()
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            fl_front.id -> {
                // Each photo frame opens the bottom picker with upload. Only the first returned
                // path is used, and an empty result changes nothing.
                PickerPhotoDialogFragment.newInstant(PickerPhotoDialogFragment.MODE_BOTTOM)
                        .showPickerWithUpload(fragmentManager!!, object : PickerPhotoDialogFragment.UploadCallBack {
                            override fun callback(list: ArrayList<String>) {
                                if (list.size > 0) {
                                    iv_front.setWillNotDraw(false)
                                    frontUrl = list[0]
                                    ImageLoader.setImageResource(SharePreferenceUtil.getImageUrl() + frontUrl, mContext, iv_front)
                                    checkSelectEmpty()
                                }
                            }
                        })
            }
            fl_side.id -> {
                PickerPhotoDialogFragment.newInstant(PickerPhotoDialogFragment.MODE_BOTTOM)
                        .showPickerWithUpload(fragmentManager!!, object : PickerPhotoDialogFragment.UploadCallBack {
                            override fun callback(list: ArrayList<String>) {
                                if (list.size > 0) {
                                    iv_side.setWillNotDraw(false)
                                    sideUrl = list[0]
                                    ImageLoader.setImageResource(SharePreferenceUtil.getImageUrl() + sideUrl, mContext, iv_side)
                                    checkSelectEmpty()
                                }
                            }
                        })
            }
            // The report photo is optional, so this branch does not call checkSelectEmpty.
            fl_report.id -> {
                PickerPhotoDialogFragment.newInstant(PickerPhotoDialogFragment.MODE_BOTTOM)
                        .showPickerWithUpload(fragmentManager!!, object : PickerPhotoDialogFragment.UploadCallBack {
                            override fun callback(list: ArrayList<String>) {
                                if (list.size > 0) {
                                    iv_report.setWillNotDraw(false)
                                    reportUrl = list[0]
                                    ImageLoader.setImageResource(SharePreferenceUtil.getImageUrl() + reportUrl, mContext, iv_report)
                                }
                            }
                        })
            }
            // Posts the reset tab event and unlocks the list and frames. It then clears the
            // request body and reruns initView, which reloads the JSON and drops every entered
            // value.
            btn_bodycomposition_reset.id -> {
                RxBus.getDefault().post(PosTabChangeEvent(PosTabChangeEvent.BODYCOMPOSITION_RESET))
                ReportPoolFactory.builder().setBodyCompositionExitState(true).create()
                isRecyclerViewClickFlag = true
                ennableWidget(true)
                bodyCompositionRequestBody.clear()
                initView()
            }
            btn_bodycomposition_report.id -> {
                // State 4 opens the result screen for the current member; nothing happens when
                // there is no member.
                if (btn_bodycomposition_report.btnState == 4) {
                    val addVipBean = ReportPoolFactory.builder().create()?.addVipBean
                    if (addVipBean != null) {
                        ReportResultActivity.startToReportResultActivity(addVipBean.memberId, addVipBean.logicName, ReportResultActivity.STATE_BODYCOMPOSTION, addVipBean.gender)
                    }
                } else if (btn_bodycomposition_report.btnState == 2) {
                    // Loading is shown only when a member exists, and complete() hides it under
                    // the same condition, so the two stay paired.
                    if (ReportPoolFactory.builder().create()?.addVipBean != null) {
                        showLoading()
                    }
                    // Every option of every row becomes one body entry. A null key or value
                    // throws, so each option must have been given a value.
                    adapter!!.dataList.forEach {
                        it.optionModelList!!.forEach { physicalBean ->
                            bodyCompositionRequestBody[physicalBean?.optionModelKey!!] = physicalBean?.optionModelValue!!
                        }
                    }
                    bodyCompositionRequestBody["url1"] = frontUrl
                    bodyCompositionRequestBody["url2"] = sideUrl
                    if (TextUtils.isEmpty(reportUrl).not()) {
                        bodyCompositionRequestBody["url3"] = reportUrl
                    }
                    // Passes the button, context, body, fragment manager, callback and type to the
                    // builder, then submits through the object create() returns.
                    ReportPoolFactory.builder().setBtnReport(btn_bodycomposition_report).setContext(mContext!!).setDodyCompositionBody(bodyCompositionRequestBody)
                            .setFragmentManager(fragmentManager!!).setCallBackListener(object : CallBackLiseter {
                                // Applies the same lock as the result event and also posts the
                                // finish tab event.
                                override fun complete() {
                                    if (ReportPoolFactory.builder().create()?.addVipBean != null) {
                                        hideLoading()
                                    }
                                    isRecyclerViewClickFlag = false
                                    ennableWidget(false)
                                    btn_bodycomposition_reset!!.visibility = View.VISIBLE
                                    ReportPoolFactory.builder().setBodyCompositionExitState(true).create()
                                    RxBus.getDefault().post(PosTabChangeEvent(PosTabChangeEvent.BODYCOMPOSITION_FINISH))
                                    adapter?.dataList?.get(0)?.optionModelList?.get(0)?.optionModelValue = ReportPoolFactory.builder().setBodyCompositionExitState(true).create()?.addVipBean?.weight
                                    adapter?.dataList?.get(0)?.optionModelValueExtra = String.format(adapter?.dataList?.get(0)?.optionModelValueExtraPlaceholder!!, ReportPoolFactory.builder().setBodyCompositionExitState(true).create()?.addVipBean?.weight)
                                    adapter?.notifyDataSetChanged()
                                }
                            }).setType(ReportGenerationPool.STATE_BODYCOMPOSITION).create().submitData()
                } else {
                    showToast("请先录入测试数据")
                }

            }
        }
    }

    // The return inside forEach is a non-local return from checkSelectEmpty, so the first row with
    // an empty extra ends the check with the button unchanged. This method only ever sets state 2,
    // and initView sets state 3.
    fun checkSelectEmpty() {
        adapter?.dataList?.let { dataList ->
            dataList.forEach {
                if (TextUtils.isEmpty(it.optionModelValueExtra)) {
                    return
                }
            }
            if (frontUrl.isNotEmpty() && sideUrl.isNotEmpty()) {
                btn_bodycomposition_report.setState(2)
            }
        }
    }

}
