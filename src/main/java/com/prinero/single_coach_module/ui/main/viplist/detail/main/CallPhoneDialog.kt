/*
 * Bottom dialog that shows a phone number and, on tap, asks for the call permission and then opens
 * the dialer with that number. The number comes from the constructor and is saved under "phone" in
 * the instance state, so a copy the system rebuilds through the empty constructor gets it back in
 * onCreate. showDialog delays the show by 100 ms and skips it if the fragment is already added,
 * visible or being removed. dismiss clears the dim flag on the host activity's window before
 * closing.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.main

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.tbruyelle.rxpermissions2.RxPermissions
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R

class CallPhoneDialog(var phone: String) : DialogFragment() {

    /**
     * Used when the system recreates the fragment; phone starts empty here and is refilled from
     * the saved state.
     */
    constructor() : this("")

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.let {
            // Done here because the dialog's window exists by this point; full width and a null
            // background let the layout's own bottom panel show.
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            it.setBackgroundDrawable(null)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL,R.style.BottomDialog)
        savedInstanceState?.getString("phone")?.let { phone = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("phone", phone)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog?.window
        val params = window?.attributes
        params?.gravity = Gravity.BOTTOM
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = params
        val view = LayoutInflater.from(activity).inflate(R.layout.lt_dialog_callphone, container)
        val tvCallPhone = view.findViewById<TextView>(R.id.tv_call_phone)
        tvCallPhone.text = "呼叫 $phone"
        tvCallPhone.setOnClickListener {
            // The request is tied to this fragment, and the subscriber gets true only when the
            // permission is granted; both outcomes close the dialog.
            val rxPermissions = RxPermissions(this)
            rxPermissions
                .request(Manifest.permission.CALL_PHONE)
                .subscribe {
                    if (it) {
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // places the call.
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:$phone")
                        startActivity(intent)
                        dismiss()
                    } else {
                        ToastUtil.showText("请到手机设置里给应用分配拨打电话权限,否则无法使用此功能")
                        dismiss()
                    }
                }
        }
        view.findViewById<TextView>(R.id.tv_cancel_call).setOnClickListener {
            dismiss()
        }
        return view
    }


    fun showDialog(fragmentManager: FragmentManager) {
        // The 100 ms delay plus the state check keeps repeated calls from showing the same
        // fragment twice.
        Handler().postDelayed({
            if (!isAdded && !isVisible && !isRemoving) {
                this.show(fragmentManager, "")
            }
        }, 100)
    }

    override fun dismiss() {
        activity?.window?.let{
            // A mask of FLAG_DIM_BEHIND with value 0 clears only that flag on the activity window
            // and leaves its other flags as they were.
            it.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        super.dismiss()
    }

}
