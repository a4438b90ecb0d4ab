/*
 * Shows customer-service contact details fetched from the server and lets the user copy the WeChat
 * id or save the QR code image. initView makes this activity the click listener for the navigation
 * bar's back action and for the two action views, then starts the request. onSuccess fills csWxId,
 * the text views and the QR image. onClick reads csWxId, so copying before a successful response
 * copies its initial value. Saving first asks for the storage permission at runtime and only then
 * writes the image shown in iv_myqrcode.
 */
package com.prinero.commonlib.ui.qrcode

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View

import com.tbruyelle.rxpermissions2.RxPermissions
import com.prinero.commonlib.R
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.BitmapUtils
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar

import kotlinx.android.synthetic.main.activity_customer_service_wx.*

import org.json.JSONObject

class CustomerServiceWxActivity : MvcBaseActivity(), View.OnClickListener {

    /**
     * Set only from a successful response. Until then it keeps its initial value, which is what
     * the copy action would put on the clipboard.
     */
    var csWxId = ""

    override fun onClick(v: View) {
        val id = v.id
        if (id == tv_copy_wx.id) {
            val myClipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val myClip = ClipData.newPlainText("simple text", csWxId)
            myClipboard.primaryClip = myClip
            ToastUtil.showText(this@CustomerServiceWxActivity, "已复制微信号到粘贴板")
        } else if (id == tv_savetocamera.id) {
            // The save runs only after the WRITE_EXTERNAL_STORAGE request emits its result.
            // Granted writes the bitmap and toasts a confirmation; denied shows a toast pointing
            // the user to the system settings instead.
            RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { aBoolean ->
                    if (aBoolean) { // 已经同意该权限
                        BitmapUtils().saveBitMap(this@CustomerServiceWxActivity, iv_myqrcode)
                        ToastUtil.showText(this@CustomerServiceWxActivity, "图片已保存到相册")
                    } else {
                        ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
                    }
                }

        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_customer_service_wx
    }

    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar = view_navigation as NewStyleNavigationBar
        navigationBar.setTitle("联系客服微信")
        navigationBar.setBackClickListener(this)
        tv_copy_wx.setOnClickListener(this)
        tv_savetocamera.setOnClickListener(this)
        HttpManager.queryCustomerServiceWx(object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // A null result leaves csWxId and all views unchanged. org.json getString throws
                // when a key is missing, so csWxId, csPhone and csQrcodeimgPath must all be
                // present.
                if (result != null) {
                    csWxId = result.getString("csWxId")
                    tv_wx.text = "微信号：${result.getString("csWxId")}"
                    tv_customerphone.text = "客服电话：${result.getString("csPhone")}"
                    val imagePath = result.getString("csQrcodeimgPath")
                    ImageLoader.setImageResource(imagePath, this@CustomerServiceWxActivity, iv_myqrcode)

                }
            }

            override fun onFail(msg: String?) {
                // The server's failure message is shown directly, without any fallback text.
                ToastUtil.showText(this@CustomerServiceWxActivity, msg)
            }

        })
    }
}
