/*
 * Describes one performance channel and makes it Parcelable so it can be passed between Android
 * components. CREATOR hands the platform the Parcel constructor, which reads the five values back
 * in the order that writeToParcel writes them.
 */
package com.prinero.single_coach_module.ui.main.performance_report.setting.bean

import android.os.Parcel
import android.os.Parcelable

data class PerformanceChannelBean(
    var id: String?,
    var isAdd: Int?,
    var name: String?,
    var showType: Int?,
    var selected: Boolean?
) : Parcelable {
    /**
     * Reads must mirror writeToParcel exactly: id, isAdd, name, showType, selected. Reordering
     * either side shifts every later value into the wrong field.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Boolean::class.java.classLoader) as Boolean?
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // writeValue also records null, unlike writeInt. A missing isAdd, showType or selected
        // therefore comes back as null instead of 0 or false.
        dest.writeValue(isAdd)
        dest.writeString(name)
        dest.writeValue(showType)
        dest.writeValue(selected)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PerformanceChannelBean> = object : Parcelable.Creator<PerformanceChannelBean> {
            override fun createFromParcel(source: Parcel): PerformanceChannelBean {
                return PerformanceChannelBean(source)
            }

            override fun newArray(size: Int): Array<PerformanceChannelBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
