/*
 * Carries the appointment parameters between Android components as a Parcelable. writeToParcel
 * flattens the eight properties into a Parcel, and CREATOR rebuilds the object through the
 * Parcel-reading constructor.
 */
package com.prinero.single_coach_module.bean

import android.os.Parcel
import android.os.Parcelable

data class AppointmentParamsBean(
        var autoOverClass: Int?,
        var memberId: String?, //会员编号
        var startDate: String?, //选择的日期
        var startTime: String?, //选择的上课时间
        var viewStartDay: String?, //周期中的起始日期
        var name: String?,//上课时间
        var startTimeStamp: Long?, //上课时间戳
        var endTime: String?
) : Parcelable {
    /**
     * Reads the values in exactly the order writeToParcel writes them. Reordering either side
     * shifts every later value into the wrong property. The nullable Int and Long use readValue,
     * so a null survives the round trip.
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

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeValue, not writeInt, records a null autoOverClass as a null and keeps it apart from
        // zero.
        dest.writeValue(autoOverClass)
        dest.writeString(memberId)
        dest.writeString(startDate)
        dest.writeString(startTime)
        dest.writeString(viewStartDay)
        dest.writeString(name)
        dest.writeValue(startTimeStamp)
        dest.writeString(endTime)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppointmentParamsBean> = object : Parcelable.Creator<AppointmentParamsBean> {
            override fun createFromParcel(source: Parcel): AppointmentParamsBean =
                    AppointmentParamsBean(source)

            override fun newArray(size: Int): Array<AppointmentParamsBean?> = arrayOfNulls(size)
        }
    }
}
