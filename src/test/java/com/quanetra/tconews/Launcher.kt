package com.quanetra.tconews

import org.junit.Test

/**
 * The README's start command (`mvn -B -q test -Dtest=Launcher`): Robolectric is the app's host
 * here. It starts the Ghost Content API stand-in, does what a launcher does (the App class, then
 * the launcher activity and each screen it opens) and prints what the first screen shows.
 * Left out of the test run.
 */
class Launcher : AppTest() {

    @Test
    fun start() {
        val screen = launch()
        waitFor("the first screen") { screen.window.decorView.isShown }
        println("Screen: ${screen.javaClass.name}")
        shownTexts(screen.window.decorView).forEach { println("  $it") }
    }
}
