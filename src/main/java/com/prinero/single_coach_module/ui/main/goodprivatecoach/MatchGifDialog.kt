/*
 * Shows a full-width dialog listing MatchGifBean gifts, where each unclaimed row lets the user
 * claim it. The constructor sizes two layout blocks from the screen width, styles the window and
 * wires the RecyclerView to the inner GifAdapter, which reads the dialog's dataList directly. A
 * type 1 claim posts to the server through takeGiftQrcode and, on success, asks the
 * MatchGifListener for a refresh. updateGiftState swaps in a new list and redraws it. A type 2
 * claim opens FitnessGiftAddressActivity for a result, using MatchPayActivity's request code.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.system.ScreenUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.MatchGifBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.mine.fitness_gift_address.FitnessGiftAddressActivity

import kotlinx.android.synthetic.main.dialog_match_gif.*

import org.json.JSONObject

class MatchGifDialog : Dialog {
    var mContext: FragmentActivity?
    var listener: MatchGifListener?
    var dataList: List<MatchGifBean> = ArrayList()
    /**
     * One adapter instance is kept so that updateGiftState can notify it after replacing dataList.
     */
    var giftAdapter = GifAdapter()

    constructor(
        context: FragmentActivity,
        list: List<MatchGifBean>,
        listener: MatchGifListener
    ) : super(context) {
        mContext = context
        this.listener = listener
        dataList = list
        setContentView(R.layout.dialog_match_gif)
        // Neither outside taps nor back dismiss the dialog, and it never dismisses itself here, so
        // closing is left to the listener's confirm().
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        lin_top.layoutParams = lin_top.layoutParams.apply {
            // The height follows the screen width at a fixed ratio; for example, a 1080 px wide
            // screen gives 1080 / 1.4059701 ≈ 768 px.
            height = (ScreenUtil.getScreenWidth(context)/1.4059701f).toInt()
        }
        lin_bottom.layoutParams = lin_bottom.layoutParams.apply {
            // The lower block works the same way: 1080 / 1.1558282 ≈ 934 px.
            height = (ScreenUtil.getScreenWidth(context)/1.1558282f).toInt()
        }
        // A transparent background and zero decor padding let the layout reach the window edges;
        // the width then fills the screen and the height wraps the content.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp

        // With an empty list at construction, the empty text shows in place of the list.
        if (dataList.isEmpty()) {
            rv_giflist.visibility = View.GONE
            tv_gift_empty.visibility = View.VISIBLE
        } else {
            rv_giflist.visibility = View.VISIBLE
            tv_gift_empty.visibility = View.GONE
        }

        tv_sure.setOnClickListener {
            listener.confirm()
        }

        rv_giflist.layoutManager = LinearLayoutManager(mContext)
        rv_giflist.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // 顶部预留间隔
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.top = DensityUtil.dip2px(mContext, 5f)
                }
                // Every row gets 8dp side insets, and only rows after the first get the 5dp top
                // gap, so the first row sits flush.
                outRect.left = DensityUtil.dip2px(mContext, 8f)
                outRect.right = DensityUtil.dip2px(mContext, 8f)
            }
        })
        rv_giflist.adapter = giftAdapter
    }

    interface MatchGifListener {
        fun confirm()
        fun updateGiftList()
    }


    inner class GifAdapter : RecyclerView.Adapter<GifAdapter.GifViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GifAdapter.GifViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_match_gif, parent, false)
            return GifViewHolder(view)
        }

        override fun getItemCount(): Int {
            // Reads the dialog's current dataList on each call, so a list swapped in by
            // updateGiftState is picked up after notifyDataSetChanged.
            return dataList.size
        }

        override fun onBindViewHolder(holder: GifAdapter.GifViewHolder, position: Int) {
            holder.bind(dataList[position], position)
        }

        inner class GifViewHolder : RecyclerView.ViewHolder {
            var iv_goods: ImageView
            var tv_title: TextView
            var tv_take: TextView
            var tv_description: TextView

            constructor(itemView: View) : super(itemView) {
                iv_goods = itemView.findViewById(R.id.iv_goods)
                tv_title = itemView.findViewById(R.id.tv_title)
                tv_take = itemView.findViewById(R.id.tv_take)
                tv_description = itemView.findViewById(R.id.tv_description)
            }

            fun bind(bean: MatchGifBean, itemPosition: Int) {
                tv_title.text = bean.name
                tv_description.text = bean.goodsDesc
                ImageLoader.setImageResource(bean.imgPatch, mContext, iv_goods)
                // Any nonzero isSend counts as claimed. The empty click listener replaces any
                // claim handler that a recycled holder may still carry from an earlier row.
                if (bean.isSend != 0) {
                    tv_take.text = "已领取"
                    tv_take.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_txt_main2))
                    tv_take.setBackgroundResource(R.drawable.shape_bg_corner_gray)
                    tv_take.setOnClickListener { }
                } else {
                    tv_take.text = "去领取"
                    tv_take.setTextColor(ContextCompat.getColor(mContext!!, R.color.white))
                    tv_take.setBackgroundResource(R.drawable.shape_corner_rect_red)
                    tv_take.setOnClickListener {
                        // giftType 1 claims through the server, 2 opens the address form, and any
                        // other value makes the tap do nothing.
                        when (bean.giftType) {
                            1 -> {
                                takeGiftQrcode(bean, itemPosition)
                            }
                            2 -> {
                                val map = HashMap<String, String>()
                                // A null coachGiftId is sent as an empty string.
                                map["gift_id"] = bean.coachGiftId ?: ""
                                IntentUtils().run {
                                    skipAnotherActivityForResult(
                                        mContext!!,
                                        FitnessGiftAddressActivity::class.java,
                                        map,
                                        MatchPayActivity.MATCH_TAKE_GIFT_REQUEST_CODE
                                    )
                                }
                            }
                        }


                    }
                }
            }

        }
    }

    /**
     * 领取礼品 获取二维码
     */
    fun takeGiftQrcode(bean: MatchGifBean, itemPosition: Int) {
        // The request carries enterId, giftId and giftType taken from the bean.
        val map = hashMapOf<String, Any>()
        map["enterId"] = bean.enterId
        map["giftId"] = bean.giftId
        map["giftType"] = bean.giftType

        // The observer is tied to the activity's lifecycle. On success it shows a toast and asks
        // the listener for a fresh list rather than changing the row locally; on failure it shows
        // the server's message as a toast.
        HttpManager.takeGiftQrcode(map, object : ResultJSONObjectObserver(mContext!!.lifecycle) {
            override fun onSuccess(result: JSONObject?) {

                ToastUtil.showText("已领取")
                listener?.updateGiftList()
            }

            override fun onFail(msg: String?) {
                ToastUtil.showText(msg)
            }
        })
    }

    /**
     * Replaces the whole list, then redraws every row.
     */
    fun updateGiftState(list: List<MatchGifBean>) {
        dataList = list
        giftAdapter.notifyDataSetChanged()
    }
}
