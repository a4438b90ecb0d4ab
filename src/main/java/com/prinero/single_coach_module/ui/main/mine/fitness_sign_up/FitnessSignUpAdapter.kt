/*
 * Shows up to six photo tiles from a list of image paths, where the IMAGE_ADD marker entry is
 * drawn as an add button and every other entry is loaded by Glide with an optional delete icon.
 * Taps are sent to the Listener with the bound position: delete, view photo, or add image.
 * resetData swaps in a new list and the delete flag, then redraws every row. The presenter's
 * mapAdapterPhoto builds the list with the add marker last, so with six photos that marker is past
 * the cap and not shown.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_sign_up

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.widget.BorderImageView
import com.prinero.single_coach_module.R

class FitnessSignUpAdapter(
    val context: Context,
    var list: ArrayList<String>
) :
    RecyclerView.Adapter<FitnessSignUpAdapter.Holder>() {
    /**
     * While null, taps on the photo or delete icon do nothing.
     */
    var listener: Listener? = null
    /**
     * The same placeholder is shown while loading and when a load fails.
     */
    var options = RequestOptions()
        .error(R.mipmap.placeholder)
        .placeholder(R.mipmap.placeholder)

    /**
     * 是否显示图片删除按钮
     */
    var canCancel = true

    /**
     * Keeps the passed list itself rather than a copy, then rebinds all rows.
     */
    fun resetData(_list: ArrayList<String>, canCancel_: Boolean = true) {
        list = _list
        canCancel = canCancel_
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_fitness_photo, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        // For example, six photos plus the add marker make seven entries, so only six tiles show
        // and the add tile is left out.
        return if (list.size <= 6) {
            list.size
        } else {
            6
        }
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val path = list[position]
        // The add tile is matched by string equality with the marker, so a real path equal to it
        // would also draw as the add button.
        if (path == FitnessSignUpPresenter.IMAGE_ADD) {
            holder.ivPhoto.scaleType = ImageView.ScaleType.CENTER
            holder.ivPhoto.setImageResource(R.drawable.svg_cion_add)
            holder.ivCancel.visibility = View.GONE
        } else {
            holder.ivPhoto.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(context)
                .load(CommonUtil.getImageUrl(path))
                .apply(options)
                .into(holder.ivPhoto as ImageView)
            holder.ivCancel.visibility = if (canCancel) View.VISIBLE else View.GONE
        }
        // The listener is bound on every tile, including the add tile where the icon is hidden. It
        // uses the position captured at bind time.
        holder.ivCancel.setOnClickListener {
            listener?.deleteItem(position)
        }
        holder.ivPhoto.setOnClickListener {
            if (path != FitnessSignUpPresenter.IMAGE_ADD) {
                listener?.showItem(position, it)
            } else {
                listener?.addImage(position)
            }
        }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView: View = itemView
        val ivPhoto: BorderImageView = itemView.findViewById(R.id.iv_photo)
        val ivCancel: ImageView = itemView.findViewById(R.id.iv_cancel)
    }

    /**
     * The host implements this, and each position is an index into the adapter's current list.
     */
    interface Listener {
        fun showItem(pos: Int, view: View)
        fun addImage(pos: Int)
        fun deleteItem(pos: Int)
    }
}
