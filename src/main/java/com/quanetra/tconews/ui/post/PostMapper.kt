/*
 * Converts a network PostDto into the UI Post. isSaved comes from a bookmarks lookup read with
 * blockingFirst, so map blocks its calling thread until that query emits. The views list becomes a
 * plain count.
 */
package com.quanetra.tconews.ui.post

import com.quanetra.tconews.api.UserAgentProvider
import com.quanetra.tconews.core.functional.Mapper
import com.quanetra.tconews.core.room.BookmarksDao
import com.quanetra.tconews.entity.Post
import com.quanetra.tconews.entity.PostDto

class PostMapper(
  private val bookmarksDao: BookmarksDao,
  private val userAgentProvider: UserAgentProvider
) : Mapper<PostDto, Post> {
  override fun map(value: PostDto): Post {
    return value.run {
      Post(
        id = id,
        title = title,
        image = feature_image,
        content = excerpt,
        html = html,
        isSaved = bookmarksDao.getPost(id).blockingFirst().isNotEmpty(),
        isLiked = likes.filter {
          // isLiked is true when any like's user_id equals the value getUserAgent returns.
          it.user_id == userAgentProvider.getUserAgent()
        }.any(),
        isTop = featured,
        views = views.size,
        publishedAt = published_at,
        tags = tags
      )
    }
  }
}
