/*
 * Renders a QR code for a string passed through the arguments bundle that getInstents builds.
 * onCreate reads the string, onViewCreated generates the bitmap and wires the confirm button, and
 * onStart resizes the dialog window. Confirm notifies listener first and then dismisses. The
 * listener is a plain field that callers set directly on the instance.
 */
package com.prinero.single_coach_module.widget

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
import com.prinero.single_coach_module.R

class QRcodeDialog : DialogFragment() {
    var qrcodeUrl = ""
    var listener: QRcodeListener? = null

    companion object {
        const val QRCODE_URL = "qrcodeUrl"
        fun getInstents(path: String): QRcodeDialog {
            val qRcodeDialog = QRcodeDialog()
            val bundle = Bundle()
            bundle.putString(QRCODE_URL, path)
            qRcodeDialog.arguments = bundle
            return qRcodeDialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or null argument becomes "", which onViewCreated treats as an error.
        qrcodeUrl = arguments?.getString(QRCODE_URL) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_qr_code, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ivQRCode = view.findViewById<ImageView>(R.id.iv_qrcode)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        // When the string is empty, the toast shows and the method returns early, so no image is
        // set and confirm gets no click handler; the dialog stays open.
        if (qrcodeUrl.isEmpty()) {
            ToastUtil.showText(activity, "二维码地址不能为空")
            return
        }


        //生成二维码图片
        val qrcodeImage = CodeUtils.createQRCode(qrcodeUrl, CommonUtil.dp2px(context, 180f))
        ivQRCode.setImageBitmap(qrcodeImage)

        tvConfirm.setOnClickListener {
            listener?.confirmClick()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so its width can be fixed at 270dp here while the
        // height wraps the content.
        val params = dialog?.window?.attributes
        params?.width = CommonUtil.dp2px(context, 270f)
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = params
    }

    interface QRcodeListener {
        fun confirmClick()
    }

}
