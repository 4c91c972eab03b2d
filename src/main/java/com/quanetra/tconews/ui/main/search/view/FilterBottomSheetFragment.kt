/*
 * Bottom sheet where the user picks a time range and a show mode from two chip groups, and the
 * picks are reported back. A caller builds it with instance, which stores both enums in the
 * arguments Bundle. onCreate reads them into fields, and onViewCreated checks the matching chips
 * before installing listeners that overwrite the fields on each change. When the sheet is
 * cancelled, onCancel hands the current field values to the listener from setListener. setListener
 * has to be called before cancellation for the choice to reach anyone.
 */
package com.quanetra.tconews.ui.main.search.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quanetra.tconews.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.chip.ChipGroup

class FilterBottomSheetFragment: BottomSheetDialogFragment() {
    private var  listener: FilterBottomSheetListener? = null
    /**
     * Set in onCreate from the arguments and changed by chip clicks. onViewCreated and onCancel
     * read it, so the arguments must carry it.
     */
    private lateinit var byTimeFilterType: ByTimeFilterType
    private  lateinit var  showFilterType: ShowFilterType

    companion object {
        private const val ARG_BY_TIME_FILTER_TYPE = "arg_by_time_filter_type"
        private const val ARG_BY_SHOW_FILTER_TYPE = "arg_by_show_filter_type"

        fun instance(byTimeFilterType: ByTimeFilterType, showFilterType: ShowFilterType): FilterBottomSheetFragment {
            val fragment = FilterBottomSheetFragment()

            val bundle = Bundle()
            bundle.putParcelable(ARG_BY_TIME_FILTER_TYPE, byTimeFilterType)
            bundle.putParcelable(ARG_BY_SHOW_FILTER_TYPE, showFilterType)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the app's bottom sheet theme. setStyle only takes effect if called before the
        // dialog is created, which happens after onCreate.
        setStyle(STYLE_NORMAL, R.style.Dialog_BottomSheet)

        arguments?.let {
            // A missing entry makes the let block return early and leaves the field unassigned.
            byTimeFilterType = it.getParcelable(ARG_BY_TIME_FILTER_TYPE) ?: return@let

        }
        arguments?.let {
            showFilterType = it.getParcelable(ARG_BY_SHOW_FILTER_TYPE) ?: return@let
        }
    }

    fun setListener(listener: FilterBottomSheetListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These chips are checked before the change listeners below are attached, so the initial
        // selection does not rewrite the fields.
        when(byTimeFilterType) {
            ByTimeFilterType.LAST_WEEK -> {
                requireView().findViewById<ChipGroup>(R.id.byTimeFilterGroup).check(R.id.lastWeekChip)
            }
            ByTimeFilterType.LAST_MONTH -> {
                requireView().findViewById<ChipGroup>(R.id.byTimeFilterGroup).check(R.id.lastMonthChip)
            }
            ByTimeFilterType.LAST_SIX_MONTHS -> {
                requireView().findViewById<ChipGroup>(R.id.byTimeFilterGroup).check(R.id.lastSixMonthsChip)
            }
        }
        when(showFilterType) {
            ShowFilterType.MOST_RECENT -> {
                requireView().findViewById<ChipGroup>(R.id.showFilterGroup).check(R.id.mostRecentChip)
            }
            ShowFilterType.ARCHIEVED -> {
                requireView().findViewById<ChipGroup>(R.id.showFilterGroup).check(R.id.archievedChip)
            }
        }

        requireView().findViewById<ChipGroup>(R.id.byTimeFilterGroup).setOnCheckedChangeListener(object : ChipGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: ChipGroup?, checkedId: Int) {
                // An id that matches none of the three chips, such as the no-selection id when the
                // group ends up unchecked, hits no branch and keeps the previous value.
                when(checkedId) {
                    R.id.lastWeekChip -> {
                        byTimeFilterType = ByTimeFilterType.LAST_WEEK
                    }
                    R.id.lastMonthChip -> {
                        byTimeFilterType = ByTimeFilterType.LAST_MONTH
                    }
                    R.id.lastSixMonthsChip -> {
                        byTimeFilterType = ByTimeFilterType.LAST_SIX_MONTHS
                    }
                }
            }
        })
        requireView().findViewById<ChipGroup>(R.id.showFilterGroup).setOnCheckedChangeListener(object : ChipGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: ChipGroup?, checkedId: Int) {
                when(checkedId) {
                    R.id.mostRecentChip -> {
                        showFilterType = ShowFilterType.MOST_RECENT
                    }
                    R.id.archievedChip -> {
                        showFilterType = ShowFilterType.ARCHIEVED
                    }
                }
            }
        })
    }

    override fun onCancel(dialog: DialogInterface) {
        // Only cancellation (back press or touch outside) reports the choice; the listener runs
        // before the superclass handling.
        listener?.onFilterChosen(byTimeFilterType, showFilterType)
        super.onCancel(dialog)
    }
}
