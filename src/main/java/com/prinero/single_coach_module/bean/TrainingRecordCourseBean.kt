/*
 * Carries one training-record course entry as three nullable strings, and makes it Parcelable so
 * it can be written to a Parcel and rebuilt from one.
 */
package com.prinero.single_coach_module.bean

import android.os.Parcel
import android.os.Parcelable

data class TrainingRecordCourseBean(
    var appointId: String?,
    var name: String?,
    var startDateTime: String?
) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them. Changing the order on
     * only one side would put values into the wrong fields.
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
        /**
         * Android needs the creator exposed as a static field named CREATOR.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TrainingRecordCourseBean> =
            object : Parcelable.Creator<TrainingRecordCourseBean> {
                override fun createFromParcel(source: Parcel): TrainingRecordCourseBean =
                    TrainingRecordCourseBean(source)

                override fun newArray(size: Int): Array<TrainingRecordCourseBean?> =
                    arrayOfNulls(size)
            }
    }
}
