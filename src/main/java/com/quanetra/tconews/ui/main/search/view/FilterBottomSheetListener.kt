/*
 * Receives both filter choices when a filter dialog is cancelled.
 */
package com.quanetra.tconews.ui.main.search.view

interface FilterBottomSheetListener {
    fun onFilterChosen(byTimeFilterType: ByTimeFilterType, showFilterType: ShowFilterType)
}
