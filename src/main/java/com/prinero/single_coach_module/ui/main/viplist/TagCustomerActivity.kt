/*
 * Lets the user view, add and delete custom fitness-type tags, then returns the updated state to
 * the screen that opened it. initView fills customerTagList with names and idMap from name to id,
 * reading them from the injected bundle's FitTypeRequestBody list, then displayTags renders them.
 * Adding goes through the input popup to addFitType, which posts the name and, on success, stores
 * the returned id. Deleting stores the tapped name in tagContent and shows deleteDialog, whose
 * confirm posts the id looked up by that name. finish starts the activity named in the bundle and
 * passes the bundle back with the names deleted here.
 */
package com.prinero.single_coach_module.ui.main.viplist

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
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
import com.prinero.pos.net.requestbody.FitTypeRequestBody
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import org.json.JSONObject

class TagCustomerActivity : MvcBaseActivity(), View.OnClickListener {

    /**
     * Name of the tag whose delete control was last pressed. It must be set before deleteDialog is
     * shown, because the dialog reads it only when confirmed.
     */
    var tagContent: String = ""
    var customerTagList: ArrayList<String>? = null
    var customerDeleteTagList: ArrayList<String>? = null
    var customerTagIDList: ArrayList<FitTypeRequestBody>? = null
    /**
     * Tag name to server id; names act as keys, so the duplicate check in onTextInput keeps one id
     * per shown name.
     */
    var idMap: HashMap<String, String>? = null

    @JvmField
    @Autowired
    var detailBundle: Bundle? = null

    /**
     * Built once, on the first delete, and reused; the confirm handler reads tagContent at click
     * time, so each showing targets the current tag.
     */
    val deleteDialog: Dialog by lazy {
        val builder = AlertDialog.Builder(this@TagCustomerActivity)
        builder.setMessage("删除不可恢复，确定吗？")
        builder.setNegativeButton("取消") { dialog, _ ->
            dialog.dismiss()
        }
        builder.setPositiveButton("确定") { dialog, _ ->
            showLoading()
            // The request is sent only when the list exists; the dialog is dismissed either way,
            // before the response arrives.
            customerTagList?.let {

                HttpManager.postDeleteFitType(
                    idMap!![tagContent],
                    object : ResultJSONObjectObserver(lifecycle) {
                        override fun onSuccess(result: JSONObject) {
                            // On success the name leaves the shown list and idMap, and enters
                            // customerDeleteTagList at most once, even if the same name is added
                            // and deleted again.
                            customerTagList!!.remove(tagContent)
                            customerDeleteTagList!!.let {
                                if (!it.contains(tagContent))
                                    it.add(tagContent)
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
            dialog.dismiss()
        }
        builder.create()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_tag_customer
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Injection must run before detailBundle is read below.
        ARouter.getInstance().inject(this)
        val bar =
            findViewById<View>(R.id.tag_view_navigation_bar) as NavigationBar
        bar.setTitle("自定义标签")
        bar.hideLeftSecondIv()
        bar.setBackClickListener(this)

        // Created here, before any listener can fire, since the callbacks dereference them with
        // !!.
        idMap = HashMap()

        customerDeleteTagList = arrayListOf()
        customerTagList = ArrayList()
        findViewById<TextView>(R.id.tv_add_tag).setOnClickListener(this)
        findViewById<TagGroup>(R.id.tag_customer).stTagDeleting(true)
        findViewById<TagGroup>(R.id.tag_customer).setClickDeleteListener(object : TagChildContains.OnClickDeleteListener{
            override fun deleteTag(content: String) {
                tagContent = content
                deleteDialog.show()
            }

        })
        // With no bundle nothing is loaded and the tag group is not filled here.
        detailBundle?.let {
            customerTagIDList = it.getParcelableArrayList("customerTagIDList")
            customerTagIDList?.let { tagIdList ->
                run {
                    // Example: entries (id "7", "Yoga") and (id "9", "Run") give customerTagList
                    // ["Yoga", "Run"] and idMap {Yoga=7, Run=9}.
                    for (i in 0 until tagIdList.size) {
                        val id: String = tagIdList[i].sideFitnessId!!
                        val name: String = tagIdList[i].fitnessName!!
                        customerTagList!!.add(tagIdList[i].fitnessName)
                        idMap!!.set(name, id)
                    }
                }
            }
            displayTags()
        }
    }

    // 显示添加类型的弹窗
    fun showInputPopupwindow(title: String, inputType: Int) {
        val textInputPopupwindow =
            TxtInputPopupwindow(this, title, "", inputType, "请输入健身类型")
        val et_num =
            textInputPopupwindow.et_num
        // Filter pattern matches only strings without whitespace.
        et_num.addFilter("[^\\s]*$")
        textInputPopupwindow.isFocusable = true
        textInputPopupwindow.setBackgroundAlpha(this, 0.3f)
        textInputPopupwindow.animationStyle = R.style.popwin_anim_style
        textInputPopupwindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        textInputPopupwindow.isOutsideTouchable = true
        textInputPopupwindow.setOnTextInputListener(object : TxtInputPopupwindow.OnTextInputListener {
            override fun onTextInput(text: String, title: String) {
                // 判断tag是否重复
                if (customerTagList != null) {
                    // The match is exact and case-sensitive, so "Yoga" and "yoga" are both
                    // accepted.
                    if (customerTagList!!.contains(text)) {
                        showToast("不能重复添加健身类型")
                        return
                    }
                }
                addFitType(text)
            }
        })
        // Closing the popup hides the keyboard and raises the background alpha from 0.3 back to 1.
        textInputPopupwindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                textInputPopupwindow.hideInputMethodWindow()
                textInputPopupwindow.setBackgroundAlpha(this@TagCustomerActivity, 1f)
            }
        })
        textInputPopupwindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        textInputPopupwindow.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
        textInputPopupwindow.popupInputMethodWindow()
    }

    // 新增类型
    fun addFitType(type: String) {
        val body = FitTypeRequestBody()
        body.fitnessName = type
        showLoading()
        HttpManager.postAddFitTypeInfo(body, object : ResultStringObserver(lifecycle) {
            override fun onSuccess(result: String) {
                hideLoading()
                customerTagIDList!!.add(body)
                idMap!!.put(type,result)
                customerTagList!!.add(type)
                body.sideFitnessId = result
                displayTags()
            }

            override fun onFail(msg: String) {
                hideLoading()
                showToast(msg)
            }

        })
    }

    /**
     * 更新标签显示
     * 如果标签集合有数值，显示标签并且显示分割线
     * 如果标签集合没有数值，隐藏标签以及隐藏分割线
     * */
    fun displayTags() {
        // The separator is hidden when the list is null or empty, but setTags is called in every
        // case.
        if (customerTagList == null || customerTagList!!.size <= 0) {
            findViewById<View>(R.id.view_line).visibility =
                View.GONE
        } else {
            findViewById<View>(R.id.view_line).visibility =
                View.VISIBLE
        }
        findViewById<TagGroup>(R.id.tag_customer).setTags(customerTagList, null)
    }

    override fun finish() {
        // The bundle must hold a loadable class name under "arouterPaht"; otherwise Class.forName
        // throws and the activity never finishes.
        val intent = Intent(this, Class.forName(detailBundle!!.getString("arouterPaht")))
        detailBundle!!.putStringArrayList("customerDeleteTagList",customerDeleteTagList)
        intent.putExtra("detailBundle", detailBundle)
        startActivity(intent)
        super.finish()
    }

    override fun onClick(v: View) {
        // Only the add-tag view is matched; clicks from any other view do nothing here.
        when {
            // 点击添加健身类型
            v.id == findViewById<TextView>(R.id.tv_add_tag).id -> showInputPopupwindow("健身类型", 1)
        }
    }
}
