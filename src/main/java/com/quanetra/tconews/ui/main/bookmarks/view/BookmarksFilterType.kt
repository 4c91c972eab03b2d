/*
 * Two sort orders for bookmarks, Parcelable so they can travel in fragment arguments.
 */
package com.quanetra.tconews.ui.main.bookmarks.view

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class BookmarksFilterType : Parcelable {
    RECENTLY_ADDED,
    RECENTLY_PUBLISHED
}
