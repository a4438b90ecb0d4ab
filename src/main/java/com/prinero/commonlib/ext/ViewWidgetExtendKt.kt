/*
 * Kotlin extensions for text views and views: loading a font from assets, coloring part of a text,
 * toggling visibility, and showing a hint when content is empty.
 */
@file:JvmName("ViewWidgetExtendKt")

package com.prinero.commonlib.ext

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prinero.commonlib.application.BaseApplication

fun TextView.addTypeFace(tont : String){
    // The font path is resolved against the application's assets, and a new Typeface is created on
    // each call.
    this.typeface = Typeface.createFromAsset(BaseApplication.getInstance().assets,tont)
}

fun TextView.setTextSectionColor(start:Int,end:Int, color:Int){
    val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this.context, color))
    val spannableString = SpannableStringBuilder(this.text)
    // Start and end index the current text, and the exclusive flags keep text later inserted at
    // either edge uncolored.
    spannableString.setSpan(colorSpan,start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    this.text = spannableString
}

fun View.setViewVisibilityV_G(visible: Boolean){
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setViewVisibilityV_IN(visible: Boolean){
    this.visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun TextView.setTVPlaceholder(content:String?, hint:String, hintColor:Int? = null){
    if(content.isNullOrEmpty()) this.text = hint
    else this.text = content
    // The color applies to whatever text was set, content or hint; a null color leaves the current
    // color unchanged.
    hintColor?.let {
        this.setTextColor(it)
    }

}
