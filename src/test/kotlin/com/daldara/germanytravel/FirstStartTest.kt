/*
 * A Robolectric UI test of the first launch. The language list is shown, choosing a language
 * stores it, and the app moves on until the start-up check has passed.
 */
package com.daldara.germanytravel

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.daldara.germanytravel.Helper.KeyPr
import com.daldara.germanytravel.Helper.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirstStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val server = ServerRule()

    @Test
    fun firstStartShowsLanguagesAndAChoiceMovesOnToTheCheck() {
        // Built over the same application context as the launched activity, so it reads the
        // preferences the app writes.
        val pref = PreferencesManager(ApplicationProvider.getApplicationContext())
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("English").assertExists()
            compose.onNodeWithText("Deutsch").performClick()
            // checking is the preference the start-up check sets once it passes, so this waits
            // until the language choice has led through the whole check.
            compose.waitFor { pref.getData(KeyPr.checking, false) == true }
            // Choosing "Deutsch" stores the code "de".
            assertEquals("de", pref.getData(KeyPr.language, ""))
            assertEquals(true, pref.getData(KeyPr.isSetLanguage, false))
        }
    }
}
