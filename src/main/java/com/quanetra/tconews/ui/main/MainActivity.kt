/*
 * Starts onboarding on first launch. Otherwise it wires four navigation graphs to the bottom
 * navigation bar and shows the feed tab. Back presses go to the current BaseFragment when there is
 * one, and openFeed lets child screens return to the feed tab.
 */
package com.quanetra.tconews.ui.main

import android.content.Intent
import android.os.Bundle
import com.quanetra.tconews.R
import com.quanetra.tconews.core.extensions.setupWithNavController
import com.quanetra.tconews.core.platform.BaseActivity
import com.quanetra.tconews.core.platform.BaseFragment
import com.quanetra.tconews.core.storage.ProfileStorage
import com.quanetra.tconews.ui.onboarding.OnBoardingActivity
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : BaseActivity(), BottomNavigationItemChangeListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // On first launch only the onboarding activity is started. This activity is not finished,
        // and its bottom navigation is left unconfigured.
        if (ProfileStorage.isFirstLaunch()) {
            startActivity(Intent(this, OnBoardingActivity::class.java))
        } else {
            // One graph per bottom tab: feed, search, bookmarks and settings.
            val navGraphIds = listOf(
                R.navigation.main_feed_navigation,
                R.navigation.main_search_navigation,
                R.navigation.main_bookmarks_navigation,
                R.navigation.main_settings_navigation
            )
            findViewById<BottomNavigationView>(R.id.navigationView).setupWithNavController(
                navGraphIds = navGraphIds,
                fragmentManager = supportFragmentManager,
                containerId = R.id.nav_host_fragment,
                intent = intent
            )
            // Selected after setup so the feed tab is shown first.
            findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = R.id.navigation_feed
        }
    }

    override fun onBackPressed() {
        // Finds the fragment currently shown inside the nav host. If the host or its child is
        // missing, this yields null and the default back handling runs.
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.primaryNavigationFragment
        if(fragment is BaseFragment) {
            // The fragment fully owns back handling here, and super.onBackPressed is not called.
            fragment.handleBackPress()
        } else {
            super.onBackPressed()
        }
    }

    override fun openFeed() {
        findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = R.id.navigation_feed
    }
}
