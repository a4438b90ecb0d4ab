/*
 * Shows a member's base info as a RecyclerView list of split rows (itemType 1) and content rows,
 * where each bean's itemType picks both the holder class and its layout. The host calls setData,
 * and also setVipName and assigns jsonBean and listener before rows are bound or tapped. Content
 * rows use the bean key to choose between an avatar and text, whether the arrow shows, how the
 * value is formatted, and where a tap goes. Some keys go to the CallBackListener; other editable
 * keys open SingleVipBaseInfoEditActivity with jsonBean. mContext is captured in
 * onCreateViewHolder and read with non-null assertions during binding.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBaseInfoBean
import com.prinero.single_coach_module.bean.SingleVipBaseInfoJsonBean

/**
 * vipType is read only by each SplitRecyclerViewHolder's init, which compares it with TYPE_VIP to
 * show or hide the divider line.
 */
class SingleBaseVipInfoAdapter(var vipType: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var vipBaseInfoList: MutableList<SingleVipBaseInfoBean> = mutableListOf()
    var mContext: Context? = null
    /**
     * Passed with a non-null assertion to the edit activity, so it must be assigned before a
     * content row whose key falls to the default branch is tapped.
     */
    var jsonBean: SingleVipBaseInfoJsonBean? = null
    var listener: CallBackListener? = null
    /**
     * Passed to loadCircleOrTxt for headPath rows, so setVipName has to run before those rows
     * bind.
     */
    private var vipName = ""
    fun setVipName(name: String) {
        vipName = name
    }

    /**
     * Stores the caller's list itself rather than a copy, then redraws every row.
     */
    fun setData(list: MutableList<SingleVipBaseInfoBean>) {
        this.vipBaseInfoList = list
        notifyDataSetChanged()
    }

    companion object {
        /**
         * Compared only with vipType in SplitRecyclerViewHolder; TYPE_FUNS is not read anywhere in
         * this adapter.
         */
        var TYPE_VIP = 0
        var TYPE_FUNS = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // mContext stays null until the first holder is created, and the bind code dereferences it
        // with !!, so binding always follows creation.
        mContext = parent.context
        // view type 1 is a split row, everything else is a content row
        return when (viewType) {
            1 -> SplitRecyclerViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.single_item_vipbaseinfo_split,
                    parent,
                    false
                )
            )
            else -> ContentRecyclerViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.single_item_vipbaseinfo_content,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * The casts hold because getItemViewType and onCreateViewHolder both read item.itemType, so an
     * itemType 1 row always gets a SplitRecyclerViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = vipBaseInfoList[position]
        when (item.itemType) {
            1 -> {
                val splitHolder = holder as SplitRecyclerViewHolder
                splitHolder.bind(item)
            }
            else -> {
                val contentHolder = holder as ContentRecyclerViewHolder
                contentHolder.bind(item)
            }
        }
    }

    override fun getItemCount(): Int {
        return vipBaseInfoList.size
    }

    override fun getItemViewType(position: Int): Int {
        return vipBaseInfoList[position].itemType
    }

    inner class ContentRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rel_single_baseinfo_edit: RelativeLayout =
            itemView.findViewById(R.id.rel_single_baseinfo_edit)
        var iv_arrow: ImageView = itemView.findViewById(R.id.iv_arrow)
        var tv_title: TextView = itemView.findViewById(R.id.tv_title)
        var tv_content: TextView = itemView.findViewById(R.id.tv_content)
        var headerImg: ImageOrTxtCircleView = itemView.findViewById(R.id.headerImg)
        fun bind(bean: SingleVipBaseInfoBean) {
            // Size is reset on every bind because recycled holders may carry the 14f size set for
            // the wx, mobile and region keys.
            tv_title.setTextSize(16f)
            tv_title.text = bean.title
            if (TextUtils.equals(bean.key, "headPath") || TextUtils.equals(bean.key, "wxHeadPath")) {
                // INVISIBLE keeps the arrow's space, so wxHeadPath avatars stay aligned with
                // headPath rows.
                iv_arrow.visibility =
                    if (TextUtils.equals(bean.key, "wxHeadPath")) View.INVISIBLE else View.VISIBLE
                headerImg.visibility = View.VISIBLE
                tv_content.visibility = View.GONE
            } else {
                iv_arrow.visibility =
                    if (bean.editType != -1 && !TextUtils.equals(bean.key, "hasBindCapp")) View.VISIBLE else View.INVISIBLE
                headerImg.visibility = View.GONE
                tv_content.visibility = View.VISIBLE
            }
            if (bean.editType == -1) {
                // The empty lambda replaces any listener left from an earlier bind of this
                // recycled holder, so a non-editable row does nothing when tapped.
                rel_single_baseinfo_edit.setOnClickListener {}
            } else {
                rel_single_baseinfo_edit.setOnClickListener {
                    // Example: key courseNum with editType 6 goes to the listener, but with any
                    // other editType a tap does nothing; a key such as mobile with editType 0
                    // opens the edit activity.
                    when (bean.key) {
                        "punchTimes", "hasBindCapp", "headPath" -> listener?.click(bean) ?: ""
                        "courseNum" -> {
                            if (listener != null && bean.editType == 6) {
                                listener?.click(bean) ?: ""
                            }
                        }
                        else -> SingleVipBaseInfoEditActivity.startToSingleVipBaseInfoEditActivity(
                            mContext!!,
                            bean,
                            jsonBean!!
                        )
                    }
                }
            }
            when (bean.key) {
                "wxGender" -> {
                    tv_title.setTextSize(14f)
                    tv_title.setTextColor(Color.parseColor("#898989"))
                    // A value that is null, empty, "0" or "1" gives the first label; any other
                    // value, e.g. "2", gives the second.
                    tv_content.text = if (bean.value.isNullOrEmpty() || TextUtils.equals(bean.value, "0") || (TextUtils.equals(
                            bean.value,
                            "1"
                        ))
                    ) "男" else "女"
                }
                "gender" -> {
                    tv_content.text = if (bean.value.isNullOrEmpty() || TextUtils.equals(bean.value, "0") || (TextUtils.equals(
                            bean.value,
                            "1"
                        ))
                    ) "男" else "女"
                }
                "hasBindCapp" -> {
                    if (TextUtils.equals(bean.value, "1")) {
                        tv_content.text = "已绑定"
                        tv_content.setOnClickListener {
                        }
                    } else {
                        tv_content.text = "未绑定，去邀请"
                        // The unbound text has seven characters, and the range 4 to 7 colors its
                        // last three with the brand color.
                        setContentColor(4, 7, tv_content.text.toString(), tv_content)
                    }
                }
                "wxNickName" -> {
                    tv_title.setTextSize(14f)
                    tv_title.setTextColor(Color.parseColor("#898989"))
                    tv_content.text = bean.value
                }
                "wxHeadPath" -> {
                    tv_title.setTextSize(14f)
                    tv_title.setTextColor(Color.parseColor("#898989"))
                    ImageLoader.setHeadImageResource(bean.value, mContext!!, headerImg)
                }
                "mobile" -> {
                    tv_title.setTextSize(14f)
                    tv_title.setTextColor(Color.parseColor("#898989"))
                    // A null, empty, whitespace-only or literal "null" value all show the same
                    // placeholder.
                    if (bean.value.isNullOrEmpty() || "null" == bean.value || bean.value.trim().isEmpty()) {
                        tv_content.text = "未填写"
                    } else {
                        tv_content.text = bean.value
                    }
                }
                "headPath" -> {
                    ImageLoader.setHeadImageResource(bean.value, mContext!!, headerImg)
                    // Both loaders receive the same headerImg, and loadCircleOrTxt runs last with
                    // vipName as its text fallback.
                    ImageLoader.loadCircleOrTxt(
                        mContext,
                        bean.value,
                        headerImg,
                        vipName
                    )
                }
                "wxRegionStr" -> {
                    if (bean.value.isNullOrEmpty() || "null" == bean.value || bean.value.trim().isEmpty()) {
                        tv_content.text = "未填写"
                    } else {
                        tv_content.text = bean.value
                    }
                    tv_title.setTextSize(14f)
                    tv_title.setTextColor(Color.parseColor("#898989"))
                }
                "punchTimes" -> {
                    // Example: value "12" and unit "次" give "12次", and the span below covers
                    // indices 0 to 2, so only "12" takes the main color; the unit must contain
                    // that character for the end index to be valid.
                    tv_content.text = bean.value + bean.unit
                    val span =
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                mContext!!,
                                R.color.color_main
                            )
                        )
                    val builder = SpannableStringBuilder(tv_content.text.toString())
                    tv_content.text.let {
                        builder.setSpan(span, 0, it.indexOf("次"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    tv_content.text = builder
                }
                else -> if (bean.value.isNullOrEmpty() || "null" == bean.value || bean.value.trim().isEmpty()) {
                    tv_content.text = "未填写"
                } else {
                    tv_content.text = bean.value + bean.unit
                }
            }
        }
    }

    /**
     * Receives taps on rows the adapter does not route to the edit screen: punchTimes,
     * hasBindCapp, headPath, courseNum with editType 6, and split rows with editType 6.
     */
    interface CallBackListener {
        fun click(bean: SingleVipBaseInfoBean)
    }

    /**
     * Colors the half-open range [start, end) of value with the theme's brand color and replaces
     * tv's text, so end must not exceed value's length.
     */
    fun setContentColor(start: Int, end: Int, value: String, tv: TextView) {
        val font =
            ForegroundColorSpan(CommonUtil.getColorByTheme(mContext, R.attr.brandColor))
        val builder = SpannableStringBuilder(value)
        builder.setSpan(font, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv.text = builder
    }

    inner class SplitRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_content: TextView = itemView.findViewById(R.id.tv_content)
        var view_line: View = itemView.findViewById(R.id.view_line)
        fun bind(bean: SingleVipBaseInfoBean) {
            tv_content.text = bean.value
            // Clearing first keeps a recycled holder from keeping a click handler from a previous
            // editType 6 row.
            tv_content.setOnClickListener(null)
            if (bean.editType == 6) {
                // Uses the same 4 to 7 range as the hasBindCapp text, applied here to whatever
                // bean.value holds.
                setContentColor(4, 7, bean.value, tv_content)
                tv_content.setOnClickListener { listener?.click(bean) }
            }
        }

        init {
            // Runs once per holder creation, so a later change to vipType affects only holders
            // created afterwards.
            view_line.visibility = if (vipType == TYPE_VIP) View.VISIBLE else View.GONE
        }
    }
}
