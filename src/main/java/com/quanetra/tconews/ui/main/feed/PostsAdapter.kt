/*
 * Shows a mixed feed in a RecyclerView, where each entry of the shared items list picks its row
 * layout from its runtime type. A String becomes a section title, a Post becomes a normal or large
 * top-post row, and an Int becomes a loading row. The public methods change the list in place and
 * then send the matching RecyclerView notification, so only the affected rows animate or rebind.
 * Binding reads the Post at the bound position, and save toggles and row taps go back through
 * PostClickListener with that Post.
 */
package com.quanetra.tconews.ui.main.feed

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.quanetra.tconews.R
import com.quanetra.tconews.core.extensions.getTags
import com.quanetra.tconews.core.extensions.inflate
import com.quanetra.tconews.core.extensions.setSafeOnClickListener
import com.quanetra.tconews.core.extensions.showOrHide
import com.quanetra.tconews.core.utils.DateUtils
import com.quanetra.tconews.core.utils.GlideApp
import com.quanetra.tconews.entity.Post

/**
 * The adapter mutates the passed list in place, so any other holder of the same list sees every
 * change. showTopPosts decides whether posts flagged isTop get the large top layout or the normal
 * one.
 */
class PostsAdapter(
    private val items: MutableList<Any>,
    private val listener: PostClickListener,
    private val showTopPosts: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var showProgress = false

    fun clear() {
        // No ranges are tracked here, so every row is dropped and rebound with a full data set
        // change.
        items.clear()
        notifyDataSetChanged()
    }

    fun update(list: List<Any>) {
        // Read before addAll so the inserted range starts at the old end. For example, 10 items
        // plus 5 new gives notifyItemRangeInserted(10, 5). A loading marker already in the list
        // stays in place, so new entries land after it unless showProgress(false) runs first.
        val startPosition = items.size
        items.addAll(list)
        notifyItemRangeInserted(startPosition, list.size)
    }

    fun update(post: Post) {
        // Matches by id and copies only isSaved onto the stored Post. If no Post has that id,
        // nothing changes and no notification is sent.
        val index = items.indexOfFirst { it is Post && it.id == post.id }
        if (index != -1) {
            val item = items[index] as Post
            item.isSaved = post.isSaved
            notifyItemChanged(index)
        }
    }

    fun delete(post: Post) {
        // Only the first Post with a matching id is removed, and a missing id is ignored.
        val index = items.indexOfFirst { it is Post && it.id == post.id }
        if (index != -1) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun updateBookmarks(bookmarks: List<Post>) {
        items.forEachIndexed { index, item ->
            if (item is Post) {
                // Each Post scans the whole bookmark list for its id.
                val isSaved = bookmarks.indexOfFirst { item.id == it.id } != -1
                // isSaved is flipped only when it differs from the bookmark state, so only rows
                // whose state actually changes are rebound.
                if (isSaved) {
                    if (!item.isSaved) {
                        item.isSaved = true
                        notifyItemChanged(index)
                    }
                } else {
                    if (item.isSaved) {
                        item.isSaved = false
                        notifyItemChanged(index)
                    }
                }
            }
        }
    }

    fun showProgress(show: Boolean) {
        showProgress = show
        // The PROGRESS constant, the Int 3, is itself stored as the list entry, and
        // getItemViewType maps it back to the loading row.
        val progress = HolderTypes.PROGRESS
        if (show) {
            // The contains check keeps at most one marker in the list.
            if (!items.contains(progress)) {
                items.add(progress)
                // The marker goes at the end, so after the add its position is size - 1.
                notifyItemInserted(items.size - 1)
            }
        } else {
            // Removes the marker from wherever it sits, not only from the end.
            val index = items.indexOf(progress)
            if (index != -1) {
                items.removeAt(index)
                notifyItemRemoved(index)
            }
        }
    }

    /**
     * Any Int entry maps to the loading row, not just the marker. Posts use the top layout only
     * when both isTop and showTopPosts are true.
     */
    override fun getItemViewType(position: Int): Int =
        when (val item = items[position]) {
            is String -> HolderTypes.TITLE
            is Post -> if (item.isTop && showTopPosts) HolderTypes.TOP_POST else HolderTypes.POST
            is Int -> HolderTypes.PROGRESS
            else -> super.getItemViewType(position)
        }

    // ------------------------------------------------------------------------------------------
    // region VIEW HOLDERS
    // ------------------------------------------------------------------------------------------
    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class PostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class TopPostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    // endregion

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            /**
             * Each view type inflates its own layout, and an unknown type throws.
             */
            HolderTypes.TITLE -> TitleViewHolder(parent.inflate(R.layout.item_post_title))
            HolderTypes.POST -> PostViewHolder(parent.inflate(R.layout.item_post))
            HolderTypes.TOP_POST -> TopPostViewHolder(parent.inflate(R.layout.item_top_post))
            HolderTypes.PROGRESS -> ProgressViewHolder(parent.inflate(R.layout.item_progress))
            else -> throw IllegalArgumentException("illegal view type")
        }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // ProgressViewHolder matches no branch because the loading row has no data to bind.
        when (holder) {
            is PostViewHolder -> bindPostViewHolder(holder, position)
            is TopPostViewHolder -> bindTopPostViewHolder(holder, position)
            is TitleViewHolder -> bindTitleViewHolder(holder, position)
        }
    }

    // ------------------------------------------------------------------------------------------
    // region BIND FUNCTIONS
    // ------------------------------------------------------------------------------------------
    private fun bindTitleViewHolder(holder: TitleViewHolder, position: Int) {
        val item = items[position] as String
        holder.itemView.findViewById<TextView>(R.id.postTitleText).text = item
    }

    private fun bindTopPostViewHolder(holder: TopPostViewHolder, position: Int) {
        val item = items[position] as Post
        val context = holder.itemView.context

        holder.itemView.findViewById<TextView>(R.id.topPostTitle).text = item.title
        holder.itemView.findViewById<CheckBox>(R.id.topPostSave).isChecked = item.isSaved
        holder.itemView.findViewById<TextView>(R.id.topPostDate).text = DateUtils.getStringFromDate(
            context,
            item.publishedAt
        )
        holder.itemView.findViewById<TextView>(R.id.topPostContent).text = item.content

        val divider =
            holder.itemView.findViewById<View>(R.id.topPostDivider)

        // Hides the divider only under the last entry. With 5 items, position 4 fails 4 < 4 and
        // its divider is hidden, while positions 0 to 3 show theirs.
        divider.showOrHide(position < items.size - 1)

        holder.itemView.findViewById<TextView>(R.id.topPostViews).text =
            context.getString(R.string.views_placeholder, item.views.toString())

        holder.itemView.findViewById<TextView>(R.id.topPostTags).text = item.getTags()

        // isChecked is read inside the listener, after the CheckBox has already toggled, so the
        // listener receives the new state together with the Post bound at this time.
        holder.itemView.findViewById<CheckBox>(R.id.topPostSave).setOnClickListener {
            val isSaved = holder.itemView.findViewById<CheckBox>(R.id.topPostSave).isChecked
            listener.savePost(isSaved, item)
        }

        holder.itemView.setSafeOnClickListener {
            listener.postClicked(item)
        }

        // CenterCrop runs first and then RoundedCorners with a 16 pixel radius. The same options
        // go on the placeholder and the real image so both have the same shape.
        val options = RequestOptions().transform(CenterCrop(), RoundedCorners(16))

        // This request is built but not started on its own; it is passed as the thumbnail so the
        // placeholder shows while the remote image loads.
        val placeHolder = GlideApp.with(context)
            .load(R.drawable.ic_image_placeholder)
            .apply(options)

        if (item.image != null) {
            GlideApp.with(context)
                .load(Uri.parse(item.image))
                .apply(options)
                .thumbnail(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(holder.itemView.findViewById<ImageView>(R.id.topPostImage))
        } else {
            // A post with no image gets the app logo with the same crop and corners and no
            // thumbnail.
            GlideApp.with(context)
                .load(R.drawable.ic_app_logo_white)
                .apply(options)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(holder.itemView.findViewById<ImageView>(R.id.topPostImage))
        }
    }

    private fun bindPostViewHolder(holder: PostViewHolder, position: Int) {
        val item = items[position] as Post
        val context = holder.itemView.context

        holder.itemView.findViewById<TextView>(R.id.postTitle).text = item.title
        holder.itemView.findViewById<TextView>(R.id.postContent).text = item.content

        val divider =
            holder.itemView.findViewById<View>(R.id.postDivider)
        // Same rule as the top row: only the last entry hides its divider.
        divider.showOrHide(position < items.size - 1)

        holder.itemView.findViewById<CheckBox>(R.id.bnSave).isChecked = item.isSaved
        holder.itemView.findViewById<TextView>(R.id.postDate).text = DateUtils.getStringFromDate(
            context,
            item.publishedAt
        )
        holder.itemView.findViewById<TextView>(R.id.postTags).text = item.getTags()

        holder.itemView.findViewById<TextView>(R.id.postViews).text =
            context.getString(R.string.views_placeholder, item.views.toString())

        // Same as the top row: the new checked state and the bound Post go to savePost.
        holder.itemView.findViewById<CheckBox>(R.id.bnSave).setOnClickListener {
            val isSaved = holder.itemView.findViewById<CheckBox>(R.id.bnSave).isChecked
            listener.savePost(isSaved, item)
        }

        holder.itemView.setSafeOnClickListener {
            listener.postClicked(item)
        }

        val options = RequestOptions().transform(CenterCrop(), RoundedCorners(16))

        val placeHolder = GlideApp.with(context)
            .load(R.drawable.ic_image_placeholder)
            .apply(options)

        // Same image path as the top row, but loads into postImage.
        if (item.image != null) {
            GlideApp.with(context)
                .load(Uri.parse(item.image))
                .apply(options)
                .thumbnail(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(holder.itemView.findViewById<ImageView>(R.id.postImage))
        } else {
            GlideApp.with(context)
                .load(R.drawable.ic_app_logo_white)
                .apply(options)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(holder.itemView.findViewById<ImageView>(R.id.postImage))
        }
    }
    // endregion

    // ------------------------------------------------------------------------------------------
    // region CONFIG
    // ------------------------------------------------------------------------------------------
    internal object HolderTypes {
        /**
         * These values serve as view type ids, and PROGRESS is also the list marker, so the four
         * values must stay distinct.
         */
        const val TITLE = 0
        const val POST = 1
        const val TOP_POST = 2
        const val PROGRESS = 3
    }
    // endregion
}
