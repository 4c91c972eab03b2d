package com.quanetra.tconews.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Holds only the text, so two results are equal exactly when their text matches.
 */
@Entity(tableName = "search_table")
data class SearchResult (@PrimaryKey val text: String) {
    /**
     * When the search was made, in epoch milliseconds; outside the constructor, so it takes no part
     * in equality.
     */
    var actualTime: Long = System.currentTimeMillis()
}
