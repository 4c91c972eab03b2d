/*
 * Shows search results as RecyclerView rows, bolding the first case-insensitive match of the
 * current query in each row's text and passing row taps to the listener. update refills the
 * results list in place and search replaces the query. Both then call notifyDataSetChanged so
 * every row rebinds.
 */
package com.quanetra.tconews.ui.main.search.view

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanetra.tconews.R
import com.quanetra.tconews.core.extensions.inflate
import com.quanetra.tconews.core.extensions.setSafeOnClickListener
import com.quanetra.tconews.entity.SearchResult

/**
 * Provides data for and handles click events for a list of search results
 */
class SearchResultsAdapter(
        private val results: MutableList<SearchResult>,
        private val listener: SearchResultClickListener
) : RecyclerView.Adapter<SearchResultsAdapter.SearchResultViewHolder>() {

    private var query: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder
    {
        return SearchResultViewHolder(parent.inflate(R.layout.item_search_result))
    }

    override fun getItemCount(): Int
    {
        return results.count()
    }

    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int)
    {
        val result = results[position]
        val text = SpannableString(result.text)
        // The match ignores case. For example, text "Kotlin news" with query "NEWS" gives index 7,
        // so characters 7 to 11 become bold.
        val queryIndex = result.text.indexOf(this.query, 0, true)
        holder.itemView.setSafeOnClickListener { listener.searchResultClicked(result) }

        // The bounds check keeps the span end inside the text, since setSpan rejects ranges past
        // the end.
        if (queryIndex >= 0 && text.isNotEmpty() && (queryIndex + query.length) <= text.length)  {
            text.setSpan(
                    StyleSpan(Typeface.BOLD),
                    queryIndex,
                    queryIndex + query.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        holder.itemView.findViewById<TextView>(R.id.text).text = text

    }

    /**
     * Update the adapter list
     * @param list List<SearchResult>, data to update adapter list
     */
    fun update(list: List<SearchResult>)
    {
        // This clears the same list object given to the constructor, so the caller's list changes
        // too.
        results.clear()
        results.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Update to the currently searched term.
     *
     * @param query Search term currently used to perform the search.
     */
    fun search(query: String) {
        // Only the highlight changes here; the result list stays as it is until update is called.
        this.query = query
        notifyDataSetChanged()
    }

    inner class SearchResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
