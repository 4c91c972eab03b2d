package com.quanetra.tconews.core.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.viewpager.widget.ViewPager
import com.quanetra.tconews.core.platform.SafeClickListener

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/**
 * Hiding keeps the view's space (INVISIBLE) unless goneMode is set.
 */
fun View.showOrHide(show: Boolean, goneMode: Boolean = false) {
    visibility = when {
        show -> View.VISIBLE
        goneMode -> View.GONE
        else -> View.INVISIBLE
    }
}

fun List<View>.show() = forEach { it.show() }

fun List<View>.hide() = forEach { it.hide() }

/**
 * Clicks that follow an accepted one within SafeClickListener's interval are dropped.
 */
fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    setOnClickListener(SafeClickListener { onSafeClick(it) })
}

fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View =
    LayoutInflater.from(context).inflate(layoutRes, this, false)

fun ViewPager.doOnPageSelected(action: (position: Int) -> Unit) {
    addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            action(position)
        }
    })
}
