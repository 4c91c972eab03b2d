/*
 * Turns a post's tags into a space-separated hashtag string, skipping tags whose visibility is
 * internal.
 */
package com.quanetra.tconews.core.extensions

import com.quanetra.tconews.entity.Post
import com.quanetra.tconews.entity.TagVisibility
import com.quanetra.tconews.entity.getName

fun Post.getTags(): String {
    val sb = StringBuilder()
    // Null tags give an empty string. The index counts only kept tags, so two kept tags give "#a
    // #b" with no leading space.
    tags?.filter { it.visibility != TagVisibility.internal }?.forEachIndexed { i, tag ->
        if (i > 0) sb.append(" ")
        sb.append("#").append(tag.getName())
    }
    return sb.toString()
}
