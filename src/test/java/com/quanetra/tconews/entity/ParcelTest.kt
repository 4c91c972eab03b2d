/*
 * Round-trips a Post through an android.os.Parcel and compares the result with the original using
 * equals. It covers a full post and variants with an empty tag list, a null tag list, null text
 * fields and a tag whose visibility is null. Each variant must come back equal, so null and empty
 * must stay distinct after parcelling.
 */
package com.quanetra.tconews.entity

import android.os.Parcel
import android.os.Parcelable
import com.quanetra.tconews.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

/**
 * A bookmark reaches the post screen as a parcelled Post, its tags as parcelled Tags.
 */
class ParcelTest : AppTest() {

    /**
     * Writes the post into a pooled Parcel, then reads it back through Post.CREATOR. The parcel is
     * recycled only after the new Post has been created, because reading needs the parcel's data.
     */
    private fun Post.parcelled(): Post {
        val parcel = Parcel.obtain()
        writeToParcel(parcel, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
        // Writing leaves the read position at the end of the data, so it must be rewound to 0.
        // Without this, createFromParcel would read past the written bytes.
        parcel.setDataPosition(0)
        return Post.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun postKeepsEveryFieldAndTellsNullTagsFromNoneAndTagVisibilityFromNone() {
        // The second tag has a null TagVisibility, so the parcel code must encode "no visibility"
        // separately from TagVisibility.public.
        val tags = listOf(
            Tag("tag-politics", "Politics", "politics", TagVisibility.public, "Политика", "Саясат"),
            Tag("tag-hash-en", "#en", "hash-en", null, "#en", "#en")
        )
        val post = Post("en-01", "Title", "http://i/blue.png", "Excerpt", "<p>x</p>", true, true, false, 12, Date(1_600_000_000_000), tags)
        // There are three variants. The first is the full post. The second has an empty tag list
        // and no publish date. The third has null tags, a null title and a null image. Comparing
        // the empty-list case with the null-tags case checks that a null list is not read back as
        // empty, or the other way round.
        for (each in listOf(post, post.copy(tags = emptyList(), publishedAt = null), post.copy(tags = null, title = null, image = null))) {
            assertEquals(each, each.parcelled())
        }
    }
}
