/*
 * Shows one member's follow-up records in a list, filtered by record type and year, and lets the
 * user change a record's date. initView reads memberId, recordType and year from the arguments
 * that newInstance packs, so the fragment must be built through newInstance. initView then asks
 * ProgressRecordPresenter for records, and the presenter hands them back through
 * showProgressRecords. Tapping an item opens an EditRecordDialog, then a date picker, and the
 * picked date is sent to presenter.updateRecordDate. On updateSuccess the host, which must be a
 * ProgressRecordActivity because it is cast to one, refreshes all of its fragments.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.progress_record

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.util.DensityUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.viplist.detail.main.EditRecordDialog
import com.prinero.lotto_module.ui.main.viplist.detail.main.ItemBean
import com.prinero.lotto_module.ui.main.viplist.detail.progress_record.model.RecordListBean
import kotlinx.android.synthetic.main.lt_fragment_record_list.*
import java.text.SimpleDateFormat
import java.util.Calendar

class RecordListFragment : MvcBaseFragment(),ProgressRecordContract.View {
    /**
     * Explicitly runs the ProgressRecordContract.View implementation, adding nothing of its own.
     */
    override fun loadFinish(isFinish: Boolean) {
        super<ProgressRecordContract.View>.loadFinish(isFinish)
    }

    companion object {
        /**
         * These values are passed unchanged as recordType to presenter.getRecordsList.
         */
        val TYPE_ALL_RECORDS = 0
        val TYPE_DAILY_RECORDS = 1
        val TYPE_TANDAN_RECORDS = 2

        /**
         * The Bundle keys here must match the ones initView reads back, or the fragment falls back
         * to an empty memberId and the default type.
         */
        fun newInstance(
            memberId: String,
            recordType: Int,
            year: String
        ): RecordListFragment {
            val recordListFragment = RecordListFragment()
            val arguments = Bundle()
            arguments.putString("memberId", memberId)
            arguments.putInt("recordType", recordType)
            arguments.putString("year", year)
            recordListFragment.arguments = arguments
            return recordListFragment
        }

    }

    lateinit var adapter: ProgressRecordAdapter
    lateinit var presenter: ProgressRecordPresenter
    lateinit var memberId: String
    /**
     * These defaults hold until initView reads the arguments, and loadData overwrites them later.
     */
    var recordType = TYPE_ALL_RECORDS
    var selectYear = ""

    override fun getLayoutId(): Int =
        R.layout.lt_fragment_record_list

    override fun initView() {
        presenter = ProgressRecordPresenter(this)

        val mDataList = ArrayList<RecordListBean>()
        adapter = ProgressRecordAdapter(mDataList)
        adapter.listener= object : ProgressRecordAdapter.ItemClickListener {
            // 弹窗只创建一次，按最近点击的记录处理
            var clickedBean: RecordListBean? = null

            override fun updateItem(bean: RecordListBean, view: View) {
                clickedBean = bean
                val list = ArrayList<ItemBean>()
                list.add(ItemBean(0, null, "修改谈单日期"))
                // The dialog is built lazily on the first click and then reused. Its callback
                // reads clickedBean rather than capturing bean, so it always acts on the latest
                // clicked record.
                if (editRecordDialog == null) {
                    editRecordDialog = EditRecordDialog(requireContext(), list,
                        object : EditRecordDialog.ItemClickListener {
                            override fun itemClick(position: Int, itemBean: ItemBean) {
                                when(itemBean.id){
                                    0-> {
                                        // If no record has been clicked yet, the option does
                                        // nothing.
                                        val record = clickedBean ?: return
                                        val calendar = (activity as ProgressRecordActivity).selectDateCalendar
                                        val a = SimpleDateFormat("yyyy/MM/dd")
                                    //把原来的字符串转换成日期，然后用Calendar获取时间
                                        val d= a.parse("${calendar.get(Calendar.YEAR)}/${record.mmdd}")
                                        val c = Calendar.getInstance()
                                        c.time = d
                                        updateRecordDate(
                                            record.recordFollowUpId,
                                            c
                                        )
                                    }
                                }
                            }
                        })
                }
                // A second tap while the dialog is open closes it instead of reopening it.
                if (editRecordDialog!!.isShowing) {
                    editRecordDialog!!.dismiss()
                } else {
                    editRecordDialog!!.showDialog(view)
                }
            }
        }

        memberId = arguments?.getString("memberId") ?: ""
        recordType = arguments?.getInt("recordType", TYPE_ALL_RECORDS) ?: TYPE_ALL_RECORDS
        selectYear = arguments?.getString("year") ?: ""

        empty_view.setMsg("无任何记录")
        empty_view.setImg(com.prinero.commonlib.R.mipmap.icon_empty_tandan)

        rv_records.setLayoutManager(LinearLayoutManager(requireContext()))
        // Adds 70dp below the last item only. With 5 items that is position 4. parent.adapter is
        // set on the next line, before any layout asks for offsets.
        rv_records.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View,
                parent: RecyclerView, state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val itemPosition = parent.getChildAdapterPosition(view) // item position
                if (itemPosition == parent.adapter!!.itemCount - 1) {
                    outRect.bottom = DensityUtil.dip2px(requireContext(), 70f)
                }
            }
        })
        rv_records.adapter= adapter
        // Adds 24dp above the first item only, so the list starts below the top edge.
        rv_records.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View,
                parent: RecyclerView, state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val itemPosition = parent.getChildAdapterPosition(view) // item position
                if (itemPosition == 0) {
                    outRect.top = DensityUtil.dip2px(requireContext(),24f)
                }
            }
        })
        presenter.getRecordsList(memberId,recordType, selectYear)
    }

    // 按记录类型和年份重新加载
    fun loadData(recordType: Int,year:String){
        this.selectYear = year
        this.recordType = recordType
        // The new type and year are stored even when no request is made. memberId is lateinit, so
        // calling this before initView throws UninitializedPropertyAccessException.
        if(memberId.isBlank())
            return
        presenter.getRecordsList(memberId,recordType, year)
    }


    var editRecordDialog: EditRecordDialog? = null


    /**
     * Opens a year-month-day picker preset to calendar and limited to 1 Jan 2018 through 1 Jan
     * 2118, since Calendar months count from 0. On confirm the date is formatted as, for example,
     * "2023-05-12" and sent with the record id to the presenter.
     */
    fun updateRecordDate(id: String, calendar: Calendar) {
        val pvTime: TimePickerView
        val startDate = Calendar.getInstance()
        startDate.set(2018, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2118, 0, 1) //时间选择器
        pvTime = TimePickerBuilder(requireContext(),
            OnTimeSelectListener { date, v ->
                val format = SimpleDateFormat("yyyy-MM-dd")
                val updateDate = format.format(date)
                presenter.updateRecordDate(id, updateDate)
            })
            .setLineSpacingMultiplier(2f)
            .setDate(calendar)
            .setRangDate(startDate, endDate) //设置范围
            .setType(booleanArrayOf(true, true, true,
                false, false, false)) //分别对应年月日时分秒，默认全部显示
            .setSubmitColor(ContextCompat.getColor(requireContext(), R.color.color_main))
            .setCancelColor(ContextCompat.getColor(requireContext(), R.color.color_main))
            .build()
        pvTime.show()
    }

    override fun showProgressRecords(list: List<RecordListBean>) {
        // The empty view shows only when the list has no items.
        empty_view.visibility= if(list.size>0) View.GONE else View.VISIBLE
       // The adapter's updateData takes an ArrayList, so the list the presenter delivers must be
       // an ArrayList at runtime.
       adapter.updateData(list as ArrayList<RecordListBean>)
    }

    /**
     * Asks the host activity to reload every fragment so the changed date appears in each list.
     */
    override fun updateSuccess() {
        activity.let {
            (it as ProgressRecordActivity).updateAllFragment()
        }
    }

    /**
     * Gives the presenter this fragment's lifecycle through the view contract.
     */
    override fun getMLifecycle(): Lifecycle =
        lifecycle

    override fun showMessage(msg: String) {
        showToast(msg ?: "")
    }

    /**
     * Maps the contract's single flag onto the base fragment's show and hide loading calls.
     */
    override fun showLoadingDialog(show: Boolean) {
        if(show){
            showLoading()
        }else{
            hideLoading()
        }
    }
}
