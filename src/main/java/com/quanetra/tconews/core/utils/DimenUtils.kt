package com.quanetra.tconews.core.utils

import android.content.Context

object DimenUtils {
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}
