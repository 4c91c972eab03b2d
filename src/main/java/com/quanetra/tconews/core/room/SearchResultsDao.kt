/*
 * Room access to saved search results: a newest-first list by actualTime as an Observable that
 * re-emits on table changes, plus blocking insert and delete.
 */
package com.quanetra.tconews.core.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

import com.quanetra.tconews.entity.SearchResult

import io.reactivex.Observable

@Dao
abstract class SearchResultsDao {

    @Query("SELECT * FROM `search_table` ORDER BY actualTime DESC")
    abstract fun getSearchResults(): Observable<List<SearchResult>>

    @Insert
    abstract fun insert(result: SearchResult)

    @Delete
    abstract fun delete(searchResult: SearchResult)

}
