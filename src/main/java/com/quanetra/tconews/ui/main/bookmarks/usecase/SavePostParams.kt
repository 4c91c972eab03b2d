/*
 * Pairs a post with whether SavePostUseCase should bookmark or remove it.
 */
package com.quanetra.tconews.ui.main.bookmarks.usecase

import com.quanetra.tconews.entity.Post

data class SavePostParams(
    val save: Boolean,
    val post: Post
)
