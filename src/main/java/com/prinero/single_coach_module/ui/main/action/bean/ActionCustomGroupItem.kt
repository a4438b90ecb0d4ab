/*
 * Holds one custom action category: its id, display name and count of actions. The companion
 * CREATOR rebuilds an instance through the Parcel constructor when it is read back from an Intent
 * or Bundle.
 */
package com.prinero.single_coach_module.ui.main.action.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable so it can be put into an Intent or Bundle.
 */
data class ActionCustomGroupItem(
    var actCount: Int,
    var customSortId: String,
    val name: String
) :Parcelable {

    /**
     * Read order must match writeToParcel: actCount, customSortId, then name.
     */
    constructor(source: Parcel) : this(

        source.readInt(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {

        writeInt(actCount)
        writeString(customSortId)
        writeString(name)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActionCustomGroupItem> = object : Parcelable.Creator<ActionCustomGroupItem> {
            override fun createFromParcel(source: Parcel): ActionCustomGroupItem = ActionCustomGroupItem(source)
            override fun newArray(size: Int): Array<ActionCustomGroupItem?> = arrayOfNulls(size)
        }
    }


}
