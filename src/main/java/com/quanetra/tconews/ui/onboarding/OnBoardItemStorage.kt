/*
 * Supplies the fixed set of onboarding pages, each an image and a title.
 */
package com.quanetra.tconews.ui.onboarding

import com.quanetra.tconews.R

object OnBoardItemStorage {

    val onBoardItems: List<OnBoardItem>
        get() {
            return listOf(
                OnBoardItem(
                    image = R.drawable.onboarding_1,
                    title = R.string.onboarding_1
                ),
                OnBoardItem(
                    image = R.drawable.onboarding_2,
                    title = R.string.onboarding_2
                ),
                OnBoardItem(
                    image = R.drawable.onboarding_3,
                    title = R.string.onboarding_3
                )
            )
        }
}
