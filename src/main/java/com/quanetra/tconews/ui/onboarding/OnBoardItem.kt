/*
 * Pairs a drawable resource id with a string resource id for one onboarding page.
 */
package com.quanetra.tconews.ui.onboarding

data class OnBoardItem(
    val image: Int,
    val title: Int)
