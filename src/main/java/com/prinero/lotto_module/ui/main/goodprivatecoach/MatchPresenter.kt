/*
 * Sends a promotion id and an entry id to the gift sync request and reports the result to the
 * contract view, with the observer bound to the view's lifecycle. On success the view shows a
 * payment-success message and then gets sychornizeDataSuccuss; on failure only a toast of the
 * server message appears, and the view itself is not told.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach

import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager

import org.json.JSONObject

class MatchPresenter(var view: MatchContractView.View) {

    fun sychornizeData(promotionId: String, enterId: String) {
        val map = HashMap<String, Any?>()
        map["promotionId"] = promotionId
        map["enterId"] = enterId
        HttpManager.sychornizedGiftData(map, object : ResultJSONObjectObserver(view.getMLifecycle()) {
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
