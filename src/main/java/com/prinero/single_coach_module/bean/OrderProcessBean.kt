/*
 * Holds one order's details as nullable strings and lets Android pass it between components as a
 * Parcelable. writeToParcel writes all twenty-two fields in declaration order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The two lists must
 * stay aligned whenever a field is added, removed or moved.
 */
package com.prinero.single_coach_module.bean

import android.os.Parcel
import android.os.Parcelable

data class OrderProcessBean(var address:String?,
                            var amount:String?,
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
                            var isPj :String?,//0 1
                            var qxLx :String?//0 1
):Parcelable {
    /**
     * Reads each value by position with readString, since a Parcel carries no field names.
     * Swapping two reads would silently put, for example, the amount into address. A null written
     * by writeString comes back as null.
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
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents() = 0

    /**
     * Writes every field as a string and ignores flags. lat and lng travel as text, so no numeric
     * parsing happens here.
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
        val CREATOR: Parcelable.Creator<OrderProcessBean> = object : Parcelable.Creator<OrderProcessBean> {
            override fun createFromParcel(source: Parcel): OrderProcessBean {
                return OrderProcessBean(source)
            }

            // Returns an array of nulls of the requested size. It is used when a Parcel holds an
            // array of these beans.
            override fun newArray(size: Int): Array<OrderProcessBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
