package com.quanetra.tconews.entity

/**
 * Holds only the text, so two results are equal exactly when their text matches.
 */
data class SearchResult (val text: String)
