/*
 * Shows a centred popup in which the coach ticks weekday rest days and returns them as a
 * SingleCoachResetTimeRequestBody. The seven labels fill tagContentList, and selTagList starts
 * with each day whose restWeekN in the bean is 1. Tag taps toggle a label in selTagList, and
 * confirm turns every ticked label into restWeekN = 1 for confirmOpration. show dims the Activity
 * window, and the dismiss listener undoes that, so every way of closing restores the background.
 */
package com.prinero.lotto_module.widget

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.widget.TagGroup
import com.prinero.commonlib.widget.TagView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleCoachResetTimeBean
import com.prinero.lotto_module.net.requestbody.SingleCoachResetTimeRequestBody

class SingleSetCoachResetTimeDialog(context: Activity, bean: SingleCoachResetTimeBean, listener: CallBackListener) :
    PopupWindow(context, null, 0) {
    private val mContext: Activity= context
    /**
     * Labels currently ticked, in the order they were added; confirm reads them, and a label equal
     * to none in labelArray is ignored there.
     */
    var selTagList = ArrayList<String>()
    var tagContentList = ArrayList<String>()
    /**
     * Index i stands for restWeek(i+1), both when reading the bean and when filling the body.
     */
    var labelArray = arrayOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.lt_single_dialog_resettime2, null)
        val tagGroup = rootView.findViewById<TagGroup>(R.id.tag_group)
        val cancel_tv = rootView.findViewById<TextView>(R.id.cancel_tv)
        val enter_tv = rootView.findViewById<TextView>(R.id.enter_tv)
        val tv_description = rootView.findViewById<TextView>(R.id.tv_description)
        // A null createTime makes this button read 跳过 and also call resetOpration before closing.
        cancel_tv.text = if (bean.createTime == null) "跳过" else "取消"
        cancel_tv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (bean.createTime==null){
                    listener.resetOpration()
                }
                dismiss()
            }

        })
        enter_tv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
                var body = SingleCoachResetTimeRequestBody()
                // Example: the bean had restWeek2 and restWeek6 at 1, and the coach tapped 周一, so
                // selTagList is 周二, 周六, 周一 and the body gets restWeek1, restWeek2 and restWeek6
                // set to 1; unticked days keep the new body's own values.
                for (item in selTagList){
                    if (item.equals(labelArray[0])){
                        body.restWeek1 = 1
                    }else if (item.equals(labelArray[1])){
                        body.restWeek2 = 1
                    }else if (item.equals(labelArray[2])){
                        body.restWeek3 = 1
                    }else if (item.equals(labelArray[3])){
                        body.restWeek4 = 1
                    }else if (item.equals(labelArray[4])){
                        body.restWeek5 = 1
                    }else if (item.equals(labelArray[5])){
                        body.restWeek6 = 1
                    }else if (item.equals(labelArray[6])){
                        body.restWeek7 = 1
                    }
                }
                listener.confirmOpration(body)
                dismiss()
            }
        })
        tagContentList.addAll(labelArray)
        bean?.restWeek1?.let {
            if (it == 1) selTagList.add(labelArray[0])
        }
        bean?.restWeek2?.let {
            if (it == 1) selTagList.add(labelArray[1])
        }
        bean?.restWeek3?.let {
            if (it == 1) selTagList.add(labelArray[2])
        }
        bean?.restWeek4?.let {
            if (it == 1) selTagList.add(labelArray[3])
        }
        bean?.restWeek5?.let {
            if (it == 1) selTagList.add(labelArray[4])
        }
        bean?.restWeek6?.let {
            if (it == 1) selTagList.add(labelArray[5])
        }
        bean?.restWeek7?.let {
            if (it == 1) selTagList.add(labelArray[6])
        }
        tagGroup.setFlagClick(true)
        tagGroup.setMBgColor(CommonUtil.getColorByTheme(context, R.attr.bg1))
        tagGroup.setmTagClickListener(object : TagView.OnTagClickListener {
            override fun onTagLongClick(text: String) {
            }
            override fun onTagClick(text: String) {
                // Toggles the tapped label, then redraws all seven tags so the ticked state
                // follows selTagList.
                if (selTagList.contains(text)) {
                    selTagList.remove(text)
                } else {
                    selTagList.add(text)
                }
                tagGroup.setTags(tagContentList, selTagList)
            }
        })
        // With both set, a touch outside the popup closes it, which also runs the dismiss listener
        // below.
        isOutsideTouchable = true
        isFocusable = true
        tagGroup.setTags(tagContentList, selTagList)
        contentView = rootView

        //监听消失,恢复背景透明度
        setOnDismissListener(object : OnDismissListener {
            override fun onDismiss() {
                setBackgroundAlpha(1f)
            }
        })
    }

    fun show() {
        // The guard keeps a second call from dimming again or showing the popup twice.
        if (!isShowing) {
            setBackgroundAlpha(0.3f)
            val window: Window = mContext.window
            showAtLocation(window.decorView.rootView, Gravity.CENTER, 0, 0)
        }
    }

    /**
     * 设置添加屏幕的背景透明度(改变Activity背景色)
     *
     * @param bgAlpha
     */
    fun setBackgroundAlpha(bgAlpha: Float) {
        val lp: WindowManager.LayoutParams = mContext.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        // At full alpha the flag bit 1 shl 1 is cleared through setFlags(0, mask), and below it
        // that bit is added; the changes apply only once the attributes are written back to the
        // window.
        if (bgAlpha >= 1) {
            mContext.window.setFlags(0, 1 shl 1)
        } else {
            mContext.window.addFlags(1 shl 1)
        }
        mContext.window.attributes = lp
    }

    interface CallBackListener {
        fun confirmOpration(requestBody: SingleCoachResetTimeRequestBody)
        fun resetOpration()
    }
}
