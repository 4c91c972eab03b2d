/*
 * Builds the app's object graph with Koin. Executors, the network handler and the user-agent
 * provider are shared singletons, and so are the presenters, while use cases and the post mapper
 * are rebuilt on each lookup. Every use case takes the shared ThreadExecutor and
 * PostExecutionThread plus one data source: a DAO, the PostMapper or a MainApi proxy. The module
 * must run in a Koin instance started with an Android context, because several definitions call
 * androidContext().
 */
package com.quanetra.tconews.di

import com.quanetra.tconews.api.MainApi
import com.quanetra.tconews.api.TCONewsRetrofit
import com.quanetra.tconews.api.UserAgentProvider
import com.quanetra.tconews.api.UserAgentProviderImpl
import com.quanetra.tconews.core.executor.JobExecutor
import com.quanetra.tconews.core.executor.PostExecutionThread
import com.quanetra.tconews.core.executor.ThreadExecutor
import com.quanetra.tconews.core.executor.UIThread
import com.quanetra.tconews.core.network.NetworkHandler
import com.quanetra.tconews.core.push.PushNotification
import com.quanetra.tconews.core.push.PushSubscriber
import com.quanetra.tconews.core.room.BookmarksDao
import com.quanetra.tconews.core.room.SearchResultsDao
import com.quanetra.tconews.ui.main.bookmarks.BookmarksContract
import com.quanetra.tconews.ui.main.bookmarks.BookmarksPresenter
import com.quanetra.tconews.ui.main.bookmarks.usecase.BookmarksUseCase
import com.quanetra.tconews.ui.main.bookmarks.usecase.LikeBookmarkUseCase
import com.quanetra.tconews.ui.main.bookmarks.usecase.SavePostUseCase
import com.quanetra.tconews.ui.main.feed.FeedContract
import com.quanetra.tconews.ui.main.feed.FeedPresenter
import com.quanetra.tconews.ui.main.feed.PostsUseCase
import com.quanetra.tconews.ui.main.search.SearchContract
import com.quanetra.tconews.ui.main.search.SearchPresenter
import com.quanetra.tconews.ui.main.search.usecase.AddSearchResultUseCase
import com.quanetra.tconews.ui.main.search.usecase.SearchPostsByTagsUseCase
import com.quanetra.tconews.ui.main.search.usecase.SearchPostsByTitleUseCase
import com.quanetra.tconews.ui.main.search.usecase.SearchResultsUseCase
import com.quanetra.tconews.ui.main.search.usecase.TagsUseCase
import com.quanetra.tconews.ui.post.GetPostUseCase
import com.quanetra.tconews.ui.post.LikeUseCase
import com.quanetra.tconews.ui.post.PostContract
import com.quanetra.tconews.ui.post.PostMapper
import com.quanetra.tconews.ui.post.PostPresenter
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Definitions run lazily, on the first get or inject of their type. A get for a type with no
 * registered definition throws at that moment.
 */
val mainModule  = module {

    // Registered under the interface type, so consumers must request UserAgentProvider rather than
    // the implementation class.
    single<UserAgentProvider> { UserAgentProviderImpl(androidContext()) }

    // factory returns a new PushNotification for each injection, while the single definitions are
    // built once per container.
    factory { PushNotification(androidContext()) }

    factory { PushSubscriber() }

    single { NetworkHandler(androidContext()) }

    // Both executors are single, so every use case created below shares one background executor
    // and one post-execution thread.
    single<ThreadExecutor> { JobExecutor() }

    single<PostExecutionThread> { UIThread() }

    // The presenter is single but its use cases are factories, so all seven are built once, on the
    // first request for SearchContract.Presenter, and then reused.
    single<SearchContract.Presenter>()
    {
        SearchPresenter(
            get<SearchResultsUseCase>(),
            get<AddSearchResultUseCase>(),
            get<TagsUseCase>(),
            get<SavePostUseCase>(),
            get<SearchPostsByTagsUseCase>(),
            get<SearchPostsByTitleUseCase>(),
            get<BookmarksUseCase>())
    }

    single<BookmarksContract.Presenter>()
    {
        BookmarksPresenter(
            get<BookmarksUseCase>(),
            get<SavePostUseCase>())
    }
    // SavePostUseCase is a factory, so the four presenters each hold a separate instance.
    // Resolving all four creates four SavePostUseCase objects that share one executor pair.
    single<FeedContract.Presenter>()
    {
        FeedPresenter(
            get<PostsUseCase>(),
            get<SavePostUseCase>(),
            get<BookmarksUseCase>())
    }
    single<PostContract.Presenter>()
    {
        PostPresenter(
            get<SavePostUseCase>(),
            get<LikeUseCase>(),
            get<GetPostUseCase>(),
            get<LikeBookmarkUseCase>())
    }


    // Koin must already hold a BookmarksDao definition when this runs, or get throws. Each use
    // case that asks for a PostMapper gets a new one.
    factory { PostMapper(
        get<BookmarksDao>(),
        get<UserAgentProvider>()) }


    factory { SearchResultsUseCase(
        get<ThreadExecutor>(),
        get<PostExecutionThread>(),
        get<SearchResultsDao>()) }

    factory { AddSearchResultUseCase(
        get<ThreadExecutor>(),
        get<PostExecutionThread>(),
        get<SearchResultsDao>()) }

    // Each network use case calls create at construction time, so each instance gets its own
    // MainApi proxy built from the object that getRetrofit returns.
    factory { PostsUseCase(
        get<ThreadExecutor>(),
        get<PostExecutionThread>(),
        get<PostMapper>(),
        TCONewsRetrofit.getRetrofit().create(MainApi::class.java)) }

    factory { BookmarksUseCase(
        get<ThreadExecutor>(),
        get<PostExecutionThread>(),
        get<BookmarksDao>()) }

    factory { SavePostUseCase(
        get<ThreadExecutor>(),
        get<PostExecutionThread>(),
        get<BookmarksDao>()) }

    factory { TagsUseCase(
        get<ThreadExecutor>(),
        get<PostExecutionThread>(),
        TCONewsRetrofit.getRetrofit().create(MainApi::class.java)) }

    factory { SearchPostsByTitleUseCase(
        get<ThreadExecutor>(),
        get<PostExecutionThread>(),
        get<PostMapper>(),
        TCONewsRetrofit.getRetrofit().create(MainApi::class.java)) }

    factory { SearchPostsByTagsUseCase(
        get<ThreadExecutor>(),
        get<PostExecutionThread>(),
        get<PostMapper>(),
        TCONewsRetrofit.getRetrofit().create(MainApi::class.java)) }

    factory { LikeUseCase(
        get<ThreadExecutor>(),
        get<PostExecutionThread>(),
        get<UserAgentProvider>(),
        TCONewsRetrofit.getRetrofit().create(MainApi::class.java)) }

    factory { LikeBookmarkUseCase(
        get<ThreadExecutor>(),
        get<PostExecutionThread>(),
        get<BookmarksDao>()) }

    factory { GetPostUseCase(
        get<ThreadExecutor>(),
        get<PostExecutionThread>(),
        get<PostMapper>(),
        TCONewsRetrofit.getRetrofit().create(MainApi::class.java)) }

}
