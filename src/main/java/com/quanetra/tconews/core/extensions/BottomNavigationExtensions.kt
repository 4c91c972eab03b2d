package com.quanetra.tconews.core.extensions

import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Puts one NavHostFragment per navigation graph into containerId, so every tab keeps its own back
 * stack. A tab's menu item id is its graph's id: choosing it attaches that tab's host, makes it the
 * primary navigation fragment and detaches the other hosts. The graphs declare no deep links, so
 * intent is not read.
 */
@Suppress("UNUSED_PARAMETER")
fun BottomNavigationView.setupWithNavController(
    navGraphIds: List<Int>,
    fragmentManager: FragmentManager,
    containerId: Int,
    intent: Intent
) {
    val graphIdToTag = mutableMapOf<Int, String>()
    navGraphIds.forEachIndexed { index, navGraphId ->
        val tag = "bottomNavigation#$index"
        val host = fragmentManager.findFragmentByTag(tag) as NavHostFragment?
            ?: NavHostFragment.create(navGraphId).also {
                fragmentManager.beginTransaction().add(containerId, it, tag).commitNow()
            }
        graphIdToTag[host.navController.graph.id] = tag
    }

    fun select(itemId: Int): Boolean {
        val selectedTag = graphIdToTag[itemId] ?: return false
        if (fragmentManager.isStateSaved) return false
        val transaction = fragmentManager.beginTransaction()
        graphIdToTag.values.forEach { tag ->
            val host = fragmentManager.findFragmentByTag(tag) ?: return@forEach
            if (tag == selectedTag) {
                transaction.attach(host).setPrimaryNavigationFragment(host)
            } else {
                transaction.detach(host)
            }
        }
        transaction.commitNow()
        return true
    }

    select(selectedItemId)
    setOnNavigationItemSelectedListener { select(it.itemId) }
}
