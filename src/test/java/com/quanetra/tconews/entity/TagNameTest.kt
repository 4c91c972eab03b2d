package com.quanetra.tconews.entity

import com.quanetra.tconews.core.storage.ProfileStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TagNameTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun tagNameFollowsTheArticleLanguage() {
        val politics = Tag("tag-politics", "Politics", "politics", TagVisibility.public, "Политика", "Саясат")
        listOf("ru" to "Политика", "kz" to "Саясат", "en" to "Politics").forEach { (language, name) ->
            ProfileStorage.setArticleLanguage(language)
            assertEquals(name, politics.getName())
        }
    }
}
