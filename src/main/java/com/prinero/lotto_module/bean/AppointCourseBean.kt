/*
 * Carries one booked course with its times and statuses, and can travel through an Android Parcel:
 * writeToParcel writes the nine fields in order, and CREATOR rebuilds them with the Parcel
 * constructor.
 */
package com.prinero.lotto_module.bean

import android.os.Parcel
import android.os.Parcelable

data class AppointCourseBean(
    var appointId: String?,//	预约id
    var dataType: Int?,//	数据类型
    var day: String?,//	日期
    var eTime: String?,//	结束时间
    var memberId: String?, //	会员id
    var name: String?,//	课程名称
    var sTime: String?,//	开始时间
    var status: Int?,//	课程状态
    var punchStatus: Int? //	打卡状态
) : Parcelable{
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a change to one must be
     * made in both.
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

    override fun describeContents() = 0

    /**
     * The Int fields use writeValue so that a null survives the round trip, which writeInt could
     * not carry.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(appointId)
        writeValue(dataType)
        writeString(day)
        writeString(eTime)
        writeString(memberId)
        writeString(name)
        writeString(sTime)
        writeValue(status)
        writeValue(punchStatus)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the platform looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AppointCourseBean> = object : Parcelable.Creator<AppointCourseBean> {
            override fun createFromParcel(source: Parcel): AppointCourseBean = AppointCourseBean(source)
            override fun newArray(size: Int): Array<AppointCourseBean?> = arrayOfNulls(size)
        }
    }
}
