/*
 * Carries four optional filter values as nullable strings so they can travel in an Intent or
 * Bundle.
 */
package com.prinero.single_coach_module.ui.main.action.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Being a data class, two values are equal only when all four strings match, nulls included.
 */
data class ActionFilterPassValue (val actLevel:String?, val actType:String?, val equipmentSortId:String?, val trainPartId:String?):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the read order in createFromParcel, or the fields arrive shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(actLevel)
        parcel.writeString(actType)
        parcel.writeString(equipmentSortId)
        parcel.writeString(trainPartId)
    }

    /**
     * Android uses only the single instance in the companion CREATOR.
     */
    class Creator : Parcelable.Creator<ActionFilterPassValue> {
        override fun createFromParcel(parcel: Parcel): ActionFilterPassValue {
            // readString may return null, which these nullable fields accept.
            return ActionFilterPassValue(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ActionFilterPassValue?> {
            return arrayOfNulls(size)
        }
    }



    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActionFilterPassValue> = Creator()
    }

}
