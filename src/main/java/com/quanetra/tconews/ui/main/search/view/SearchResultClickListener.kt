package com.quanetra.tconews.ui.main.search.view

import com.quanetra.tconews.entity.SearchResult

/**
 * Event callback for a User clicking on a SearchResult
 */
interface SearchResultClickListener {

    /**
     * Called when the user taps on a search result.
     *
     * @param result SearchResult the user clicked on
     */
    fun searchResultClicked(result: SearchResult)

}
