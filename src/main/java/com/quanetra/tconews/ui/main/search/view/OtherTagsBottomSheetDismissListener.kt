/*
 * Receives the checked tags when the other-tags sheet is cancelled.
 */
package com.quanetra.tconews.ui.main.search.view

import com.quanetra.tconews.entity.Tag

interface OtherTagsBottomSheetDismissListener {
    fun onTagsChosen(tags: List<Tag>)
}
