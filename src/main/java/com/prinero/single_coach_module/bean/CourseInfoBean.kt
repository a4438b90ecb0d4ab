/*
 * Lets a sold course travel between Android components as a Parcelable: writeToParcel writes the
 * four fields, and CREATOR rebuilds the bean through the Parcel constructor, which reads them back
 * one by one.
 */
package com.prinero.single_coach_module.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 成单课程：名称、课时数、成交金额、单价
 */
data class CourseInfoBean(
    var courseName: String? = null,
    var courseNum: Int? = null,
    // 成交金额
    var priceOfCourse: String? = null,
    // 课程单价
    var unitPrice: String? = null
) : Parcelable {
    /**
     * Reads must follow the write order in writeToParcel.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(courseName)
        // writeValue, unlike writeInt, can write a null count, and readValue in the constructor
        // returns it as null again.
        writeValue(courseNum)
        writeString(priceOfCourse)
        writeString(unitPrice)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CourseInfoBean> = object : Parcelable.Creator<CourseInfoBean> {
            override fun createFromParcel(source: Parcel): CourseInfoBean = CourseInfoBean(source)
            override fun newArray(size: Int): Array<CourseInfoBean?> = arrayOfNulls(size)
        }
    }
}
