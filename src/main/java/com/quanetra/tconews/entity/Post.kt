/*
 * A post kept as a Room row and parcelled by hand so it can be passed between Android components.
 * The Parcel constructor must read values in exactly the order writeToParcel writes them. Booleans
 * travel as ints, 1 or 0. The nullable tag list travels as a presence flag, then a count, then
 * each Tag in its own parcel form.
 */
package com.quanetra.tconews.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * A row of the bookmarks table, keyed by id.
 */
@Entity(tableName = "bookmarks_table")
data class Post (
    @PrimaryKey val id: String,
    val title: String?,
    val image: String?,
    val content: String?,
    val html: String?,
    val isTop: Boolean,
    var isSaved: Boolean,
    val isLiked: Boolean,
    val views: Int,
    val publishedAt: Date?,
    val tags: List<Tag>?
)  : Parcelable  {

    /**
     * When the bookmark was made, in epoch milliseconds; outside the constructor, so it is neither
     * parcelled nor part of equality. SavePostUseCase sets it when it inserts the row.
     */
    var bookmarkTime: Long = 0

    override fun describeContents() = 0

    /**
     * The read order here mirrors writeToParcel one field at a time. Reordering either side shifts
     * every later value.
     */
    @SuppressLint("ParcelClassLoader")
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt(),
            parcel.readSerializable() as Date?,
            kotlin.run {
                // A flag of 0 rebuilds a null list. For two tags the parcel holds 1, then 2, then
                // the two Tag records, and this loop reads both.
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val items = ArrayList<Tag>(size)
                    repeat(size) {
                        items.add(Tag.CREATOR.createFromParcel(parcel))
                    }
                    items
                } else {
                    null
                }
            }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(image)
        parcel.writeString(content)
        parcel.writeString(html)
        parcel.writeInt(if (isTop) 1 else 0)
        parcel.writeInt(if (isSaved) 1 else 0)
        parcel.writeInt(if (isLiked) 1 else 0)
        parcel.writeInt(views)
        // Date is written as a Serializable, so null is allowed, and the constructor casts it back
        // to Date?.
        parcel.writeSerializable(publishedAt)
        tags?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { it.writeToParcel(parcel, 0) }
        } ?: parcel.writeInt(0) // tags == null
    }

    /**
     * Naming the companion CREATOR lets Android's Parcelable machinery find the static CREATOR
     * field it needs to rebuild Post instances.
     */
    companion object CREATOR : Parcelable.Creator<Post> {
        override fun createFromParcel(parcel: Parcel): Post {
            return Post(parcel)
        }

        override fun newArray(size: Int): Array<Post?> {
            return arrayOfNulls(size)
        }
    }
}
