/*
 * Carries fourteen nullable strings and lets them move between Android components as a Parcelable,
 * or through Java serialization. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached via CREATOR, reads them back in that same order, so both lists must change
 * together.
 */
package com.prinero.lotto_module.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class HeatCaculationResultBean(
    var foodTsName:String?,
    var foodTsV:String?,
    var foodTsBz:String?,
    var elementName:String?,
    var timeV:String?,
    var timeType:String?,
    var timeName:String?,
    var createDate:String?,
    var foodDbzName:String?,
    var foodDbzV:String?,
    var foodDbzBz:String?,
    var foodZfName:String?,
    var foodZfV:String?,
    var foodZfBz:String?,
):Parcelable,Serializable {
    /**
     * Android finds this companion by its CREATOR name to rebuild instances; newArray returns an
     * all-null array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<HeatCaculationResultBean> {
        override fun createFromParcel(parcel: Parcel): HeatCaculationResultBean {
            return HeatCaculationResultBean(parcel)
        }

        override fun newArray(size: Int): Array<HeatCaculationResultBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each readString fills the parameter at the same position it was written, so reordering
     * either side silently swaps values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(foodTsName)
        parcel.writeString(foodTsV)
        parcel.writeString(foodTsBz)
        parcel.writeString(elementName)
        parcel.writeString(timeV)
        parcel.writeString(timeType)
        parcel.writeString(timeName)
        parcel.writeString(createDate)
        parcel.writeString(foodDbzName)
        parcel.writeString(foodDbzV)
        parcel.writeString(foodDbzBz)
        parcel.writeString(foodZfName)
        parcel.writeString(foodZfV)
        parcel.writeString(foodZfBz)
    }

    /**
     * Zero, because only strings are written and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
