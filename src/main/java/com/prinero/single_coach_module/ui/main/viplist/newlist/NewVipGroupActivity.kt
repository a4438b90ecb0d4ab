/*
 * Lets the user edit a VIP group label name of up to four characters, prefilled from the
 * EXTRA_TITLE intent extra. Saving checks the text, posts a VipGroupChangeEvent on RxBus and
 * closes the screen. The overridden finish compares the current text with the starting title and,
 * if they differ, asks in a dialog whether to save first. finishActivity skips that check so the
 * save and discard paths can actually close.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.event.VipGroupChangeEvent

/**
 * 设置vip分组标签名称的页面
 */
class NewVipGroupActivity : MvcBaseActivity() {

    companion object {
        var EXTRA_TITLE = "grouptitle"
    }

    /**
     * Title the screen opened with (empty if the extra is absent); finish compares against it to
     * detect unsaved edits.
     */
    var groupTitle:String = ""

    override fun getLayoutID(): Int {
        return R.layout.activity_new_vip_group
    }

    override fun initView(savedInstanceState: Bundle?) {
        val tool = findViewById<NewStyleNavigationBar>(R.id.view_nav_settag)
        tool.setTitle("设置标签名称")
        tool.setRightTxtBtn("保存")
        tool.setRightTxtClickListener {
            saveGroup()
        }
        tool.setBackClickListener(this)
        groupTitle = intent.getStringExtra(EXTRA_TITLE) ?: ""

        findViewById<EditText>(R.id.et_title).setText(Editable.Factory.getInstance().newEditable(groupTitle))

        findViewById<EditText>(R.id.et_title).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // Lengths 1 to 4 hide the warning layout and lengths above 4 show it. An empty
                // field matches neither branch, so the layout keeps its last state: typing five
                // characters and then deleting all of them leaves it visible.
                if ((p0?.length ?: 0) in 1..4 ) {
                    findViewById<RelativeLayout>(R.id.rel_disable).visibility = View.GONE
                } else if ((p0?.length ?: 0) > 0) {
                    findViewById<RelativeLayout>(R.id.rel_disable).visibility = View.VISIBLE
                }
            }
        })
        Handler().postDelayed({
            showKeyBoard(findViewById<EditText>(R.id.et_title))
        }, 500)
    }

    fun saveGroup() {
        val title = findViewById<EditText>(R.id.et_title).text.toString()
        if (title.isBlank()) {
            showToast("标签名称不能为空")
            return
        }
        // The title is not trimmed, so "ab " counts as 3; whitespace-only input was already
        // rejected as blank.
        if (title.length > 4) {
            showToast("标签名称长度不能大于4")
            return
        }
        RxBus.getDefault().post(VipGroupChangeEvent(title, ""))
        // Closes through finishActivity so the unsaved-edit dialog in finish is not raised again.
        finishActivity()
    }

    override fun finish() {
        val title = findViewById<EditText>(R.id.et_title).text.toString()
        if (!TextUtils.equals(groupTitle, title)) {
            CommenDialog(this, "提示", "是否保存此次编辑?",
                    object : CommenDialog.CommenDialogCallBack {
                        override fun confirm(dialog: CommenDialog) {
                            // If the text fails validation, saveGroup only shows a toast and the
                            // screen stays open.
                            saveGroup()
                        }

                        override fun cancel(dialog: CommenDialog) {
                            finishActivity()
                        }
                    })
                    .setConfirmText("保存")
                    .setCancelText("取消")
                    .showDialog()
        } else {
            super.finish()
        }
    }

    /**
     * Calls super.finish directly, bypassing the edit comparison in the overridden finish.
     */
    private fun finishActivity() {
        super.finish()
    }
}
