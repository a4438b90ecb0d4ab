/*
 * Bottom-anchored dialog that switches between a look-permission panel with share actions and a
 * password-setting panel. Init inflates the layout, places the window and routes every button to
 * onClick, while the radio group drives showPanel. showPanel swaps the two panels' visibility and
 * has softKeyboard hide or toggle the input method. Share buttons only show toasts; copy link also
 * writes fixed plain text to the clipboard.
 */
package com.prinero.single_coach_module.ui.main.performance_report.reportform

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.widget.PhoneCode2

class ReportSettingPanel(
    var mContext: Context,
    var themeResId: Int,
) : Dialog(mContext, themeResId), View.OnClickListener {

    /**
     * Set once in init; softKeyboard reads its window token, so it must not be used before init
     * finishes.
     */
    lateinit var rootView :View

    init {
        // Inflated without a parent, so the root's own layout params are dropped; the window
        // layout below sets full width and content height instead.
        rootView =
            LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_reportsetting_panel, null)
        setContentView(rootView)
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window.setWindowAnimations(R.style.bottom_show)
        window.setGravity(Gravity.BOTTOM)
        // Outside taps do not close the panel; tv_cancel's dismiss in onClick is the explicit way
        // out.
        setCanceledOnTouchOutside(false)



        /*******************初始化*******************/
        findViewById<ImageView>(R.id.iv_back).apply {
            setOnClickListener(this@ReportSettingPanel)
        }
        findViewById<TextView>(R.id.tv_cancel).apply {
            setOnClickListener(this@ReportSettingPanel)
        }
        findViewById<ImageView>(R.id.iv_setting_ok).apply {
            setOnClickListener(this@ReportSettingPanel)
        }
        findViewById<TextView>(R.id.tv_share_wx).apply {
            setOnClickListener(this@ReportSettingPanel)
        }
        findViewById<TextView>(R.id.tv_share_wxcircle).apply {
            setOnClickListener(this@ReportSettingPanel)
        }
        findViewById<TextView>(R.id.tv_share_img).apply {
            setOnClickListener(this@ReportSettingPanel)
        }
        findViewById<TextView>(R.id.tv_share_link).apply {
            setOnClickListener(this@ReportSettingPanel)
        }
        findViewById<RadioGroup>(R.id.rg).apply {
            // Checking look permission shows the share panel and hides the keyboard; checking
            // password setting shows the password panel and toggles the keyboard.
            this.setOnCheckedChangeListener { group, checkedId ->
                when(checkedId){
                    findViewById<RadioButton>(R.id.rb_look_permission).id->{
                        showPanel(true)
                    }
                    findViewById<RadioButton>(R.id.rb_pwd_setting).id->{
                        showPanel(false)
                    }
                }
            }
        }
        findViewById<PhoneCode2>(R.id.phonecode).apply {
            this.setOnInputListener(object :PhoneCode2.OnInputListener{
                override fun onInput() {

                }

                override fun onSucess(code: String?) {

                }
            })
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Setting isChecked fires the radio listener, which repeats showPanel(true) only if
            // the button was unchecked; the direct call covers the already-checked case.
            findViewById<ImageView>(R.id.iv_back).id->{//退出
                showPanel(true)
                findViewById<RadioButton>(R.id.rb_look_permission).isChecked = true
            }
            findViewById<ImageView>(R.id.iv_setting_ok).id->{//确认
                // Returns to the share panel first, which hides the keyboard, then reads the code
                // typed so far from the field.
                showPanel(true)
                val phonecode = findViewById<PhoneCode2>(R.id.phonecode).phoneCode
                Log.e("Test","phoneCode entered")
            }
            findViewById<TextView>(R.id.tv_cancel).id->{//取消
                dismiss()
            }
            findViewById<TextView>(R.id.tv_share_wx).id -> {//分享微信
                ToastUtil.showText("分享微信")
            }
            findViewById<TextView>(R.id.tv_share_wxcircle).id -> {//分享朋友圈
                ToastUtil.showText("分享朋友圈")
            }
            findViewById<TextView>(R.id.tv_share_img).id -> {//生成长图
                ToastUtil.showText("生成长图")
            }
            findViewById<TextView>(R.id.tv_share_link).id -> {//复制链接
                // The toast shows before the copy is made; the clip holds a fixed label and fixed
                // text, not a real report link.
                ToastUtil.showText("复制链接成功")

                var cm: ClipboardManager = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 创建普通字符型ClipData
                val mClipData = ClipData.newPlainText("Label", "这是复制的链接")
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData)
            }
        }
    }

    /**
     * 切换面板
     */
    fun showPanel(showSharePanel: Boolean){
        // Keyboard state follows the panel: hidden for the share panel, toggled for the password
        // panel where the code is typed.
        softKeyboard(!showSharePanel)
        findViewById<View>(R.id.view_lookpermission).visibility=if(showSharePanel)  View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_pwdsetting).visibility=if(showSharePanel)  View.GONE else View.VISIBLE
    }

    fun softKeyboard(isShow:Boolean){
        if (isShow) {
            val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // toggleSoftInput flips the current keyboard state rather than forcing it open, so
            // entering the password panel while the keyboard is already up closes it.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }else if(!isShow){
            val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(rootView.windowToken, 0)
        }
    }
}
