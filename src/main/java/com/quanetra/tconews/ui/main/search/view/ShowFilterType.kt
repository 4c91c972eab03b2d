package com.quanetra.tconews.ui.main.search.view

import android.os.Parcel
import android.os.Parcelable

enum class ShowFilterType(val order: String) : Parcelable {
    MOST_RECENT("desc"),
    ARCHIEVED("asc");

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShowFilterType> = object : Parcelable.Creator<ShowFilterType> {
            override fun createFromParcel(source: Parcel): ShowFilterType = ShowFilterType.valueOf(
                source.readString()!!
            )

            override fun newArray(size: Int): Array<ShowFilterType?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The constant name is written, not order. createFromParcel reads it back with valueOf, so
        // both sides must use names.
        parcel.writeString(name)
    }

}
