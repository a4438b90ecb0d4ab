/*
 * Carries one order's details between Android components by writing them to a Parcel and reading
 * them back. All 22 properties are nullable strings. writeToParcel writes them in declaration
 * order, and the Parcel constructor reads them back in the same order. The two lists must
 * therefore stay aligned: changing a field in one but not the other shifts every later value.
 */
package com.prinero.lotto_module.bean

import android.os.Parcel
import android.os.Parcelable

data class OrderProcessBean(
    var address: String?,
    var amount: String?,
    var appointmentTime:String?,
    var brokerage:String?,
    var classroom:String?,
    var coachId:String?,
    var coachRecordId:String?,
    var courseName:String?,
    var gender:String?,
    var ids:String?,

    var lat:String?,
    var lng:String?,
    var mapType:String?,
    var mobile:String?,
    var orderCode:String?,
    var orderStatus:String?,
    var orderType:String?,
    var type:String?,
    var typeName:String?,
    var uName:String?,
    var isPj:String?,
    var qxLx:String?
):Parcelable{
    /**
     * Reads by position, so each readString fills the next parameter: the first becomes address
     * and the last becomes qxLx. A null that was written comes back as null.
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
        source.readString(),
        source.readString()
    )

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Inside with(dest), each writeString goes to dest, and this order must mirror the Parcel
     * constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(address)
        writeString(amount)
        writeString(appointmentTime)
        writeString(brokerage)
        writeString(classroom)
        writeString(coachId)
        writeString(coachRecordId)
        writeString(courseName)
        writeString(gender)
        writeString(ids)
        writeString(lat)
        writeString(lng)
        writeString(mapType)
        writeString(mobile)
        writeString(orderCode)
        writeString(orderStatus)
        writeString(orderType)
        writeString(type)
        writeString(typeName)
        writeString(uName)
        writeString(isPj)
        writeString(qxLx)

    }

    companion object {
        @JvmField
        final val CREATOR: Parcelable.Creator<OrderProcessBean> = object : Parcelable.Creator<OrderProcessBean> {
            override fun createFromParcel(source: Parcel): OrderProcessBean = OrderProcessBean(source)
            // Returns an array of the given size filled with nulls.
            override fun newArray(size: Int): Array<OrderProcessBean?> = arrayOfNulls(size)
        }
    }
}
