/*
 * Holds a user's two identifiers and parcels them as two strings, id then user_id. A null read for
 * either field throws.
 */
package com.quanetra.tconews.entity

import android.os.Parcel
import android.os.Parcelable

data class User(
    val id: String,
    val user_id: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<User> {
        /**
         * Read order must match writeToParcel: id first, then user_id.
         */
        override fun createFromParcel(parcel: Parcel): User {
            return User(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(user_id)
    }

    override fun describeContents(): Int {
        return 0
    }
}
