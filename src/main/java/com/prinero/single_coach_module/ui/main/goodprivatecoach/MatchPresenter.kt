/*
 * Asks the server to synchronize gift data for a promotion and entry, then reports the result back
 * to the view.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach

import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import org.json.JSONObject

class MatchPresenter {

    var view: MatchContractView.View

    constructor(view: MatchContractView.View) {
        this.view = view
    }

    fun sychornizeData(
        promotionId: String,
        enterId: String
    ) {
        val map = hashMapOf<String, Any>()
        map["promotionId"] = promotionId
        map["enterId"] = enterId
        // On success it shows the payment-succeeded message before calling sychornizeDataSuccuss;
        // on failure it only shows a toast and does not call the view.
        HttpManager.sychornizedGiftData(
            map,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    view.showMessage("支付成功")
                    view.sychornizeDataSuccuss()
                }

                override fun onFail(msg: String?) {
                    ToastUtil.showText(msg)
                }

            })


    }

}
