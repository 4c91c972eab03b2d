/*
 * Shows the bookmark sort choices in a bottom sheet and reports the selection back. instance puts
 * the starting filter into the arguments, and onCreate copies it into filterType. onViewCreated
 * checks the matching chip and keeps filterType in step with later chip changes. onCancel then
 * hands the final value to the listener. The listener must be set through setListener before the
 * sheet is cancelled, or the choice is reported to no one.
 */
package com.quanetra.tconews.ui.main.bookmarks.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.quanetra.tconews.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.chip.ChipGroup

class BookmarksSortBottomSheet : BottomSheetDialogFragment() {

    companion object {
        private const val ARG_FILTER_TYPE = "arg_filter_type"

        /**
         * Use this factory so the arguments carry the filter type that onCreate reads and
         * onViewCreated needs.
         */
        fun instance(filterType: BookmarksFilterType) = BookmarksSortBottomSheet().apply {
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
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_BottomSheet)

        // The argument is required: without it, filterType stays unset and its first read in
        // onViewCreated throws UninitializedPropertyAccessException.
        arguments?.getParcelable<BookmarksFilterType>(ARG_FILTER_TYPE)?.let {
            filterType = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.dialog_bookmarks_sort, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set default chip
        when (filterType) {
            // Pre-selects the chip for the incoming filter. For example, RECENTLY_PUBLISHED checks
            // recentlyPublishedChip.
            BookmarksFilterType.RECENTLY_ADDED -> requireView().apply {
                findViewById<ChipGroup>(R.id.showFilterGroup).check(R.id.recentlyAddedChip)
            }
            BookmarksFilterType.RECENTLY_PUBLISHED -> requireView().apply {
                findViewById<ChipGroup>(R.id.showFilterGroup).check(R.id.recentlyPublishedChip)
            }
        }

        requireView().apply {
            // Any other checkedId, such as one from a cleared selection, leaves filterType as it
            // was.
            findViewById<ChipGroup>(R.id.showFilterGroup).setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.recentlyAddedChip -> filterType = BookmarksFilterType.RECENTLY_ADDED
                    R.id.recentlyPublishedChip -> filterType = BookmarksFilterType.RECENTLY_PUBLISHED
                }
            }
        }
    }

    /**
     * Cancellation, such as a back press or a tap outside, is the only path that reports the
     * choice, and the listener receives whatever filterType holds at that moment.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener?.onFilterTypeChosen(filterType)
        super.onCancel(dialog)
    }
}
