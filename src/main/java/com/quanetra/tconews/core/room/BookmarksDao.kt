/*
 * Room data-access object for the bookmarks table. Its queries return RxJava Observables that Room
 * re-emits whenever the table changes, and its writes are plain blocking calls.
 */
package com.quanetra.tconews.core.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.quanetra.tconews.entity.Post

import io.reactivex.Observable

@Dao
abstract class BookmarksDao {

    @Query("SELECT * FROM `bookmarks_table`")
    abstract fun getPosts(): Observable<List<Post>>

    @Query("SELECT * FROM `bookmarks_table` ORDER BY bookmarkTime DESC")
    abstract fun getPostsByTime(): Observable<List<Post>>

    /**
     * Returns a list that is empty when no row has this id, not a nullable single post.
     */
    @Query("SELECT * FROM `bookmarks_table` where id = :id")
    abstract fun getPost(id: String): Observable<List<Post>>

    /**
     * Overwrites every column of the row that matches the post's primary key, unlike setLiked.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun likePost(post: Post)

    /**
     * Changes only the liked flag, so the row keeps its bookmarkTime.
     */
    @Query("UPDATE `bookmarks_table` SET isLiked = :isLiked WHERE id = :id")
    abstract fun setLiked(id: String, isLiked: Boolean)

    /**
     * No conflict strategy is given, so inserting a row whose key already exists throws.
     */
    @Insert
    abstract fun insert(post: Post)

    @Delete
    abstract fun delete(post: Post)

}
