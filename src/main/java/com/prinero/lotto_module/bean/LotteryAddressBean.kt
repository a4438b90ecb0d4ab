/*
 * Carries one address record as a Parcelable: writeToParcel writes five fields and the Parcel
 * constructor reads them back in the same order, so both lists must change together; CREATOR is
 * how the platform rebuilds an instance through that constructor.
 */
package com.prinero.lotto_module.bean

import android.os.Parcel
import android.os.Parcelable

data class LotteryAddressBean(
    var detailedAddress: String?,
    var districtId:Int?,
    var id: String?,
    var phone: String?,
    var userName: String?
): Parcelable{
    constructor(source: Parcel) : this(
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(detailedAddress)
        // writeValue tags the value with its type so a null districtId round-trips, and the
        // constructor reads it back with readValue cast to Int?.
        writeValue(districtId)
        writeString(id)
        writeString(phone)
        writeString(userName)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LotteryAddressBean> = object : Parcelable.Creator<LotteryAddressBean> {
            override fun createFromParcel(source: Parcel): LotteryAddressBean = LotteryAddressBean(source)
            override fun newArray(size: Int): Array<LotteryAddressBean?> = arrayOfNulls(size)
        }
    }
}
