/*
 * Settings rows in display order; each constant's ordinal is its list position.
 */
package com.quanetra.tconews.ui.main.settings

enum class SettingsView {
    PUSH_NOTIFICATION,
    ARTICLES_LANGUAGE,
    INTERFACE_LANGUAGE,
    PRIVACY_POLICY,
    CONTACTS
}
