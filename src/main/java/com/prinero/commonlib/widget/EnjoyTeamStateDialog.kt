/*
 * Reports the result of a team request. newInstants stores a message and a success flag in the
 * arguments, onCreate reads them back, and onViewCreated uses the flag to choose the icon, the
 * status text and its color. Success uses the success icon with a green label, and failure uses
 * the failure icon with a red label; the message is shown in both cases. onStart makes the window
 * transparent and 270dp wide, the same width as the invitation dialog. The confirm button runs the
 * optional callback before dismissing.
 */
package com.prinero.commonlib.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.prinero.commonlib.R
import com.prinero.commonlib.util.CommonUtil
import kotlinx.android.synthetic.main.dialog_enjoy_team_state.view.*

/*
* 团队邀请成功/失败弹窗
* */
class EnjoyTeamStateDialog : DialogFragment() {

    companion object {
        const val CONTENT = "team_state_content"
        const val ENJOY_SUCCEED = "enjoy_succeed"

        /**
         * The flag defaults to success, so a caller that omits it gets the success view.
         */
        fun newInstants(content: String = "", succeed: Boolean = true): EnjoyTeamStateDialog {
            return EnjoyTeamStateDialog().apply {
                arguments = Bundle().apply {
                    putString(CONTENT, content)
                    putBoolean(ENJOY_SUCCEED, succeed)
                }
            }
        }
    }

    private var content = ""
    private var enjoySucceed = true

    // The callback is set through setTeamStateListener or directly. It is not kept in the
    // arguments, so a recreated fragment has none.
    var listenter: (() -> Unit)? = null

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val width = CommonUtil.dp2px(requireContext(), 270f)
        dialog?.window?.run {
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        content = arguments?.getString(CONTENT) ?: ""
        // The flag stays true when the key is missing, because getBoolean returns its default; the
        // elvis operator covers the case where there are no arguments at all.
        enjoySucceed = arguments?.getBoolean(ENJOY_SUCCEED, true) ?: true
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_enjoy_team_state, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both branches set the same three properties, so neither outcome is left showing values
        // from the layout.
        if (enjoySucceed) {
            requireView().iv_team_state.setImageResource(R.mipmap.icon_team_succeed)
            requireView().tv_team_state.text = "申请成功"
            requireView().tv_team_state.setTextColor(ContextCompat.getColor(requireContext(), R.color.light_green1))
        } else {
            requireView().iv_team_state.setImageResource(R.mipmap.icon_team_fail)
            requireView().tv_team_state.text = "加入失败"
            requireView().tv_team_state.setTextColor(ContextCompat.getColor(requireContext(), R.color.red))
        }
        // The message is shown whatever the outcome. An empty message clears any placeholder text
        // from the layout.
        requireView().tv_team_state_content.text = content

        requireView().tv_commit.setOnClickListener {
            // Only this button runs the callback; closing the dialog any other way skips it.
            listenter?.run { invoke() }
            dismiss()
        }
    }

    fun setTeamStateListener(listener: (() -> Unit)?) {
        listenter = listener
    }

}
