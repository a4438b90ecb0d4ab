/*
 * Pairs a record id with a LotteryAddressBean and parcels both, handing the nested address to its
 * own CREATOR through writeParcelable and readParcelable.
 */
package com.prinero.single_coach_module.bean

import android.os.Parcel
import android.os.Parcelable

data class LotteryAddressWrapBean(
    var lotteryRecordId: String?,
    var userConsigneeAddressDto: LotteryAddressBean
): Parcelable{
    constructor(source: Parcel) : this(
        source.readString(),
        source.readParcelable<LotteryAddressBean>(LotteryAddressBean::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(lotteryRecordId)
        // Flags 0 are passed for the nested write; this order must mirror the constructor's reads.
        writeParcelable(userConsigneeAddressDto, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LotteryAddressWrapBean> = object : Parcelable.Creator<LotteryAddressWrapBean> {
            override fun createFromParcel(source: Parcel): LotteryAddressWrapBean = LotteryAddressWrapBean(source)
            override fun newArray(size: Int): Array<LotteryAddressWrapBean?> = arrayOfNulls(size)
        }
    }

}
