/*
 * Shows the coach QR code screen. initView sets up the navigation bar and then calls getInfo,
 * which requests the card data and fills in the name and the QR image from the response. The shop
 * name comes from the locally stored user. A loading indicator covers the request and is hidden in
 * both the success and the failure callback.
 */
package com.prinero.lotto_module.ui.main.mine.qrcode

import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.widget.ImageView
import android.widget.TextView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONObject

class MyQrcodeActivity : MvcBaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.lt_activity_my_qr_code
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        var head = findViewById<NewStyleNavigationBar>(R.id.head)
        head.setTitle("教练二维码")
        head.setBackClickListener(this)
        getInfo()
    }

    /**
     * Called once from initView, with the activity lifecycle passed to the observer. Views are
     * looked up inside the callback rather than kept in fields.
     */
    fun getInfo(){
        showLoading()
        HttpManager.getMyQrcodeCard(object : ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(resultObj: JSONObject?) {
                hideLoading()
                if (resultObj!=null){
                    var tv_coach_name = findViewById<TextView>(R.id.tv_coach_name)
                    // The name is shown only when the key is present, not JSON null and not empty;
                    // otherwise the text is set to "".
                    tv_coach_name.text = if (!resultObj.isNull("name")&&!TextUtils.isEmpty(resultObj.optString("name"))){
                        resultObj.optString("name")
                    }else{
                        ""
                    }
                    // the image is sent as a data URI; only the Base64 part after the comma is decoded
                    var url = resultObj.getString("qrCodeInfo")
                    // If there is no comma, indexOf gives -1 and substring(0) keeps the whole
                    // string, so a bare Base64 value also decodes; e.g.
                    // "data:image/png;base64,ABCD" yields "ABCD".
                    var s = url.indexOf(",")
                    var substring = url.substring(s + 1)
                    val decode = Base64.decode(substring, Base64.DEFAULT)
                    // decodeByteArray returns null when the bytes are not a decodable image, and
                    // setImageBitmap(null) then leaves the view empty.
                    val bitmapDecode = BitmapFactory.decodeByteArray(decode, 0, decode.size)
                    var iv_qr_code = findViewById<ImageView>(R.id.iv_qr_code)
                    iv_qr_code.setImageBitmap(bitmapDecode)

                    // The shop name is read from the local database, not from the response.
                    var user = DBManager.getInstance().queryUser()
                    var tv_shop_name = findViewById<TextView>(R.id.tv_shop_name)
                    tv_shop_name.text = user?.shopName.toString()
                }
            }

            override fun onFail(msg: String) {
                hideLoading()
                showToast(msg)
            }

        })
    }

}
