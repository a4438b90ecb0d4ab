/*
 * RecyclerView adapter that shows one row per FollowerBean: the name, an avatar with a text
 * fallback, a follow button, a certification badge and a gender icon. Each bind sets every view
 * from the bean, though some values leave a view as it was. Taps on the follow button and the
 * avatar go to the optional Listener along with the row position. resetData swaps in a whole new
 * list and redraws every row.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_search.student_search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.FollowerBean

class StudentListSearchAdapter(val context: Context, var list: ArrayList<FollowerBean>) :
    RecyclerView.Adapter<StudentListSearchAdapter.Holder>() {

    /**
     * When the listener is null, taps on rows do nothing.
     */
    var listener: Listener? = null

    fun resetData(_list: ArrayList<FollowerBean>) {
        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // up on the next bind.
        this.list = _list
        notifyDataSetChanged()
    }

    /**
     * Looks up the row's child views once per holder, so the holder can be reused when rows are
     * recycled.
     */
    inner class Holder(val _itemView: View) : RecyclerView.ViewHolder(_itemView) {
        val avatar = _itemView.findViewById<ImageOrTxtCircleView>(R.id.avatar)
        val tv_name = _itemView.findViewById<TextView>(R.id.tv_name)
        val tv_focus = _itemView.findViewById<TextView>(R.id.tv_focus)
        val iv_certification = _itemView.findViewById<ImageView>(R.id.iv_certification)
        val iv_gender = _itemView.findViewById<ImageView>(R.id.iv_gender)
    }

    interface Listener {
        fun toUserHome(v: View, pos: Int)
        fun focusClick(v: View, pos: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view =
            LayoutInflater.from(context).inflate(
                R.layout.lt_item_student_search,
                parent,
                false
            )

        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        holder.tv_name.setText(bean.name)

        // 头像文字取名字的最后两个字
        val realName = if (bean.name.isNullOrEmpty()) {
            bean.name ?: ""
        } else {
            if (bean.name!!.length > 2) {
                val sub = bean.name!!.length - 2
                bean.name?.substring(sub, bean.name!!.length) ?: ""
            } else {
                bean.name ?: ""
            }
        }

        ImageLoader.loadCircleOrTxt(
            context, CommonUtil.getImageUrl(bean.headUrl),
            holder.avatar, realName
        )

        /**
         * 关注类型
         * @属性 focusType 0未关注 1已关注 2互关
         */
        if (bean.myself == true) {
            holder.tv_focus.visibility = View.GONE
        } else {
            holder.tv_focus.visibility = View.VISIBLE
            // A focusType other than 0, 1 or 2 keeps whatever style the recycled holder had from
            // its previous row.
            when {
                bean.focusType == 0 -> {
                    holder.tv_focus.setBackgroundResource(R.drawable.selector_btn_commen_arc)
                    holder.tv_focus.setTextColor(ContextCompat.getColor(context, R.color.white))
                    holder.tv_focus.text = "+ 关注"
                }
                bean.focusType == 1 -> {
                    holder.tv_focus.setBackgroundResource(R.drawable.shape_simecircle_stroke_gray)
                    holder.tv_focus.setTextColor(ContextCompat.getColor(context, R.color.gray_999))
                    holder.tv_focus.text = "√ 已关注"
                }
                bean.focusType == 2 -> {
                    holder.tv_focus.setBackgroundResource(R.drawable.shape_simecircle_stroke_gray)
                    holder.tv_focus.setTextColor(ContextCompat.getColor(context, R.color.gray_999))
                    holder.tv_focus.text = "⇋ 互关"
                }
            }
        }
        /**
         * 认证类型
         * @属性 identType 身份 -1未认证 1教练
         */
        when {
            bean.identType == -1 -> holder.iv_certification.visibility = View.INVISIBLE
            bean.identType == 0 -> {
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.lt_mark_blue)
            }
            bean.identType == 1 -> {
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.lt_mark_yellow)
            }
        }


        /**
         * @属性 gender 性别 gender 1男，2女，null未知
         */
        when (bean.gender) {
            1 -> {
                holder.iv_gender.setImageResource(R.mipmap.lt_wt_man)
            }
            2 -> {
                holder.iv_gender.setImageResource(R.mipmap.lt_wt_women)
            }
            else -> {
                holder.iv_gender.setImageResource(R.mipmap.lt_wt_man)
            }
        }


        // The position is captured when the row is bound, so the listener receives that value. The
        // view must be non-null, because v!! throws otherwise.
        holder.tv_focus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.focusClick(v!!, position)
            }
        })
        holder.avatar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.toUserHome(v!!, position)
            }
        })

    }

}
