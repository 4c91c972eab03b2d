/*
 * Lets a screen ask its host to switch to the feed tab.
 */
package com.quanetra.tconews.ui.main

interface BottomNavigationItemChangeListener {
    fun openFeed()
}
