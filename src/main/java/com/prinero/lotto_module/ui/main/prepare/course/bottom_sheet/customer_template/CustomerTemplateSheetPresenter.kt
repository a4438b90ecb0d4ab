/*
 * Fetches the template list over HTTP, keeps it in list and pushes it to the view; the request's
 * observer is tied to the view's lifecycle.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bottom_sheet.customer_template

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.prepare.course.bean.CustomerTemplateBean
import com.prinero.lotto_module.ui.main.prepare.course.bean.CustomerTemplateItemBean
import org.json.JSONObject

class CustomerTemplateSheetPresenter(val context: Context, val view: CustomerTemplateSheetContract.View ) {

    /**
     * Refilled in place rather than replaced, so the reference the adapter holds stays valid after
     * each fetch.
     */
    var list = ArrayList<CustomerTemplateItemBean>()

    fun getTemplateList(){
        HttpManager.postHasHeaderNoParam(HttpManager.URL_CUSTOMER_TEMPLATE_LIST, object :ResultJSONObjectObserver(view.getMLifecycle()){
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)

                // A null body hides loading but leaves the current list untouched.
                if (result == null) {
                    return
                }
                val bean=Gson().fromJson(result.toString(),CustomerTemplateBean::class.java)
                list.clear()
                // A missing tempList clears the list to zero items rather than keeping the old
                // ones.
                list.addAll(bean.tempList?:ArrayList())
                view.showTemplateList(list)
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }

        })
    }

    fun commitData() {
        // Performs the same exact-true check as the sheet's commit button, showing the prompt when
        // nothing is selected and otherwise returning without further action.
        val tempParam = list.firstOrNull { it.isSelected == true }
        if (tempParam == null) {
            view.showMessage("请选择要替换的模板")
            return
        }
    }
}
