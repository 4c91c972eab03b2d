/*
 * Room database holding search results and bookmarked posts. It exposes one DAO per table and
 * registers the tag-list and date converters for entity fields.
 */
package com.quanetra.tconews.core.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.quanetra.tconews.entity.Post
import com.quanetra.tconews.entity.SearchResult


@Database(version = 1, entities = arrayOf(SearchResult::class, Post::class), exportSchema = false)
@TypeConverters(TagListConverter::class, DateConverter::class)
abstract class TCONewsDatabase : RoomDatabase() {
    abstract fun searchResultsDao() : SearchResultsDao
    abstract fun bookmarksDao() : BookmarksDao

}
