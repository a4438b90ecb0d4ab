/*
 * Pairs a lottery record id with its LotteryAddressBean so both cross a Parcel together; the
 * address is nested with writeParcelable and restored with readParcelable using that class's
 * loader.
 */
package com.prinero.lotto_module.bean

import android.os.Parcel
import android.os.Parcelable

data class LotteryAddressWrapBean(
    var lotteryRecordId: String?,
    var userConsigneeAddressDto: LotteryAddressBean
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel wrote them: the id string first, then the nested
     * address.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readParcelable<LotteryAddressBean>(LotteryAddressBean::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(lotteryRecordId)
        writeParcelable(userConsigneeAddressDto, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LotteryAddressWrapBean> =
            object : Parcelable.Creator<LotteryAddressWrapBean> {
                override fun createFromParcel(source: Parcel): LotteryAddressWrapBean =
                    LotteryAddressWrapBean(source)

                override fun newArray(size: Int): Array<LotteryAddressWrapBean?> =
                    arrayOfNulls(size)
            }
    }
}
