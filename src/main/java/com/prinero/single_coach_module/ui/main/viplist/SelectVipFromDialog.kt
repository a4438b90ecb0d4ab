/*
 * Shows a bottom-anchored dialog that lists member sources in a RecyclerView and lets the user
 * pick one. The constructor inflates the layout, docks the window to the screen bottom at full
 * width and attaches the inner adapter. Each row is a radio button that starts checked when its
 * dictItemId matches selectedSource. Checking a row dismisses the dialog and hands that bean to
 * the SelectSourceCallBack.
 */
package com.prinero.single_coach_module.ui.main.viplist

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ListUtils
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.MemberSourceBean

/**
 * dataList is read directly by the adapter, so it must not be changed while the dialog is showing
 * unless the adapter is notified.
 */
class SelectVipFromDialog(var mContext: Context, var themeStyle: Int, var dataList: ArrayList<MemberSourceBean>, var selectedSource: MemberSourceBean?, var callBack: SelectSourceCallBack) : Dialog(mContext, themeStyle) {

    public lateinit var adapter: VipFromAdapter

    var prePosition: Int = -1

    /**
     * All setup runs in the constructor, so the dialog is ready to show as soon as it is created.
     */
    init {
        setContentView(R.layout.dialog_selectvip_from)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            this.dismiss()
        }
        // Changing the window attributes turns the dialog into a full-width bottom sheet that uses
        // the bottom-dialog animation.
        val window = window
        val params: WindowManager.LayoutParams = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.gravity = Gravity.BOTTOM
        params.windowAnimations = R.style.BottomDialogAnimation
        window.attributes = params
        adapter = VipFromAdapter()
        findViewById<RecyclerView>(R.id.rv_vipfrom).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_vipfrom).adapter = adapter
    }

    inner class VipFromAdapter : RecyclerView.Adapter<VipFromAdapter.ItemViewHolder>() {
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val bean = dataList.get(position)
            holder.bind(bean)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_vip_from, parent, false))
        /**
         * The row count comes from ListUtils.getListSize.
         */
        override fun getItemCount(): Int = ListUtils.getListSize(dataList)
        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var rb_source: RadioButton = itemView.findViewById(R.id.rb_source)
            fun bind(bean: MemberSourceBean) {
                rb_source.text = bean.dictItemName
                // The listener is removed before the checked state is reset, so a recycled row
                // does not fire the previous row's listener and dismiss the dialog during binding.
                rb_source.setOnCheckedChangeListener(null)
                rb_source.isChecked = false
                // Only the row whose dictItemId equals that of selectedSource starts checked, and
                // with a null selection no row is checked.
                selectedSource?.also {
                    if (it!!.dictItemId == bean!!.dictItemId) {
                        rb_source.isChecked = true
                    }
                }
                // Picking a source closes the dialog and reports the choice
                rb_source.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        callBack?.also {
                            // The dialog is dismissed first, then the chosen bean is passed to the
                            // callback.
                            dismiss()
                            it!!.selectSource(bean)
                        }
                    }
                })
            }
        }
    }

    interface SelectSourceCallBack {
        fun selectSource(bean: MemberSourceBean)
    }
}
