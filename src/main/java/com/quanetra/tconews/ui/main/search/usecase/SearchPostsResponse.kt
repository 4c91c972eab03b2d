/*
 * Holds the PostSearch entries returned under posts.
 */
package com.quanetra.tconews.ui.main.search.usecase

data class SearchPostsResponse(val posts: List<PostSearch>)
