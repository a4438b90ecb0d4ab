/*
 * Renders one reply under a comment as a single styled line in a child row of the expandable
 * comment list. bind builds either "name:content" or "name回复replyToName:content" and colors the
 * names with ForegroundColorSpan. Null bean fields become empty strings first, so the span offsets
 * always match the text that was built.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_detail

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.prinero.commonlib.widget.expandable_recyclerview.ChildViewHolder
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.MomentSecondaryCommentBean

class CommentContentHolder(itemView: View):
    ChildViewHolder<MomentSecondaryCommentBean>(itemView) {

    val tv_content: TextView = itemView.findViewById(R.id.tv_content)

    fun bind(child: MomentSecondaryCommentBean){
        val name = child.name ?: ""
        val content = child.content ?: ""
        val replyToName = child.replyToName ?: ""
        // With no reply target only the author name is colored; e.g. name "Ann" and content "hi"
        // give "Ann:hi" with the span over offsets 0 to 3.
        if (replyToName.isEmpty()) {
            val string =
                SpannableString("$name:${content}")
            //蓝色部分
            string.setSpan(
                ForegroundColorSpan(
                    Color.parseColor("#507DAF")
                ), 0, name.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tv_content.text = string

        } else {
            val string =
                SpannableString("${name}回复${replyToName}:$content")
            //蓝色部分
            val colorSpan1 = ForegroundColorSpan(
                Color.parseColor("#507DAF")
            )
            //蓝色部分
            val colorSpan2 = ForegroundColorSpan(
                Color.parseColor("#507DAF")
            )
            string.setSpan(
                colorSpan1, 0, name.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // The second range skips the two-character 回复 separator; e.g. "Ann" replying to "Bo"
            // gives "Ann回复Bo:hi" with spans at 0–3 and 5–7. A separate span object is needed
            // because setting the same object twice on one Spannable moves it rather than adding a
            // copy.
            string.setSpan(
                colorSpan2,
                name.length + 2,
                name.length + 2 + replyToName.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tv_content.text = string
        }
    }

}
