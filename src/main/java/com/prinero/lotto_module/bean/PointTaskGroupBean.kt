/*
 * A task group row for an expandable list, which supplies its children through getChildList and
 * always starts collapsed. It can also pass through an Android Parcel, where writeToParcel and the
 * Parcel constructor must share one field order.
 */
package com.prinero.lotto_module.bean

import android.os.Parcel
import android.os.Parcelable
import com.prinero.commonlib.widget.expandable_recyclerview.Parent
import java.util.ArrayList

class PointTaskGroupBean(
    var id: String?,
    var headImg: String?,
    var name: String?,
    var status: Int?,
    var btnName: String?,
    var listChild: ArrayList<PointTaskChildBean>?
) : Parent<PointTaskChildBean>, Parcelable {
    /**
     * Never returns null: a null listChild gives a fresh empty list that is not stored, so edits
     * to that list are lost.
     */
    override fun getChildList(): MutableList<PointTaskChildBean> {
        return listChild ?: ArrayList()
    }

    override fun isInitiallyExpanded(): Boolean = false

    /**
     * Reads the fields in the order writeToParcel writes them: id, headImg, name, status, btnName,
     * then the children into a new list.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        ArrayList<PointTaskChildBean>().also { source.readList(it as List<Any?>, PointTaskChildBean::class.java.classLoader) }
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(headImg)
        dest.writeString(name)
        // writeValue keeps a null status apart from a real number and pairs with readValue in the
        // constructor.
        dest.writeValue(status)
        dest.writeString(btnName)
        dest.writeList(listChild as List<Any?>?)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PointTaskGroupBean> = object : Parcelable.Creator<PointTaskGroupBean> {
            override fun createFromParcel(source: Parcel): PointTaskGroupBean {
                return PointTaskGroupBean(source)
            }

            override fun newArray(size: Int): Array<PointTaskGroupBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
