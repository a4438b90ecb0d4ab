/*
 * Wraps one nullable text value so it can pass through an Android Parcel; the Parcel constructor
 * reads back the single string that writeToParcel writes.
 */
package com.prinero.single_coach_module.bean

import android.os.Parcel
import android.os.Parcelable

data class PointTaskChildBean(var text:String?):Parcelable{
    constructor(source: Parcel) : this(
           source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PointTaskChildBean> = object : Parcelable.Creator<PointTaskChildBean> {
            // Rebuilds instances through the Parcel constructor, while newArray returns an array
            // filled with nulls.
            override fun createFromParcel(source: Parcel): PointTaskChildBean = PointTaskChildBean(source)
            override fun newArray(size: Int): Array<PointTaskChildBean?> = arrayOfNulls(size)
        }
    }

}
