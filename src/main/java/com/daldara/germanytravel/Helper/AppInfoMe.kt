package com.daldara.germanytravel.Helper

/**
 * Addresses of the app's server. The base address comes from the system property
 * "germanytravel.server", so a run or a test can point the app at a server on this machine.
 */
class AppInfoMe private constructor() {
    val baseUrl: String get() = System.getProperty("germanytravel.server", "http://developer-site.example")

    fun pathContactUs() = "$baseUrl/contact_us"

    fun pathBuyMeCoffe() = "$baseUrl/buy_me_coffee"

    companion object {
        val shared = AppInfoMe()
    }
}
