package com.quanetra.tconews.core.extensions

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * The type List<elementType>, for Gson calls that would otherwise lose the element type to erasure.
 */
class ListParameterizedType(private val elementType: Type) : ParameterizedType {
    override fun getActualTypeArguments(): Array<Type> = arrayOf(elementType)

    override fun getRawType(): Type = List::class.java

    override fun getOwnerType(): Type? = null
}
