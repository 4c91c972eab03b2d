/*
 * Shared app constants: the content API base address, locale codes and the privacy policy document
 * address.
 */
package com.quanetra.tconews.core.utils

object Constants {
    const val API_URL = "https://portal.example/ghost/api/v3/content/"
    const val LOCALE_EN = "en"
    const val LOCALE_RU = "ru"
    const val LOCALE_KZ = "kz"
    const val LOCALE_KK = "kk"
    const val URL_PRIVACY_POLICY = "https://portal.example/content/images/2020/05/privacy-policy.pdf"
}
