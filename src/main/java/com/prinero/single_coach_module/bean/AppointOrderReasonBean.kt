/*
 * Holds a reason's id, name and selection flag as Parcelable, writing and reading the three fields
 * in one fixed order.
 */
package com.prinero.single_coach_module.bean

import android.os.Parcel
import android.os.Parcelable

data class AppointOrderReasonBean(var id: String?, var name: String?, var selected: Boolean? = false):Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them; readValue lets a null selected
     * flag round-trip.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readValue(Boolean::class.java.classLoader) as Boolean?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
        writeValue(selected)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppointOrderReasonBean> = object : Parcelable.Creator<AppointOrderReasonBean> {
            override fun createFromParcel(source: Parcel): AppointOrderReasonBean = AppointOrderReasonBean(source)
            override fun newArray(size: Int): Array<AppointOrderReasonBean?> = arrayOfNulls(size)
        }
    }

}
