/*
 * Shows a full-screen popup with a blurred backdrop over a four-column grid of tool entries, and
 * reports taps and closing through a Listener. showPopup shows the window and fills the adapter
 * right away through getList and showMenuList. It then posts an open animation that fades the blur
 * in and grows the container from 0 to its measured height. A press that reaches the content view
 * runs the reverse animation and dismisses the window shortly after. canClose is shared by both
 * animations so a close cannot start while one is running, and onDismiss resets it.
 */
package com.prinero.single_coach_module.ui.main.work.new_version.popup

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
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
import com.prinero.single_coach_module.R

class WorkToolsPopup {
    private var listener: Listener? = null

    private var adapter: ItemAdapter? = null
    private var imageRefresh: ImageView?= null
    private var popupWindow: PopupWindow? = null

    // false while an open or close animation is running
    var canClose = true
    /**
     * Each call builds a new PopupWindow and adapter and replaces the stored references. The
     * window is shown first, then the list is filled synchronously, and the open animation runs on
     * a later message.
     */
    fun showPopup(context: Context,lifecycle: Lifecycle,v: View){
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.pop_up_work_tools, null)
        // The popup is focusable and fills both dimensions, so the content view receives presses
        // anywhere in the window.
        popupWindow = PopupWindow(
            contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
        )
        // A style of 0 turns off the window's own transition, so only the animators below move the
        // content.
        popupWindow?.animationStyle = 0
        popupWindow?.showAsDropDown(v)

        val blurView = contentView.findViewById<RealtimeBlurView>(R.id.blur_view)
        val container = contentView.findViewById<ConstraintLayout>(R.id.container)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view)
        val root = contentView.findViewById<ConstraintLayout>(R.id.root)


        if(imageRefresh!=null){
            Glide.with(context).load(com.prinero.commonlib.R.drawable.loadingnew).into(imageRefresh!!)
        }

        recyclerView.layoutManager = GridLayoutManager(context,4)
        val list = ArrayList<ItemBean>()
        adapter = ItemAdapter(context,list)
        recyclerView.adapter = adapter

        // The handler returns false and does not consume the event, so only ACTION_DOWN is checked
        // here and child views still get their clicks.
        contentView.setOnTouchListener { v, event ->
            if(event!=null){
                if(event.action == MotionEvent.ACTION_DOWN){
                    if(canClose){
                        // The flag is cleared before the animation starts, so further presses
                        // during the 200 ms collapse do nothing.
                        canClose = false
                        val animation = ObjectAnimator.ofFloat(blurView, View.ALPHA, 1f, 0f)
                        // The height is read at press time. For example, a 600 px container
                        // shrinks from 600 to 0 while the blur fades from 1 to 0.
                        val height = container.measuredHeight
                        val valueAnimator = ValueAnimator.ofInt(height, 0)
                        valueAnimator.addUpdateListener {
                            val layoutParams = container.layoutParams
                            layoutParams.height = it.animatedValue as Int
                            container.layoutParams = layoutParams
                        }
                        val set = AnimatorSet()
                        set.playTogether(animation,valueAnimator)
                        set.duration = 200
                        set.interpolator = AccelerateInterpolator()
                        set.start()
                        // The dismiss waits 200 + 20 = 220 ms, which is the animation length plus
                        // a margin, so the window is not removed before the collapse has played.
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                if(popupWindow!=null){
                                    popupWindow?.dismiss()
                                }
                            }
                        },200+20)
                    }
                }
            }
            return@setOnTouchListener false
        }

        getList(lifecycle)

        // This runs after showPopup returns, on a later message of the same thread. If
        // measuredHeight is still 0 then, the container animates from 0 to 0 and stays collapsed.
        Handler().post(object : Runnable {
            override fun run() {
                // Blocks the close handler while the popup opens. The listener attached below sets
                // the flag back on end or cancel.
                canClose = false
                blurView.visibility = View.VISIBLE
                container.visibility = View.VISIBLE
                val height = container.measuredHeight
                val animator = ObjectAnimator.ofFloat(blurView, "alpha", 0f, 1f)
                val valueAnimator = ValueAnimator.ofInt( 0,height)
                valueAnimator.addUpdateListener {
                    val layoutParams = container.layoutParams
                    layoutParams.height = it.animatedValue as Int
                    container.layoutParams = layoutParams
                }
                val set = AnimatorSet()
                set.playTogether(animator,valueAnimator)
                set.duration = 200
                set.interpolator = AccelerateInterpolator()
                set.start()
                // The listener is attached after start(). It still gets the end callback because
                // the set advances on later frames.
                set.addListener(object :Animator.AnimatorListener{
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        canClose = true
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        canClose = true
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                })

            }
        })

        // Runs for every dismissal, whether from an item tap, the delayed close or the system. It
        // notifies first and then re-enables closing.
        popupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener{
            override fun onDismiss() {
                if(listener!=null)listener?.onDisMiss()
                canClose = true
            }

        })




    }

    private fun showMenuList(menus: List<ItemBean>){
        adapter?.resetData(menus)
    }

    /**
     * Inner so that Holder and its click handler can reach listener and popupWindow.
     */
    inner class ItemAdapter:RecyclerView.Adapter<Holder>{
        val context:Context
        var list:List<ItemBean>
        constructor(context: Context,list: List<ItemBean>){
            this.context = context
            this.list = list
        }

        /**
         * Keeps the given list reference and rebinds every row.
         */
        fun resetData(_list: List<ItemBean>){
            this.list = _list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_popup_work_tools,parent,false)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bind(list[position],context)
        }

        override fun getItemCount(): Int {
            return list.size
        }

    }

    inner class Holder:RecyclerView.ViewHolder {
        val _view: View
        val iv_menu_icon: ImageView
        val tv_text: TextView

        constructor(view: View) : super(view) {
            this._view = view
            iv_menu_icon = view.findViewById(R.id.image)
            tv_text = view.findViewById(R.id.tv_name)
        }

        /**
         * A code that matches none of the constants leaves whatever image the recycled view
         * already shows.
         */
        fun bind(bean: ItemBean, mContext: Context) {
            tv_text.text = bean.name
            when (bean.code) {
                TRAINING -> iv_menu_icon.setImageResource(R.drawable.ic_svg_trainning)
                LESSON_PREPARATION -> iv_menu_icon.setImageResource(R.drawable.ic_svg_preparation_lesson)
                DIET -> iv_menu_icon.setImageResource(R.drawable.ic_svg_diet)
                BODY_TEST -> iv_menu_icon.setImageResource(R.drawable.ic_svg_body_test)
                LESSON_STATISTICS -> iv_menu_icon.setImageResource(R.drawable.ic_svg_lesson_statistics)
                ACTION -> iv_menu_icon.setImageResource(R.drawable.ic_svg_action)
                MARKETING -> iv_menu_icon.setImageResource(R.drawable.ic_svg_marketing)
            }
            _view.setOnClickListener(View.OnClickListener {
                // A null code is passed on as "". The dismiss that follows skips the collapse
                // animation and then triggers onDisMiss after itemClick.
                if(listener!=null)listener?.itemClick(bean.code?:"")
                popupWindow?.dismiss()
            })
        }

    }


    /**
     * Builds the fixed menu in display order. With four columns this gives one row of 4 and one
     * row of 3.
     */
    private fun getList(lf: Lifecycle?) {
        val menuList = java.util.ArrayList<ItemBean>()
        menuList.add(ItemBean("体能测试",BODY_TEST))
        menuList.add(ItemBean("训练计划",TRAINING))
        menuList.add(ItemBean("备课",LESSON_PREPARATION))
        menuList.add(ItemBean("动作库",ACTION))
        menuList.add(ItemBean("课程统计",LESSON_STATISTICS))
        menuList.add(ItemBean("饮食方案",DIET))
        menuList.add(ItemBean("营销工具",MARKETING))
        showMenuList(menuList)
    }

    fun getListener(): Listener? {
        return listener
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }


    /**
     * itemClick receives one of the companion codes, or "" for a null code. onDisMiss is called
     * after every dismissal, including after an item click.
     */
    interface Listener {
        fun itemClick(code: String)
        fun onDisMiss()
    }

    /**
     * These codes choose each entry's icon in bind and are the values passed to itemClick.
     */
    companion object {
        //动作库
        const val ACTION = "action"

        //营销
        const val MARKETING = "marketing"

        //体能测试
        const val BODY_TEST = "body_test"

        //训练计划
        const val TRAINING = "training"

        //饮食
        const val DIET = "diet"

        //备课
        const val LESSON_PREPARATION = "lesson_preparation"

        //课程统计
        const val LESSON_STATISTICS = "lesson_statistics"

    }
}
