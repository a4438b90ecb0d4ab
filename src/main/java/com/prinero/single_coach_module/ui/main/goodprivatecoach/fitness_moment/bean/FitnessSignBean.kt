/*
 * Carries one sign-up record between Android components as a Parcelable. writeToParcel writes ten
 * strings and then two boxed ints, and the Parcel constructor reads them back in that same
 * sequence; the framework reaches that constructor through CREATOR.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * One match sign-up of the coach with a member. status is the sign-up state (100, 202, 203 …) and
 * tkStatus the refund state (701 to 703); both may be absent.
 */
data class FitnessSignBean(
    var areaId: String?,
    var areaName: String?,
    var createTime: String?,
    var endTime: String?,
    var enterId: String?,
    var memberId: String?,
    var payAmt: String?,
    var promotionId: String?,
    var promotionName: String?,
    var startTime: String?,
    var status: Int?,
    var tkStatus: Int?
) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?
    )

    /**
     * The write order is the wire format. Adding, removing or reordering a field here needs the
     * same change in the Parcel constructor, or every later field is read into the wrong slot.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(areaId)
        writeString(areaName)
        writeString(createTime)
        writeString(endTime)
        writeString(enterId)
        writeString(memberId)
        writeString(payAmt)
        writeString(promotionId)
        writeString(promotionName)
        writeString(startTime)
        // writeValue rather than writeInt keeps a null status or tkStatus apart from 0; the
        // constructor reads both back with readValue and casts them to Int?.
        writeValue(status)
        writeValue(tkStatus)
    }

    /**
     * 0 means the parcel holds no special contents such as file descriptors.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FitnessSignBean> = object : Parcelable.Creator<FitnessSignBean> {
            override fun createFromParcel(source: Parcel): FitnessSignBean = FitnessSignBean(source)
            // The returned array is all nulls; the framework fills the slots itself.
            override fun newArray(size: Int): Array<FitnessSignBean?> = arrayOfNulls(size)
        }
    }
}
