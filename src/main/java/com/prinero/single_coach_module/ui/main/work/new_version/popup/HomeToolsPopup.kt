/*
 * Shows a full-screen, blurred PopupWindow below an anchor view, with a grid menu chosen by mode:
 * mode 1 gives six entries in three columns, and any other mode gives four entries in four
 * columns. After showing, the enter animation is posted to the main loop. A touch on the content
 * plays the reverse animation and dismisses the window 220 ms later. canClose blocks closing while
 * either animation runs. Tapping an item sends its code to listener and dismisses at once, and
 * every dismiss resets canClose and calls onDisMiss.
 */
package com.prinero.single_coach_module.ui.main.work.new_version.popup

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Animatable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mmin18.widget.RealtimeBlurView
import com.prinero.single_coach_module.R

class HomeToolsPopup {
    companion object {
        const val APPOINTMENT = "appointment" // 约课
        const val ADD_STUDENT = "add_student" // 添加学员
        const val APPOINTMENT_RECORD = "appointment_record" // 添加谈单记录
        const val SCAN = "scan" // 扫一扫
        const val QR_CODE = "qr_code" // 我的二维码
        const val BUSINESS_CARD = "business_card" // 推广名片
        const val INVITE_MEMBER = "invite_member" // 邀请学员
    }

    /**
     * True while a touch may close the popup. It is false during the enter and exit animations, so
     * a second close cannot start midway.
     */
    var canClose = true
    private var adapter: ItemAdapter? = null
    private var popupWindow: PopupWindow? = null
    private var card: ImageView? = null
    var listener: Listener? = null

    @SuppressLint("InflateParams")
    fun showPopup(context: Context, mode: Int, view: View) {
        // Inflated with a null root because the PopupWindow, not a parent view, gives it its size.
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.pop_up_home_tools, null)
        // Full-size and focusable, so it covers the screen below the anchor and receives the
        // touches.
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow?.animationStyle = 0
        // Shown before the views are set up. The list and the enter animation are applied
        // afterwards.
        popupWindow?.showAsDropDown(view)
        val blurView = contentView.findViewById<RealtimeBlurView>(R.id.blur_view)
        val container = contentView.findViewById<ConstraintLayout>(R.id.container)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view)

        card = contentView.findViewById(R.id.card)
        if (mode == 1) {
            recyclerView.layoutManager = GridLayoutManager(context, 3)
        } else {
            recyclerView.layoutManager = GridLayoutManager(context, 4)
        }
        val itemList = mutableListOf<ItemBean>()
        // The adapter must exist before getList runs, because showMenuList reaches the list only
        // through it.
        adapter = ItemAdapter(context, itemList)
        recyclerView.adapter = adapter!!

        // Returning true consumes every event. The first event that arrives while closable starts
        // the exit and sets canClose to false, so the rest of that gesture, such as move and up,
        // is ignored.
        contentView.setOnTouchListener { v, event ->                  // 触摸外部 关闭 PopupWindow
            if (canClose) {
                setOutAnimator(context, container, blurView)
            }
            true
        }

        getList(mode)

        // 展开动画
        Handler().post {
            canClose = false
            card?.visibility = View.VISIBLE
            container.visibility = View.VISIBLE
            blurView.visibility = View.VISIBLE

            (card?.drawable as? Animatable)?.start()

            val height = container.measuredHeight

            val animator = ObjectAnimator.ofFloat(blurView, View.ALPHA, 0f, 1f)
            val animator2 = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, height.toFloat(), 0f)
            val animator3 = ObjectAnimator.ofFloat(container, View.ALPHA, 0f, 1f)

            val animatorSet = AnimatorSet()
            animatorSet.playTogether(animator, animator2, animator3)
            animatorSet.duration = 200
            animatorSet.start()
            // Attached just after start. End and cancel arrive on later frames, so they still
            // reach this listener and re-enable closing.
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    canClose = true
                }

                override fun onAnimationCancel(animation: Animator) {
                    canClose = true
                }

                override fun onAnimationStart(animation: Animator) {

                }

            })
        }

        // 消失事件
        popupWindow?.setOnDismissListener {
            canClose = true
            listener?.onDisMiss()
        }
    }

    private fun setOutAnimator(context: Context, container: ConstraintLayout, blurView: RealtimeBlurView) {
        // 收起动画
        canClose = false
        // Replaces the card's image with the closing drawable, which is started if it is
        // animatable.
        val drawable = AppCompatResources.getDrawable(context, R.drawable.ic_svg_close_anim)
        card?.setImageDrawable(drawable)
        (drawable as? Animatable)?.start()

        val height = container.measuredHeight

        val animator = ObjectAnimator.ofFloat(blurView, View.ALPHA, 1f, 0f)
        val animator2 = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, 0f, height.toFloat())
        val animator3 = ObjectAnimator.ofFloat(container, View.ALPHA, 1f, 0f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animator, animator2, animator3)
        animatorSet.duration = 200
        animatorSet.start()

        // Dismissal waits 220 ms, 20 ms past the 200 ms animation, so the fade and slide finish
        // first. canClose stays false until the dismiss listener resets it.
        Handler().postDelayed({
            popupWindow?.dismiss()
        }, 220)
    }

    private fun showMenuList(list: MutableList<ItemBean>) {
        adapter?.resetData(list)
    }

    private fun getList(mode: Int) {
        val items: MutableList<ItemBean> = mutableListOf()
        // The entry count matches the column count: six entries fill two rows of three, and four
        // entries fill one row of four.
        if (mode == 1) {
            items.add(ItemBean("约课", APPOINTMENT))
            items.add(ItemBean("添加学员", ADD_STUDENT))
            items.add(ItemBean("添加谈单记录", APPOINTMENT_RECORD))
            items.add(ItemBean("扫一扫", SCAN))
            items.add(ItemBean("我的二维码", QR_CODE))
            items.add(ItemBean("推广名片", BUSINESS_CARD))
        } else {
            items.add(ItemBean("约课", APPOINTMENT))
            items.add(ItemBean("添加学员", ADD_STUDENT))
            items.add(ItemBean("扫一扫", SCAN))
            items.add(ItemBean("邀请学员", INVITE_MEMBER))
        }
        showMenuList(items)
    }

    /**
     * Declared inner so that its Holder can reach the popup's listener and window.
     */
    inner class ItemAdapter(val context: Context, var list: List<ItemBean>) : RecyclerView.Adapter<Holder>() {
        fun resetData(_list: List<ItemBean>) {
            list = _list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(LayoutInflater.from(context).inflate(R.layout.item_popup_work_tools, parent, false))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bind(list[position], context)
        }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _view = itemView
        val iv_menu_icon = _view.findViewById<ImageView>(R.id.image)
        val text = _view.findViewById<TextView>(R.id.tv_name)

        fun bind(bean: ItemBean, mContext: Context) {
            text.text = bean.name
            // INVITE_MEMBER uses the same QR code icon as QR_CODE.
            when (bean.code) {
                APPOINTMENT -> {
                    iv_menu_icon.setImageResource(R.drawable.ic_svg_appointment)

                }
                ADD_STUDENT -> {
                    iv_menu_icon.setImageResource(R.drawable.ic_svg_add_member)
                }
                APPOINTMENT_RECORD -> {
                    iv_menu_icon.setImageResource(R.drawable.ic_svg_add_order)
                }
                SCAN -> {
                    iv_menu_icon.setImageResource(R.drawable.ic_svg_scan)
                }
                QR_CODE -> {
                    iv_menu_icon.setImageResource(R.drawable.ic_svg_qr_code)
                }
                BUSINESS_CARD -> {
                    iv_menu_icon.setImageResource(R.drawable.ic_svg_business_card)
                }
                INVITE_MEMBER -> {
                    iv_menu_icon.setImageResource(R.drawable.ic_svg_qr_code)
                }
            }
            // Taps skip the exit animation. The code goes to the listener first and then dismiss
            // fires, so the listener sees itemClick before onDisMiss.
            _view.setOnClickListener {
                listener?.itemClick(bean.code ?: "")
                popupWindow?.dismiss()
            }
        }
    }

    /**
     * Callbacks for a chosen menu code and for the popup closing by any route.
     */
    interface Listener {
        fun itemClick(code: String)
        fun onDisMiss()
    }
}
