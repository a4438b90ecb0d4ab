/*
 * Shows a full-screen PopupWindow below an anchor view, holding a four-column grid of quick
 * actions, and animates a panel and a blur layer in on open and out when the popup's root view is
 * touched. showPopup builds the window, fills the grid through getList and posts the enter
 * animation. A touch on the root runs setOutAnimator, which dismisses the window once its
 * animation finishes. The canClose flag is shared by both paths: it is false while either
 * animation runs, so a touch cannot start a second exit. Tapping a cell reports its code to
 * Listener.itemClick and dismisses at once, and every dismissal ends in Listener.onDisMiss.
 */
package com.prinero.lotto_module.ui.main.work.new_version.popup

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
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
import com.prinero.lotto_module.R

class HomeToolsPopup {

    private  var adapter: ItemAdapter? = null
    public var listener: Listener? = null
    /**
     * False while the enter or exit animation runs; set back to true when the enter animation ends
     * or is cancelled, and when the window is dismissed.
     */
    var canClose = true //动画完成

    companion object {
        const val APPOINTMENT = "appointment"//我的约课
        const val ADD_STUDENT = "add_student"//添加学员
        const val INVITE_MEMBER = "invite_member" //让会员下载app
        const val APPOINTMENT_RECORD = "appointment_record" //约课记录
        const val SCAN = "scan" //扫一扫
        const val QR_CODE = "qr_code" //我的二维码
        const val BUSINESS_CARD = "business_card" //电子名片

    }


    private var popupWindow: PopupWindow? = null
    private var card: ImageView?=null
    fun showPopup(context: Context, view : View) {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val pop_up_view = inflater.inflate(R.layout.lt_pop_up_home_tools,null)
        popupWindow = PopupWindow(pop_up_view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true)
        // Style 0 turns off the window's own transition, so only the animators below are seen.
        popupWindow?.animationStyle = 0
        popupWindow?.showAsDropDown(view)

        val blur_view  = pop_up_view.findViewById<RealtimeBlurView>(R.id.blur_view)
        val container = pop_up_view.findViewById<ConstraintLayout>(R.id.container)
        val recycler_view = pop_up_view.findViewById<RecyclerView>(R.id.recycler_view)
        card = pop_up_view.findViewById<ImageView>(R.id.card)
        recycler_view.layoutManager = GridLayoutManager(context,4)
        adapter = ItemAdapter(context, mutableListOf())
        recycler_view.adapter = adapter!!
        // Every touch on the root is consumed; it starts the exit only when no animation is
        // running.
        pop_up_view.setOnTouchListener { _, _ ->
            if (canClose){
                setOutAnimator(context,container,blur_view)
            }
            true
        }
        getList()

        // Posted so the reveal runs after showPopup returns, once the window is showing; Handler()
        // binds to the calling thread's looper, so showPopup must be called from a thread that has
        // one, such as the main thread.
        Handler().post {
            canClose = false
            card?.visibility = View.VISIBLE
            container.visibility = View.VISIBLE
            blur_view.visibility = View.VISIBLE

            (card?.drawable as? Animatable)?.start()

            // The panel slides up by its own measured height while fading in; e.g. a 600 px panel
            // moves from translationY 600 to 0 over 200 ms.
            val containerHeight = container.measuredHeight
            val blurViewAnim = ObjectAnimator.ofFloat(blur_view, View.ALPHA, 0f, 1f)
            val translateAnim =
                ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, containerHeight.toFloat(), 0f)
            val alphaAnim = ObjectAnimator.ofFloat(container, View.ALPHA, 0f, 1f)
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(blurViewAnim, translateAnim, alphaAnim)
            animatorSet.duration = 200
            animatorSet.start()
            animatorSet.addListener(object : Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator?) {

                }
                override fun onAnimationEnd(animation: Animator?) {
                    canClose =true
                }
                override fun onAnimationCancel(animation: Animator?) {
                    canClose =true
                }
                override fun onAnimationStart(animation: Animator?) {

                }

            })
        }

        // Runs both after the animated exit and after a direct dismiss from a cell tap, so
        // canClose is reset here too.
        popupWindow?.setOnDismissListener {
            canClose =true
            listener?.onDisMiss()
        }

    }



    private fun setOutAnimator(context: Context,container:ConstraintLayout,blur_view:RealtimeBlurView) {
        canClose = false
        // Swaps the card image to the closing drawable before playing the reverse of the enter
        // animation.
        val cardDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_svg_close_anim)
        card?.setImageDrawable(cardDrawable)
        (cardDrawable as? Animatable)?.start()
        val containerHeight = container.measuredHeight
        val blurViewAnim = ObjectAnimator.ofFloat(blur_view, View.ALPHA, 1f, 0f)
        val translateAnim = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, 0f, containerHeight.toFloat())
        val alphaAnim = ObjectAnimator.ofFloat(container, View.ALPHA, 1f, 0f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(blurViewAnim, translateAnim, alphaAnim)
        animatorSet.duration = 200
        animatorSet.start()
        // Dismissal waits 220 ms, 20 ms past the 200 ms animation, so the panel has fully faded
        // before the window goes; canClose stays false until the dismiss listener resets it.
        Handler().postDelayed({
            popupWindow?.dismiss()
        }, 220)
    }


    interface Listener{
        fun itemClick(code:String)
        fun onDisMiss()
    }

    /**
     * Inner so that its holders can reach the popup's listener and popupWindow.
     */
    inner class ItemAdapter(val context: Context, var list: MutableList<ItemBean>) : RecyclerView.Adapter<Holder>(){

        fun resetData(_list : MutableList<ItemBean>){
            list = _list
            notifyDataSetChanged()
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view  = LayoutInflater.from(context).inflate(R.layout.lt_item_popup_work_tools,parent,false)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bind(list[position],context)
        }

        override fun getItemCount(): Int {
            return list.size
        }

    }
    inner class Holder(view: View) : RecyclerView.ViewHolder(view){
        val _view = view
        val iv_menu_icon = view.findViewById<ImageView>(R.id.image)
        val text = view.findViewById<TextView>(R.id.tv_name)

        fun bind(bean: ItemBean, mContext: Context){
            text.text = bean.name
            when(bean.code){
                APPOINTMENT-> iv_menu_icon.setImageResource(R.drawable.ic_svg_appointment)//我的约课
                ADD_STUDENT-> iv_menu_icon.setImageResource(R.drawable.ic_svg_add_member)//添加学员
                APPOINTMENT_RECORD-> iv_menu_icon.setImageResource(R.drawable.ic_svg_add_order)//约课记录
                SCAN-> iv_menu_icon.setImageResource(R.drawable.ic_svg_scan)//扫一扫
                INVITE_MEMBER-> iv_menu_icon.setImageResource(R.drawable.ic_svg_qr_code)//让会员下载app
                QR_CODE-> iv_menu_icon.setImageResource(R.drawable.ic_svg_qr_code)//我的二维码
                BUSINESS_CARD-> iv_menu_icon.setImageResource(R.drawable.ic_svg_business_card)//电子名片
            }
            _view.setOnClickListener{
                listener?.itemClick(bean.code ?: "")
                // A cell tap closes the window directly, skipping the exit animation.
                popupWindow?.dismiss()

            }
        }
    }

    private fun showMenuList(list:MutableList<ItemBean> ){
        adapter?.resetData(list)
    }

    /**
     * Only three entries are added, so the four-column grid fills a single row; bind also maps the
     * other codes declared in the companion object.
     */
    private fun getList(){
        val items = mutableListOf<ItemBean>()
        items.add(ItemBean("约课",APPOINTMENT))
        items.add(ItemBean("添加学员",ADD_STUDENT))
        items.add(ItemBean("扫一扫",SCAN))

        showMenuList(items)
    }
}
