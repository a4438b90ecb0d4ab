package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * One picture or video of a moment, log or certificate. type 0 is a picture and 1 a video; url is
 * a server url or, before upload, a local path.
 */
data class FileBean(
    var type: Int,
    var url: String
) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(url)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FileBean> = object : Parcelable.Creator<FileBean> {
            override fun createFromParcel(source: Parcel): FileBean = FileBean(source)
            override fun newArray(size: Int): Array<FileBean?> = arrayOfNulls(size)
        }
    }
}
