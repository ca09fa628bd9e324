/*
 * Hosts the app's UI and chooses its first screen from saved preferences, stepping through
 * language choice, a check, onboarding and the main navigator. The step lives in the Compose state
 * stateShowApp: onCreate seeds it and each screen's callback advances it, saving the finished step
 * so later starts skip it. A link that opens the activity is stored in schemeUrl and handled on
 * the next composition by processSchemeData. A notification channel and a daily reminder are set
 * up on start.
 */
package com.daldara.germanytravel

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import cafe.adriel.voyager.navigator.Navigator
import com.daldara.germanytravel.Helper.KeyPr
import com.daldara.germanytravel.Helper.PreferencesManager
import com.daldara.germanytravel.Helper.languages.LanguageViewModel
import com.daldara.germanytravel.IAP.Checking
import com.daldara.germanytravel.IAP.fetchSubscriptions
import com.daldara.germanytravel.IAP.storePaidFlag
import com.daldara.germanytravel.Views.LanguagesList
import com.daldara.germanytravel.Views.MainNavDrawer
import com.daldara.germanytravel.Views.Notification.RemindersManager
import com.daldara.germanytravel.Views.OnBoardingScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    /**
     * Compose state, so a link set by handleIntent makes setContent recompose and handle it.
     */
    var schemeUrl: Uri? by mutableStateOf(null)

    /**
     * Start-up step: 0 is the language list, 1 the check, 2 onboarding, and any other value the
     * main navigator; onCreate replaces the initial 2 before the first composition.
     */
    internal var stateShowApp by mutableStateOf(2)
    /**
     * Holds a colour resource id, not a colour; each screen branch sets it, and an effect turns it
     * into the status bar colour.
     */
    private var colorStatus by mutableStateOf(R.color.holo_green_dark)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = this
        val prManager = PreferencesManager(context)
        val isSetLanguageCode = prManager.getData(KeyPr.isSetLanguage, false) as Boolean
        val isChecked = prManager.getData(KeyPr.checking, false) as Boolean
        val language = prManager.getData(KeyPr.language, "fa") as String
        val isShowOnboarding = prManager.getData(KeyPr.isShowOnboarding, false) as Boolean

        // Runs before setContent, so the saved language, or fa when none is stored, is in place
        // before any screen is composed.
        LanguageViewModel(context, prManager).updateResources(context, language)

        // Example: a language chosen but the check not passed gives 1; both done gives 3 directly,
        // without onboarding; no language gives 0.
        stateShowApp = if (isSetLanguageCode) {
            if (!isChecked) {
                1
            } else {
                3
            }
        } else {
            0
        }
        window.statusBarColor = ContextCompat.getColor(context, colorStatus)

        // Any failure creating the channel or scheduling the reminder is only logged, so start-up
        // goes on.
        try {
            createNotificationsChannels()
            RemindersManager.startReminder(this, "21:00")
        } catch (e: Exception) {
            Log.e("Alarm", "Error setting alarm", e)
        }




        setContent {
            // colorStatus holds a colour resource id; each change of it is applied to the bar.
            LaunchedEffect(colorStatus) { window.statusBarColor = ContextCompat.getColor(context, colorStatus) }
            if (stateShowApp == 0) {
                colorStatus = R.color.customGrayBg
                LanguagesList(true) {
                    stateShowApp = 1
                    prManager.saveData(KeyPr.isSetLanguage,true)
                }

            } else if (stateShowApp == 1){
                // Only a successful result moves on; on failure the step stays at 1.
                Checking { success ->
                    if (success) {
                        stateShowApp = if (isShowOnboarding) {
                            3// Onboarding already seen, go to the main screen
                        } else {
                            2 // Show onboarding
                        }
                    }
                }
            } else if (stateShowApp == 2) {
                colorStatus = R.color.onBoarding
                OnBoardingScreen {
                    stateShowApp = 3
                    prManager.saveData(KeyPr.isShowOnboarding, true)
                }
            } else {
                colorStatus = R.color.holo_green_dark
                Navigator(MainNavDrawer())
            }


            schemeUrl?.let { uri ->
                processSchemeData(uri)
            }
        }
        Log.d("Scheme URL1", "showParBack")
        // Handles a link in the intent that started the activity; later ones arrive through
        // onNewIntent.
        handleIntent(intent)
    }
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        intent ?: return
        intent.data?.let { uri ->
            Log.d("Scheme URL", "Received scheme URL: $uri")
            schemeUrl = uri
        }
    }
    /**
     * A link back from the payment page. Each link that arrives is handled once, as schemeUrl is
     * cleared here: the paid flag is stored from the server's answer about this device's
     * subscriptions, never from the link itself.
     */
    fun processSchemeData(uri: Uri) {
        schemeUrl = null
        val context = applicationContext
        // Runs on the IO dispatcher in lifecycleScope, so the request is off the main thread and
        // is cancelled if the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                storePaidFlag(PreferencesManager(context), fetchSubscriptions(context))
            } catch (e: Exception) {
                Log.e("Scheme URL", "Error fetching subscriptions", e)
            }
        }
    }

    private fun createNotificationsChannels() {
        val importance = NotificationManager.IMPORTANCE_HIGH

        // Channel id 1 at high importance; creating an existing channel again makes no second one,
        // so every start can run this.
        val channel = NotificationChannel("1", "notifsWord", importance)
        val notificationManager = ContextCompat.getSystemService(this, NotificationManager::class.java)
        notificationManager?.createNotificationChannel(channel)
    }
}
