/*
 * Page number and page size that PostsUseCase passes to the posts request.
 */
package com.quanetra.tconews.ui.main.feed

data class PostsParams(val page: Int, val limit: Int)
