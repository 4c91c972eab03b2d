/*
 * The visibility levels a Tag can carry, parceled by constant name.
 */
package com.quanetra.tconews.entity

enum class TagVisibility {
    public,
    internal
}
