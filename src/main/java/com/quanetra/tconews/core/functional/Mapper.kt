package com.quanetra.tconews.core.functional

interface Mapper<I, O> {
    fun map(value: I): O
}
