/*
 * A child item holding one text, which can pass through an Android Parcel as a single string.
 */
package com.prinero.lotto_module.bean

import android.os.Parcel
import android.os.Parcelable

data class PointTaskChildBean(
    var text: String?
) : Parcelable {

    /**
     * Reads back the single string that writeToParcel writes, so a null text stays null.
     */
    constructor(source: Parcel) : this(
        source.readString()
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PointTaskChildBean> = object : Parcelable.Creator<PointTaskChildBean> {
            override fun createFromParcel(source: Parcel): PointTaskChildBean {
                return PointTaskChildBean(source)
            }

            override fun newArray(size: Int): Array<PointTaskChildBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
