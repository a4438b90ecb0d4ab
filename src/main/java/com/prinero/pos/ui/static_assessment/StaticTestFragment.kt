/*
 * A start screen for the static assessment whose only action is a tap on lin_static_photo, which
 * asks for the camera permission first.
 */
package com.prinero.pos.ui.static_assessment

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import com.tbruyelle.rxpermissions2.RxPermissions
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.pos.R

import io.reactivex.functions.Consumer

class StaticTestFragment: MvcBaseFragment(), View.OnClickListener {
    override fun onClick(v: View) {
        val viewId = v.id
        when (viewId) {
            R.id.lin_static_photo -> {
                // Both activity!! and the cast of mContext to Activity require the fragment to be
                // attached to an Activity when the tap happens.
                RxPermissions(activity!!)
                        .request(Manifest.permission.CAMERA)
                        .subscribe(Consumer<Boolean> { granted ->
                            if (granted!!) {
                                // If the permission is granted, StaticPhotoActivity opens for the
                                // front direction with false. A refusal only shows a toast asking
                                // the user to grant camera access in system settings.
                                StaticPhotoActivity.startToStaticPhoto(mContext as Activity, PhotoDirectionEnum.TYPE_FRONT.value, false)
                            } else {
                                Toast.makeText(activity, "请到手机设置里给应用分配相机权限,否则无法使用手机拍照功能", Toast.LENGTH_SHORT).show()
                            }
                        })
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_static_assessment_test
    }

    override fun initView() {
        requireView().findViewById<LinearLayout>(R.id.lin_static_photo).setOnClickListener(this)
    }

}
