package com.quanetra.tconews

import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command (`mvn -B -q test -Dtest=Launcher`): Robolectric is the app's host
 * here. It starts the Ghost Content API stand-in, does what a launcher does (the App class, then
 * the launcher activity and each screen it opens) and prints what the first screen shows.
 * Left out of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun start() {
        Ghost.start()
        val screen = launch()
        waitFor("the first screen") { screen.window.decorView.isShown }
        println("Screen: ${screen.javaClass.name}")
        shownTexts(screen.window.decorView).forEach { println("  $it") }
    }
}
