package com.daldara.germanytravel

import androidx.compose.ui.test.junit4.ComposeTestRule
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowLooper
import stubs.AppServer

/** Starts the stand-in app server on a free port and points the app at it. */
class ServerRule : ExternalResource() {
    val server = AppServer()

    override fun before() {
        server.start()
        System.setProperty("germanytravel.server", server.baseUrl)
    }

    override fun after() = server.stop()
}

/** Waits for work the app hands to the main thread from a background coroutine. */
fun ComposeTestRule.waitFor(condition: () -> Boolean) =
    waitUntil(20_000) { ShadowLooper.idleMainLooper(); condition() }
