/*
 * Edits a tag name of at most 4 characters, prefilled from the launching intent, and on save posts
 * a VipGroupChangeEvent on RxBus and closes. The save button in the navigation bar goes to
 * saveGroup. Closing goes through finish, which asks in a dialog whether to save if the text
 * differs from the starting title. finishActivity calls super.finish directly, so a close that
 * comes after saving or cancelling skips that prompt.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.event.VipGroupChangeEvent

class NewVipGroupActivity : MvcBaseActivity() {

    companion object {
        var EXTRA_TITLE = "grouptitle"
    }

    /**
     * Holds the starting title, which finish compares against to detect edits.
     */
    var groupTitle = ""
    override fun getLayoutID(): Int = R.layout.lt_activity_new_vip_group

    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar = findViewById<NewStyleNavigationBar>(R.id.view_nav_settag)
        navigationBar.setTitle("设置标签名称")
        navigationBar.setRightTxtBtn("保存")
        navigationBar.setRightTxtClickListener {
            saveGroup()
        }
        navigationBar.setBackClickListener(this)
        groupTitle = intent.getStringExtra(EXTRA_TITLE) ?: ""
        findViewById<EditText>(R.id.et_title)
            .text = Editable.Factory.getInstance().newEditable(groupTitle)
        findViewById<EditText>(R.id.et_title).addTextChangedListener(object : TextWatcher {
            // Hide the length warning while the title is 1..4 characters, show it when longer
            override fun afterTextChanged(s: Editable) {
                // Empty text matches neither branch, so the warning keeps its last state: type
                // "abcde" and it shows, delete everything and it stays visible.
                if (s.isNotEmpty() && s.length <= 4) {
                    findViewById<RelativeLayout>(R.id.rel_disable).visibility = View.GONE
                } else if (s.isNotEmpty()) {
                    findViewById<RelativeLayout>(R.id.rel_disable).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        Handler().postDelayed({
            showKeyBoard(findViewById<EditText>(R.id.et_title))
        }, 500)
    }

    fun saveGroup() {
        val et = findViewById<EditText>(R.id.et_title)
        val s = et.text.toString()
        // A title of only whitespace is rejected here, but spaces inside a title still count
        // toward the limit below: " ab " has length 4 and passes.
        if (s.isBlank()) {
            showToast("标签名称不能为空")
            return
        }
        // Length counts UTF-16 chars, so a four-character Chinese name such as "标签名称" is accepted.
        if (s.length > 4) {
            showToast("标签名称长度不能大于4")
            return
        }
        RxBus.getDefault().post(VipGroupChangeEvent(s, ""))
        // Uses finishActivity rather than finish, so the edited text doesn't bring up the save
        // prompt again.
        finishActivity()
    }

    override fun finish() {
        val et = findViewById<EditText>(R.id.et_title)
        val s = et.text.toString()
        // If the text is unchanged, the activity closes at once without the dialog.
        if (!TextUtils.equals(groupTitle, s)) {
            CommenDialog(this, "提示", "是否保存此次编辑?", object : CommenDialog.CommenDialogCallBack {

                override fun confirm(dialog: CommenDialog) {
                    // If validation fails, saveGroup only shows a toast and the activity stays
                    // open.
                    saveGroup()
                }

                override fun cancel(dialog: CommenDialog) {
                    finishActivity()
                }
            }).setConfirmText("保存").setCancelText("取消").showDialog()
        } else {
            super.finish()
        }
    }

    private fun finishActivity() {
        super.finish()
    }
}
