/*
 * Checks that Tag.getName returns the name field matching the article language stored in
 * ProfileStorage. "ru" gives the fourth constructor argument, "kz" the fifth and "en" the second.
 */
package com.quanetra.tconews.entity

import com.quanetra.tconews.AppTest
import com.quanetra.tconews.core.storage.ProfileStorage
import org.junit.Assert.assertEquals
import org.junit.Test

class TagNameTest : AppTest() {

    @Test
    fun tagNameFollowsTheArticleLanguage() {
        val politics = Tag("tag-politics", "Politics", "politics", TagVisibility.public, "Политика", "Саясат")
        // The language is set before each call, so getName must read ProfileStorage on every call
        // rather than caching a name.
        listOf("ru" to "Политика", "kz" to "Саясат", "en" to "Politics").forEach { (language, name) ->
            ProfileStorage.setArticleLanguage(language)
            assertEquals(name, politics.getName())
        }
    }
}
