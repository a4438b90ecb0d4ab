/*
 * Holds appointment parameters as a Parcelable so they can pass between Android components; the
 * secondary constructor and writeToParcel must handle the eight fields in the same order.
 */
package com.prinero.lotto_module.bean

import android.os.Parcel
import android.os.Parcelable

data class AppointmentParamsBean(
        var autoOverClass: Int?,
        var memberId: String?,
        var startDate: String?,
        var startTime: String?,
        var viewStartDay: String?,
        var name: String?,
        var startTimeStamp: Long?,
        var endTime: String?
) :Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; swapping two readString
     * calls would silently swap values rather than fail.
     */
    constructor(source: Parcel) : this(
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // writeValue is used instead of writeInt so that a null autoOverClass still reads back as
        // null; the same applies to startTimeStamp.
        writeValue(autoOverClass)
        writeString(memberId)
        writeString(startDate)
        writeString(startTime)
        writeString(viewStartDay)
        writeString(name)
        writeValue(startTimeStamp)
        writeString(endTime)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by name when it
         * unparcels.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AppointmentParamsBean> = object : Parcelable.Creator<AppointmentParamsBean> {
            override fun createFromParcel(source: Parcel): AppointmentParamsBean = AppointmentParamsBean(source)
            override fun newArray(size: Int): Array<AppointmentParamsBean?> = arrayOfNulls(size)
        }
    }
}
