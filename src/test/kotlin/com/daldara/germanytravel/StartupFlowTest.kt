/*
 * Robolectric tests of MainActivity's start-up path: the saved language, the start check against
 * the AppServer that ServerRule runs, onboarding, and the offline, VPN, no-answer and maintenance
 * screens with their Try again button, plus switching the language in Settings. Each test seeds
 * preferences before launch, as if from an earlier run. KeyPr.checking set to true marks a passed
 * start check, and the germanytravel.server property chooses the server the check calls. waitShown
 * and passed pump the main looper until the background work has reached the screen or the
 * preferences.
 */
package com.daldara.germanytravel

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.daldara.germanytravel.Helper.KeyPr
import com.daldara.germanytravel.Helper.PreferencesManager
import com.daldara.germanytravel.Helper.languages.isLan
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class StartupFlowTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val server = ServerRule()

    private val app: Context = ApplicationProvider.getApplicationContext()
    private val pref = PreferencesManager(app)
    /**
     * Robolectric's ConnectivityManager, whose active network and capabilities the offline and VPN
     * test changes through shadowOf.
     */
    private val cm = app.getSystemService(ConnectivityManager::class.java)!!

    /**
     * Counts matches rather than asserting one, so absent or repeated texts give false or true
     * without throwing.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitShown(text: String) = compose.waitFor { shown(text) }
    private fun passed() = compose.waitFor { pref.getData(KeyPr.checking, false) == true }
    /**
     * Marks the language as chosen, so start-up skips the language list; onboardingSeen also skips
     * onboarding.
     */
    private fun savedLanguage(code: String, onboardingSeen: Boolean) {
        pref.saveData(KeyPr.isSetLanguage, true)
        pref.saveData(KeyPr.language, code)
        if (onboardingSeen) pref.saveData(KeyPr.isShowOnboarding, true)
    }

    @Test
    fun nextStartReadsSavedLanguageSkipsListAndAPassWithOnboardingSeenOpensMain() {
        savedLanguage("it", onboardingSeen = true)
        ActivityScenario.launch(MainActivity::class.java).use {
            assertEquals("it", isLan())
            // The main grid appears in Italian, the English language list is never shown, and the
            // check has passed.
            waitShown("Saluti")
            assertEquals(false, shown("English"))
            assertEquals(true, pref.getData(KeyPr.checking, false))
        }
    }

    @Test
    fun firstPassSavesBuyCoffeeAndShowsOnboardingWhoseLastPageOpensMain() {
        // The server's check answer carries buyCoffee true, which the first passing check must
        // store.
        server.server.buyCoffee = true
        savedLanguage("en", onboardingSeen = false)
        ActivityScenario.launch(MainActivity::class.java).use {
            passed()
            assertEquals(true, pref.getData(KeyPr.buyCoffee, false))
            // Three onboarding pages; Start on the last one opens the grid and stores
            // isShowOnboarding.
            waitShown("Words for your trip")
            compose.onNodeWithText("Next").performClick()
            waitShown("Listen and speak")
            compose.onNodeWithText("Next").performClick()
            waitShown("Practise and remember")
            compose.onNodeWithText("Start").performClick()
            waitShown("Greetings")
            assertEquals(true, pref.getData(KeyPr.isShowOnboarding, false))
        }
    }

    @Test
    fun offlineShowsNoInternetThenAVpnShowsItsScreenAndRetriesPassOnceCleared() {
        savedLanguage("en", onboardingSeen = true)
        // Kept, so the same network can be restored after the offline part.
        val online = cm.activeNetworkInfo
        // No active network means offline; Try again stays on the same screen while that lasts.
        shadowOf(cm).setActiveNetworkInfo(null)
        ActivityScenario.launch(MainActivity::class.java).use {
            waitShown("No internet connection")
            compose.onNodeWithText("Try again").performClick()
            compose.waitForIdle()
            assertEquals(true, shown("No internet connection"))

            shadowOf(cm).setActiveNetworkInfo(online)
            val vpn = ShadowNetworkCapabilities.newInstance()
            // Back online, but the network reports VPN transport. The check does not pass and the
            // VPN screen is shown.
            shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, vpn)
            compose.onNodeWithText("Try again").performClick()
            waitShown("vpn off")
            assertEquals(false, pref.getData(KeyPr.checking, false))

            // Empty capabilities clear the VPN, so Try again runs the check through to the grid.
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
            compose.onNodeWithText("Try again").performClick()
            passed()
            waitShown("Greetings")
        }
    }

    @Test
    fun silentServerAndMaintenanceMessageShowTheMessageAndRetryRefetches() {
        savedLanguage("en", onboardingSeen = true)
        // Binds a free port and closes it at once, so nothing listens at that address.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("germanytravel.server", "http://127.0.0.1:$closedPort")
        ActivityScenario.launch(MainActivity::class.java).use {
            waitShown("The server does not answer. Please try again later.")

            System.setProperty("germanytravel.server", server.server.baseUrl)
            // A non-empty message from the check is shown instead of the grid, and checking stays
            // false; an empty message lets the next try pass.
            server.server.setMessage("Closed for maintenance")
            compose.onNodeWithText("Try again").performClick()
            waitShown("Closed for maintenance")
            assertEquals(false, pref.getData(KeyPr.checking, false))

            server.server.setMessage("")
            compose.onNodeWithText("Try again").performClick()
            passed()
            waitShown("Greetings")
        }
    }

    @Test
    fun settingsSavesAndAppliesANewLanguageAndTheGridFollowsIt() {
        savedLanguage("en", onboardingSeen = true)
        // A passed check is already stored, so the grid opens without calling the server.
        pref.saveData(KeyPr.checking, true)
        ActivityScenario.launch(MainActivity::class.java).use {
            waitShown("Greetings")
            compose.onNodeWithContentDescription("Open menu").performClick()
            compose.onNodeWithText("Settings").performScrollTo().performClick()
            compose.onNodeWithText("Deutsch").performClick()
            // The language change is applied in the background, so the test waits for isLan before
            // reading the saved code.
            compose.waitFor { isLan() == "de" }
            assertEquals("de", pref.getData(KeyPr.language, ""))
            // The recreated activity restores the navigator's stack, Settings on top: back to the grid.
            waitShown("Choose your language")
            it.onActivity { a -> a.onBackPressedDispatcher.onBackPressed() }
            // Back on the grid, the titles follow the new language: the German title shows and the
            // English one is gone.
            waitShown("Begrüßung")
            assertEquals(false, shown("Greetings"))
        }
    }
}
