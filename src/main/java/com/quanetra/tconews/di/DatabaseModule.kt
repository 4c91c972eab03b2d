/*
 * Koin module that holds one Room database for the app and gives out its two DAOs as singletons
 * taken from that database.
 */
package com.quanetra.tconews.di

import androidx.room.Room
import com.quanetra.tconews.core.room.TCONewsDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val databaseModule = module {

    // With fallbackToDestructiveMigration, a schema version change with no migration drops and
    // recreates the tables, so stored bookmarks and search history are lost.
    single { Room.databaseBuilder(androidContext(), TCONewsDatabase::class.java, "tco_news_store_release.db")
            .fallbackToDestructiveMigration()
            .build()
    }

    single { get<TCONewsDatabase>().searchResultsDao() }

    single { get<TCONewsDatabase>().bookmarksDao() }
}
