/*
 * Shows a full-screen popup below an anchor view with a four-column grid of tool shortcuts, each
 * named by a string code. showPopup inflates the layout, shows the window, fills the grid through
 * getList and showMenuList, then posts an opening animation that fades in the blur and grows the
 * container from zero to its measured height. A touch-down on the root plays the reverse animation
 * and dismisses the window shortly after. Tapping an item sends its code to listener and dismisses
 * the window. canClose is shared by the opening animation, the touch handler and the dismiss
 * listener, so a close cannot start during the opening animation or run twice.
 */
package com.prinero.lotto_module.ui.main.work.new_version.popup

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.github.mmin18.widget.RealtimeBlurView
import com.prinero.lotto_module.R

class WorkToolsPopup {
    companion object {
        //备课
        const val LESSON_PREPARATION = "lesson_preparation"
        //动作库
        const val ACTION = "action"
        const val MARKETING = "marketing"
        const val LESSON_STATISTICS = "lesson_statistics"
        //饮食处方
        const val DIET = "diet"
        //体能测试
        const val BODY_TEST = "body_test"
        //教练训练内容
        const val TRAINING = "training"
        //教练二维码
        const val COACH_QR_CODE = "coach_qr_code"

    }


    /**
     * listener is read at click and dismiss time, so it can be set before or after showPopup.
     */
    var listener: Listener? = null
    interface Listener {
        fun itemClick(code: String)
        fun onDisMiss()
    }

    private var adapter: ItemAdapter? = null
    internal var popupWindow: PopupWindow? = null
    private var imageRefresh: ImageView?=null

    /**
     * canClose is false while the opening animation runs and once a close has begun. It becomes
     * true again when the opening animation ends or is cancelled, and when the window is
     * dismissed.
     */
    var canClose = true

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    fun showPopup(
        context: Context,
        lifecycle: Lifecycle,
        view: View,
    ) {
        val inflate = LayoutInflater.from(context).inflate(R.layout.lt_pop_up_work_tools, null)
        popupWindow = PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow?.animationStyle = 0 //不要进入动画
        // The window is shown before its views are looked up and animated below.
        popupWindow?.showAsDropDown(view)


        val blurView = inflate.findViewById<RealtimeBlurView>(R.id.blur_view)
        val container = inflate.findViewById<ConstraintLayout>(R.id.container)
        val recyclerView = inflate.findViewById<RecyclerView>(R.id.recycler_view)
        val root = inflate.findViewById<ConstraintLayout>(R.id.root)

        imageRefresh?.let {
            Glide.with(context).load(com.prinero.commonlib.R.drawable.loadingnew).into(it)
        }
        // With four columns, the four entries from getList fill exactly one row.
        recyclerView.layoutManager = GridLayoutManager(context, 4)

        // The adapter starts empty and is filled by getList through showMenuList, which only does
        // something once this assignment has run.
        adapter = ItemAdapter(context, arrayListOf())
        recyclerView.adapter = adapter

        inflate.setOnTouchListener(object: View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Only ACTION_DOWN starts a close. canClose blocks a second close and blocks
                // closing while the opening animation is still running.
                if (event?.action == MotionEvent.ACTION_DOWN && canClose){
                    canClose = false

                    val height = container.measuredHeight
                    val inner = ObjectAnimator.ofFloat(blurView, View.ALPHA, 1f, 0f)

                    // Collapses the container from its current height to zero by rewriting
                    // layoutParams.height on every frame, in step with the blur fade.
                    val a = ValueAnimator.ofInt(container.measuredHeight, 0)
                    a.addUpdateListener { valueAnimator: ValueAnimator ->
                        container.layoutParams = container.layoutParams.apply {
                            this.height = valueAnimator.animatedValue as Int
                        }
                    }
                    val animatorSet = AnimatorSet()
                    animatorSet.playTogether(inner,a)
                    animatorSet.duration = 200
                    animatorSet.interpolator = AccelerateInterpolator()
                    animatorSet.start()

                    // The dismiss runs 220 ms later, 20 ms after the 200 ms animation ends, so the
                    // collapse has finished before the window goes away.
                    Handler().postDelayed({
                        popupWindow?.dismiss()
                    }, 200L + 20)
                }
                // Returning false leaves the event unconsumed.
                return false
            }
        })


        getList(lifecycle)

        // Posted so the animation runs on a later message, after showAsDropDown, and reads
        // container.measuredHeight from there.
        Handler().post{
            //动画
            canClose = false
            blurView.visibility = View.VISIBLE
            container.visibility = View.VISIBLE

            val height = container.measuredHeight

            val anim = ObjectAnimator.ofFloat(blurView, "alpha", 0f, 1f)

            // Grows the height from 0 to the measured value over 200 ms at an accelerating pace.
            // For example, with a 600 px container the height reaches 150 px at the halfway point,
            // because the default accelerate curve squares the fraction: 0.5 squared gives 0.25.
            val a = ValueAnimator.ofInt(0, height).apply {

                addUpdateListener { valueAnimator: ValueAnimator ->
                    container.layoutParams = container.layoutParams.apply {
                        this.height = valueAnimator.animatedValue as Int
                    }
                }
            }
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(anim, a)
            animatorSet.duration = 200
            animatorSet.interpolator = AccelerateInterpolator()
            animatorSet.start()
            // The listener is added after start(). Both end and cancel re-enable closing, so an
            // interrupted opening does not leave the popup unclosable.
            animatorSet.addListener(object:Animator.AnimatorListener{
                override fun onAnimationEnd(p0: Animator?) {
                    canClose = true
                }

                override fun onAnimationStart(p0: Animator?) {

                }

                override fun onAnimationCancel(p0: Animator?) {
                    canClose = true
                }

                override fun onAnimationRepeat(p0: Animator?) {
                }

            })

        }

        popupWindow?.setOnDismissListener(object:PopupWindow.OnDismissListener{
            override fun onDismiss() {
                // Runs on every dismissal, whether from an item tap or the close touch, and
                // re-enables closing.
                listener?.onDisMiss()
                canClose = true
            }

        })

    }




    /**
     * Hands the list to the adapter only when one exists.
     */
    private fun showMenuList(list: MutableList<ItemBean>) {
        if (adapter != null) {
            adapter?.resetData(list)
        }
    }

    @SuppressLint("SetTextI18n", "CheckResult")
    private fun getList(lf: Lifecycle) {
        val arrayList = ArrayList<ItemBean>()


        arrayList.add(ItemBean("体能测试", BODY_TEST))
        arrayList.add(ItemBean("备课", LESSON_PREPARATION))
        arrayList.add(ItemBean("动作库", ACTION))
        arrayList.add(ItemBean("教练二维码", COACH_QR_CODE))
        showMenuList(arrayList)
    }





    /**
     * Declared inner so the holders it creates can reach listener and popupWindow.
     */
    inner class ItemAdapter(val context: Context, var list: List<ItemBean>): RecyclerView.Adapter<Holder>(){
        /**
         * Swaps in the new list reference and redraws every row.
         */
        fun resetData(_list: List<ItemBean>) {
            list = _list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(context).inflate(R.layout.lt_item_popup_work_tools, parent, false)

            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = list[position]

            holder.bind(item, context)
        }

        override fun getItemCount(): Int = list.size
    }

    inner class Holder(view: View): RecyclerView.ViewHolder(view){
        val _view = view
        val iv_menu_icon = view.findViewById<ImageView>(R.id.image)
        val tv_text = view.findViewById<TextView>(R.id.tv_name)

        fun bind(bean: ItemBean, mContext: Context) {
            tv_text.text = bean.name

            // Chooses the icon by code. A code with no branch here sets no icon.
            when(bean.code){
                LESSON_PREPARATION -> iv_menu_icon.setImageResource(R.drawable.ic_svg_preparation_lesson)
                ACTION -> iv_menu_icon.setImageResource(R.drawable.ic_svg_action)
                MARKETING -> iv_menu_icon.setImageResource(R.drawable.ic_svg_marketing)
                LESSON_STATISTICS -> iv_menu_icon.setImageResource(R.drawable.ic_svg_lesson_statistics)
                BODY_TEST -> iv_menu_icon.setImageResource(R.drawable.ic_svg_body_test)
                TRAINING -> iv_menu_icon.setImageResource(R.drawable.ic_svg_trainning)
                DIET -> iv_menu_icon.setImageResource(R.drawable.ic_svg_diet)
                COACH_QR_CODE -> iv_menu_icon.setImageResource(R.drawable.ic_svg_qr_code)
            }

            _view.setOnClickListener {
                // A null code is sent as an empty string. The dismiss that follows then triggers
                // onDisMiss after itemClick.
                listener?.itemClick(bean.code?:"")
                this@WorkToolsPopup.popupWindow?.dismiss()
            }
        }

    }
}
