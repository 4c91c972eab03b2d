/*
 * Tests SearchPostsByTagsUseCase and SearchPostsByTitleUseCase against the app's MainApi, wrapped
 * in a proxy. The proxy records every call as one line and then forwards it. For title searches it
 * drops the time clause before forwarding, so the use case's own date filter decides which posts
 * remain. The result helper runs a use case through its callback and waits. The assertions check
 * both the exact query text and the posts that come back.
 */
package com.quanetra.tconews.ui.main.search.usecase

import com.quanetra.tconews.AppTest
import com.quanetra.tconews.api.MainApi
import com.quanetra.tconews.api.TCONewsRetrofit
import com.quanetra.tconews.core.functional.Either
import com.quanetra.tconews.core.interactor.UseCase
import com.quanetra.tconews.core.storage.ProfileStorage
import com.quanetra.tconews.core.utils.FilterUtils
import com.quanetra.tconews.entity.SearchResult
import com.quanetra.tconews.entity.Tag
import com.quanetra.tconews.entity.TagVisibility
import com.quanetra.tconews.ui.main.search.view.ByTimeFilterType.LAST_MONTH
import com.quanetra.tconews.ui.main.search.view.ByTimeFilterType.LAST_SIX_MONTHS
import com.quanetra.tconews.ui.main.search.view.ShowFilterType.ARCHIEVED
import com.quanetra.tconews.ui.main.search.view.ShowFilterType.MOST_RECENT
import com.quanetra.tconews.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.context.GlobalContext
import java.lang.reflect.Proxy

/**
 * The queries the search use cases send (through a MainApi that records each call and passes it on
 * to the stand-in) and what they make of the answers.
 */
class SearchUseCasesTest : AppTest() {

    /** Each call as "method arg1 arg2 ...". */
    private val calls = mutableListOf<String>()

    /**
     * The app's MainApi, recording calls; title searches reach the stand-in without their time
     * clause, so every post of the language comes back and the use case's own time filter shows.
     */
    private val api by lazy {
        val real = TCONewsRetrofit.getRetrofit().create(MainApi::class.java)
        Proxy.newProxyInstance(MainApi::class.java.classLoader, arrayOf(MainApi::class.java)) { _, method, args ->
            synchronized(calls) { calls.add(listOf(method.name, *args!!).joinToString(" ")) }
            // substringAfter('+') removes everything up to the first '+'. "<time
            // clause>+tag:hash-en" therefore reaches the server as "tag:hash-en".
            if (method.name == "searchPosts") args[0] = (args[0] as String).substringAfter('+')
            // args are forwarded with the spread operator. The first one may have just been
            // replaced.
            method.invoke(real, *args)
        } as MainApi
    }

    private fun <T, P> result(useCase: UseCase<T, P>, params: P): T {
        var answer: Either<Throwable, T>? = null
        // The callback stores the Either. The test then waits, because the use case may answer on
        // another thread.
        useCase(params) { answer = it }
        waitFor("the use case") { answer != null }
        // A Left is thrown, so a failing use case fails the test instead of returning.
        return answer!!.either({ throw it }, { it })
    }

    /**
     * Uses the slug as every name of the tag, since the query uses only the slug.
     */
    private fun tag(slug: String) = Tag("tag-$slug", slug, slug, TagVisibility.public, slug, slug)

    @Test
    fun tagSearchQueriesTimeTagsAndLanguageAndPicksTheEndpointByOrder() {
        val koin = GlobalContext.get()
        val useCase = SearchPostsByTagsUseCase(koin.get(), koin.get(), koin.get(), api)

        val recent = result(useCase, SearchPostsByTagsParams(listOf(tag("economy"), tag("world")), 1, 15, MOST_RECENT, LAST_SIX_MONTHS))
        assertEquals(listOf("en-09", "en-12"), recent.posts.map { it.id })
        assertNull(recent.next)
        val sixMonths = FilterUtils.getStringFromByTimeFilter(LAST_SIX_MONTHS)
        // MOST_RECENT uses searchPostByTag. The query is the time clause, then one tag:<slug> per
        // chosen tag, then tag:hash-<article language>, joined with '+'. The page, the limit and
        // "likes,tags,views" follow. next is null because two posts fit in a limit of 15.
        assertEquals("searchPostByTag $sixMonths+tag:economy+tag:world+tag:hash-en 1 15 likes,tags,views", calls.single())

        ProfileStorage.setArticleLanguage("ru")
        // ARCHIEVED switches to searchPostByTagAsc with an extra "asc". An empty tag list leaves
        // only the language tag. With a limit of 1, the first Russian post comes back and next
        // points to page 2.
        val archived = result(useCase, SearchPostsByTagsParams(emptyList(), 1, 1, ARCHIEVED, LAST_MONTH))
        assertEquals(listOf("ru-02"), archived.posts.map { it.id })
        assertEquals(2, archived.next)
        val month = FilterUtils.getStringFromByTimeFilter(LAST_MONTH)
        assertEquals("searchPostByTagAsc $month+tag:hash-ru 1 1 asc likes,tags,views", calls.last())
    }

    @Test
    fun titleSearchMatchesAnyCaseWithinTheTimeFilterFetchesEachHitAndOrdersByType() {
        val koin = GlobalContext.get()
        val useCase = SearchPostsByTitleUseCase(koin.get(), koin.get(), koin.get(), api)

        // The title search matches "BUDGET" against titles regardless of case. It keeps only the
        // hits inside the last month.
        val month = result(useCase, SearchPostsByTitleParams("BUDGET", LAST_MONTH, MOST_RECENT))
        assertEquals(listOf("en-01", "en-06"), month.map { it.id })
        val clause = FilterUtils.getStringFromByTimeFilter(LAST_MONTH)
        // A single searchPosts call asks for "all" posts with only the title, id and published_at
        // fields. Then each remaining hit is fetched in full with getPost, in result order.
        assertEquals(listOf("searchPosts $clause+tag:hash-en all title,id,published_at likes,tags,views",
            "getPost en-01 likes,tags,views", "getPost en-06 likes,tags,views"), calls)

        // Over six months, ARCHIEVED returns the hits in the opposite order: en-12, then en-06,
        // then en-01.
        val sixMonths = result(useCase, SearchPostsByTitleParams("budget", LAST_SIX_MONTHS, ARCHIEVED))
        assertEquals(listOf("en-12", "en-06", "en-01"), sixMonths.map { it.id })
    }

    @Test
    fun savingASearchResultCompletes() {
        // Storing a search query must finish with a Right, because result throws on a Left.
        result(GlobalContext.get().get<AddSearchResultUseCase>(), SearchResult("budget"))
    }
}
