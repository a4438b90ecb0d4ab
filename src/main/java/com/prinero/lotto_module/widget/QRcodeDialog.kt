/*
 * Shows a QR code in a DialogFragment. getInstents puts the string in the arguments Bundle,
 * onCreate reads it back, onViewCreated renders it as a 180dp bitmap and wires the confirm button,
 * and onStart sizes the window to 270dp wide. The listener is a plain field that the caller sets
 * and is not stored in the arguments.
 */
package com.prinero.lotto_module.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.king.zxing.util.CodeUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R

class QRcodeDialog : DialogFragment() {

    interface QRcodeListener {
        fun confirmClick()
    }

    var listener: QRcodeListener? = null
    var qrcodeUrl: String = ""

    companion object {
        const val QRCODE_URL = "qrcodeUrl"

        fun getInstents(path: String): QRcodeDialog {
            val args = Bundle()
            args.putString(QRCODE_URL, path)
            val fragment = QRcodeDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes an empty string, which onViewCreated treats as an error.
        qrcodeUrl = arguments?.getString(QRCODE_URL) ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lt_dialog_qr_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val iv_qrcode = view.findViewById<ImageView>(R.id.iv_qrcode)
        val tv_confirm = view.findViewById<TextView>(R.id.tv_confirm)

        //生成二维码信息
        if (qrcodeUrl.isEmpty()) {
            // Returning here leaves the image empty and the confirm button without a click
            // handler.
            ToastUtil.showText(activity, "二维码地址不能为空")
            return
        }
        val bitmap = CodeUtils.createQRCode(qrcodeUrl, CommonUtil.dp2px(context, 180f))
        iv_qrcode.setImageBitmap(bitmap)

        //确认
        tv_confirm.setOnClickListener {
            listener?.confirmClick()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Window attributes are set in onStart, once the dialog's window exists, and the height
        // wraps the content.
        val params = dialog?.window?.attributes
        params?.width = CommonUtil.dp2px(context, 270f)
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = params
    }
}
