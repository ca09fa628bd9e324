package com.daldara.germanytravel

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.daldara.germanytravel.Helper.AppInfoMe
import com.daldara.germanytravel.Helper.KeyPr
import com.daldara.germanytravel.Helper.PreferencesManager
import com.daldara.germanytravel.IAP.deviceId
import com.daldara.germanytravel.Views.Notification.ReminderReceiver
import com.daldara.germanytravel.data.database.DbManager.DbManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.AppServer
import java.time.LocalDate
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    /**
     * An empty rule: each test launches its own activity through ActivityScenario, and the rule
     * finds that activity's Compose content.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Starts the server before each test and stops it after, so its subscriptions and message
     * never carry over between tests.
     */
    @get:Rule
    val server = ServerRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Uses the same application context as the app, so values the app saves are visible here and
     * values saved here are seen by the app.
     */
    private val pref = PreferencesManager(app)
    /**
     * A getter, so every read goes back to the preferences; this lets waitFor lambdas see the
     * app's later writes. The value is false while nothing is stored.
     */
    private val paid get() = pref.getData(KeyPr.isPaid, false) as Boolean

    /**
     * A new explicit Intent on each read, carrying the same scheme and device query as the "Back
     * to the app" link on AppServer's /pay page.
     */
    private val link get() = Intent(Intent.ACTION_VIEW, Uri.parse("germanytravel://payment?device=${deviceId(app)}"))
        .setClass(app, MainActivity::class.java)

    @Test
    fun payButtonOpensTheServersPaymentPageForThisDevice() {
        // launchMain stores English, a passed start check and an answered rate dialog, so the
        // activity opens straight on the main screen.
        launchMain().use { s ->
            compose.drawer("Buy a subscription")
            compose.onNodeWithText("Subscribe to open every lesson of the app.").assertExists()
            compose.onNodeWithText("Pay").performClick()
            // nextStartedActivity takes the most recent intent the activity started; the Pay click
            // must have produced an ACTION_VIEW to baseUrl + "/pay?device=" + this device's id.
            s.onActivity {
                val started = shadowOf(it).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, started.action)
                assertEquals("${AppInfoMe.shared.baseUrl}/pay?device=${deviceId(app)}", started.dataString)
            }
        }
    }

    @Test
    fun eachSchemeLinkStoresThePaidFlagFromTheServerOnce() {
        val device = deviceId(app)
        // Stored as true first, so the false that waitFor expects can only come from the app
        // handling the link.
        pref.saveData(KeyPr.isPaid, true)
        // At launch (first start, on the language list): the link alone, no subscription, stores false.
        ActivityScenario.launch<MainActivity>(link).use { s ->
            compose.waitFor { !paid }
            // Calls onNewIntent on the running activity, as the system does when the link arrives
            // while the app is already open.
            val deliver = {
                s.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, link) }
            }
            // A running activity, the same link again: an expired subscription leaves the flag false.
            server.server.addSubscription(device, LocalDate.now().minusDays(40), 30, "Old month")
            // Reset to true, so the next false must be a fresh write caused by deliver().
            pref.saveData(KeyPr.isPaid, true)
            deliver()
            compose.waitFor { !paid }
            // With an active one, the recompositions of the next steps do not fetch again...
            server.server.addSubscription(device, LocalDate.now().minusDays(5), 30, "This month")
            // Picking the language leads to the start check; waiting for KeyPr.checking shows the
            // main screen has been composed.
            compose.onNodeWithText("English").performClick()
            compose.waitFor { pref.getData(KeyPr.checking, false) == true }
            // Ten idle passes, 50 ms apart, give any fetch started by a recomposition time to
            // land. isPaid staying false shows that only a delivered link triggers the fetch.
            repeat(10) { compose.waitForIdle(); Thread.sleep(50) }
            assertEquals(false, paid)
            // ...the same link, delivered once more, does.
            deliver()
            compose.waitFor { paid }
        }
    }

    @Test
    fun restorePurchaseListsTheServersSubscriptionsAndStoresThePaidFlag() {
        val device = deviceId(app)
        // Set to true, so the false after an empty list proves the screen stored it.
        pref.saveData(KeyPr.isPaid, true)
        launchMain().use { s ->
            compose.drawer("Restore purchase")
            compose.waitFor { compose.onAllNodes(hasText("There is no subscription for this device yet.")).fetchSemanticsNodes().isNotEmpty() }
            assertEquals(false, paid)
            compose.back(s)

            // Starts a server only to learn a free port's address, then stops it, so requests to
            // that URL find nothing listening.
            val dead = AppServer().run { start(); baseUrl.also { stop() } }
            // Changed while the activity runs; the next Restore purchase is expected to use the
            // new address and show the no-answer message.
            System.setProperty("germanytravel.server", dead)
            compose.drawer("Restore purchase")
            compose.waitFor { compose.onAllNodes(hasText("The server does not answer. Please try again later.")).fetchSemanticsNodes().isNotEmpty() }
            compose.back(s)

            System.setProperty("germanytravel.server", server.server.baseUrl)
            // Started 40 days ago for 30 days, it expired 10 days ago and is listed as "Not
            // active". The second one, 5 days in, is "Active".
            server.server.addSubscription(device, LocalDate.now().minusDays(40), 30, "Old month")
            server.server.addSubscription(device, LocalDate.now().minusDays(5), 30, "This month")
            compose.drawer("Restore purchase")
            compose.waitFor { compose.onAllNodes(hasText("This month")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Old month").assertExists()
            compose.onNodeWithText("Active").assertExists()
            compose.onNodeWithText("Not active").assertExists()
            // One active subscription among those returned is enough for the stored flag to be
            // true.
            assertEquals(true, paid)
            compose.back(s)

            // A lesson that is not free opens its progress page rather than the lock screen once
            // isPaid is true.
            compose.onNodeWithText("At the hotel").performScrollTo().performClick()
            compose.onNodeWithText("Progress of this lesson").assertExists()
            compose.onNodeWithText("This lesson is locked").assertDoesNotExist()
        }
    }

    @Test
    fun drawerOutsideActionsStartTheirActivities() {
        launchMain().use { s ->
            fun next(item: String): Intent {
                compose.drawer(item)
                var started: Intent? = null
                s.onActivity { started = shadowOf(it).nextStartedActivity }
                return started!!
            }
            val share = next("Share the app")
            assertEquals(Intent.ACTION_CHOOSER, share.action)
            // The chooser wraps the share intent under EXTRA_INTENT, and the text must contain the
            // app's store page link.
            val text = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
            assertTrue(text.contains("https://play.google.com/store/apps/details?id=${app.packageName}"))
            val contact = next("Contact us")
            assertEquals(Intent.ACTION_VIEW, contact.action)
            assertEquals(AppInfoMe.shared.pathContactUs(), contact.dataString)
            assertEquals("market://details?id=${app.packageName}", next("Rate the app").dataString)
            val privacy = next("Privacy policy")
            assertEquals(Intent.ACTION_VIEW, privacy.action)
            // Only the scheme of the privacy link is checked, not its full address.
            assertEquals("http", privacy.data!!.scheme)
        }
    }

    @Test
    fun dailyReminderAtNinePmPostsAWordThatOpensTheApp() {
        launchMain().use {
            // Launching the activity is what schedules the reminder; the test peeks at the alarm
            // that Robolectric's AlarmManager has next.
            val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).peekNextScheduledAlarm()!!
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.intervalMs)
            val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtMs }
            assertEquals(21 to 0, at.get(Calendar.HOUR_OF_DAY) to at.get(Calendar.MINUTE))
            // The first trigger must lie in the future and no more than one day ahead, the next
            // 21:00 local time.
            assertTrue(alarm.triggerAtMs - System.currentTimeMillis() in 1..AlarmManager.INTERVAL_DAY)

            val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
            // The receiver is called directly with an empty Intent. Without the POST_NOTIFICATIONS
            // permission it posts nothing.
            ReminderReceiver().onReceive(app, Intent())
            assertEquals(0, notifications.allNotifications.size) // no permission yet
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            ReminderReceiver().onReceive(app, Intent())
            val n = notifications.allNotifications.single()
            assertEquals("1", n.channelId)
            // The notification's title and text extras must be the German text and the fa field of
            // one word from the database.
            val title = n.extras.getString("android.title")
            // Searches the words of every main row; single fails if no word, or more than one, has
            // that German text.
            val word = DbManager(app).getMainData().flatMap { DbManager(app).getDataWord(it.id) }.single { it.de == title }
            assertEquals(word.fa, n.extras.getString("android.text"))
            // The notification's content intent must target MainActivity.
            assertEquals(MainActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
        }
    }
}
