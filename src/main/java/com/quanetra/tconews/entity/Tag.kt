/*
 * Holds a news tag and writes it to and reads it from a Parcel, field by field, in one fixed
 * order. Visibility is written after an int flag, 1 or 0, so a null value survives the round trip.
 * Gson fills nameRu and nameKz from the JSON keys meta_title and meta_description. getName picks
 * which name to show from the stored article language.
 */
package com.quanetra.tconews.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quanetra.tconews.core.storage.ProfileStorage

data class Tag(
    val id: String,
    val name: String,
    val slug: String,
    val visibility: TagVisibility?,
    @SerializedName("meta_title") val nameRu: String,
    @SerializedName("meta_description") val nameKz: String
) : Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly: id, name, slug, flag, optional visibility
     * name, nameRu, nameKz. Reordering either side shifts every later field.
     */
    companion object CREATOR : Parcelable.Creator<Tag> {
        override fun createFromParcel(parcel: Parcel): Tag {
            return Tag(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() != 0) {
                    // valueOf throws if the stored string is not the name of a TagVisibility
                    // constant, so renaming a constant breaks reading older parcels.
                    TagVisibility.valueOf(parcel.readString()!!)
                } else {
                    null
                },
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Tag?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(slug)
        // Only a flag of 1 is followed by a string, which is why the reader checks the int before
        // reading visibility.
        if (visibility != null) {
            parcel.writeInt(1)
            parcel.writeString(visibility.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(nameRu)
        parcel.writeString(nameKz)
    }

    override fun describeContents(): Int {
        return 0
    }
}

// Tag name in the current article language, falling back to the default name
fun Tag.getName(): String =
    when (ProfileStorage.getArticleLanguage()) {
        "kz" -> nameKz
        "ru" -> nameRu
        else -> name
    }
