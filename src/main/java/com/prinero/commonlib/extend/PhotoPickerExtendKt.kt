/*
 * Starts the photo picker from a fragment so its result arrives at that fragment.
 */
@file:JvmName("PhotoPickerExtendKt")

package com.prinero.commonlib.extend

import androidx.fragment.app.Fragment
import me.iwf.photopicker.PhotoPicker

fun PhotoPicker.PhotoPickerBuilder.startActivityForResultWithFragment(
    fragment: Fragment,
    requestCode: Int
) {
    // The fragment must be attached, because its activity is forced non-null.
    fragment.startActivityForResult(getIntent(fragment.activity!!), requestCode)
}
