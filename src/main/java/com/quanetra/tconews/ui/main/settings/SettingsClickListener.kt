/*
 * Callbacks from settings rows: the tapped row's constant, or the push switch's new state.
 */
package com.quanetra.tconews.ui.main.settings

interface SettingsClickListener {

    fun onSettingsClicked(view: SettingsView)

    fun enablePush(enable: Boolean)
}
