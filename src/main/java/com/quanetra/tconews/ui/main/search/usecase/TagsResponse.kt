/*
 * Holds the Tag list returned under tags.
 */
package com.quanetra.tconews.ui.main.search.usecase

import com.quanetra.tconews.entity.Tag

data class TagsResponse(val tags: List<Tag>)
