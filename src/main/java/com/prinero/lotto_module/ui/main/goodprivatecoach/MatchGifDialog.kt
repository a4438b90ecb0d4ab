/*
 * Shows a prize-claim dialog that lists MatchGifBean items in a RecyclerView, or shows an
 * empty-state text when the list passed in is empty. The init block sizes the top and bottom
 * sections from the screen width, makes the window full-width with a transparent background, and
 * wires up the adapter. Each unclaimed row claims its prize in one of two ways: a direct network
 * request for giftType 1, or an address screen opened for a result for giftType 2. After a direct
 * claim succeeds, the listener's updateGiftList is called, and fresh data comes back through
 * updateGiftState, which rebinds every row. Touch-outside and back cancellation are turned off,
 * and the confirm button only forwards to the listener.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach

import android.app.Dialog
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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.MatchGifBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.mine.fitness_gift_address.FitnessGiftAddressActivity

import kotlinx.android.synthetic.main.lt_dialog_match_gif.*

import org.json.JSONObject

/**
 * Description: 精选私教赛奖品兑换Dialog
 */
class MatchGifDialog(context: FragmentActivity, list: List<MatchGifBean>, listener: MatchGifListener) :
    Dialog(context) {

    /**
     * Callbacks to the host: confirm fires from the sure button, and updateGiftList fires after a
     * QR-code claim succeeds.
     */
    interface MatchGifListener {
        fun confirm()
        fun updateGiftList()
    }

    /**
     * Backing list for the adapter; updateGiftState replaces it as a whole and never changes it in
     * place.
     */
    var dataList: List<MatchGifBean> = ArrayList()
    var giftAdapter = GifAdapter()
    /**
     * Typed as FragmentActivity so the claim request can tie its observer to the activity
     * lifecycle, and so the address screen can be started for a result.
     */
    var mContext: FragmentActivity? = null
    var listener: MatchGifListener? = null

    init {
        mContext = context
        this.dataList = list
        this.listener = listener
        setContentView(R.layout.lt_dialog_match_gif)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // Both section heights come from the screen width divided by a fixed ratio; on a 1080 px
        // wide screen the top is 1080 / 1.4059701 ≈ 768 px and the bottom 1080 / 1.1558282 ≈ 934
        // px, truncated by toInt.
        var layoutParams = lin_top.layoutParams
        layoutParams.height = (ScreenUtil.getScreenWidth(context) / 1.4059701f).toInt()
        lin_top.layoutParams = layoutParams
        layoutParams = lin_bottom.layoutParams
        layoutParams.height = (ScreenUtil.getScreenWidth(context) / 1.1558282f).toInt()
        lin_bottom.layoutParams = layoutParams
        // 去掉dialog的默认背景
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // Clearing the decor padding, together with the MATCH_PARENT width, lets the content span
        // the whole screen width instead of sitting inside the default dialog insets.
        window!!.decorView.setPadding(0, 0, 0, 0)
        val windowLayoutParams: WindowManager.LayoutParams = window!!.attributes
        windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = windowLayoutParams

        // Visibility is decided only once here, from the constructor list; updateGiftState does
        // not revisit it.
        if (dataList.isEmpty()) {
            rv_giflist.visibility = View.GONE
            tv_gift_empty.visibility = View.VISIBLE
        } else {
            rv_giflist.visibility = View.VISIBLE
            tv_gift_empty.visibility = View.GONE
        }

        tv_sure.setOnClickListener {
            listener?.confirm()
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
                // Position 0 gets no top gap, so 5 dp appears only between rows, while every row
                // gets 8 dp on each side.
                if (parent.getChildAdapterPosition(view) > 0) {
                    //非第一个的间隔
                    outRect.top = DensityUtil.dip2px(mContext, 5f)
                }
                outRect.left = DensityUtil.dip2px(mContext, 8f)
                outRect.right = DensityUtil.dip2px(mContext, 8f)
            }
        })

        rv_giflist.adapter = giftAdapter
    }

    inner class GifAdapter : RecyclerView.Adapter<GifAdapter.GifViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GifViewHolder {
            return GifViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.lt_item_match_gif,
                    parent, false
                )
            )
        }

        override fun getItemCount(): Int {
            // An empty list yields zero rows, which matches the empty-state text shown in init.
            return if (dataList.isEmpty()) 0 else dataList.size
        }

        override fun onBindViewHolder(holder: GifViewHolder, position: Int) {
            // The adapter position travels with the bean into the claim handlers.
            holder.bind(dataList[position], position)
        }

        inner class GifViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var iv_goods: ImageView = itemView.findViewById(R.id.iv_goods)
            var tv_title: TextView = itemView.findViewById(R.id.tv_title)
            var tv_take: TextView = itemView.findViewById(R.id.tv_take)
            var tv_description: TextView = itemView.findViewById(R.id.tv_description)

            fun bind(bean: MatchGifBean, itemPosition: Int) {

                tv_title.text = bean.name
                tv_description.text = bean.goodsDesc

                ImageLoader.setImageResource(bean.imgPatch, mContext, iv_goods)

                // Any non-zero isSend counts as already claimed: the button turns gray with "已领取"
                // and gets a click listener that does nothing, which replaces any claim listener a
                // recycled holder may still carry.
                if (bean.isSend != 0) {
                    // 已领取
                    tv_take.text = "已领取"
                    tv_take.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_txt_main2))
                    tv_take.setBackgroundResource(R.drawable.shape_bg_corner_gray)
                    tv_take.setOnClickListener {
                        // no action
                    }
                } else {
                    tv_take.text = "去领取"
                    tv_take.setTextColor(ContextCompat.getColor(mContext!!, R.color.white))
                    tv_take.setBackgroundResource(R.drawable.lt_shape_corner_rect_red)
                    tv_take.setOnClickListener {
                        // Type 1 claims directly over the network; type 2 opens the address form
                        // with gift_id, which falls back to an empty string when coachGiftId is
                        // null; for any other type the click has no effect.
                        when (bean.giftType) {
                            1 -> {
                                // 二维码
                                takeGiftQrcode(bean, itemPosition)
                            }
                            2 -> {
                                // 填写地址
                                val params = HashMap<String, String>()
                                params["gift_id"] = bean.coachGiftId ?: ""
                                // This path does not refresh the list inside the dialog;
                                // MatchPayActivity.MATCH_TAKE_GIFT_REQUEST_CODE tags the launched
                                // address screen.
                                IntentUtils().skipAnotherActivityForResult(
                                    mContext!!,
                                    FitnessGiftAddressActivity::class.java,
                                    params,
                                    MatchPayActivity.MATCH_TAKE_GIFT_REQUEST_CODE
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 领取比赛赠送的二维码实物
     */
    fun takeGiftQrcode(bean: MatchGifBean, itemPosition: Int) {
        // Only enterId, giftId and giftType are sent; itemPosition is not used. On success the row
        // is not changed locally, so it keeps showing "去领取" until updateGiftState supplies a list
        // with isSend set.
        val map = HashMap<String, Any>()
        map["enterId"] = bean.enterId
        map["giftId"] = bean.giftId
        map["giftType"] = bean.giftType
        HttpManager.takeGiftQrcode(map, object : ResultJSONObjectObserver(mContext!!.lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                ToastUtil.showText("已领取")
                listener?.updateGiftList()
            }

            override fun onFail(msg: String?) {
                // The failure message from the observer is shown as it is, with no retry.
                ToastUtil.showText(msg)
            }
        })
    }

    /**
     * Swaps in the new list and redraws every row.
     */
    fun updateGiftState(list: List<MatchGifBean>) {
        dataList = list
        giftAdapter.notifyDataSetChanged()
    }
}
