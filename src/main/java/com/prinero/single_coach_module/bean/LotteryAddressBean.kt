/*
 * Holds five nullable address fields and implements Parcelable so the object can be passed through
 * a Parcel. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them; changing one side alone would shift every later value.
 */
package com.prinero.single_coach_module.bean

import android.os.Parcel
import android.os.Parcelable

data class LotteryAddressBean(
    var detailedAddress: String?,
    var districtId: Int?,
    var id: String?,
    var phone: String?,
    var userName: String?
):Parcelable{
    constructor(source: Parcel) : this(
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(detailedAddress)
        writeValue(districtId)
        writeString(id)
        writeString(phone)
        writeString(userName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LotteryAddressBean> = object : Parcelable.Creator<LotteryAddressBean> {
            override fun createFromParcel(source: Parcel): LotteryAddressBean = LotteryAddressBean(source)
            override fun newArray(size: Int): Array<LotteryAddressBean?> = arrayOfNulls(size)
        }
    }
}
