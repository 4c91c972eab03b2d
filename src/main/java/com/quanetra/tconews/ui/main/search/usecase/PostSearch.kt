/*
 * Search hit holding an id, a title and an optional publish date that Gson reads from
 * published_at.
 */
package com.quanetra.tconews.ui.main.search.usecase

import com.google.gson.annotations.SerializedName

import java.util.Date

data class PostSearch(
    val id: String,
    val title: String,
    @SerializedName("published_at")
    val publishedAt: Date?
)
