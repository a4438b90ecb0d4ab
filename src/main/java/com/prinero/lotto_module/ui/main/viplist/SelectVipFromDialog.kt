/*
 * Shows a full-width dialog pinned to the bottom of the screen that lists member sources as radio
 * buttons. The row whose id matches the caller's current selection starts checked. The init block
 * sets up the window and attaches VipFromAdapter. As inner classes, the adapter's view holders
 * read the dialog's dataList, selectedSource and callBack directly. When a row becomes checked,
 * the dialog dismisses itself first and then reports the chosen bean through SelectSourceCallBack.
 */
package com.prinero.lotto_module.ui.main.viplist

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RadioButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ListUtils
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.MemberSourceBean

class SelectVipFromDialog(var mContext: Context, var themeStyle: Int, var dataList: ArrayList<MemberSourceBean>, var selectedSource: MemberSourceBean?, var callBack: SelectSourceCallBack) : Dialog(mContext, themeStyle) {
    var prePosition = -1
    lateinit var adapter: VipFromAdapter


    /**
     * The window attributes are changed after setContentView, so the full width, bottom gravity
     * and slide animation apply to the dialog's existing window.
     */
    init {
        setContentView(R.layout.lt_dialog_selectvip_from)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            this.dismiss()
        }
        val window = this.window
        val attributes = window.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.gravity = Gravity.BOTTOM
        attributes.windowAnimations = R.style.BottomDialogAnimation
        window.attributes = attributes
        adapter = VipFromAdapter()
        findViewById<RecyclerView>(R.id.rv_vipfrom).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_vipfrom).adapter = adapter
    }

    /**
     * The opener implements this to receive the picked bean, which is delivered after the dialog
     * has already been dismissed.
     */
    interface SelectSourceCallBack {
        fun selectSource(bean: MemberSourceBean)
    }

    inner class VipFromAdapter : RecyclerView.Adapter<VipFromAdapter.ItemViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.lt_item_vip_from, parent, false))
        }

        override fun getItemCount(): Int {
            return ListUtils.getListSize(dataList)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val bean = dataList[position]
            holder.bind(bean)
        }

        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var rb_source: RadioButton = itemView.findViewById(R.id.rb_source)
            fun bind(bean: MemberSourceBean) {
                // Detach the listener of a recycled binding so resetting the check state does not fire it
                rb_source.setOnCheckedChangeListener(null)
                rb_source.text = bean.dictItemName
                // Each row is reset to unchecked before the ids are compared, so a recycled holder
                // that was checked for another source does not stay checked. Only the row whose
                // dictItemId equals selectedSource's is checked again.
                rb_source.isChecked = false
                if (selectedSource != null)
                    if (selectedSource!!.dictItemId == bean.dictItemId)
                        rb_source.isChecked = true

                // Tapping an unchecked radio button turns it on, which dismisses the dialog and
                // reports that bean. Tapping the row that is already checked leaves it checked,
                // fires nothing, and the dialog stays open.
                rb_source.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (callBack != null) {
                        dismiss()
                        callBack.selectSource(bean)
                    }
                }
            }

        }

    }

}
