/*
 * Holds the pagination block that comes with a list of posts.
 */
package com.quanetra.tconews.ui.main.feed

data class PostMetaData(val pagination: PostPagination)
