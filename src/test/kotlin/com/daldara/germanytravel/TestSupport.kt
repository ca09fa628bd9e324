package com.daldara.germanytravel

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.daldara.germanytravel.Helper.KeyPr
import com.daldara.germanytravel.Helper.PreferencesManager
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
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

/** MainActivity on the main screen: English, start-up check passed, rate dialog answered; then [prefs]. */
fun launchMain(vararg prefs: Pair<String, Any>): ActivityScenario<MainActivity> {
    val pref = PreferencesManager(ApplicationProvider.getApplicationContext())
    registerSounds()
    (listOf(KeyPr.isSetLanguage to true, KeyPr.checking to true, KeyPr.language to "en", KeyPr.showDialogRate to true) + prefs)
        .forEach { (key, value) -> pref.saveData(key, value) }
    return ActivityScenario.launch(MainActivity::class.java)
}

/** The host's part: Robolectric's MediaPlayer plays a data source only with media info, here a second for each. */
fun registerSounds() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }

fun ComposeTestRule.back(scenario: ActivityScenario<MainActivity>) {
    scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
    waitForIdle()
}

fun ComposeTestRule.drawer(item: String) {
    onNodeWithContentDescription("Open menu").performClick()
    onNodeWithText(item).performScrollTo().performClick()
    waitForIdle()
}

/** Scrolls the screen's list to [title] and clicks it. */
fun ComposeTestRule.openRow(title: String) {
    onNode(hasScrollToNodeAction()).performScrollToNode(hasText(title))
    onNodeWithText(title).performClick()
}
