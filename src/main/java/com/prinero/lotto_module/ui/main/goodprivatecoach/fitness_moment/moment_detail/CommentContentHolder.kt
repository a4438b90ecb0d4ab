/*
 * Builds the text of one reply row as a single SpannableString and puts it into tv_content,
 * coloring the author name and, for a reply to someone, the replied-to name too.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_detail

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.prinero.commonlib.widget.expandable_recyclerview.ChildViewHolder
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.MomentSecondaryCommentBean

class CommentContentHolder(itemView: View) : ChildViewHolder<MomentSecondaryCommentBean>(itemView) {

    val tv_content: TextView = itemView.findViewById(R.id.tv_content)

    /**
     * Null name, content or replyToName become empty strings, so the span ends below stay inside
     * the text; an empty name gives a zero-length span.
     */
    fun bind(child: MomentSecondaryCommentBean) {
        val name = child.name ?: ""
        val content = child.content ?: ""
        val replyToName = child.replyToName ?: ""
        if (replyToName.isEmpty()) {
            val s = "$name:$content"
            val s1 = SpannableString(s)
            val colorSpan = ForegroundColorSpan(Color.parseColor("#507DAF"))
            s1.setSpan(colorSpan, 0, name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tv_content.text = s1

        } else {
            // The separator "回复" is two characters long, which is why the second span starts at
            // name.length + 2. For name "Ann", replyToName "Bo" and content "hi", the text is
            // "Ann回复Bo:hi", colored at 0..3 and 5..7.
            val s = name + "回复" + replyToName + ":" + content
            val s1 = SpannableString(s)

            // Two span objects are needed because setting the same span instance twice on a
            // Spannable moves it.
            val colorSpan1 = ForegroundColorSpan(Color.parseColor("#507DAF"))
            val colorSpan2 = ForegroundColorSpan(Color.parseColor("#507DAF"))
            //回复人的名字
            s1.setSpan(colorSpan1, 0, name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            //被回复的人的名字
            s1.setSpan(colorSpan2, name.length + 2, name.length + 2 + replyToName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tv_content.text = s1
        }
    }
}
