/*
 * Models an expandable group of point tasks that hands its child rows to the expandable recycler
 * view through Parent and travels through a Parcel. The Parcel constructor must read fields in the
 * exact order writeToParcel writes them, since Parcel reads are positional.
 */
package com.prinero.single_coach_module.bean

import android.os.Parcel
import android.os.Parcelable
import com.prinero.commonlib.widget.expandable_recyclerview.Parent

class PointTaskGroupBean(var id: String?,
                              var headImg: String?,
                              var name: String?,
                              var status: Int?,
                              var btnName: String?,
                              var listChild: ArrayList<PointTaskChildBean>?):Parent<PointTaskChildBean>,Parcelable{
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readString(),
            ArrayList<PointTaskChildBean>().apply { source.readList(this as List<Any?>, PointTaskChildBean::class.java.classLoader) }
    )

    override fun getChildList(): MutableList<PointTaskChildBean> {
        // A null listChild yields a fresh empty list, so rows added to it are not kept.
        return listChild?:ArrayList()
    }

    override fun isInitiallyExpanded(): Boolean =false

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(headImg)
        writeString(name)
        writeValue(status)
        writeString(btnName)
        writeList(listChild as List<Any?>?)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PointTaskGroupBean> = object : Parcelable.Creator<PointTaskGroupBean> {
            override fun createFromParcel(source: Parcel): PointTaskGroupBean = PointTaskGroupBean(source)
            override fun newArray(size: Int): Array<PointTaskGroupBean?> = arrayOfNulls(size)
        }
    }
}
