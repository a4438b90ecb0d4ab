/*
 * Shows an invitation to join a team. newInstants packs the title, content and tips into the
 * arguments, onCreate unpacks them with empty-string fallbacks, and onViewCreated writes them into
 * the layout. The title is shown as the inviter's name ahead of a fixed invitation phrase, and
 * only the name is colored. onStart gives the window a transparent background and a fixed width of
 * 270dp. The confirm button runs the optional callback and then dismisses; closing the dialog any
 * other way does not run it.
 */
package com.prinero.commonlib.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.prinero.commonlib.R
import com.prinero.commonlib.util.CommonUtil
import kotlinx.android.synthetic.main.dialog_enjoy_team.view.*

/*
* 邀请加入团队
* */
class EnjoyTeamDialog : DialogFragment() {

    companion object {
        const val TITLE = "team_title"
        const val CONTENT = "team_content"
        const val TIPS = "team_tips"

        /**
         * The values travel in the arguments rather than in fields set by the caller, so they come
         * back when the fragment is recreated. Omitted parameters arrive as empty strings.
         */
        fun newInstants(title: String = "", content: String = "", tips: String = ""): EnjoyTeamDialog {
            return EnjoyTeamDialog().apply {
                arguments = Bundle().apply {
                    putString(CONTENT, content)
                    putString(TITLE, title)
                    putString(TIPS, tips)
                }
            }
        }
    }

    private var title = ""
    private var content = ""
    private var tips = ""

    // The callback is held only in memory, so a recreated instance has none until it is set again,
    // either through setEnjoyTeamListener or directly.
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
        // getString returns null when the arguments or the key are absent. The elvis operator
        // keeps these fields non-null, so title.length below always has a value.
        title = arguments?.getString(TITLE) ?: ""
        content = arguments?.getString(CONTENT) ?: ""
        tips = arguments?.getString(TIPS) ?: ""
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_enjoy_team, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For example, a title of ABC gives the name, a space and the fixed phrase. The span
        // covers indices 0 to 3, so only the name is colored and not the space. An empty title
        // gives a zero-length span.
        val ss = SpannableString("$title 邀请你加入团队")
        ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.yellow1)), 0, title.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        requireView().tv_title_coach.text = ss
        requireView().tv_content.text = content
        requireView().tv_content_tips.text = tips

        requireView().tv_commit.setOnClickListener {
            // The callback runs before dismiss and only from this button.
            listenter?.run { invoke() }
            dismiss()
        }
    }

    fun setEnjoyTeamListener(listener: (() -> Unit)?) {
        listenter = listener
    }
}
