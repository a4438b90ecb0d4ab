/*
 * Shows one member's progress records for one record type and year in a list, and lets the user
 * change a record's date. Arguments from newInstance are read in initView, which also wires the
 * list and makes the first request to ProgressRecordPresenter. The presenter answers through the
 * View callbacks; showProgressRecords fills the adapter and toggles the empty view. Tapping a
 * record opens EditRecordDialog, then a date picker, and the chosen date goes back to the
 * presenter. On success the host ProgressRecordActivity, which every cast here requires, reloads
 * all its fragments.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.progress_record

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.viplist.detail.main.EditRecordDialog
import com.prinero.single_coach_module.ui.main.viplist.detail.main.ItemBean
import com.prinero.single_coach_module.ui.main.viplist.detail.progress_record.model.RecordListBean
import kotlinx.android.synthetic.main.fragment_record_list.*
import java.text.SimpleDateFormat
import java.util.Calendar

// 日常记录、谈单记录、全部记录共用此Fragment
class RecordListFragment : MvcBaseFragment(), ProgressRecordContract.View {
    /**
     * Record type codes are 0 for all records, 1 for daily records and 2 for tandan records, and
     * one of them is passed as recordType to newInstance and loadData.
     */
    companion object {
        val TYPE_ALL_RECORDS = 0
        var TYPE_DAILY_RECORDS = 1
            private set
        var TYPE_TANDAN_RECORDS = 2
            private set
        /**
         * Arguments travel in a Bundle so initView can read them back under the same three keys.
         */
        fun newInstance(memberId: String, recordType: Int, year: String): RecordListFragment
        {
            val fragment = RecordListFragment()
            val bundle = Bundle()
            bundle.putString("memberId", memberId)
            bundle.putInt("recordType", recordType)
            bundle.putString("year", year)
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var presenter: ProgressRecordPresenter
    lateinit var memberId: String
    var selectYear: String = ""
    var recordType: Int = TYPE_ALL_RECORDS
    lateinit var adapter: ProgressRecordAdapter
    override fun getLayoutId(): Int = R.layout.fragment_record_list

    override fun initView() {
        presenter = ProgressRecordPresenter(this)
        adapter = ProgressRecordAdapter(arrayListOf()).apply {
            listener = object : ProgressRecordAdapter.ItemClickListener{
                override fun updateItem(bean: RecordListBean, view: View)
                {
                    val items = arrayListOf<ItemBean>()
                    items.add(ItemBean(0,null,"修改谈单日期"))
                    // The dialog is built once and reused, so its listener reads editRecordBean
                    // when an option is picked; setting it on every tap makes the option act on
                    // the last record tapped.
                    editRecordBean = bean
                    if(editRecordDialog == null)
                    {
                        editRecordDialog = EditRecordDialog(requireContext(),items,object : EditRecordDialog.ItemClickListener{
                            override fun itemClick(position: Int, itemBean: ItemBean)
                            {
                                when(itemBean.id)
                                {
                                    0 -> {
                                        val activity = activity as ProgressRecordActivity
                                        val selectDateCalendar = activity.selectDateCalendar
                                        val current = editRecordBean!!
                                        // Year comes from the activity's selected calendar and
                                        // month/day from the record, so year 2023 with mmdd
                                        // "05/12" parses as 2023/05/12, and mmdd must be in MM/dd
                                        // form.
                                        val date = SimpleDateFormat("yyyy/MM/dd").parse("${selectDateCalendar[Calendar.YEAR]}/${current.mmdd}")
                                        val instance = Calendar.getInstance()
                                        instance.time = date
                                        updateRecordDate(current.recordFollowUpId,instance)
                                    }
                                }
                            }
                        })
                    }
                    // A second tap on any item while the dialog is open closes it instead of
                    // opening it again.
                    if(editRecordDialog!!.isShowing)  editRecordDialog!!.dismiss()
                    else editRecordDialog!!.showDialog(view)
                }
            }
        }

        // Missing arguments fall back to an empty member id, type 0 and an empty year.
        memberId = arguments?.getString("memberId") ?: ""
        recordType = arguments?.getInt("recordType",TYPE_ALL_RECORDS) ?: TYPE_ALL_RECORDS
        selectYear = arguments?.getString("year") ?: ""

        (empty_view as EmptyView).setMsg("无任何记录")
        (empty_view as EmptyView).setImg(com.prinero.commonlib.R.mipmap.icon_empty_tandan)
        rv_records.layoutManager = LinearLayoutManager(requireContext())
        // Adds 70dp below the last item only, so the end of the list can scroll clear of whatever
        // covers the bottom of the screen.
        rv_records.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State)
            {
                super.getItemOffsets(outRect, view, parent, state)

                val p = parent.getChildAdapterPosition(view)
                if(p == parent.adapter!!.itemCount - 1)
                {
                    outRect.bottom = DensityUtil.dip2px(requireContext(),70f)
                }
            }
        })
        rv_records.adapter = adapter

        // Second decoration adds 24dp above the first item; both decorations apply to every item.
        rv_records.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State)
            {
                super.getItemOffsets(outRect, view, parent, state)

                if(parent.getChildAdapterPosition(view) == 0)
                {
                    outRect.top = DensityUtil.dip2px(requireContext(),24f)
                }
            }
        })
        presenter.getRecordsList(memberId, recordType, selectYear)
    }

    /**
     * Needs initView to have run first, because memberId is lateinit; the new type and year are
     * kept even when a blank memberId stops the request.
     */
    fun loadData(recordType: Int, year: String)
    {
        selectYear = year
        this.recordType = recordType
        if(memberId.isNullOrBlank())
            return
        presenter.getRecordsList(memberId, recordType, year)
    }

    override fun showProgressRecords(list: List<RecordListBean>) {
        // Empty view is shown only when the list has no records.
        empty_view.visibility = if(list.size > 0) View.GONE else View.VISIBLE
        // The cast needs the presenter to pass an ArrayList.
        adapter.updateData(list as ArrayList<RecordListBean>)
    }
    override fun getMLifecycle(): Lifecycle = lifecycle

    override fun showMessage(msg: String?) {
        showToast(msg ?: "")
    }

    override fun showLoadingDialog(show: Boolean) {
        if(show)
            showLoading()
        else hideLoading()

    }

    override fun loadFinish(finish: Boolean) {
        super.loadFinish(finish)
    }

    /**
     * Every fragment is reloaded, not just this one.
     */
    override fun updateSuccess() {
        (activity as ProgressRecordActivity).updateAllFragment()
    }

    fun updateRecordDate(id: String,calendar: Calendar)
    {
        // Calendar.set(year, month, day) with month 0 is January, so the picker runs from 1
        // January 2018 to 1 January 2118.
        val startDate = Calendar.getInstance()
        startDate[2018, 0] = 1
        val endDate = Calendar.getInstance()
        endDate[2118, 0] = 1
        // The picker starts at the record's current date, shows only year, month and day, and
        // sends the pick as yyyy-MM-dd, e.g. 2023-05-12.
        val pvTime = TimePickerBuilder(requireContext(), OnTimeSelectListener { date, v ->

            val time = SimpleDateFormat("yyyy-MM-dd").format(date)
            presenter.updateRecordDate(id,time)

        }).setLineSpacingMultiplier(2.0f).setDate(calendar)
            .setRangDate(startDate, endDate).setType(booleanArrayOf(true, true, true, false, false, false))
            .setSubmitColor(ContextCompat.getColor(requireContext(),R.color.color_main))
            .setCancelColor(ContextCompat.getColor(requireContext(),R.color.color_main))
            .build()
        pvTime.show()
    }

    /**
     * Created on the first tap and reused for every record after that.
     */
    var editRecordDialog: EditRecordDialog? = null
    private var editRecordBean: RecordListBean? = null

}
