/*
 * Forwards finished text edits to an optional SearchTextChangedListener; the other TextWatcher
 * callbacks do nothing.
 */
package com.quanetra.tconews.core.platform

import android.text.Editable
import android.text.TextWatcher

class SearchTextWatcher : TextWatcher {
    private var searchListener: SearchTextChangedListener? = null

    fun setSearchListener(listener: SearchTextChangedListener?) {
        searchListener = listener
    }

    /**
     * Runs after each edit; nothing happens without a listener, and a null Editable is passed on
     * as an empty string.
     */
    override fun afterTextChanged(s: Editable?) {
        searchListener?.let {
            it.onSearchTextChanged(s?.toString() ?: "")
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
