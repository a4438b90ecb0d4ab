/*
 * Renders the user's event sign-ups. Each row shows fixed fields from a FitnessSignBean, then one
 * state chosen by refund status first and sign-up status second. That state sets the status text
 * and colour, up to two action buttons and the cancel icon. Button looks come from setBtnStyle.
 * Every click goes to the single Listener with the row's bind-time position, and with no listener
 * set clicks do nothing. resetData swaps the backing list and redraws every row.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_mine_sign_up

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessSignBean

/**
 * 我的赛事列表：每行按报名状态/退款状态显示状态文字和操作按钮，点击交给 Listener。
 */
class FitnessMySignAdapter(
    val context: Context,
    var list: ArrayList<FitnessSignBean>
) : RecyclerView.Adapter<FitnessMySignAdapter.Holder>() {

    /**
     * Receiver for all row clicks; it stays null until setListener, and every call site uses a
     * null-safe call, so while unset every click is ignored.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * One callback per action; pos is the adapter position at bind time, an index into list. The
     * same callback can sit on either button depending on state: deleteClick is button 2 for an
     * unpaid row but button 1 after a cancelled-event refund.
     */
    interface Listener {
        fun itemClick(v: View, pos: Int)

        //去组队
        fun gotoTeamClick(v: View, pos: Int)

        //查看赛区
        fun reviewDivisionClick(v: View, pos: Int)

        //去支付
        fun payClick(v: View, pos: Int)

        //退出赛事
        fun exitGameClick(v: View, pos: Int)

        //删除
        fun deleteClick(v: View, pos: Int)

        //重新提交
        fun resubmitClick(v: View, pos: Int)

        //补充资料
        fun completeMaterialClick(v: View, pos: Int)

        //退款
        fun refundClick(v: View, pos: Int)
    }

    /**
     * Keeps the given list itself, so later changes to it appear only after another notify call;
     * notifyDataSetChanged rebinds every visible row.
     */
    fun resetData(_list: ArrayList<FitnessSignBean>) {
        list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(context).inflate(
                R.layout.item_fitness_sign,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Rows are recycled, so each state branch below sets the visibility of both buttons and the
     * cancel icon; a branch that left one out would show whatever the previous row left there.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]

        holder.tvFitnessName.text = bean.promotionName
        holder.tv_signing_time.text = "报名时间：${bean.createTime}"
        holder.tvSignAddress.text = "赛区：${bean.areaName}"
        holder.tvSignTime.text = "比赛时间：${bean.startTime} - ${bean.endTime}"
        holder.tvSignFee.text = "费用：${bean.payAmt}元"

        // Branches are tried in order and the first match wins, so the refund codes 702, 703 and
        // 701 override status: a bean with tkStatus 703 and status 0 shows the refund-failed row,
        // not the unpaid one. Only these three tkStatus values are checked.
        when {
            bean.tkStatus == 702 -> {
                holder.tvSignStatus.text = "退款中"
                holder.tvSignStatus.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_white_translucent_60
                    )
                )
                holder.btn_operation_1.visibility = View.GONE
                holder.btn_operation_2.visibility = View.GONE
                holder.ivCancel.visibility = View.GONE
            }
            bean.tkStatus == 703 -> {
                holder.tvSignStatus.text = "退款失败"
                holder.tvSignStatus.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_white_translucent_60
                    )
                )
                // Both buttons are shown explicitly here, though setBtnStyle would also show them.
                holder.btn_operation_1.visibility = View.VISIBLE
                holder.btn_operation_2.visibility = View.VISIBLE
                holder.btn_operation_1.text = "重新退款"
                setBtnStyle(2, holder.btn_operation_1)
                holder.btn_operation_2.text = "删除"
                setBtnStyle(2, holder.btn_operation_2)
                holder.btn_operation_1.setOnClickListener { v -> listener?.refundClick(v, position) }
                holder.btn_operation_2.setOnClickListener { v -> listener?.deleteClick(v, position) }
                holder.ivCancel.visibility = View.GONE
            }
            bean.tkStatus == 701 -> {
                holder.tvSignStatus.text = "退款(赛事取消)"
                holder.tvSignStatus.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_white_translucent_60
                    )
                )
                holder.btn_operation_1.visibility = View.VISIBLE
                holder.btn_operation_2.visibility = View.VISIBLE
                holder.btn_operation_1.text = "删除"
                setBtnStyle(2, holder.btn_operation_1)
                holder.btn_operation_2.text = "查看赛区"
                setBtnStyle(1, holder.btn_operation_2)
                holder.btn_operation_1.setOnClickListener { v -> listener?.deleteClick(v, position) }
                holder.btn_operation_2.setOnClickListener { v -> listener?.reviewDivisionClick(v, position) }
                holder.ivCancel.visibility = View.GONE
            }
            // Here visibility comes only from setBtnStyle, which shows each button it styles;
            // ivCancel is hidden, so an unpaid row offers pay and delete but no exit.
            bean.status == 0 -> {
                holder.tvSignStatus.text = "未支付"
                holder.tvSignStatus.setTextColor(ContextCompat.getColor(context, R.color.red1))
                holder.btn_operation_1.text = "去支付"
                setBtnStyle(2, holder.btn_operation_1)
                holder.btn_operation_2.text = "删除"
                setBtnStyle(0, holder.btn_operation_2)
                holder.ivCancel.visibility = View.GONE
                holder.btn_operation_1.setOnClickListener { v -> listener?.payClick(v, position) }
                holder.btn_operation_2.setOnClickListener { v -> listener?.deleteClick(v, position) }
            }
            // Statuses 1, 101, 102, 100, 201, 202 and 203 show the cancel icon, whose click goes
            // to exitGameClick.
            bean.status == 1 -> {
                holder.tvSignStatus.text = "待提交报名信息"
                holder.tvSignStatus.setTextColor(ContextCompat.getColor(context, R.color.color_main))
                holder.btn_operation_1.text = "补充信息"
                setBtnStyle(3, holder.btn_operation_1)
                holder.btn_operation_2.text = "查看赛区"
                setBtnStyle(0, holder.btn_operation_2)
                holder.ivCancel.visibility = View.VISIBLE
                holder.btn_operation_1.setOnClickListener { v -> listener?.completeMaterialClick(v, position) }
                holder.btn_operation_2.setOnClickListener { v -> listener?.reviewDivisionClick(v, position) }
            }
            // One button only: btn_operation_2 is hidden and button 1 opens the division view.
            bean.status == 2 -> {
                holder.tvSignStatus.text = "已退出"
                holder.tvSignStatus.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_white_translucent_60
                    )
                )
                holder.btn_operation_1.text = "查看赛区"
                setBtnStyle(3, holder.btn_operation_1)
                holder.ivCancel.visibility = View.GONE
                holder.btn_operation_2.visibility = View.GONE
                holder.btn_operation_1.setOnClickListener { v -> listener?.reviewDivisionClick(v, position) }
            }
            // A rejected review offers resubmission on button 1 only, while the cancel icon stays
            // available.
            bean.status == 102 -> {
                holder.tvSignStatus.text = "资质审核不通过"
                holder.tvSignStatus.setTextColor(ContextCompat.getColor(context, R.color.red1))
                holder.btn_operation_1.text = "重新提交"
                setBtnStyle(3, holder.btn_operation_1)
                holder.btn_operation_2.visibility = View.GONE
                holder.ivCancel.visibility = View.VISIBLE
                holder.btn_operation_1.setOnClickListener { v -> listener?.resubmitClick(v, position) }

            }
            // While under review no button is shown, but the cancel icon remains.
            bean.status == 101 -> {
                holder.tvSignStatus.text = "审核中"
                holder.tvSignStatus.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_white_translucent_60
                    )
                )
                // Buttons hidden by a branch keep the listener from an earlier bind, but a GONE
                // view receives no clicks.
                holder.btn_operation_1.visibility = View.GONE
                holder.btn_operation_2.visibility = View.GONE
                holder.ivCancel.visibility = View.VISIBLE
            }
            bean.status == 201 -> {
                holder.tvSignStatus.text = "待组队"
                holder.tvSignStatus.setTextColor(ContextCompat.getColor(context, R.color.color_main))
                holder.btn_operation_1.text = "去组队"
                setBtnStyle(3, holder.btn_operation_1)
                holder.btn_operation_2.text = "查看赛区"
                setBtnStyle(1, holder.btn_operation_2)
                holder.ivCancel.visibility = View.VISIBLE
                holder.btn_operation_1.setOnClickListener { v -> listener?.gotoTeamClick(v, position) }
                holder.btn_operation_2.setOnClickListener { v -> listener?.reviewDivisionClick(v, position) }
            }
            // Team in progress, team success and team failed differ only in text, colour and
            // button style; each offers just the division view.
            bean.status == 202 -> {
                holder.tvSignStatus.text = "组队中"
                holder.tvSignStatus.setTextColor(ContextCompat.getColor(context, R.color.color_main))
                holder.btn_operation_1.text = "查看赛区"
                setBtnStyle(1, holder.btn_operation_1)
                holder.btn_operation_2.visibility = View.GONE
                holder.ivCancel.visibility = View.VISIBLE
                holder.btn_operation_1.setOnClickListener { v -> listener?.reviewDivisionClick(v, position) }
            }
            bean.status == 100 -> {
                holder.tvSignStatus.text = "组队成功"
                holder.tvSignStatus.setTextColor(ContextCompat.getColor(context, R.color.color_main))
                holder.btn_operation_1.text = "查看赛区"
                setBtnStyle(3, holder.btn_operation_1)
                holder.btn_operation_2.visibility = View.GONE
                holder.ivCancel.visibility = View.VISIBLE
                holder.btn_operation_1.setOnClickListener { v -> listener?.reviewDivisionClick(v, position) }
            }
            bean.status == 203 -> {
                holder.tvSignStatus.text = "组队失败 学员拒绝"
                holder.tvSignStatus.setTextColor(ContextCompat.getColor(context, R.color.red1))
                holder.btn_operation_1.text = "查看赛区"
                setBtnStyle(1, holder.btn_operation_1)
                holder.btn_operation_2.visibility = View.GONE
                holder.ivCancel.visibility = View.VISIBLE
                holder.btn_operation_1.setOnClickListener { v -> listener?.reviewDivisionClick(v, position) }
            }
            // Finished events show neither buttons nor the cancel icon.
            bean.status == 900 -> {
                holder.tvSignStatus.text = "比赛结束"
                holder.tvSignStatus.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_white_translucent_60
                    )
                )
                holder.btn_operation_1.visibility = View.GONE
                holder.btn_operation_2.visibility = View.GONE
                holder.ivCancel.visibility = View.GONE
            }
            else -> {
                // Any other code shows an empty status and no actions; the text colour is left as
                // the recycled view last had it, which has no effect on empty text.
                holder.tvSignStatus.text = ""
                holder.btn_operation_1.visibility = View.GONE
                holder.btn_operation_2.visibility = View.GONE
                holder.ivCancel.visibility = View.GONE
            }
        }

        // Set after the when, so every row gets the item click and the cancel icon's exit click
        // whatever its state; a hidden icon simply cannot be clicked.
        holder._itemView.setOnClickListener { v -> listener?.itemClick(v, position) }
        holder.ivCancel.setOnClickListener { v -> listener?.exitGameClick(v, position) }
    }

    /**
     * Looks up each child view once per holder so binding does not search the layout again; if
     * item_fitness_sign lacks any of these ids, building the holder throws.
     */
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView: View = itemView
        val tvSignStatus: TextView = itemView.findViewById(R.id.tv_sign_status)
        val tvFitnessName: TextView = itemView.findViewById(R.id.tv_fitness_name)
        val tv_signing_time: TextView = itemView.findViewById(R.id.tv_signing_time)
        val tvSignAddress: TextView = itemView.findViewById(R.id.tv_sign_address)
        val tvSignTime: TextView = itemView.findViewById(R.id.tv_sign_time)
        val tvSignFee: TextView = itemView.findViewById(R.id.tv_sign_fee)
        val btn_operation_1: Button = itemView.findViewById(R.id.btn_operation_1)
        val btn_operation_2: Button = itemView.findViewById(R.id.btn_operation_2)
        val ivCancel: ImageView = itemView.findViewById(R.id.iv_cancel)
    }

    /**
     * Always makes btn visible first, so calling it is enough to show a button. Style 0 gives a
     * grey outline with color_txt_main2 text, 2 a red fill, and 1 and 3 both give the main-colour
     * fill with white text, so those two look the same. Any other value only shows the button and
     * keeps its earlier background and colour.
     */
    private fun setBtnStyle(style: Int, btn: Button) {
        btn.visibility = View.VISIBLE
        when (style) {
            STROKE_GRAY -> {
                btn.setBackgroundResource(R.drawable.shape_maincolor_arc_stroke_gray)
                btn.setTextColor(ContextCompat.getColor(context, R.color.color_txt_main2))
            }
            STROKE_BLUE -> {
                btn.setBackgroundResource(R.drawable.shape_maincolor_arc_fill)
                btn.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
            SOLID_RED -> {
                btn.setBackgroundResource(R.drawable.shape_maincolor_arc_fill_red)
                btn.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
            SOLID_BLUE -> {
                btn.setBackgroundResource(R.drawable.shape_maincolor_arc_fill)
                btn.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
        }
    }

    /**
     * Style codes for setBtnStyle; the call sites pass the bare numbers 0 to 3 rather than these
     * names.
     */
    companion object {
        const val STROKE_GRAY = 0
        const val STROKE_BLUE = 1
        const val SOLID_RED = 2
        const val SOLID_BLUE = 3
    }
}
