/*
 * Carries one library action as a bean that is both Parcelable and Serializable. writeToParcel
 * writes the nineteen constructor fields in order, and CREATOR.createFromParcel reads them back by
 * position. Nullable Ints go through a shared presence-flag scheme in both directions. Because
 * reading depends only on position, the write list and the read list must keep the same order and
 * the same helper for each field. The fields selected and selectedIndex are vars, so they can
 * change on a live instance and travel with the rest of the data.
 */
package com.prinero.lotto_module.ui.main.action.bean

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

/**
 * One action of the action library, as listed, picked and handed between screens. The last six
 * fields come with library lists and are carried over when a picked action joins a lesson.
 */
class ActionItemBean(
    var actGroup: String?,
    var actGroupNum: String?,
    var actNum: String?,
    var actType: Int?,
    var actUnit: Int?,
    var id: String?,
    val libType: Int?,
    val name: String?,
    val trainPartId: Int?,
    var selected: Boolean = false,
    var selectedIndex: Int? = 0,
    var curSortName: String?,
    var customSortId: String?,
    var equipmentSortTxt: String? = null,
    var hasWeightVal: Int? = null,
    var isLt: Int? = null,
    var mainTrainPartId: Int? = null,
    var mainTrainPartName: String? = null,
    var pic: String? = null
) : Parcelable, Serializable {

    /**
     * Written in the order createFromParcel reads. A nullable Int goes as a 0/1 presence flag,
     * followed by the value when present.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(actGroup)
        parcel.writeString(actGroupNum)
        parcel.writeString(actNum)
        writeNullableInt(parcel, actType)
        writeNullableInt(parcel, actUnit)
        parcel.writeString(id)
        writeNullableInt(parcel, libType)
        parcel.writeString(name)
        writeNullableInt(parcel, trainPartId)
        // selected is a non-null Boolean, so it is written as a bare 1 or 0 with no presence flag,
        // and the reader turns any nonzero int back into true.
        parcel.writeInt(if (selected) 1 else 0)
        writeNullableInt(parcel, selectedIndex)
        parcel.writeString(curSortName)
        parcel.writeString(customSortId)
        parcel.writeString(equipmentSortTxt)
        writeNullableInt(parcel, hasWeightVal)
        writeNullableInt(parcel, isLt)
        writeNullableInt(parcel, mainTrainPartId)
        parcel.writeString(mainTrainPartName)
        parcel.writeString(pic)
    }

    /**
     * For example, null writes a single int 0, and 5 writes 1 and then 5. A nullable Int therefore
     * takes one or two slots, and readNullableInt has to read it with the same shape.
     */
    private fun writeNullableInt(parcel: Parcel, value: Int?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(value)
        }
    }

    /**
     * None of the fields holds a file descriptor, so no special contents flag is reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object is named CREATOR, so Kotlin exposes it as the static CREATOR field that
     * Android looks up when it rebuilds the bean from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<ActionItemBean> {
        /**
         * Kotlin evaluates the arguments left to right, so each read takes the next slot in
         * exactly the order writeToParcel wrote them. A new field must go in at the same position
         * in both places.
         */
        override fun createFromParcel(parcel: Parcel): ActionItemBean {
            return ActionItemBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                readNullableInt(parcel),
                readNullableInt(parcel),
                parcel.readString(),
                readNullableInt(parcel),
                parcel.readString(),
                readNullableInt(parcel),
                parcel.readInt() != 0,
                readNullableInt(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                readNullableInt(parcel),
                readNullableInt(parcel),
                readNullableInt(parcel),
                parcel.readString(),
                parcel.readString()
            )
        }

        private fun readNullableInt(parcel: Parcel): Int? {
            // The flag is read first, and only a nonzero flag causes the following value int to be
            // read. This matches writeNullableInt.
            return if (parcel.readInt() != 0) parcel.readInt() else null
        }

        override fun newArray(size: Int): Array<ActionItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
