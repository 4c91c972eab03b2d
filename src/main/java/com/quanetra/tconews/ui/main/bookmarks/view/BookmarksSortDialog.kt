/*
 * Presents the same bookmark sort choices as a plain centred dialog, reusing the bottom sheet's
 * layout with its top icon hidden. The starting filter travels in the arguments and is read into
 * filterType in onCreate. onViewCreated mirrors it onto the chips and tracks later chip changes.
 * Cancelling the dialog is the only point where the result goes to the listener set through
 * setListener.
 */
package com.quanetra.tconews.ui.main.bookmarks.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.quanetra.tconews.R
import com.quanetra.tconews.core.extensions.hide
import com.google.android.material.chip.ChipGroup

class BookmarksSortDialog : DialogFragment() {

    companion object {
        private const val ARG_FILTER_TYPE = "arg_filter_type"

        /**
         * Builds the dialog with the filter type stored in its arguments, which onCreate expects
         * to find.
         */
        fun instance(filterType: BookmarksFilterType) = BookmarksSortDialog().apply {
            val args = Bundle()
            args.putParcelable(ARG_FILTER_TYPE, filterType)
            arguments = args
        }
    }

    private var listener: BookmarksFilterDialogDismissListener? = null
    private lateinit var filterType: BookmarksFilterType

    fun setListener(listener: BookmarksFilterDialogDismissListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is missing, filterType is never assigned and onViewCreated throws when
        // it reads it.
        arguments?.getParcelable<BookmarksFilterType>(ARG_FILTER_TYPE)?.let {
            filterType = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_bookmarks_sort, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val topIcon = view.findViewById<ImageView>(R.id.topIcon)
        // The icon belongs to the shared layout and is hidden because this dialog is not shown as
        // a sheet.
        topIcon.hide()

        // Set default chip
        when (filterType) {
            // Checks the chip that matches the starting filter, so RECENTLY_ADDED selects
            // recentlyAddedChip.
            BookmarksFilterType.RECENTLY_ADDED -> requireView().apply {
                findViewById<ChipGroup>(R.id.showFilterGroup).check(R.id.recentlyAddedChip)
            }
            BookmarksFilterType.RECENTLY_PUBLISHED -> requireView().apply {
                findViewById<ChipGroup>(R.id.showFilterGroup).check(R.id.recentlyPublishedChip)
            }
        }

        requireView().apply {
            // Only the two known chip ids update filterType, and any other id is ignored.
            findViewById<ChipGroup>(R.id.showFilterGroup).setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.recentlyAddedChip -> filterType = BookmarksFilterType.RECENTLY_ADDED
                    R.id.recentlyPublishedChip -> filterType = BookmarksFilterType.RECENTLY_PUBLISHED
                }
            }
        }
    }

    /**
     * The listener is called before the superclass handles cancellation and gets the last chip
     * choice. Dismissing the dialog without cancelling it reports nothing.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener?.onFilterTypeChosen(filterType)
        super.onCancel(dialog)
    }
}
