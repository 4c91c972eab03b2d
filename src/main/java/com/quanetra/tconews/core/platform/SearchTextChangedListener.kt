package com.quanetra.tconews.core.platform

/**
 * Receives the full current text after each edit, as sent by SearchTextWatcher.
 */
interface SearchTextChangedListener {

    /**
     * Called when search criteria has changed
     */
    fun onSearchTextChanged(query: String)
}
