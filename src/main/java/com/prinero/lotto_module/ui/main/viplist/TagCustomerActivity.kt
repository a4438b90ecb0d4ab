/*
 * Lets the user view, add and delete custom fitness-type tags for a customer, then passes the
 * edited data back to the screen named in its bundle. On start it reads a parcelable list from the
 * injected bundle. From that list it builds a name list shown in the TagGroup and a name-to-ID
 * map. Adding goes through an input popup that rejects names already listed, then a server call
 * whose returned string becomes the new ID. Deleting goes through a confirm dialog that sends the
 * mapped ID and, on success, drops the name and records it as deleted. Each successful change
 * calls displayTags to redraw, and finish opens the activity class named in the bundle, handing
 * over the bundle with the deleted names added.
 */
package com.prinero.lotto_module.ui.main.viplist

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.extend.addFilter
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.commonlib.widget.TagChildContains
import com.prinero.commonlib.widget.TagGroup
import com.prinero.commonlib.widget.TxtInputPopupwindow
import com.prinero.lotto_module.R
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.pos.net.requestbody.FitTypeRequestBody
import org.json.JSONObject

/**
 * 客户自定义标签类
 *
 */
class TagCustomerActivity : MvcBaseActivity(), View.OnClickListener {
    /**
     * Filled by ARouter injection in initView; carries the incoming tag list and the class name
     * that finish reads.
     */
    @JvmField
    @Autowired
    var detailBundle: Bundle? = null
    override fun getLayoutID(): Int =
        R.layout.lt_activity_tag_customer
    /**
     * Only assigned from the bundle, so it stays null when no bundle or no such list arrives.
     */
    var customerTagIDList //客户标签及ID
            : ArrayList<FitTypeRequestBody>? = null
    var customerTagList //客户标签
            : ArrayList<String>? = null
    var customerDeleteTagList //记录删除的标签
            : ArrayList<String>? = null
    /**
     * Keyed by tag name, so the delete dialog can look up the ID to send for the tapped tag.
     */
    var idMap //健身类型与健身ID对应
            : HashMap<String, String>? = null
    /**
     * Name of the tag last tapped for deletion; the dialog's confirm button reads it when pressed,
     * so it must be set before the dialog shows.
     */
    var tagContent = ""

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Injection has to run before detailBundle is read further down, or it would still be
        // null.
        ARouter.getInstance().inject(this)
        val navigationBar = findViewById<View>(R.id.tag_view_navigation_bar) as NavigationBar
        navigationBar.setTitle("自定义标签")
        navigationBar.hideLeftSecondIv()
        navigationBar.setBackClickListener(this)
        idMap = HashMap()
        customerDeleteTagList = ArrayList()
        customerTagList = ArrayList()
        findViewById<TextView>(R.id.tv_add_tag).setOnClickListener(this)
        // Puts the tag group in delete mode so tapping a child reports its name through the
        // listener below.
        findViewById<TagGroup>(R.id.tag_customer).stTagDeleting(true)
        findViewById<TagGroup>(R.id.tag_customer).setClickDeleteListener(TagChildContains.OnClickDeleteListener { s ->
            tagContent = s
            deleteDialog.show()
        })
        // Without a bundle the lists stay empty and displayTags is not called, so the divider
        // keeps its layout visibility.
        if (detailBundle != null) {
            customerTagIDList = detailBundle!!.getParcelableArrayList("customerTagIDList")
            if (customerTagIDList != null) {
                for (i in customerTagIDList!!.indices) {
                    val fitnessId = customerTagIDList!![i].sideFitnessId
                    val fitnessName = customerTagIDList!![i].fitnessName
                    customerTagList!!.add(customerTagIDList!![i].fitnessName)
                    // Example: a body named "A" with ID "7" yields the list ["A"] and the map
                    // entry A to 7.
                    idMap!![fitnessName] = fitnessId
                }
            }
            displayTags()
        }
    }

    /**
     * @param title     对话框名字
     * @param inputType 输入框类型
     */
    fun showInputPopupwindow(title: String, inputType: Int) {
        val textInputPopupwindow = TxtInputPopupwindow(this, title, "", inputType, "请输入健身类型")
        val editText = textInputPopupwindow.et_num
        // The filter pattern admits only non-whitespace characters, so typed spaces are dropped.
        editText.addFilter("[^\\s]*\$")
        textInputPopupwindow.isFocusable = true
        textInputPopupwindow.setBackgroundAlpha(this, 0.3f)
        // 设置弹出窗体动画效果
        textInputPopupwindow.animationStyle = R.style.popwin_anim_style
        textInputPopupwindow.setBackgroundDrawable(ColorDrawable(0x00000000))
        textInputPopupwindow.isOutsideTouchable = true
        textInputPopupwindow.setOnTextInputListener { text, _ ->
            if (customerTagList != null) {
                // Exact string match, so names differing only in case both pass.
                if (customerTagList!!.contains(text)) {
                    showToast("不能重复添加健身类型")
                    return@setOnTextInputListener
                }
            }
            addFitType(text)
        }
        textInputPopupwindow.setOnDismissListener {
            //隐藏输入键盘
            textInputPopupwindow.hideInputMethodWindow()
            textInputPopupwindow.setBackgroundAlpha(this@TagCustomerActivity, 1f)
        }
        textInputPopupwindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        textInputPopupwindow.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
        textInputPopupwindow.popupInputMethodWindow()
    }

    /**
     * 添加健身类型
     */
    fun addFitType(type: String) {
        val fitType: FitTypeRequestBody = FitTypeRequestBody()
        fitType.setFitnessName(type)
        showLoading()
        // On success the server's string result is treated as the new tag's ID.
        HttpManager.postAddFitTypeInfo(fitType, object : ResultStringObserver(lifecycle) {
            override fun onSuccess(result: String) {
                hideLoading()
                customerTagIDList!!.add(fitType)
                idMap!![type] = result
                customerTagList!!.add(type)
                // The same object was already added to customerTagIDList, so that list entry now
                // carries the ID too.
                fitType.sideFitnessId = result
                displayTags()
            }

            override fun onFail(msg: String) {
                hideLoading()
                showToast(msg)
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Only the add-tag view opens the popup; other clicks, including the navigation back
            // button, fall through to the empty branch.
            findViewById<TextView>(R.id.tv_add_tag).id -> showInputPopupwindow("健身类型", 1)
            else -> {
            }
        }
    }

    /**
     * Built once on first use and reused; the confirm handler reads tagContent at the moment it is
     * pressed.
     */
    val deleteDialog: Dialog by lazy {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("删除不可恢复，确定吗？")
        builder.setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
        builder.setPositiveButton("确定") { dialog, which ->
            showLoading()
            if (customerTagList != null) {
                HttpManager.postDeleteFitType(idMap!![tagContent], object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject) {
                        customerTagList!!.remove(tagContent)
                        // The contains check keeps the deleted-name list free of repeats.
                        if (!customerDeleteTagList!!.contains(tagContent)) {
                            customerDeleteTagList!!.add(tagContent)
                        }
                        idMap!!.remove(tagContent)
                        displayTags()
                        hideLoading()
                    }

                    override fun onFail(msg: String) {
                        showToast(msg)
                        hideLoading()
                    }
                })
            }
            // The dialog closes at once while the request may still be running; the loading
            // indicator covers the wait.
            dialog.dismiss()
        }
        builder.create()
    }

    /**
     * 更新标签数据
     */
    fun displayTags() {
        val tags = customerTagList
        val view_line = findViewById<View>(R.id.view_line)
        // The divider line shows only when at least one tag exists.
        if (tags != null && tags.size > 0) {
            view_line.visibility = View.VISIBLE
        } else {
            view_line.visibility = View.GONE
        }
        findViewById<TagGroup>(R.id.tag_customer).setTags(customerTagList, null)
    }

    override fun finish() {
        // Every close, back included, starts the class named by this bundle string and sends the
        // bundle as the "detailBundle" extra.
        val cls = Class.forName(detailBundle!!.getString("arouterPaht"))
        detailBundle!!.putStringArrayList("customerDeleteTagList", customerDeleteTagList)
        val intent = Intent(this, cls)
        intent.putExtra("detailBundle", detailBundle)
        startActivity(intent)
        super.finish()
    }
}
