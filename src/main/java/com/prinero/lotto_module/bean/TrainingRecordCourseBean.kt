/*
 * Carries a course record's three nullable strings across Android Parcels, writing and reading
 * them in one fixed order.
 */
package com.prinero.lotto_module.bean

import android.os.Parcel
import android.os.Parcelable

 data class TrainingRecordCourseBean(
    var appointId: String?,

    var name: String?,

    var startDateTime: String?
) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them, so reordering either side
     * swaps the values.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(appointId)
        writeString(name)
        writeString(startDateTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrainingRecordCourseBean> = object : Parcelable.Creator<TrainingRecordCourseBean> {
            override fun createFromParcel(source: Parcel): TrainingRecordCourseBean = TrainingRecordCourseBean(source)
            override fun newArray(size: Int): Array<TrainingRecordCourseBean?> = arrayOfNulls(size)
        }
    }
}
