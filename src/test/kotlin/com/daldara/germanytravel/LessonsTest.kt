/*
 * Robolectric UI tests of the lesson grid and its drawer orderings, the lock and payment flow, the
 * lesson menu's favourite and rows, the rate dialog and slide progress. Each test starts the
 * activity through launch, then drives the screen by visible text and checks what was written to
 * the database through lessons.
 */
package com.daldara.germanytravel

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.daldara.germanytravel.Helper.AppInfoMe
import com.daldara.germanytravel.Helper.KeyPr
import com.daldara.germanytravel.Helper.PreferencesManager
import com.daldara.germanytravel.IAP.deviceId
import com.daldara.germanytravel.data.database.DbManager.DbManager
import com.daldara.germanytravel.data.model.MainViewModel
import com.daldara.germanytravel.data.model.MenuSelectViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

/**
 * English texts the tests look up on screen; G, S, H and R4 are the titles of lessons 1 to 4.
 */
private const val G = "Greetings"
private const val S = "At the station"
private const val H = "At the hotel"
private const val R4 = "In the restaurant"
private const val LOCKED = "This lesson is locked"
private const val RATE = "Set rate star"

@RunWith(RobolectricTestRunner::class)
class LessonsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val server = ServerRule()

    /**
     * pref shares this application's preferences with the running app.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val pref = PreferencesManager(app)
    /**
     * A getter, so every access reads the database afresh and sees what the app has just written.
     * Because getMainData orders by id, lessons[n] is lesson id n + 1.
     */
    private val lessons get() = DbManager(app).getMainData()

    /**
     * use closes the scenario once the block ends.
     */
    private fun launch(vararg prefs: Pair<String, Any>, block: (ActivityScenario<MainActivity>) -> Unit) =
        launchMain(*prefs).use(block)

    /** The given tiles that are shown, in reading order (row by row). */
    private fun shown(vararg titles: String) = titles
        .filter { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
        .sortedBy { t -> compose.onNodeWithText(t).fetchSemanticsNode().positionInRoot.let { it.y * 10000 + it.x } }

    @Test
    fun drawerOffersEveryScreenAndTheGridsOrderTheLessons() {
        // The seed has four lessons with ids 1 to 4, and only the first two are free.
        assertEquals(listOf(1, 2, 3, 4), lessons.map { it.id })
        assertEquals(listOf(true, true, false, false), lessons.map { it.isFree })
        // views, lastSeen, rate, favourite of lessons 1..4
        listOf(listOf(2, 1000, 5, 1), listOf(0, 3000, 4, 0), listOf(7, 0, 4, 0), listOf(4, 2000, 9, 1))
            .forEachIndexed { i, v ->
                DbManager(app).writableDatabase.use {
                    // v + (i + 1) appends the id as the last bind argument. For example, i = 0
                    // gives [2, 1000, 5, 1, 1], so lesson 1 gets 2 views, lastSeen 1000, rate 5
                    // and favourite 1.
                    it.execSQL("UPDATE lessons SET views=?, lastSeen=?, rate=?, favorite=? WHERE id=?", (v + (i + 1)).toTypedArray())
                }
            }
        launch {
            // Drawer labels come from string resources named drawer_ plus the lowercased
            // ScreenView entry name.
            val labels = ScreenView.entries.map {
                app.getString(getResourceIdByName("drawer_" + it.name.lowercase(), R.string::class.java))
            }
            assertEquals("Lessons", labels.first())
            val ys = labels.map { compose.onNodeWithText(it).fetchSemanticsNode().positionInRoot.y }
            // The positions are already sorted, so the drawer lists the screens top to bottom in
            // ScreenView order.
            assertEquals(ys.sorted(), ys)
            assertEquals(listOf(G, S, H, R4), shown(G, S, H, R4))
            compose.drawer("Favorite lessons")
            // Only lessons 1 and 4 were marked favourite, and R4 is expected before G.
            assertEquals(listOf(R4, G), shown(G, S, H, R4))
            compose.drawer("Last seen lessons")
            // This is descending lastSeen: S 3000, R4 2000, G 1000, H 0. H is still listed at 0.
            assertEquals(listOf(S, R4, G, H), shown(G, S, H, R4))
            compose.drawer("Most viewed lessons")
            // This is descending views: H 7, R4 4, G 2, S 0. S is still listed at 0.
            assertEquals(listOf(H, R4, G, S), shown(G, S, H, R4))
            compose.drawer("Lessons")
            assertEquals(listOf(G, S, H, R4), shown(G, S, H, R4))
        }
    }

    @Test
    fun tileOpensAFreeLessonAndAsksPaymentForAPaidOne() = launch { s ->
        compose.onNodeWithText(G).performClick()
        // Opening a free lesson counts one view and stamps lastSeen.
        compose.onNodeWithText("Views: 1").assertExists()
        assertEquals(1, lessons[0].views)
        assertTrue(lessons[0].lastSeen > 0)
        compose.back(s)

        compose.onNodeWithText(H).performClick()
        // H is lesson 3, which is not free, so a lock dialog shows. Later (548) closes it without
        // counting a view.
        compose.onNodeWithText(LOCKED).assertExists()
        compose.onNodeWithText("Later").performClick()
        compose.onNodeWithText(LOCKED).assertDoesNotExist()
        assertEquals(0, lessons[2].views)

        // Confirm: the payment screen, or the coffee link when the server allows it.
        compose.onNodeWithText(H).performClick()
        compose.onNodeWithText("Buy").performClick()
        // Without buyCoffee, Buy opens the subscription screen.
        compose.onNodeWithText("Subscription").assertExists()
        compose.back(s)
        // With buyCoffee set, Buy instead starts an activity with the coffee link and closes the
        // lock dialog.
        pref.saveData(KeyPr.buyCoffee, true)
        compose.onNodeWithText(H).performClick()
        compose.onNodeWithText("Buy").performClick()
        assertEquals(AppInfoMe.shared.pathBuyMeCoffe(), shadowOf(app).nextStartedActivity.dataString)
        compose.onNodeWithText(LOCKED).assertDoesNotExist()

        // Paid: the test records a subscription on the server and the app takes it through Restore purchase.
        server.server.addSubscription(deviceId(app), LocalDate.now(), 30, "This month")
        compose.drawer("Restore purchase")
        // Restore purchase ends in the isPaid preference becoming true.
        compose.waitFor { pref.getData(KeyPr.isPaid, false) == true }
        compose.back(s)
        compose.onNodeWithText(H).performClick()
        // Once paid, the locked lesson opens and counts its first view.
        compose.onNodeWithText("Views: 1").assertExists()
        assertEquals(1, lessons[2].views)
    }

    @Test
    fun lessonMenuSavesTheFavouriteAndItsRowsOpenTheirScreens() = launch { s ->
        compose.drawer("Favorite lessons")
        compose.onNodeWithText("You have no favorite lesson yet").assertExists()
        compose.drawer("Lessons")
        compose.onNodeWithText(G).performClick()
        compose.onNodeWithText("Favorite").performClick()
        // The favourite flag is written to the database as soon as the menu button is tapped.
        assertTrue(lessons[0].favorite)

        compose.openRow("Word list")
        compose.onNodeWithText("Guten Morgen").assertExists()
        compose.back(s)
        compose.openRow("Select the translation")
        compose.onNodeWithText("1 / 5").assertExists()
        // The menu's rows are gone, so the quiz replaced the menu.
        compose.onNodeWithText("Slide words").assertDoesNotExist()
        compose.back(s)

        // The first back leaves the quiz and the second leaves the menu for the grid.
        compose.back(s)
        compose.drawer("Favorite lessons")
        assertEquals(listOf(G), shown(G, S, H, R4))
    }

    @Test
    fun rateDialogShowsAfterAPassedCheckUntilRated() {
        pref.saveData(KeyPr.checking, false)
        // With checking false the menu view model does not offer the rate dialog, so the dialog
        // needs a passed check.
        assertFalse(MenuSelectViewModel(app, 1, MainViewModel(app, pref)).showDialogRate)
        launch(KeyPr.showDialogRate to false) { s ->
            compose.onNodeWithText(G).performClick()
            compose.onNodeWithText(RATE).assertExists()
            compose.onNodeWithText("ثبت امتیاز").performClick()
            // The rate button opens the store page for this package and sets showDialogRate to
            // true, so the dialog is not shown again.
            assertEquals("market://details?id=${app.packageName}", shadowOf(app).nextStartedActivity.dataString)
            assertEquals(true, pref.getData(KeyPr.showDialogRate, false))
            compose.onNodeWithText("Later").performClick()
            compose.onNodeWithText(RATE).assertDoesNotExist()
            compose.back(s)
            compose.onNodeWithText(G).performClick()
            // Reopening the lesson confirms that the stored flag keeps the dialog away.
            compose.onNodeWithText(RATE).assertDoesNotExist()
        }
    }

    @Test
    fun slideProgressIsStoredAndShownInTheMenuAndItsShare() = launch { s ->
        compose.onNodeWithText(S).performClick()
        compose.openRow("Slide words")
        // One left swipe moves the slides from the first word to the second of four.
        compose.onNodeWithText("der Bahnhof").performTouchInput { swipeLeft() }
        compose.onNodeWithText("2 / 4").assertExists()
        compose.back(s)
        // The stored value is the index reached, 1 after one swipe, and the menu row shows it as
        // 1/4.
        assertEquals(1, lessons[1].progress.slide)
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Slide words"))
        // useUnmergedTree finds the count text even when it is merged into its row's semantics.
        compose.onNodeWithText("1/4", useUnmergedTree = true).assertExists()

        compose.onNodeWithText("Share").performClick()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share text travels inside the chooser as the wrapped intent's EXTRA_TEXT.
        val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The text is passed as the assertion message, so a failure shows what was shared.
        assertTrue(text, "My progress in the lesson $S" in text && "Slide words: 1" in text)
    }
}
