/*
 * UI tests of the practice screens of the free lesson Greetings, plus plain unit tests of the quiz
 * option helpers. Each UI test drives MainActivity through app(), then reads the results back from
 * DbManager: word views, Leitner box, hearts, and the furthest page reached in each mode. A
 * ShadowMediaPlayer create listener keeps the last player the app made, so a test can check that
 * leaving a screen released it. The last test calls selectTranslateOptions and
 * trueOrFalseTranslate with seeded Random values, so every case it checks is repeatable.
 */
package com.daldara.germanytravel

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.speech.RecognitionService
import android.speech.RecognizerIntent
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.daldara.germanytravel.Views.selectTranslateOptions
import com.daldara.germanytravel.Views.trueOrFalseTranslate
import com.daldara.germanytravel.data.database.DbManager.DbManager
import com.daldara.germanytravel.data.model.ListData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.util.Date
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class PracticeTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Opened on the same application context the app uses, so its reads see what the screens
     * saved.
     */
    private val db = DbManager(ApplicationProvider.getApplicationContext())
    /**
     * Looks up a word among the words of id 1 (Greetings here); first throws if that word id is
     * absent.
     */
    private fun word(id: Int) = db.getDataWord(1).first { it.id == id }
    private fun progress() = db.getMainData()[0].progress
    /**
     * Set by the create listener; the last MediaPlayer the app made wins.
     */
    private var player: ShadowMediaPlayer? = null

    /** After leaving a screen, the last player made, its own, is released. */
    private fun assertPlayerReleased() = assertEquals(ShadowMediaPlayer.State.END, player!!.state)

    /** Starts on the main screen; with [mode], opens the free lesson Greetings and that row of its menu. */
    private fun app(mode: String? = null, block: (ActivityScenario<MainActivity>) -> Unit) {
        // Installed before launch, so the listener sees every player the app creates.
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        launchMain().use {
            if (mode != null) {
                // Index 0, because the title can match more than one node.
                compose.onAllNodesWithText("Greetings")[0].performClick()
                compose.openRow(mode)
            }
            block(it)
        }
    }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    private fun scrollClick(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    @Test
    fun slideWordsCountViewsPutInLeitnerAndSaveOnlyFurtherProgress() = app("Slide words") { s ->
        compose.onNodeWithText("Hallo").performClick()
        // Opening a word in the slide view counts one view for it.
        assertEquals(1, word(1).views)
        // auto-slide moves on while the dialog is open; the word shown in it goes in the box
        compose.onNodeWithContentDescription("Auto slide").performClick()
        // The second Leitner button. It belongs to the word in the open dialog, and auto-slide
        // then moves the pager to page 2 in the next 4000 ms.
        compose.onAllNodesWithContentDescription("Leitner")[1].performClick()
        compose.mainClock.advanceTimeBy(4000)
        compose.onNodeWithText("2 / 5").assertExists()
        click("Yes")
        // Word 1 went into box 1 while word 2, the page on screen when Yes was clicked, stayed at
        // 0.
        assertEquals(1 to 0, word(1).leitner to word(2).leitner)
        compose.onNodeWithContentDescription("Auto slide").performClick()
        compose.back(s)
        assertPlayerReleased()
        // Progress holds the index of the furthest page, counted from 0: leaving at "2 / 5" stores
        // 1.
        assertEquals(1, progress().slide)
        // further than before (page 3 of 5) is saved, going back less far is not
        compose.openRow("Slide words")
        // The view reopens on page 1, so two swipes reach "3 / 5", which is stored as 2.
        repeat(2) { compose.onNode(hasScrollAction()).performTouchInput { swipeLeft() } }
        compose.onNodeWithText("3 / 5").assertExists()
        compose.back(s)
        assertEquals(2, progress().slide)
        // Reopening and leaving at page 1 does not lower the stored 2.
        compose.openRow("Slide words")
        compose.back(s)
        assertEquals(2, progress().slide)
        compose.back(s)
        compose.drawer("Last seen words")
        compose.onNodeWithText("Hallo").assertExists()
    }

    @Test
    fun wordListLikesAndUnlikesAWordShownInTheLikedList() = app("Word list") { s ->
        compose.onNodeWithText("Hallo").assertExists()
        compose.onNodeWithText("سلام").assertExists()
        // The first Like button, which needs a Yes before it counts.
        compose.onAllNodesWithContentDescription("Like")[0].performClick()
        click("Yes")
        compose.onNodeWithContentDescription("Liked").assertExists()
        assertEquals(1, word(1).heartNumber)
        compose.back(s)
        assertPlayerReleased()
        compose.back(s)
        compose.drawer("Liked words")
        compose.onNodeWithText("Hallo").assertExists()
        // In the liked list, the same button with Yes unlikes the word, which removes it from the
        // list and brings heartNumber back to 0.
        compose.onNodeWithContentDescription("Liked").performClick()
        click("Yes")
        compose.onNodeWithText("Hallo").assertDoesNotExist()
        assertEquals(0, word(1).heartNumber)
    }

    @Test
    fun drawerWordListsSayWhenEmpty() = app { s ->
        compose.drawer("Liked words")
        compose.onNodeWithText("You have not liked a word yet").assertExists()
        compose.back(s)
        compose.drawer("Last seen words")
        compose.onNodeWithText("You have not viewed any words yet").assertExists()
    }

    @Test
    fun conversationChecksTheSpokenWord() = app("Conversation") { s ->
        compose.onNodeWithText("Hallo").assertExists()
        // With no speech recognition service installed, Speak shows only this toast.
        click("Speak")
        assertEquals("صحبت در دسترس نیست.", ShadowToast.getTextOfLatestToast())
        val pm = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>().packageManager)
        // Registers a service with the RecognitionService interface filter in Robolectric's
        // package manager, so the app finds recognition available.
        val service = ComponentName("speech.test", "speech.test.Recognizer")
        pm.addServiceIfNotPresent(service)
        pm.addIntentFilterForService(service, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        fun say(text: String) {
            click("Speak")
            s.onActivity {
                // Takes the request Speak started, checks that it asks for German, and answers
                // RESULT_OK with text as the only result.
                val asked = shadowOf(it).nextStartedActivityForResult
                assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.action)
                assertEquals("de-DE", asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
                val result = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf(text))
                shadowOf(it).receiveResult(asked.intent, Activity.RESULT_OK, result)
            }
            compose.waitForIdle()
        }
        say("Hallo")
        // A result equal to the shown word counts as right; any other text asks the user to try
        // again.
        compose.onNodeWithText("Well done!").assertExists()
        say("Hello")
        compose.onNodeWithText("Try again").assertExists()
        click("Help")
        compose.onNodeWithText("Listen to the word", substring = true).assertExists()
        click("OK")
        click("Next")
        compose.onNodeWithText("Guten Morgen").assertExists()
        compose.back(s)
        assertPlayerReleased()
        // Moving on to the second word stores conversation progress 1.
        assertEquals(1, progress().conversation)
    }

    /** Answers the shown question right or wrong; [right] is the shown word's translation. */
    private fun answerSelect(right: String, correct: Boolean) {
        // The wrong pick is the first of the lesson's translations that differs from right and is
        // shown on screen. If none is shown, first throws.
        val options = db.getDataWord(1).map { it.translate }
        val pick = if (correct) right else options.first { it != right && compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
        scrollClick(pick)
        compose.onNodeWithText(if (correct) "Right!" else "Wrong! The translation is: $right").assertExists()
        scrollClick("Next")
    }

    @Test
    fun selectTranslateAndSelectSoundQuizzes() = app("Select the translation") { s ->
        compose.onNodeWithText("Hallo").assertExists()
        answerSelect("سلام", true)
        compose.onNodeWithText("Guten Morgen").assertExists()
        // A wrong answer still advances: after two questions the screen shows "3 / 5" and
        // selectTranslate progress is 2.
        answerSelect("صبح بخیر", false)
        compose.onNodeWithText("3 / 5").assertExists()
        compose.back(s)
        assertEquals(2, progress().selectTranslate)
        // Each openFd gives another descriptor; the asset's offset in the package names its file.
        DataSource.setFileDescriptorTransform { _, offset -> "asset at $offset" }
        compose.openRow("Select the sound")
        compose.onNodeWithContentDescription("Play").performClick()
        val file = ApplicationProvider.getApplicationContext<android.app.Application>().assets.openFd(word(1).sound)
        // The player must hold the sound of word 1 and be playing it; registerSounds gives each
        // source the media info it needs to start.
        assertEquals(DataSource.toDataSource(file.fileDescriptor, file.startOffset, file.length), player!!.dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, player!!.state)
        answerSelect("سلام", false)
        compose.back(s)
        // One question answered, so selectSound progress is 1.
        assertEquals(1, progress().selectSound)
    }

    @Test
    fun trueOrFalseQuiz() = app("True or false") { s ->
        for ((i, correct) in listOf(true, false).withIndex()) {
            val w = word(i + 1)
            compose.onNodeWithText(w.word).assertExists()
            // Whether the screen shows the word's real translation. Clicking "True" exactly when
            // that matches correct answers as wanted: a wrong translation shown with correct false
            // gives "False" == "False", so "True" is clicked, a wrong answer.
            val shownRight = compose.onAllNodesWithText(w.translate).fetchSemanticsNodes().isNotEmpty()
            scrollClick(if (shownRight == correct) "True" else "False")
            compose.onNodeWithText(if (correct) "Right!" else "Wrong! The translation is: ${w.translate}").assertExists()
            scrollClick("Next")
        }
        compose.back(s)
        assertEquals(2, progress().trueOrFalse)
    }

    @Test
    fun leitnerMovesWordsBetweenBoxes() {
        // Word 1 is put in box 2 before launch, so it appears in the Leitner screen with both
        // buttons enabled.
        db.updateLeitnerWord(1, 2)
        app {
            compose.drawer("Leitner box")
            compose.onNodeWithText("Hallo").assertExists()
            compose.onAllNodesWithText("Back to box 1")[0].assertIsEnabled()
            compose.onNodeWithText("Up a box").performClick()
            assertEquals(3, word(1).leitner)
            compose.onNodeWithText("Back to box 1").performClick()
            assertEquals(1, word(1).leitner)
            // In box 1 the back button is disabled.
            compose.onNodeWithText("Back to box 1").assertIsNotEnabled()
        }
    }

    @Test
    fun quizOptionsHoldTheRightAnswerOnceAndDistinct() {
        fun w(id: Int, fa: String) = ListData(id, 1, "de$id", fa, "", "", Date(), 0, 0, 0)
        // Seven words but only five distinct translations: "a" and "b" each appear twice.
        val words = listOf(w(1, "a"), w(2, "b"), w(3, "b"), w(4, "c"), w(5, "d"), w(6, "e"), w(7, "a"))
        repeat(20) { seed ->
            val options = selectTranslateOptions(words, seed % words.size, Random(seed))
            assertTrue(words[seed % words.size].translate in options)
            assertEquals(4, options.distinct().size)
            assertEquals(4, options.size)
        }
        // With one word there is only its own translation to offer.
        assertEquals(listOf("a"), selectTranslateOptions(words.take(1), 0, Random(1)))
        // Forty seeds for index 3: the shown translation is sometimes "c" and sometimes another
        // one, always taken from the list.
        val shown = (0 until 40).map { trueOrFalseTranslate(words, 3, Random(it)) }.toSet()
        assertTrue("c" in shown && shown.size > 1 && words.map { it.translate }.containsAll(shown))
        assertEquals("a", trueOrFalseTranslate(words.take(1), 0, Random(2)))
    }
}
