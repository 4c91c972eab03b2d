/*
 * Time-range filter choices that can travel in a Bundle: each constant is written to a Parcel as
 * its name and read back through valueOf.
 */
package com.quanetra.tconews.ui.main.search.view

import android.os.Parcel
import android.os.Parcelable

enum class ByTimeFilterType: Parcelable {
    LAST_WEEK,
    LAST_MONTH,
    LAST_SIX_MONTHS;

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ByTimeFilterType> {
            // Reads the stored name back, so the string must match a constant name exactly or
            // valueOf throws.
            override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)
            override fun newArray(size: Int): Array<ByTimeFilterType?> = arrayOfNulls(size)
        }
    }
}
