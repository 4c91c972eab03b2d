@file:JvmName("TagKt")

package com.quanetra.tconews.entity

import com.quanetra.tconews.core.storage.ProfileStorage

// Tag name in the current article language, falling back to the default name
val Tag.name get() =
    when (ProfileStorage.articleLanguage) {
        "kz" -> nameKz
        "ru" -> nameRu
        else -> name
    }
