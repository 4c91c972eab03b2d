/*
 * Page position and totals for a list of posts, with nullable next and prev page numbers.
 */
package com.quanetra.tconews.ui.main.feed

data class PostPagination(val page: Int,
                          val limit: Int,
                          val pages: Int,
                          val total: Int,
                          val next: Int?,
                          val prev: Int?)
