/*
 * Holds one action entry and lets it move between Android components through a Parcel or Java
 * serialization. writeToParcel writes the fields in one fixed sequence, and
 * CREATOR.createFromParcel reads them back by position in that same sequence. Adding, removing or
 * reordering a field therefore means changing both methods and the constructor order together.
 */
package com.prinero.single_coach_module.ui.main.action.bean

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

/**
 * createFromParcel fills these parameters by position, so their order is part of the parcel
 * layout.
 */
data class ActionItemBean(
    var actGroup: String?,
    var actGroupNum: String?,
    var actNum: String?,
    var actType :Int?,
    var actUnit:Int?,
    var id: String?,
    val libType:Int? ,
    val name:String?,
    val trainPartId:Int?,
    var selected:Boolean = false,
    var selectedIndex :Int?= 0,
    var curSortName :String?,
    var customSortId :String?

) : Parcelable,Serializable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(actGroup)
        parcel.writeString(actGroupNum)
        parcel.writeString(actNum)

        // Nullable ints are written as a presence flag followed by the value
        actType?.apply {
            // For actType = 5 the parcel gets 1 then 5. For null only 0 is written, and the reader
            // reads no value after a 0 flag.
            parcel.writeInt(1)
            parcel.writeInt(this)
        }?: parcel.writeInt(0)

        actUnit?.apply {
            parcel.writeInt(1)
            parcel.writeInt(this)
        }?: parcel.writeInt(0)

        parcel.writeString(id)

        libType?.apply {
            parcel.writeInt(1)
            parcel.writeInt(this)
        }?: parcel.writeInt(0)

        parcel.writeString(name)

        trainPartId?.apply {
            parcel.writeInt(1)
            parcel.writeInt(this)
        }?: parcel.writeInt(0)

        // Read back as readInt() != 0, so any nonzero int would become true.
        parcel.writeInt((if (selected) 1 else 0))

        // A null selectedIndex comes back as null, not as its default 0, because the reader passes
        // null explicitly.
        selectedIndex?.apply {
            parcel.writeInt(1)
            parcel.writeInt(this)
        }?: parcel.writeInt(0)

        parcel.writeString(curSortName)

        parcel.writeString(customSortId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android's Parcelable mechanism looks up this companion by the name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<ActionItemBean> {
        override fun createFromParcel(parcel: Parcel): ActionItemBean {
            return ActionItemBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ActionItemBean?> {
            return arrayOfNulls(size)
        }

    }
}
