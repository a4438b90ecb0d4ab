package com.prinero.lotto_module.ui.main.work.course.course_order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.prinero.lotto_module.R

/**
 * 报名支付页，OrderPayActivity 以 SIGN_UP_TYPE 打开时显示。
 * It gets no course id and sends no request: no screen opens the sign-up type yet, so it shows
 * only its empty page under the host's own title.
 */
class CourseSignUpPayFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lt_fragment_course_sign_up_pay, container, false)
    }
}
