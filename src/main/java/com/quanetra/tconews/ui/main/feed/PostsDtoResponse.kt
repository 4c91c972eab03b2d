/*
 * Pairs a page of raw post DTOs with that page's metadata.
 */
package com.quanetra.tconews.ui.main.feed

import com.quanetra.tconews.entity.PostDto

data class PostsDtoResponse(val posts: List<PostDto>, val meta: PostMetaData)
