/*
 * Shows a list of TrainingBaseInfoBean rows in a RecyclerView, choosing one of three row layouts
 * from each bean's showType: a read-only name and hint row, an editable row, and a selectable grid
 * cell. onCreateViewHolder inflates the layout for each view type, and onBindViewHolder fills the
 * matching holder. It sends clicks and text edits back to the host through the optional
 * gridListener and txtListener. The adapter reads list directly, so the host must call the usual
 * RecyclerView notify methods after it changes the list.
 */
package com.prinero.single_coach_module.ui.main.plan.training.trainning_base_info

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingBaseInfoBean

class TrainningBaseInfoAdapter(val context: Context , var list:ArrayList<TrainingBaseInfoBean>):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View-type codes compared against each bean's showType.
     */
    companion object{
        val TYPE_TXT  = 0
        val TYPE_EDIT = 1
        val TYPE_GRID = 2
    }
    /**
     * Returns the bean's showType unchanged, so RecyclerView recycles holders only among rows of
     * the same type; for example, showType 1 always gets a ViewHolderType1.
     */
    override fun getItemViewType(position: Int): Int {
        return list.get(position).showType
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val itemView: View
        var holder: RecyclerView.ViewHolder
        if (viewType == TYPE_EDIT) {
            itemView = inflater.inflate(R.layout.item_training_base_info_type1, parent, false)
            holder = ViewHolderType1(itemView)
        } else if (viewType == TYPE_GRID) {
            itemView = inflater.inflate(R.layout.item_training_base_info_type2, parent, false)
            holder = ViewHolderType2(itemView)
        } else {
            itemView = inflater.inflate(R.layout.item_training_base_info_type0, parent, false)
            holder = ViewHolderType0(itemView)
        }
        return holder
    }

    override fun getItemCount(): Int {
       return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var bean =  list.get(position)
        if (holder is ViewHolderType0){
            holder.tvName.text  = bean.name
            holder.tvHint.text = bean.hintText
            // A new listener replaces the old one on each bind and reports the position captured
            // at bind time.
            holder._itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    txtListener?.itemclick(holder._itemView,position)
                }
            })
        }else if (holder is ViewHolderType1){
            holder.tvName.text =bean.name
            // Without this removal, every rebind of a recycled holder would add another watcher,
            // and one keystroke would fire once for each earlier bind.
            holder.watcher?.let { holder.etHint.removeTextChangedListener(it) }
            // A null or empty value clears the EditText.
            if (bean.value.isNullOrEmpty().not()){
                holder.etHint.setText(bean.value)
            }else {
                holder.etHint.setText("")
            }
            // This watcher is added after the setText above, and the previous bind's watcher is
            // removed before it, so that setText does not trigger either.
            // Later edits report the full text on every change.
            val watcher = object:TextWatcher{
                override fun afterTextChanged(s: Editable?) {
                    // Passes the position captured at bind time and the whole current text, which
                    // may be null if s is null.
                    txtListener?.txtChanged(holder.etHint,position,s?.toString())
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            }
            holder.etHint.addTextChangedListener(watcher)
            // Stored on the holder so that the next bind of this recycled view can detach it.
            holder.watcher = watcher
        }else if (holder is ViewHolderType2){
            holder.tvName.text =bean.name
            // The cell and its label both take the bean's selected flag; the adapter never changes
            // selected itself, so the GridListener host must update the bean and rebind.
            holder._itemView2.isSelected = bean.selected
            holder.tvName.isSelected = bean.selected
            holder._itemView2.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    gridListener?.selectedItemClick(holder._itemView2,position)
                }
            })
        }
    }

    /**
     * Both listeners are optional; while one is null, the matching clicks or edits are dropped by
     * the safe calls.
     */
    var gridListener:GridListener?=null
    interface GridListener{
        fun selectedItemClick(v:View,pos:Int)
    }
    var txtListener:TxtListener?=null
    interface TxtListener{
        fun itemclick(v: View,pos:Int)
        /**
         * Called after every edit of a TYPE_EDIT row.
         */
        fun txtChanged(v: View,pos:Int,text:String?)
    }
    /**
     * Each holder looks up its views once at creation; the view ids differ per layout (tv_name,
     * tv_name1, tv_name2).
     */
    class ViewHolderType0(itemView: View) :RecyclerView.ViewHolder(itemView){
        val _itemView = itemView
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvHint = itemView.findViewById<TextView>(R.id.tv_hint)
    }

    class ViewHolderType1(itemView: View) :RecyclerView.ViewHolder(itemView){
        val _itemView1 = itemView
        val tvName = itemView.findViewById<TextView>(R.id.tv_name1)
        val etHint = itemView.findViewById<EditText>(R.id.et_hint1)
        /**
         * The watcher currently attached to etHint; it is null until the first bind.
         */
        var watcher: TextWatcher? = null
    }
    class ViewHolderType2(itemView: View) :RecyclerView.ViewHolder(itemView){
        val _itemView2 = itemView
        val tvName = itemView.findViewById<TextView>(R.id.tv_name2)
    }
}
