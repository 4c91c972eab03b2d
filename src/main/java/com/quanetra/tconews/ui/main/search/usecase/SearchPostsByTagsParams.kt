/*
 * Inputs for SearchPostsByTagsUseCase: the tags to match, the page and page size, and the show and
 * time filters that shape the query.
 */
package com.quanetra.tconews.ui.main.search.usecase

import com.quanetra.tconews.entity.Tag
import com.quanetra.tconews.ui.main.search.view.ByTimeFilterType
import com.quanetra.tconews.ui.main.search.view.ShowFilterType

data class SearchPostsByTagsParams(
    val tags: List<Tag>,
    val page: Int,
    val limit: Int,
    val showFilterType: ShowFilterType,
    val byTimeFilterType: ByTimeFilterType
)
