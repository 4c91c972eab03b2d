/*
 * Wire form of a post, with snake_case names. likes and views are user lists, not counts, and
 * featured is false unless the caller passes it.
 */
package com.quanetra.tconews.entity

import java.util.Date

data class PostDto(
        val id: String,
        val title: String?,
        val feature_image: String?,
        val excerpt: String?,
        val featured: Boolean = false,
        val html: String?,
        val published_at: Date?,
        val tags: List<Tag>?,
        val likes: List<User>,
        val views: List<User>
)
