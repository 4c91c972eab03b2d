/*
 * Stores a Tag list in one text column as a JSON array using Gson and reads it back. Null stays
 * null in both directions.
 */
package com.quanetra.tconews.core.room

import androidx.room.TypeConverter

import com.quanetra.tconews.core.extensions.ListParameterizedType
import com.quanetra.tconews.entity.Tag
import com.google.gson.Gson

class TagListConverter {

    @TypeConverter
    fun tagListToJson(tags: List<Tag>?): String? {
        return tags?.let {
            val gson = Gson()
            // The Type built from Tag tells Gson the element class, so reading back yields Tag
            // objects.
            return@let gson.toJson(it,
                ListParameterizedType(
                    Tag::class.java
                )
            )
        }

    }

    @TypeConverter
    fun jsonToTagList(json: String?): List<Tag>? {
        return if (json != null) {
            val gson = Gson()
            gson.fromJson(
                json,
                ListParameterizedType(
                    Tag::class.java
                )
            )
        } else {
            null
        }
    }
}
