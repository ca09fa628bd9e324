/*
 * Turns a ScreenView value into what the selection should do. Main, Favorite, LastSeen and
 * MostLesson compose MainView in place with a matching StateMain; Like and LastSeenWord load words
 * from the database and push a ListWords screen; Leitner, Settings, Payment and RestorePayment
 * push their screens onto the navigator; the rest leave the app through a share chooser, a browser
 * or the store. The push, share and URI cases act directly during composition, so they repeat on
 * each recomposition with that value.
 */
package com.daldara.germanytravel

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.daldara.germanytravel.Helper.AppInfoMe
import com.daldara.germanytravel.Helper.MyEnum
import com.daldara.germanytravel.Helper.PreferencesManager
import com.daldara.germanytravel.Helper.StateMain
import com.daldara.germanytravel.IAP.PaymentAppCl
import com.daldara.germanytravel.IAP.SubscriptionsListCl
import com.daldara.germanytravel.Views.LeitnerCS
import com.daldara.germanytravel.Views.ListWords
import com.daldara.germanytravel.Views.MainView
import com.daldara.germanytravel.Views.SettingsCS
import com.daldara.germanytravel.data.database.DbManager.DbManager
import com.daldara.germanytravel.data.model.MainViewModel
import com.daldara.germanytravel.data.model.MenuSelectView

@Composable
fun MyScreen(currentScreen: ScreenView) {
    Log.d("currentScreenTop", ""+currentScreen)
    // Throws if no navigator is provided above this composable.
    val defaultNavigator = LocalNavigator.currentOrThrow
    val context = LocalContext.current
    when (currentScreen) {
        ScreenView.Main -> {
            MainView(stateMain = StateMain.MainList)
        }
        ScreenView.Like -> {
            // Reads the words for MyEnum.Like at the moment of composition; the pushed list is a
            // snapshot, and a view model is built for it on each pass.
            val dbManager = DbManager(context)
            val pref = remember { PreferencesManager(context) }
            val words = dbManager.getDataWord(0, MyEnum.Like)
            val viewModel = MainViewModel(context, pref)
            // Title shown on the pushed list, written as escaped Unicode.
            val titleListWords = "\u0644\u063a\u0627\u062a \u0644\u0627\u06cc\u06a9 \u0634\u062f\u0647"
            defaultNavigator.push(
                ListWords(
                    0,
                    MenuSelectView.Word,
                    0,
                    titleListWords, words, MyEnum.Like, viewModel)
            )
        }
        ScreenView.LastSeenWord -> {
            val dbManager = DbManager(context)
            val pref = remember { PreferencesManager(context) }
            // Same pattern as Like, with MyEnum.LastSeen selecting the words and its own title.
            val words = dbManager.getDataWord(0, MyEnum.LastSeen)
            val viewModel = MainViewModel(context, pref)
            val titleListWords = "\u0622\u062e\u0631\u06cc\u0646 \u0644\u063a\u0627\u062a \u0628\u0627\u0632\u062f\u06cc\u062f \u0634\u062f\u0647"
            defaultNavigator.push(
                ListWords(
                    0,
                    MenuSelectView.Word,
                    0,
                    titleListWords, words, MyEnum.LastSeen, viewModel)
            )
        }
        ScreenView.Favorite -> {
            // Favorite, LastSeen and MostLesson reuse MainView in place, differing only in the
            // StateMain passed.
            MainView(stateMain = StateMain.Favorite)
        }
        ScreenView.LastSeen -> {
            MainView(stateMain = StateMain.LastSeen)
        }
        ScreenView.MostLesson -> {
            MainView(stateMain = StateMain.MostSeen)
        }
        ScreenView.Leitner -> {
            defaultNavigator.push(
               LeitnerCS()
            )
        }
        ScreenView.Settings -> {
            defaultNavigator.push(
                SettingsCS()
            )
        }
        ScreenView.Payment -> {
            defaultNavigator.push(
                PaymentAppCl()
            )
        }
        ScreenView.RestorePayment -> {
            defaultNavigator.push(
                SubscriptionsListCl()
            )
        }
        ScreenView.ShareApp -> {
            // Store link built from the running package name, so it follows the app's id.
            val textToShare = "https://play.google.com/store/apps/details?id=" + context.packageName
            val text = stringResource(R.string.descShareApp)
            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, "$text \n $textToShare")
                type = "text/plain"
            }
            // A chooser lets the user pick the target app each time instead of a default.
            val shareIntent = Intent.createChooser(intent, stringResource(R.string.ShareVia))
            context.startActivity(shareIntent)

        }
        ScreenView.ContactUs -> {
            // The launcher is registered by an effect of composition, so launch is called from an
            // effect after it. Its result is ignored.
            val launcher = rememberLauncherForActivityResult(
                contract =
                ActivityResultContracts.StartActivityForResult(),
                onResult = { }
            )
            val path = AppInfoMe.shared.pathContactUs()
            // Example: a web address as path opens in a browser; Unit as key means one launch per
            // entry into composition, not per recomposition.
            LaunchedEffect(Unit) { launcher.launch(Intent(Intent.ACTION_VIEW, Uri.parse(path))) }
        }
        ScreenView.RateApp -> {
            // The market scheme opens the listing in the installed store app.
            val uri = "market://details?id=${context.packageName}"
            val uriHandler = LocalUriHandler.current
            uriHandler.openUri(uri)
        }
        ScreenView.PrivacyPolicy -> {
            val uriHandler = LocalUriHandler.current
            // Opens the privacy policy page through the platform's URI handler.
            uriHandler.openUri("http://developer-site.example/privacypolicy/privacy_policy.html")
        }
        else -> {
        }
    }
}
