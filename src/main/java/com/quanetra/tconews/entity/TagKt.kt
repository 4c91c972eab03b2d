@file:JvmName("TagKt")

package com.quanetra.tconews.entity

import com.quanetra.tconews.core.storage.ProfileStorage

// Tag name in the current article language, falling back to the default name
fun Tag.getName(): String =
    when (ProfileStorage.getArticleLanguage()) {
        "kz" -> nameKz
        "ru" -> nameRu
        else -> name
    }
