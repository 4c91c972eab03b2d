/*
 * Mapped posts for one page plus the pagination's next page number, which may be null.
 */
package com.quanetra.tconews.ui.main.feed

import com.quanetra.tconews.entity.Post

data class PostsResponse(val posts: List<Post>, val next: Int?)
