/*
 * Callback through which the sort dialogs return the chosen filter type.
 */
package com.quanetra.tconews.ui.main.bookmarks.view

interface BookmarksFilterDialogDismissListener {

    fun onFilterTypeChosen(filterType: BookmarksFilterType)
}
