/*
 * Bundles the title query with the chosen time filter and sort choice for one title search.
 */
package com.quanetra.tconews.ui.main.search.usecase

import com.quanetra.tconews.ui.main.search.view.ByTimeFilterType
import com.quanetra.tconews.ui.main.search.view.ShowFilterType

data class SearchPostsByTitleParams(
        val query: String,
        val byTimeFilterType: ByTimeFilterType,
        val showFilterType: ShowFilterType
)
