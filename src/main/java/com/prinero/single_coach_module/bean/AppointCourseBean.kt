/*
 * Carries one appointed course entry and lets Android pass it between components through a Parcel.
 * The Parcel constructor rebuilds an instance by reading fields in exactly the order writeToParcel
 * writes them, and CREATOR hands that constructor to the framework.
 */
package com.prinero.single_coach_module.bean

import android.os.Parcel
import android.os.Parcelable

data class AppointCourseBean(
    var appointId: String?,
    var dataType: Int?,
    var day: String?,
    var eTime: String?,
    var memberId: String?,
    var name: String?,
    var sTime: String?,
    var status: Int?,
    var punchStatus: Int?
) : Parcelable {
    /**
     * Reads must follow writeToParcel's order field for field; the nullable Ints go through
     * readValue so a null survives the round trip.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?
    )

    /**
     * A field added or reordered here must be changed the same way in the constructor above.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appointId)
        dest.writeValue(dataType)
        dest.writeString(day)
        dest.writeString(eTime)
        dest.writeString(memberId)
        dest.writeString(name)
        dest.writeString(sTime)
        dest.writeValue(status)
        dest.writeValue(punchStatus)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable mechanism
         * requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AppointCourseBean> = object : Parcelable.Creator<AppointCourseBean> {
            override fun createFromParcel(source: Parcel): AppointCourseBean = AppointCourseBean(source)
            override fun newArray(size: Int): Array<AppointCourseBean?> = arrayOfNulls(size)
        }
    }
}
