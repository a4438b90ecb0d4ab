/*
 * Holds one calculation result as nullable strings: a named item, its period averages, the
 * activity state and period name, a creation date, and three food groups that each have a name,
 * value and size. It implements both Serializable and Parcelable, so it can be passed either way.
 * The Parcelable path writes the fourteen fields in constructor order and rebuilds the object by
 * reading them back in that same order.
 */
package com.prinero.single_coach_module.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class HeatCaculationResultBean(
        var foodTsName:String?,//食物推算名称
        var foodTsV:String?,//食物推算的值
        var foodTsBz:String?,//食物推算的尺寸
        var elementName:String?,//计算名称(体温,心率,血压等单项的名称)
        var timeV:String?,//每个时间段的所有平均值
        var timeType:String?,//运动状态
        var timeName:String?,//时间段
        var createDate:String?,//创建日期
        var foodDbzName:String?,
        var foodDbzV:String?,
        var foodDbzBz:String?,
        var foodZfName:String?,
        var foodZfV:String?,
        var foodZfBz:String?


):Serializable,Parcelable {
    /**
     * Parcels carry no field names, so this write order must match the constructor argument order
     * read in createFromParcel. Reordering either side shifts values into the wrong properties.
     * Null strings survive the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(foodTsName)
        parcel.writeString(foodTsV)
        parcel.writeString(foodTsBz)
        parcel.writeString(elementName)
        parcel.writeString(timeV)
        parcel.writeString(timeType)
        parcel.writeString(timeName)
        parcel.writeString(createDate)
        parcel.writeString(foodDbzName)
        parcel.writeString(foodDbzV)
        parcel.writeString(foodDbzBz)
        parcel.writeString(foodZfName)
        parcel.writeString(foodZfV)
        parcel.writeString(foodZfBz)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks for a static CREATOR field to unparcel, and a companion named CREATOR compiles
     * to that field.
     */
    companion object CREATOR : Parcelable.Creator<HeatCaculationResultBean> {
        override fun createFromParcel(parcel: Parcel): HeatCaculationResultBean {
            return HeatCaculationResultBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<HeatCaculationResultBean?> {
            return arrayOfNulls(size)
        }
    }
}
