/*
 * Shows one card per training action, and each card holds a nested RecyclerView of set groups run
 * by ChildAdapter. Callbacks from a child adapter go to the parent Listener with the card's bound
 * position added, so the host gets both the child index and the parent index. notifyDataItempos
 * stores a child index and a direction in shared fields, then posts a payload. The payload bind
 * reads those fields to redraw only the affected child rows rather than rebuilding the card, so
 * the fields must be set before the payload is posted.
 */
package com.prinero.lotto_module.ui.main.prepare.course.main.action

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.system.ScreenUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.prepare.course.bean.PreCourseActionItemBean
import com.prinero.lotto_module.ui.main.prepare.course.main.TrainingActivity

class ParentAdapter(
    var list: ArrayList<PreCourseActionItemBean>, val context: TrainingActivity
) :
    RecyclerView.Adapter<ParentAdapter.Holder1>() {

    /**
     * Screen width is read once, when the adapter is built, and every card inflated afterwards is
     * given that width.
     */
    private var parentW = ScreenUtil.getScreenWidth(context)
    var listener: Listener? = null
    /**
     * Child row index stored by notifyDataItempos; -1 means no row is stored, and payload binds
     * then fall back to a full bind.
     */
    private var cPos = -1
    /**
     * null marks a focus change, false means refresh the child rows above cPos, and any other
     * value means refresh the rows below it.
     */
    private var isDown: Boolean? = null

    /**
     * Keeps the passed list itself rather than a copy and rebinds every card.
     */
    fun setData(list_: ArrayList<PreCourseActionItemBean>) {
        list = list_
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder1 {
        val inflate = LayoutInflater.from(parent.context).inflate(
            R.layout.lt_item_prepare_parent, parent, false
        )
        // Replaces the inflated width with the stored screen width and lets the height follow the
        // content.
        inflate.layoutParams = inflate.layoutParams.apply {
            width = parentW
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        return Holder1(inflate)
    }

    override fun onBindViewHolder(holder: Holder1, position: Int) {
        val bean = list[position]
        // Only the last card shows the save button.
        holder.btn_save.visibility = if (position == list.lastIndex) View.VISIBLE else View.GONE
        val manager = LinearLayoutManager(context)
        // A null group list is treated as empty; this local shadows the adapter's list field for
        // the rest of the method.
        val list = bean.actGroupList ?: arrayListOf()
        val hasWeightVal = bean.hasWeightVal
        // Weight editing is enabled only when hasWeightVal is exactly 1; null or any other value
        // disables it.
        val adapter = ChildAdapter(
            list, context, hasWeightVal != null && hasWeightVal == 1
        )
        holder.recycler_view.layoutManager = manager
        holder.recycler_view.isNestedScrollingEnabled = false
        holder.recycler_view.adapter = adapter
        // Each callback captures the position this card was bound at and reports it as the parent
        // index.
        adapter.listener = object : ChildAdapter.Listener {
            override fun close(cPos: Int) {
                listener?.deleteItemGroup(cPos, position)
            }

            override fun attachKeyBoard(editText: EditText, hasFocus: Boolean, pos: Int) {
                listener?.attachKeyBoard(editText, hasFocus, pos, position)
            }

            override fun dataChanged(cPos: Int) {
                listener?.dataChanged(cPos, position)
            }
        }
        holder.btn_add.setOnClickListener {
            listener?.addGroup(position)
        }
        holder.iv_setting.setOnClickListener {
            listener?.more(position, it)
        }
        holder.btn_save.setOnClickListener {
            listener?.saveTemplate(position)
        }

        ImageLoader.setImage(context, bean.pic, holder.iv_action)
        holder.tv_action_name.text = bean.name
        holder.tv_action_pos.text = bean.mainTrainPartName
        holder.tv_action_instrument.text = bean.equipmentSortTxt
        holder.tv_label_kg.visibility =
            if (bean.hasWeightVal == 1) View.VISIBLE else View.GONE
        // Units come only from the first group: a frequencyUnit of 1 gives "秒" and anything else
        // gives "次"; a weightUnit of 1 gives "lb" and anything else gives "kg".
        if (!bean.actGroupList.isNullOrEmpty()) {
            val dto = bean.actGroupList!![0]
            holder.tv_label_times.text = if (dto.frequencyUnit == 1) "秒" else "次"
            holder.tv_label_kg.text = if (dto.weightUnit == 1) "lb" else "kg"
        }
    }

    override fun onBindViewHolder(holder: Holder1, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // With no payload, the default three-argument bind calls the two-argument
            // onBindViewHolder and rebuilds the whole card.
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // On a focus change only the stored child row is redrawn, so the other EditTexts in the
        // card are not rebound.
        if (payloads[0] == EDITTEXT_FORCUS_CHANGED) {
            if (holder.recycler_view.adapter != null && holder.recycler_view.adapter is ChildAdapter) {
                if (cPos == -1) {
                    super.onBindViewHolder(holder, position, payloads)
                    return
                }
                // A stored index at or past the child count falls back to a full rebind.
                if (holder.recycler_view.adapter!!.itemCount > cPos) {
                    (holder.recycler_view.adapter!! as ChildAdapter).notifyItemChanged(cPos)
                } else {
                    super.onBindViewHolder(holder, position, payloads)
                }
                return
            }
            super.onBindViewHolder(holder, position, payloads)
        } else if (payloads[0] == LIST_CHILD_CHANGED) {
            if (holder.recycler_view.adapter != null && holder.recycler_view.adapter is ChildAdapter) {
                if (cPos == -1) {
                    super.onBindViewHolder(holder, position, payloads)
                    return
                }
                if (holder.recycler_view.adapter!!.itemCount > cPos) {
                    val bean = list[position]
                    // Example with 5 groups and cPos 2: false refreshes rows 0 and 1, while true
                    // or any other value refreshes rows 3 and 4 (start 3, count 5 − 3 = 2); row 2
                    // is refreshed after either branch.
                    if (isDown == false) {
                        (holder.recycler_view.adapter!! as ChildAdapter).notifyItemRangeChanged(
                            0, cPos
                        )
                    } else {
                        (holder.recycler_view.adapter!! as ChildAdapter).notifyItemRangeChanged(
                            cPos + 1, bean.actGroupList!!.size - (cPos + 1)
                        )
                    }
                    (holder.recycler_view.adapter!! as ChildAdapter).notifyItemChanged(cPos)
                } else {
                    super.onBindViewHolder(holder, position, payloads)
                }
                return
            }
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // A payload with an unknown tag gets a full rebind.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemCount() = list.size

    /**
     * Stores the child index and direction before posting, because the payload bind reads them
     * when it runs.
     */
    fun notifyDataItempos(cPos_: Int, pPos_: Int, isDown_: Boolean?) {
        cPos = cPos_
        isDown = isDown_
        if (isDown_ == null) {
            notifyItemChanged(pPos_, EDITTEXT_FORCUS_CHANGED)
        } else {
            notifyItemChanged(pPos_, LIST_CHILD_CHANGED)
        }
    }

    /**
     * Host callbacks. Methods that come from a child row carry both the child index and the parent
     * index.
     */
    interface Listener {

        fun deleteItemGroup(childPos: Int, parentPos: Int)

        fun more(position: Int, v: View)

        fun saveTemplate(parentPos: Int)

        fun addGroup(position: Int)

        fun dataChanged(childPos: Int, parentPos: Int)

        fun attachKeyBoard(editText: EditText, hasFocus: Boolean, childPos: Int, parentPos: Int)
    }

    /**
     * Looks up the card's views once per inflation so binding does not repeat findViewById.
     */
    class Holder1(item: View) : RecyclerView.ViewHolder(item) {
        val itemView_ = item
        val iv_action: ImageView = item.findViewById(R.id.iv_action)
        val tv_action_name: TextView = item.findViewById(R.id.tv_action_name)
        val tv_action_pos: TextView = item.findViewById(R.id.tv_action_pos)
        val tv_action_instrument: TextView = item.findViewById(R.id.tv_action_instrument)
        val iv_setting: ImageView = item.findViewById(R.id.iv_setting)
        val tv_label_group: TextView = item.findViewById(R.id.tv_label_group)
        val tv_label_kg: TextView = item.findViewById(R.id.tv_label_kg)
        val tv_label_times: TextView = item.findViewById(R.id.tv_label_times)
        val recycler_view: RecyclerView = item.findViewById(R.id.recycler_view)
        val btn_add: Button = item.findViewById(R.id.btn_add)
        val btn_save: Button = item.findViewById(R.id.btn_save)
    }

    companion object {
        /**
         * Payload tags are strings, and onBindViewHolder compares them with ==, which checks
         * equality.
         */
        const val LIST_CHILD_CHANGED = "list_child_changed"
        const val EDITTEXT_FORCUS_CHANGED = "edittext_forcus_changed"
    }
}
