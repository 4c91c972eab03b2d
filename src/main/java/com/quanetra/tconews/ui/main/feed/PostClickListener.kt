/*
 * Callbacks from a post item for opening it or toggling its saved state.
 */
package com.quanetra.tconews.ui.main.feed

import com.quanetra.tconews.entity.Post

interface PostClickListener {
    fun postClicked(post: Post)
    fun savePost(save: Boolean,
                 post: Post)
}
